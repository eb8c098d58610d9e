/*
 * Drives the reading page's edit part factory in a GEF viewer on a real shell, over a report with
 * one text object in the details and one in the report footer. setUp builds the document and the
 * viewer, each test sets the viewer's contents from the document's formatted document modeller,
 * and tearDown clears the contents before disposing the shell and closing the document. Helpers
 * walk the edit part tree depth first, collecting the texts of text models or finding the first
 * part with a given model type or sorting policy. The tests cover multi-page scrolling, drill-down
 * on a group name and a click on a sort button.
 */
package com.torvevia.crystalreports.designer.readingpage;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.RecordSortItem;
import com.torvevia.crystalreports.designer.core.commands.AddGroupCommand;
import com.torvevia.crystalreports.designer.core.commands.RecordSortingCommand;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedPages;
import com.torvevia.crystalreports.designer.reportviewlib.ReportViewerRootEditPart;
import com.torvevia.crystalreports.designer.reportviewlib.ViewingMode;
import com.torvevia.crystalreports.designer.reportviewlib.parts.InteractiveSortButton;
import com.torvevia.crystalreports.designer.reportviewlib.parts.InteractiveSortingEditPolicy;
import com.torvevia.crystalreports.designer.reportviewlib.parts.MultiPageRenderer;
import com.torvevia.crystalreports.designer.reportviewlib.parts.MultiPageReportPart;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.torvevia.crystalreports.designer.uibase.image.Graphics2DToSWTConverter;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The reading page's jobs through its own part factory: all pages in one scrolling list, drilling
 * down from a group name, and the sort buttons of a sorted field's heading.
 */
