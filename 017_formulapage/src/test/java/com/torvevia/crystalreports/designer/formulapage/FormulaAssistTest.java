/*
 * Tests the formula page's source viewer configuration on a real FormulaDocument without the
 * workbench. setUp adds one formula field whose text is "IsN", builds the document over a stub
 * page and a proxied workspace file, partitions it, and shows it in a SourceViewer in a new shell.
 * Code assist and hover are asked at offsets around "IsN" in the document's text; colouring is
 * checked after the colour preferences change and the scanner rules are refreshed. tearDown
 * disposes the shell and closes the report, so each test gets its own report, shell and document.
 */
package com.torvevia.crystalreports.designer.formulapage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.formula.FormulaHoverData;
import com.torvevia.crystalreports.designer.formulapage.configuration.FormulaEditorSourceViewerConfiguration;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Code assist, hover and colouring on a formula of the formula page's document, in a source viewer configured
 * by the page's configuration.
 */
public class FormulaAssistTest
{
	private MainReportDocument report;
	private Shell shell;
	private SourceViewer viewer;
	private FormulaEditorSourceViewerConfiguration configuration;
	private FormulaDocument document;

	/** The formula page as far as its document asks it (the editor itself needs the workbench). */
	public static class Page extends FormulaPage
	{
		/**
		 * The report whose formulas the document shows; it is set by hand since the page is made
		 * without its constructor.
		 */
		ReportDocument report;

		public ReportDocument getReportDocument()
		{
			return report;
		}
	}

	/** The report file in the workspace: it exists and holds no markers. */
	private static Object workspaceFile(Class<?> type)
	{
		// A dynamic proxy for the given interface: exists answers true, getFile gives another such
		// proxy for IFile, findMarkers an empty array, and every other method null.
		return Proxy.newProxyInstance(FormulaAssistTest.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("exists")) //$NON-NLS-1$
				return true;
			if (method.getName().equals("getFile")) //$NON-NLS-1$
				return workspaceFile(IFile.class);
			if (method.getName().equals("findMarkers")) //$NON-NLS-1$
				return new IMarker[0];
			return null;
		});
	}

	@Before
	public void setUp() throws Exception
	{
		report = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName()
			{
				return "Report1"; //$NON-NLS-1$
			}
		});
		// The formula is added under the report; the next line then takes it as the only child of
		// the formula container.
		FormulaFieldElement.create(null, report).createAddCommand().execute();
		FormulaFieldElement formula = (FormulaFieldElement) report.getFormulaContainer().getChildren().get(0);
		// The text is the unfinished word that the tests complete, hover over and replace.
		formula.getFormula().createSetTextCommand("IsN", "type").execute(); //$NON-NLS-1$ //$NON-NLS-2$
		// without running its constructor, which needs the workbench's editors plug-in
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe"); //$NON-NLS-1$ //$NON-NLS-2$
		unsafeField.setAccessible(true);
		// All its fields start at their default values, so report is set on the next line.
		Page page = (Page) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Page.class);
		page.report = report;
		// as FormulaDocumentProvider.createDocument makes it
		document = new FormulaDocument((IFileEditorInput) workspaceFile(IFileEditorInput.class), page);
		// The partitioner types each formula's text region by its syntax; the content assistant
		// and the hover are looked up by that type below.
		FormulaDocumentPartitioner partitioner = new FormulaDocumentPartitioner();
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);

		// the colour preferences the workbench gives through the plug-in
		final IPreferenceStore store = new PreferenceStore();
		// The colour test reads this store back through UIBasePlugin.getDefault() and writes its
		// colours into it.
		new UIBasePlugin() {
			public IPreferenceStore getPreferenceStore()
			{
				return store;
			}
		};
		shell = new Shell(Display.getDefault());
		viewer = new SourceViewer(shell, null, SWT.NONE);
		configuration = new FormulaEditorSourceViewerConfiguration();
		viewer.configure(configuration);
		configuration.setReportDocument(report);
		viewer.setDocument(document);
	}

	@After
	public void tearDown() throws Exception
	{
		shell.dispose();
		report.close();
	}

	@Test
	public void codeAssistOffersTheFunctionsStartingWithTheTypedWord() throws Exception
	{
		// The offset just after the typed "IsN", so the processor for Crystal syntax completes
		// that prefix.
		int end = document.get().indexOf("IsN") + 3; //$NON-NLS-1$
		ICompletionProposal[] proposals = ((ContentAssistant) configuration.getContentAssistant(viewer))
			.getContentAssistProcessor("CRYSTAL_SYNTAX_FORMULA").computeCompletionProposals(viewer, end); //$NON-NLS-1$
		List<String> offered = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals)
			offered.add(proposal.getDisplayString());
		// The list goes in the message so a failure shows what was offered; each name must start
		// with "isn" ignoring case, as "IsNull" does.
		assertTrue(offered.toString(), offered.contains("IsNull")); //$NON-NLS-1$
		for (String name : offered)
			assertTrue(name, name.toLowerCase().startsWith("isn")); //$NON-NLS-1$
	}

	@Test
	public void hoverNamesTheWordUnderTheMouse() throws Exception
	{
		// An offset inside the word, one character after its start; the hover region must still
		// cover the whole word.
		int at = document.get().indexOf("IsN") + 1; //$NON-NLS-1$
		ITextHover hover = configuration.getTextHover(viewer, "CRYSTAL_SYNTAX_FORMULA"); //$NON-NLS-1$
		String info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, at));
		// FormulaHoverData reads the word back out of the hover text.
		assertEquals("IsN", new FormulaHoverData(info).getHoverWord()); //$NON-NLS-1$
	}

	@Test
	public void keywordsAndStringsAreColouredAsTheirPreferencesSay() throws Exception
	{
		// as a colour changed in the preferences reaches the page (FormulaPage's preference listener)
		IPreferenceStore store = UIBasePlugin.getDefault().getPreferenceStore();
		// These keys are the ones the page's scanners read; refreshRules below rebuilds the rules
		// from the store, which the page does when a preference changes.
		PreferenceConverter.setValue(store, "crystal syntax coloring keywords color", new RGB(127, 0, 85)); //$NON-NLS-1$
		PreferenceConverter.setValue(store, "crystal syntax coloring strings color", new RGB(0, 0, 255)); //$NON-NLS-1$
		configuration.refreshRules();
		int at = document.get().indexOf("IsN"); //$NON-NLS-1$
		// "IsN" is replaced by a keyword and a string literal, so the keyword "if" starts at
		// offset at; invalidateTextPresentation recolours the widget.
		document.replace(at, 3, "if true then \"a\""); //$NON-NLS-1$
		viewer.invalidateTextPresentation();
		StyledText text = viewer.getTextWidget();
		// The keyword at offset at gets the keyword colour set above, and the literal "a" in
		// quotes gets the strings colour.
		assertEquals(new RGB(127, 0, 85), text.getStyleRangeAtOffset(at).foreground.getRGB());
		assertEquals(new RGB(0, 0, 255), text.getStyleRangeAtOffset(document.get().indexOf("\"a\"")).foreground.getRGB()); //$NON-NLS-1$
	}
}
