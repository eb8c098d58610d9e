/*
 * Runs layout-page jobs in an SWT shell against a report whose details hold one text object,
 * "Hello". setUp wires a scrolling viewer with the page's own root part and part factory, then
 * sets the report element as contents so that each section and object gets a part. Tests send GEF
 * move, resize, create and selection requests, or drive a selection drag tracker with synthetic
 * mouse events. The commands run on the viewer's command stack, and each test then checks the
 * report model and the viewer's registry or selection.
 */
package com.torvevia.crystalreports.designer.layout;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.DesignElementFactory;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.layout.figures.ReportObjectFigure;
import com.torvevia.crystalreports.designer.uibase.dnd.TransferReportObjectCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;


import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The layout page's jobs on a report, through the page's own part factory and root part: the
 * report's sections and objects show as parts; an object is selected, moved and resized, and a
 * box is inserted, each by the request the selection and creation tools send.
 */
public class LayoutPageJobsTest
{
	private MainReportDocument document;
	private Shell shell;
	/**
	 * Accessibility registration is turned into a no-op in setUp so that parts can be created
	 * outside the workbench.
	 */
	private NiceScrollingGraphicalViewer viewer;

	@Before
	public void setUp() throws Exception
	{
		document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider()
		{
			public String getName()
			{
				return "Layout";
			}
		});
		DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
		((ReportObjectElement) settings.getDefaultTextElement("Hello").clone()).getAddCommand(100, 200, 1500, 300, section()).execute();