public class ReadingPageJobsTest
{
	/**
	 * Shared by every test; setUp makes them fresh and tearDown releases them, so each test starts
	 * from the same two-object report.
	 */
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
				return "Reading";
			}
		});
		// Both text objects are clones of the default text template, placed at the same offset,
		// 100 by 200, in their own sections.
		DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
		((ReportObjectElement) settings.getDefaultTextElement("First").clone()).getAddCommand(100, 200, 1500, 300, section("detailSection1")).execute();
		((ReportObjectElement) settings.getDefaultTextElement("The End").clone()).getAddCommand(100, 200, 1500, 300, section("reportFooterSection1")).execute();
		// the details end their page, so the report footer starts the second one
		section("detailSection1").getSection().getFormat().setEnableNewPageAfter(true);

		// The shell and the viewer's control both get a fixed 800 by 600 area, so later pages must
		// be brought into sight by scrolling.
		shell = new Shell(Display.getDefault());
		shell.setSize(800, 600);
		// GEF 3.2 registers accessibility through JFace's old Assert, which the signed JFace jar
		// can't take from a plain class path (the workbench gets it from a fragment)
		viewer = new NiceScrollingGraphicalViewer()
		{
			// With both methods empty, no part is registered for accessibility, which these tests
			// do not check.
			public void registerAccessibleEditPart(AccessibleEditPart acc)
			{
			}

			public void unregisterAccessibleEditPart(AccessibleEditPart acc)
			{
			}
		};
		viewer.createControl(shell);
		viewer.getControl().setSize(800, 600);
		// An edit domain with no editor part supplies the command stack and tools; the root part
		// is set before any contents are.
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(new ReportViewerRootEditPart());
		// The factory comes from the reading page itself, so the tests work on the parts the page
		// would create.
		viewer.setEditPartFactory(new ReadingPage().createEditPartFactory());
	}

	@After
	public void tearDown() throws Exception
	{
		// Clearing the contents first removes the edit parts while their figures and the control
		// still exist; disposing the shell then takes the control with it.
		viewer.setContents(null);
		shell.dispose();
		document.close();
	}

	private SectionElement section(String name)
	{
		return document.lookup(name, ElementLookups.sectionByName);
	}

	/**
	 * Pre-order walk adding the text of each part whose model is a text element, then recursing
	 * into every child.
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

	/**
	 * Rebuilt on each call, so it reflects the parts present after the latest paint or scroll.
	 */
	private List<String> texts()
	{
		List<String> texts = new ArrayList<String>();
		collectTexts(viewer.getContents(), texts);
		return texts;
	}

	/**
	 * draws the viewport as the page's image figure does, which shows the pages in sight (the
	 * figure's own paint ends in a platform check that needs OSGi)
	 */
	private void paint()
	{
		// The first flush settles pending updates before rendering, and the second updates the
		// viewer after it, so texts() sees parts for the pages now in sight.
		viewer.flush();
		Rectangle area = ((FigureCanvas) viewer.getControl()).getViewport().getClientArea();
		// Renders at scale 1.0 over the width and height of the viewport's client area.
		MultiPageRenderer.createRenderer((MultiPageReportPart) viewer.getContents()).render(Graphics2DToSWTConverter.getInstance(false, null), area.width, area.height, 1.0, null);
		viewer.flush();
	}

	@Test
	public void multiPageViewShowsTheNextPageWhenScrolledTo() throws Exception
	{
		FormattedDocumentModeller modeller = document.getFormattedDocumentModeller();
		// Multi-page mode is set before setContents, and the assertion below checks that the
		// factory then made a MultiPageReportPart.
		ViewingMode.setMultiPageViewEnabled(true, viewer);
		// what the multi-page content provider gives the page: the formatter's pages
		viewer.setContents(modeller.getValidFormattedPages());
		assertTrue(viewer.getContents() instanceof MultiPageReportPart);
		paint();
		assertTrue(texts().toString(), texts().contains("First"));
		// Scrolls down to a very large y at most five times, stopping as soon as the footer text
		// appears, so a failure ends after five rounds rather than looping.
		for (int i = 0; i < 5 && !texts().contains("The End"); i++)
		{
			viewer.scrollTo(0, 100000, false);
			paint();
		}
		assertTrue(texts().toString(), texts().contains("The End"));
		// At least two page parts are expected, since the new-page-after setting sends the report
		// footer to a second page.
		assertTrue(viewer.getContents().getChildren().size() >= 2);
	}

	@Test
	public void doubleClickOnAGroupNameDrillsDown() throws Exception
	{
		// The report gets a formula field and then a default group, both through executed
		// commands, before the modeller formats it.
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		new AddGroupCommand(DefaultElementSettings.createSafeDefaults(document).getDefaultGroupElement(), document).execute();
		FormattedDocumentModeller modeller = document.getFormattedDocumentModeller();
		// parts made but not activated: the drill cursor is a plug-in image, which needs the platform
		viewer.getRootEditPart().deactivate();
		// Only the current page is shown, so the search below covers one page's parts.
		viewer.setContents(modeller.getValidFormattedPages().getCurrentPage());
		// The first part found with a formatted field object model is taken as the group name.
		EditPart groupName = find(viewer.getContents(), FormattedFieldObjectElement.class);
		assertNotNull(groupName);
		// Before the double click the drill path is at group level 0.
		assertEquals(0, modeller.getCurrentDrillPath().getGroupLevel());
		// Sends the REQ_OPEN request that a double click produces straight to the part.
		groupName.performRequest(new Request(RequestConstants.REQ_OPEN));
		// The pages are requested again before the level is read; one drill-down is expected to
		// raise it from 0 to 1.
		modeller.getValidFormattedPages();
		assertEquals(1, modeller.getCurrentDrillPath().getGroupLevel());
	}

	/**
	 * Pre-order search: the first match wins, and null means no part in the subtree has a model of
	 * that type.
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
	public void theDescendingButtonOfASortedFieldsHeadingSortsAndRefreshes() throws Exception
	{
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		List<IElement> formulas = document.getFormulaContainer().getChildren();
		// The formula just added is taken as the last child of the formula container.
		FormulaFieldElement formula = (FormulaFieldElement) formulas.get(formulas.size() - 1);
		// a field in the details gets its heading in the page header
		((ReportObjectElement) DesignElementFactory.createFieldObjectElement(formula)).getAddCommand(100, 2000, 1000, 200, section("detailSection1")).execute();
		// A single sort on the formula with RecordSortItem's default settings; the button checks
		// below expect it to be ascending.
		RecordSortItem sort = new RecordSortItem();
		sort.setSortElement(formula);
		new RecordSortingCommand(Collections.singletonList(sort), document).execute();
		FormattedDocumentModeller modeller = document.getFormattedDocumentModeller();
		FormattedPages pages = modeller.getValidFormattedPages();
		// The flush gives the figures their bounds before the buttons are found and measured.
		viewer.setContents(pages.getCurrentPage());
		viewer.flush();

		// The heading is the first part with an interactive sorting policy in the component role.
		GraphicalEditPart heading = (GraphicalEditPart) findWith(viewer.getContents(), EditPolicy.COMPONENT_ROLE);
		assertNotNull("no sort buttons on the heading", heading);
		List<InteractiveSortButton> buttons = new ArrayList<InteractiveSortButton>();
		// The buttons are looked for among the heading figure's siblings, the children of its
		// parent figure, and kept in figure order.
		for (Object figure : heading.getFigure().getParent().getChildren())
		{
			if (figure instanceof InteractiveSortButton)
			{
				buttons.add((InteractiveSortButton) figure);
			}
		}
		// the records sort ascending: that button is off, the descending one is on
		assertEquals(2, buttons.size());
		assertFalse(buttons.get(0).isActive());
		InteractiveSortButton descending = buttons.get(1);
		assertTrue(descending.isActive());
		// a click on the button's top (the part inside the header), through the canvas
		Rectangle bounds = descending.getBounds().getCopy();
		descending.translateToAbsolute(bounds);
		Event click = new Event();
		click.x = bounds.getCenter().x;
		click.y = bounds.y + 1;
		// Button 1 is the left button; the same event is sent as a press and then a release to the
		// control's listeners.
		click.button = 1;
		viewer.getControl().notifyListeners(SWT.MouseDown, click);
		viewer.getControl().notifyListeners(SWT.MouseUp, click);
		// A click that re-sorts must leave the modeller with new pages, so those read before the
		// click are no longer the same object.
		assertNotSame(pages, modeller.getValidFormattedPages());
	}

	/**
	 * Same walk as find, but matching the edit policy installed under role.
	 */
	private static EditPart findWith(EditPart part, Object role)
	{
		if (part.getEditPolicy(role) instanceof InteractiveSortingEditPolicy)
		{
			return part;
		}
		for (Object child : part.getChildren())
		{
			EditPart found = findWith((EditPart) child, role);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
