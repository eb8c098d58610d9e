package com.torvevia.crystalreports.designer.layout;

import static org.junit.Assert.*;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.ElementLookups;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;
import com.torvevia.crystalreports.designer.layout.figures.ReportObjectFigure;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;
import com.torvevia.crystalreports.designer.uibase.gef.NiceScrollingGraphicalViewer;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;


import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.widgets.Display;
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
		viewer.createControl(shell);
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(page.createRootEditPart());
		viewer.setEditPartFactory(page.createEditPartFactory());
		viewer.setContents(document.getReportElement());
		shell.layout();
		viewer.getControl().setSize(800, 600);
		viewer.flush();
	}

	@After
	public void tearDown() throws Exception
	{
		viewer.setContents(null);
		shell.dispose();
		document.close();
	}

	private SectionElement section()
	{
		return document.lookup("detailSection1", ElementLookups.sectionByName);
	}

	private GraphicalEditPart part(Object model)
	{
		GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(model);
		assertNotNull("no part shows " + model, part);
		return part;
	}

	private ReportObjectElement text()
	{
		return (ReportObjectElement) section().getChildren().get(0);
	}

	/** runs the command the part gives for the request, as the tools do */
	private void run(Request request, EditPart part)
	{
		Command command = part.getCommand(request);
		assertNotNull(command);
		assertTrue(command.canExecute());
		viewer.getEditDomain().getCommandStack().execute(command);
		viewer.flush();
	}

	@Test
	public void selectingAnObjectShowsItsHandles()
	{
		GraphicalEditPart textPart = part(text());
		viewer.select(textPart);
		assertEquals(EditPart.SELECTED_PRIMARY, textPart.getSelected());
		assertFalse(LayerManager.Helper.find(textPart).getLayer(LayerConstants.HANDLE_LAYER).getChildren().isEmpty());
	}

	@Test
	public void movingAnObjectChangesItsPosition()
	{
		ReportObjectElement text = text();
		int left = text.getLeft();
		GraphicalEditPart textPart = part(text);
		run(moveBy(textPart, 40, 0), textPart);
		assertTrue(text().getLeft() > left);
	}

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
		assertTrue(section().getChildren().isEmpty());
		SectionElement footer = document.lookup("reportFooterSection1", ElementLookups.sectionByName);
		assertEquals(1, footer.getChildren().size());
		assertNotNull(viewer.getEditPartRegistry().get(footer.getChildren().get(0)));
	}

	@Test
	public void anObjectCannotBeMovedAboveTheFirstSection()
	{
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
		create.setLocation(bounds.getTopLeft().translate(200, 5));
		create.setSize(new Dimension(60, 20));
		run(create, sectionPart.getTargetEditPart(create));
		assertEquals(2, section().getChildren().size());
		IElement box = section().getChildren().get(0);
		assertTrue(box instanceof IBoxElement);
		assertNotNull(viewer.getEditPartRegistry().get(box));
	}

	@Test
	public void aLineObjectShowsAsAVisibleFigure() throws Exception
	{
		((ReportObjectElement) DefaultElementSettings.createSafeDefaults(document).getDefaultLineElement().clone()).getAddCommand(100, 100, 1500, 0, section()).execute();
		viewer.flush();
		IElement line = section().getChildren().get(0) instanceof ILineElement ? section().getChildren().get(0) : section().getChildren().get(1);
		ReportObjectFigure figure = (ReportObjectFigure) part(line).getFigure();
		// the figure has room across the line, and a border that draws it
		assertFalse(figure.getBounds().isEmpty());
		assertNotNull(figure.getBorder().getOuterBorder());
	}
}
