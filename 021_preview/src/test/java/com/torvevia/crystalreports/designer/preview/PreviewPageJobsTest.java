/*
 * Tests the preview page on a two-page report: "First" in the details, and "The End" in the report
 * footer after a forced page break. Each test sets one formatted page from the document's modeller
 * as the viewer's contents, using the parts that the editable preview page's factory makes. Tests
 * then check the page's texts, go from page to page, drill into a group and use the drill-up, back
 * and forward handlers, or move an object in the preview and check that its design element moved
 * too.
 */
package com.torvevia.crystalreports.designer.preview;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.DrillUpHandler;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.GoBackHandler;
import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.GoForwardHandler;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.reportviewlib.ReportViewerRootEditPart;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The preview page's jobs: a page of the report shows with its objects as parts of the page's
 * own part factory, and the page navigation moves to the next and back to the first page.
 */
public class PreviewPageJobsTest
{
	private MainReportDocument document;
	private Shell shell;
	private NiceScrollingGraphicalViewer viewer;

	@Before
	public void setUp() throws Exception
	{
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Preview";
			}
		});
		DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
		((ReportObjectElement) settings.getDefaultTextElement("First").clone()).getAddCommand(100, 200, 1500, 300, section("detailSection1")).execute();
		((ReportObjectElement) settings.getDefaultTextElement("The End").clone()).getAddCommand(100, 200, 1500, 300, section("reportFooterSection1")).execute();
		// the details end their page, so the report footer starts the second one
		section("detailSection1").getSection().getFormat().setEnableNewPageAfter(true);

		shell = new Shell(Display.getDefault());
		// GEF 3.2 registers accessibility through JFace's old Assert, which the signed JFace jar
		// can't take from a plain class path (the workbench gets it from a fragment)
		viewer = new NiceScrollingGraphicalViewer()
		{
			public void registerAccessibleEditPart(AccessibleEditPart acc)
			{
			}

			public void unregisterAccessibleEditPart(AccessibleEditPart acc)
			{
			}
		};
		viewer.createControl(shell);
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(new ReportViewerRootEditPart());
		// Contents are left unset here; every test sets the page it needs.
		viewer.setEditPartFactory(new EditablePreviewPage().createEditPartFactory());
	}

	@After
	public void tearDown() throws Exception
	{
		shell.dispose();
		document.close();
	}

	private SectionElement section(String name)
	{
		return document.lookup(name, ElementLookups.sectionByName);
	}

	/** shows the modeller's current page, as the page's content provider asks it, and gives the texts of its text parts */
	private List<String> showPage(FormattedDocumentModeller modeller) throws Exception
	{
		// getValidFormattedPages formats the report if needed before the current page is read.
		viewer.setContents(modeller.getValidFormattedPages().getCurrentPage());
		viewer.flush();
		List<String> texts = new ArrayList<String>();
		collectTexts(viewer.getContents(), texts);
		return texts;
	}

	/**
	 * Walks the parts depth-first in pre-order, collecting the text of every part whose model is a
	 * text element.
	 */
	private static void collectTexts(EditPart part, List<String> texts)
	{
		if (part.getModel() instanceof ITextElement)
		{
			texts.add(((ITextElement) part.getModel()).getText());
		}
		for (Object child : part.getChildren())
		{
			collectTexts((EditPart) child, texts);
		}
	}

	@Test
	public void aPageShowsItsObjects() throws Exception
	{
		List<String> texts = showPage(document.getFormattedDocumentModeller());
		assertTrue(texts.toString(), texts.contains("First"));
		// The footer text must be missing from page 1, which shows the page break worked.
		assertFalse(texts.contains("The End"));
	}

	@Test
	public void navigationMovesBetweenPages() throws Exception
	{
		FormattedDocumentModeller modeller = document.getFormattedDocumentModeller();
		showPage(modeller);
		// pages count from 1: "page 1 of 2", as the next-page handler reads it
		assertEquals(1, modeller.getCurrentPageIndex());
		modeller.goToPage(modeller.getCurrentPageIndex() + 1);
		assertEquals(2, modeller.getCurrentPageIndex());
		// The last page becomes known once page 2 has been reached, and it is page 2.
		assertTrue(modeller.isLastPageKnown());
		assertEquals(2, modeller.getLastPageIndex());
		assertTrue(showPage(modeller).contains("The End"));
		modeller.goToPage(1);
		assertTrue(showPage(modeller).contains("First"));
	}

	/**
	 * Depth-first search that returns the first part whose model is of the given type, or null if
	 * no part matches.
	 */
	private static EditPart find(EditPart part, Class<?> modelType)
	{
		if (modelType.isInstance(part.getModel()))
		{
			return part;
		}
		for (Object child : part.getChildren())
		{
			EditPart found = find((EditPart) child, modelType);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	@Test
	public void drillDownThenUpAndBackAndForward() throws Exception
	{
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		new AddGroupCommand(DefaultElementSettings.createSafeDefaults(document).getDefaultGroupElement(), document).execute();
		FormattedDocumentModeller modeller = document.getFormattedDocumentModeller();
		// parts made but not activated: the drill cursor is a plug-in image, which needs the platform
		viewer.getRootEditPart().deactivate();
		viewer.setContents(modeller.getValidFormattedPages().getCurrentPage());
		// Opening the first field-object part on the page drills into its group.
		find(viewer.getContents(), FormattedFieldObjectElement.class).performRequest(new Request(RequestConstants.REQ_OPEN));
		// Formats again so the modeller's drill path shows the drill that was just done.
		modeller.getValidFormattedPages();
		// Group level 1 is the drilled-into group, and level 0 is the top of the report.
		assertEquals(1, modeller.getCurrentDrillPath().getGroupLevel());

		DrillUpHandler up = new DrillUpHandler();
		GoBackHandler back = new GoBackHandler();
		GoForwardHandler forward = new GoForwardHandler();
		for (DocumentAwareHandler handler : new DocumentAwareHandler[] { up, back, forward })
		{
			// Each handler reads the modeller through the document, so it needs the document
			// before isEnabled or execute.
			handler.setDocument(document);
		}
		assertTrue(up.isEnabled());
		up.execute(new ExecutionEvent());
		modeller.getValidFormattedPages();
		assertEquals(0, modeller.getCurrentDrillPath().getGroupLevel());
		// Drill-up is disabled once the top level is reached.
		assertFalse(up.isEnabled());

		assertTrue(back.isEnabled());
		// Back returns to the drilled group, and forward then returns to the top again.
		back.execute(new ExecutionEvent());
		modeller.getValidFormattedPages();
		assertEquals(1, modeller.getCurrentDrillPath().getGroupLevel());
		assertTrue(forward.isEnabled());
		forward.execute(new ExecutionEvent());
		modeller.getValidFormattedPages();
		assertEquals(0, modeller.getCurrentDrillPath().getGroupLevel());
		for (DocumentAwareHandler handler : new DocumentAwareHandler[] { up, back, forward })
		{
			// Releases each handler's hold on the document.
			handler.dispose();
		}
	}

	@Test
	public void anObjectMovedInThePreviewMovesInTheReport() throws Exception
	{
		shell.setSize(800, 600);
		// Gives the viewer a size so the page's figures get real bounds before the move request is
		// built.
		viewer.getControl().setSize(800, 600);
		showPage(document.getFormattedDocumentModeller());
		ReportObjectElement first = (ReportObjectElement) section("detailSection1").getChildren().get(0);
		int left = first.getLeft();
		// The first text part found on page 1, which shows "First".
		GraphicalEditPart part = (GraphicalEditPart) find(viewer.getContents(), FormattedTextElement.class);
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		move.setEditParts(part);
		move.setMoveDelta(new Point(40, 0));
		Command command = part.getCommand(move);
		assertNotNull(command);
		assertTrue(command.canExecute());
		// Run directly rather than through a command stack; the design element behind the preview
		// object is the one that must move.
		command.execute();
		assertTrue(((ReportObjectElement) section("detailSection1").getChildren().get(0)).getLeft() > left);
	}
}