		shell = new Shell(Display.getDefault());
		shell.setSize(800, 600);
		LayoutPage page = new LayoutPage();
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
		// Order matters: the factory has to be set before setContents, because GEF asks the
		// factory to create the contents part.
		viewer.createControl(shell);
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(page.createRootEditPart());
		viewer.setEditPartFactory(page.createEditPartFactory());
		viewer.setContents(document.getReportElement());
		shell.layout();
		// Sizing the control and flushing lays out the figures, so the tests can read real bounds.
		viewer.getControl().setSize(800, 600);
		viewer.flush();
	}

	@After
	public void tearDown() throws Exception
	{
		// Clears the contents first so the parts are removed before the shell and the document go
		// away.
		viewer.setContents(null);
		shell.dispose();
		document.close();
	}

	private SectionElement section()
	{
		// The details section of a new report, looked up by its name.
		return document.lookup("detailSection1", ElementLookups.sectionByName);
	}

	private GraphicalEditPart part(Object model)
	{
		// The registry maps each model element to the part that shows it; a null means no part was
		// made for that element.
		GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(model);
		assertNotNull("no part shows " + model, part);
		return part;
	}

	private ReportObjectElement text()
	{
		// The first child of the details, which is "Hello" while nothing has been inserted ahead
		// of it.
		return (ReportObjectElement) section().getChildren().get(0);
	}

	/** runs the command the part gives for the request, as the tools do */
	private void run(Request request, EditPart part)
	{
		Command command = part.getCommand(request);
		assertNotNull(command);
		// Checks that the part returns an executable command, as a tool would require before
		// running it.
		assertTrue(command.canExecute());
		// Runs on the viewer's command stack, as the tools do, and then flushes so the parts catch
		// up with the model.
		viewer.getEditDomain().getCommandStack().execute(command);
		viewer.flush();
	}

	@Test
	public void selectingAnObjectShowsItsHandles()
	{
		GraphicalEditPart textPart = part(text());
		viewer.select(textPart);
		assertEquals(EditPart.SELECTED_PRIMARY, textPart.getSelected());
		// Selection puts the object's handles on the handle layer, so that layer gains children.
		assertFalse(LayerManager.Helper.find(textPart).getLayer(LayerConstants.HANDLE_LAYER).getChildren().isEmpty());
	}

	@Test
	public void movingAnObjectChangesItsPosition()
	{
		ReportObjectElement text = text();
		int left = text.getLeft();
		GraphicalEditPart textPart = part(text);
		// A delta of 40 pixels to the right must come out as a larger left position in report
		// units.
		run(moveBy(textPart, 40, 0), textPart);
		assertTrue(text().getLeft() > left);
	}

	/**
	 * Builds the request the selection tool sends when parts are dragged, with the delta in
	 * pixels.
	 */
	private ChangeBoundsRequest moveBy(GraphicalEditPart part, int dx, int dy)
	{
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		move.setEditParts(part);
		move.setMoveDelta(new Point(dx, dy));
		return move;
	}

	@Test
	public void anObjectMovedBelowItsSectionGoesToTheNextSection()
	{
		ReportObjectElement text = text();
		// the details are 360 twips high: 30 pixels down puts the object's top in the report footer
		run(moveBy(part(text), 0, 30), part(text));
		// The object leaves the details, and the footer gains it along with a new part for it.
		assertTrue(section().getChildren().isEmpty());
		SectionElement footer = document.lookup("reportFooterSection1", ElementLookups.sectionByName);
		assertEquals(1, footer.getChildren().size());
		assertNotNull(viewer.getEditPartRegistry().get(footer.getChildren().get(0)));
	}

	@Test
	public void anObjectCannotBeMovedAboveTheFirstSection()
	{
		// A large upward delta of 2000 pixels would put the object above the first section; the
		// part must give no command, or one that cannot run.
		Command command = part(text()).getCommand(moveBy(part(text()), 0, -2000));
		assertTrue(command == null || !command.canExecute());
	}

	@Test
	public void resizingAnObjectChangesItsWidth()
	{
		ReportObjectElement text = text();
		int width = text.getWidth();
		GraphicalEditPart textPart = part(text);
		ChangeBoundsRequest resize = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE);
		resize.setEditParts(textPart);
		resize.setSizeDelta(new Dimension(30, 0));
		// EAST means the right edge moves, so the size delta of 30 pixels widens the object and
		// leaves its left edge in place.
		resize.setResizeDirection(org.eclipse.draw2d.PositionConstants.EAST);
		run(resize, textPart);
		assertTrue(text().getWidth() > width);
	}

	@Test
	public void insertingABoxAddsItToTheSection()
	{
		SectionElement section = section();
		GraphicalEditPart sectionPart = part(section);
		CreateRequest create = new CreateRequest();
		create.setFactory(new ElementCreationFactory(DefaultElementSettings.createSafeDefaults(document).getDefaultBoxElement()));
		Rectangle bounds = sectionPart.getFigure().getBounds().getCopy();
		sectionPart.getFigure().translateToAbsolute(bounds);
		// The drop point is 200 pixels right of and 5 pixels below the section's top-left corner,
		// in viewer coordinates.
		create.setLocation(bounds.getTopLeft().translate(200, 5));
		create.setSize(new Dimension(60, 20));
		// getTargetEditPart picks the part that handles the create, as the creation tool does,
		// which need not be the section part itself.
		run(create, sectionPart.getTargetEditPart(create));
		assertEquals(2, section().getChildren().size());
		// The new box comes back as the first of the section's children.
		IElement box = section().getChildren().get(0);
		assertTrue(box instanceof IBoxElement);
		assertNotNull(viewer.getEditPartRegistry().get(box));
	}

	@Test
	public void aLineObjectShowsAsAVisibleFigure() throws Exception
	{
		((ReportObjectElement) DefaultElementSettings.createSafeDefaults(document).getDefaultLineElement().clone()).getAddCommand(100, 100, 1500, 0, section()).execute();
		viewer.flush();
		// The line may sit before or after "Hello", so the test picks whichever child is the line.
		IElement line = section().getChildren().get(0) instanceof ILineElement ? section().getChildren().get(0) : section().getChildren().get(1);
		ReportObjectFigure figure = (ReportObjectFigure) part(line).getFigure();
		// the figure has room across the line, and a border that draws it
		assertFalse(figure.getBounds().isEmpty());
		assertNotNull(figure.getBorder().getOuterBorder());
	}

	/** creates the template where the palette's creation tools send it: a point in the details */
	private void create(IElement template, int x, Dimension size)
	{
		GraphicalEditPart sectionPart = part(section());
		CreateRequest create = new CreateRequest();
		create.setFactory(new ElementCreationFactory(template));
		Rectangle bounds = sectionPart.getFigure().getBounds().getCopy();
		sectionPart.getFigure().translateToAbsolute(bounds);
		// Places the request x pixels right of and 5 pixels below the section's top-left corner; a
		// null size is passed on as it is.
		create.setLocation(bounds.getTopLeft().translate(x, 5));
		create.setSize(size);
		run(create, sectionPart.getTargetEditPart(create));
	}

	@Test
	public void thePalettesComplexAndContainerKindsAreInserted() throws Exception
	{
		DefaultElementSettings settings = DefaultElementSettings.createSafeDefaults(document);
		// (a chart's figure shows a plug-in image, which needs the platform)
		IElement[] objects = { settings.getDefaultCrossTabElement(), settings.getDefaultSubreportElement(null),
			DesignElementFactory.createFieldObjectElement(document.getSpecialFieldContainer().lookupField(SpecialFieldType.pageNumber)) };
		for (int i = 0; i < objects.length; i++)
		{
			// Objects are placed 40 pixels apart (x = 150, 190, 230) so they do not overlap; after
			// the i-th object the details hold 2 + i children, counting "Hello".
			create(objects[i], 150 + 40 * i, new Dimension(30, 10));
			assertEquals(objects[i].toString(), 2 + i, section().getChildren().size());
		}
		create(settings.getDefaultSectionElement(), 10, new Dimension(30, 10));
		// Inserting a section adds a sibling next to the details, in the details' parent.
		assertEquals(2, section().getParent().getChildren().size());
		// the group tool sends no size; a group needs a field to group on
		FormulaFieldElement.create(null, document.getFormulaContainer()).createAddCommand().execute();
		// The group template is created after the formula, so the group has a field to group on.
		create(settings.getDefaultGroupElement(), 10, null);
		assertEquals(1, document.getAreaGroupContainer().getChildren().size());
	}

	private MouseEvent mouse(Point at, int button)
	{
		// Wraps a raw SWT Event for the viewer's control, since MouseEvent is built from an Event.
		Event event = new Event();
		event.widget = viewer.getControl();
		event.display = Display.getDefault();
		event.x = at.x;
		event.y = at.y;
		event.button = button;
		return new MouseEvent(event);
	}

	/** The part's selection drag tracker, active on the viewer. */
	private Tool selectionTracker(GraphicalEditPart part)
	{
		Tool tracker = (Tool) part.getDragTracker(new Request(RequestConstants.REQ_SELECTION));
		tracker.setEditDomain((EditDomain) viewer.getEditDomain());
		tracker.setViewer(viewer);
		// The tracker has to be activated, with its domain and viewer set, before it will handle
		// mouse events.
		tracker.activate();
		return tracker;
	}

	@Test
	public void aMarqueeOverObjectsSelectsThem() throws Exception
	{
		((ReportObjectElement) DefaultElementSettings.createSafeDefaults(document).getDefaultBoxElement().clone()).getAddCommand(50, 3000, 600, 200, section()).execute();
		viewer.flush();
		GraphicalEditPart sectionPart = part(section());
		Rectangle bounds = sectionPart.getFigure().getBounds().getCopy();
		sectionPart.getFigure().translateToAbsolute(bounds);
		Tool tracker = selectionTracker(sectionPart);
		// The press lands on empty section area 1 pixel inside the corner, so the drag becomes a
		// marquee rather than a move.
		tracker.mouseDown(mouse(bounds.getTopLeft().translate(1, 1), 1), viewer);
		tracker.mouseDrag(mouse(bounds.getBottomRight().translate(-1, -1), 1), viewer);
		tracker.mouseUp(mouse(bounds.getBottomRight().translate(-1, -1), 1), viewer);
		tracker.deactivate();
		List<?> selected = viewer.getSelectedEditParts();
		// Both objects in the details are selected, and no other part.
		assertEquals(2, selected.size());
		for (Object selectedPart : selected)
		{
			assertTrue(section().getChildren().contains(((EditPart) selectedPart).getModel()));
		}
	}

	@Test
	public void aShiftClickOnASectionAddsItToTheSelection() throws Exception
	{
		GraphicalEditPart textPart = part(text());
		viewer.select(textPart);
		GraphicalEditPart sectionPart = part(section());
		Rectangle bounds = sectionPart.getFigure().getBounds().getCopy();
		sectionPart.getFigure().translateToAbsolute(bounds);
		Tool tracker = selectionTracker(sectionPart);
		// Clicks 1 pixel inside the section's bottom-right corner, away from "Hello".
		MouseEvent click = mouse(bounds.getBottomRight().translate(-1, -1), 1);
		// Shift adds the clicked section to the selection instead of replacing "Hello".
		click.stateMask = SWT.SHIFT;
		tracker.mouseDown(click, viewer);
		tracker.mouseUp(click, viewer);
		tracker.deactivate();
		List<?> selected = viewer.getSelectedEditParts();
		assertTrue(selected.toString(), selected.contains(textPart) && selected.contains(sectionPart));
	}

	@Test
	public void aCopiedObjectIsPastedWhereTheSectionIsClicked() throws Exception
	{
		// the page as its editor leaves it, on the viewer and the document (setting the document
		// builds the palette, which needs the platform)
		LayoutPage page = new LayoutPage()
		{
			{
				setGraphicalViewer(viewer);
			}

			public ReportDocument getDocument()
			{
				return document;
			}
		};
		final IOutputTransferAdapter<IElement> out = (IOutputTransferAdapter<IElement>) page.getAdapter(IOutputTransferAdapter.class);
		// Uses the first output transfer the page offers, with the same helper for copy and paste.
		final Transfer xfer = out.getSupportedOutputTransfers()[0];
		// the copy handler gathers the data on the engine's thread
		final Object[] data = new Object[1];
		document.getEngineExecutor().syncExecute(new Runnable()
		{
			public void run()
			{
				data[0] = TransferHelperFactory.getTransferHelper(xfer).getTransferData(Collections.<IElement> singletonList(text()));
			}
		});
		IInputTransferAdapter<IElement> in = (IInputTransferAdapter<IElement>) page.getAdapter(IInputTransferAdapter.class);
		assertTrue(in.canTransfer(data[0], TransferHelperFactory.getTransferHelper(xfer)));
		// Running the paste command arms the page's paste tool instead of inserting at once.
		in.transfer(text(), data[0], TransferHelperFactory.getTransferHelper(xfer)).execute();
		// the paste tool is armed; a click in a section sends what its factory makes there
		// (the tool's own snapping reads the plug-in's preferences, which need the platform)
		assertEquals("LayoutPageChargedPasteTool", page.getEditDomain().getActiveTool().getClass().getSimpleName());
		CreateRequest paste = new CreateRequest();
		paste.setFactory(new TransferReportObjectCreationFactory(data[0], document, TransferHelperFactory.getTransferHelper(xfer)));
		Rectangle bounds = part(section()).getFigure().getBounds().getCopy();
		part(section()).getFigure().translateToAbsolute(bounds);
		// Pasting 300 pixels in, to the right of the original, which the left-position check below
		// relies on.
		paste.setLocation(bounds.getTopLeft().translate(300, 5));
		run(paste, part(section()).getTargetEditPart(paste));
		assertEquals(2, section().getChildren().size());
		ReportObjectElement first = (ReportObjectElement) section().getChildren().get(0);
		ReportObjectElement second = (ReportObjectElement) section().getChildren().get(1);
		// The copy keeps the text and comes after the original among the section's children.
		assertEquals("Hello", ((ITextElement) second).getText());
		assertTrue(second.getLeft() > first.getLeft());
	}
}
