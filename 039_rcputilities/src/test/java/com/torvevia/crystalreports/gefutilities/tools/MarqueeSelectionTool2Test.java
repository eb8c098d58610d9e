/*
 * Checks the touched-nodes marquee behaviour by dragging from (0,0) to (60,60) over a freeform
 * diagram of four nodes. The nodes whose bounds meet the marquee should be selected, unless they
 * decline to be the target of the marquee request. The edit part factory builds a NodePart for
 * each Node, and a DiagramPart for the list given as contents, whose model children are that list.
 * The mouse helper builds SWT mouse events on the viewer's control, which the tool receives in the
 * order mouseDown, mouseDrag, mouseUp.
 */
package com.torvevia.crystalreports.gefutilities.tools;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class MarqueeSelectionTool2Test
{
    /**
     * The viewer's control is created on this shell, and the shell is disposed after each test.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @After
    public void tearDown()
    {
        shell.dispose();
    }

    /** A node at the given bounds; one that is "hidden" is not the target of the marquee request. */
    private static class Node
    {
        final Rectangle bounds;

        final boolean hidden;

        Node(Rectangle bounds, boolean hidden)
        {
            this.bounds = bounds;
            this.hidden = hidden;
        }
    }

    private static class NodePart extends AbstractGraphicalEditPart
    {
        protected IFigure createFigure()
        {
            IFigure figure = new Figure();
            figure.setBounds(((Node)getModel()).bounds);
            return figure;
        }

        protected void createEditPolicies()
        {
        }

        public EditPart getTargetEditPart(Request request)
        {
            // Only the marquee request is refused, so a hidden node stays out of marquee selection
            // even when its bounds lie fully inside the marquee.
            if (((Node)getModel()).hidden && request == MarqueeSelectionTool2.MARQUEE_REQUEST)
            {
                return null;
            }
            return super.getTargetEditPart(request);
        }
    }

    private static class DiagramPart extends AbstractGraphicalEditPart
    {
        protected IFigure createFigure()
        {
            return new FreeformLayer();
        }

        protected void createEditPolicies()
        {
        }

        /**
         * The contents model is the list passed to setContents, so each Node in it becomes a child
         * part.
         */
        protected List getModelChildren()
        {
            return (List)getModel();
        }
    }

    /**
     * button is set for press and release, and stateMask carries the buttons held down, as needed
     * for a drag.
     */
    private MouseEvent mouse(ScrollingGraphicalViewer viewer, int x, int y, int button, int stateMask)
    {
        Event e = new Event();
        e.widget = viewer.getControl();
        e.display = shell.getDisplay();
        e.x = x;
        e.y = y;
        e.button = button;
        e.stateMask = stateMask;
        return new MouseEvent(e);
    }

    @Test
    public void touchingMarqueeSelectsTouchedPartsThatAreItsTarget()
    {
        // inside lies wholly within the 0 to 60 square. touched overlaps it only from 50 to 60.
        // notTarget lies inside but is hidden. outside starts at 100 and misses the square.
        Node inside = new Node(new Rectangle(10, 10, 30, 30), false);
        Node touched = new Node(new Rectangle(50, 50, 40, 40), false);
        Node notTarget = new Node(new Rectangle(20, 20, 10, 10), true);
        Node outside = new Node(new Rectangle(100, 100, 10, 10), false);

        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.createControl(shell);
        // The viewer joins this domain, and the tool is later bound to the same domain.
        DefaultEditDomain domain = new DefaultEditDomain(null);
        domain.addViewer(viewer);
        viewer.setRootEditPart(new FreeformGraphicalRootEditPart());
        viewer.setEditPartFactory(new EditPartFactory()
        {
            public EditPart createEditPart(EditPart context, Object model)
            {
                EditPart part = (model instanceof Node) ? new NodePart() : new DiagramPart();
                part.setModel(model);
                return part;
            }
        });
        viewer.setContents(Arrays.asList(inside, touched, notTarget, outside));

        MarqueeSelectionTool2 tool = new MarqueeSelectionTool2();
        // With this behaviour a partial overlap is enough, which is why touched is expected in the
        // selection.
        tool.setMarqueeBehavior(MarqueeSelectionTool2.BEHAVIOR_NODES_TOUCHED);
        tool.setEditDomain(domain);
        tool.activate();
        tool.mouseDown(mouse(viewer, 0, 0, 1, 0), viewer);
        // The drag carries SWT.BUTTON1 in its state mask, so button 1 counts as held while the
        // marquee grows to (60,60).
        tool.mouseDrag(mouse(viewer, 60, 60, 0, SWT.BUTTON1), viewer);
        tool.mouseUp(mouse(viewer, 60, 60, 1, SWT.BUTTON1), viewer);

        // The expected list is in contents order. notTarget is absent despite lying inside, and
        // outside is absent because it never meets the marquee.
        assertEquals(Arrays.asList(viewer.getEditPartRegistry().get(inside), viewer.getEditPartRegistry().get(touched)),
            viewer.getSelectedEditParts());
    }
}
