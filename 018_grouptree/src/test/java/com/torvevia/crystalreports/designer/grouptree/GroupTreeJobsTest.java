/*
 * Tests the group tree on a formatted report with two nested groups. setUp adds a formula whose
 * text is a string literal, adds two groups from the default group settings and formats the pages,
 * so the modeller has groups to show. One test builds the tree viewer with the page's content and
 * label providers and finds the item for a two-level group path. The other test selects that path
 * in the copy handler and checks that the clipboard gets the label provider's text for it.
 */
package com.torvevia.crystalreports.designer.grouptree;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.grouptree.GroupTreeContentProvider.GroupTreeInput;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The group tree's jobs on a previewed report with two groups: navigate and copy. */
public class GroupTreeJobsTest
{
	private MainReportDocument document;
	private FormattedDocumentModeller modeller;
	private GroupPath inner;

	@Before
	public void setUp() throws Exception
	{
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		FormulaFieldElement formula = FormulaFieldElement.create(null, document.getFormulaContainer());
		formula.createAddCommand().execute();
		((FormulaFieldElement) document.getFormulaContainer().getChildren().get(0)).getFormula().createSetTextCommand("\"a\"", "edit").execute(); //$NON-NLS-1$ //$NON-NLS-2$
		DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
		// Run twice, this nests a second group inside the first, which gives the tree two group
		// levels.
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		new AddGroupCommand(settings.getDefaultGroupElement(), document).execute();
		modeller = document.getFormattedDocumentModeller();
		// Formats the report now, so the group tree has pages and groups to read when the tests
		// run.
		modeller.getValidFormattedPages();
		// A path two levels deep with index 0 at each level, since a new int array holds only
		// zeros.
		inner = new GroupPath(new int[2]);
	}

	@After
	public void tearDown() throws Exception
	{
		document.close();
	}

	@Test
	public void theTreeShowsTheGroupsAndFindsAPath()
	{
		Shell shell = new Shell();
		try
		{
			GroupTreeViewer viewer = new GroupTreeViewer(shell, SWT.SINGLE);
			viewer.setContentProvider(new GroupTreeContentProvider(modeller));
			viewer.setLabelProvider(new GroupTreeLabelProvider(modeller));
			// Level 2 expands the root and its children, so items exist for the path to be found
			// in.
			viewer.setAutoExpandLevel(2); // as the page sets it for a main report
			viewer.setInput(GroupTreeInput.GROUP_TREE);
			// The root item is labelled with the name the document's name provider gives.
			assertEquals("Report1", viewer.getTree().getItem(0).getText()); //$NON-NLS-1$
			TreeItem found = viewer.findTreeItemForPath(inner, modeller);
			// The item found carries the path itself as its data.
			assertEquals(inner, found.getData());
			assertTrue(found.getText(), found.getText().startsWith("GroupName")); //$NON-NLS-1$
		}
		finally
		{
			shell.dispose();
		}
	}

	@Test
	public void copyPutsTheGroupsLabelOnTheClipboard() throws Exception
	{
		GroupTreeCopyHandler handler = new GroupTreeCopyHandler();
		handler.setDocument(document);
		// The event argument is not used here, so null stands in for it.
		handler.selectionChanged(null, new StructuredSelection(inner));
		Shell shell = new Shell();
		// The shell is opened and pending events are dispatched until none remain, so queued
		// display work is done before the copy runs.
		shell.open();
		while (shell.getDisplay().readAndDispatch())
			;
		handler.execute(null);
		shell.dispose();
		String text = (String) CrystalClipboard.get(TextTransfer.getInstance());
		// The copied text must match the tree's label for the same path exactly.
		assertEquals(new GroupTreeLabelProvider(modeller).getText(inner), text);
		assertTrue(text, text.startsWith("GroupName")); //$NON-NLS-1$
		// Releases the handler's hold on the document once the copy has been checked.
		handler.dispose();
	}
}
