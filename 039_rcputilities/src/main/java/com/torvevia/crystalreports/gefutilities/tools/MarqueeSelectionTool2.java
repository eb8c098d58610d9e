/*
 * Drags out a rectangle over a graphical viewer and selects the edit parts it takes. A press with
 * button 1 fixes the selection mode from the modifier keys. Each drag step redraws the dotted
 * marquee on the feedback layer, takes target feedback off the previously taken parts, recomputes
 * them and shows feedback on the new ones. Release recomputes once more and sets the viewer's
 * selection, while Esc, another button or lost focus end the drag without changing it. During a
 * drag, marqueeParts holds the parts showing feedback, so it is replaced only after their feedback
 * is erased.
 */
package com.torvevia.crystalreports.gefutilities.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * Selects the edit parts within a rectangle dragged out with the mouse (a marquee), either those
 * the marquee wholly contains or those it touches. Used as the drag tracker of a part, it selects
 * when the mouse is released. With Ctrl (Mod1) the marquee's parts toggle their selection, with
 * Shift they are added to it; otherwise they replace it.
 */
public class MarqueeSelectionTool2 extends AbstractTool implements DragTracker
{
    /** Parts whose figures the marquee wholly contains are selected (the default). */
    public static final int BEHAVIOR_NODES_CONTAINED = 1;

    /** Parts whose figures the marquee touches are selected. */
    public static final int BEHAVIOR_NODES_TOUCHED = 2;

    /**
     * Each part under the marquee is asked to be this request's target; a part that answers another
     * target (or none) is not selected.
     */
    public static final Request MARQUEE_REQUEST = new Request(RequestConstants.REQ_SELECTION);

    /**
     * Selection modes, fixed at each button press: the marquee's parts replace the selection,
     * toggle within it, or are added to it.
     */
    private static final int DEFAULT_MODE = 0;

    private static final int TOGGLE_MODE = 1;

    private static final int APPEND_MODE = 2;

    private int marqueeBehavior = BEHAVIOR_NODES_CONTAINED;

    private int mode = DEFAULT_MODE;

    /**
     * Created on the first drag step and set back to null when the drag ends, so each drag gets a
     * fresh figure.
     */
    private IFigure marqueeFigure;

    private List<GraphicalEditPart> marqueeParts = new ArrayList<GraphicalEditPart>();

    /**
     * This one instance is used for both showing and erasing, so each part gets the same request
     * for both calls.
     */
    private final Request targetRequest = new Request(RequestConstants.REQ_SELECTION);

    public MarqueeSelectionTool2()
    {
        setDefaultCursor(Cursors.CROSS);
        // Keeps the tool loaded after it finishes instead of letting the edit domain return to its
        // default tool.
        setUnloadWhenFinished(false);
    }

    public void setMarqueeBehavior(int behavior)
    {
        marqueeBehavior = behavior;
    }

    protected String getCommandName()
    {
        return REQ_SELECTION;
    }

    public void deactivate()
    {
        // Feedback exists only during a drag; it is erased before the part list is emptied, so no
        // part keeps target feedback.
        if (isInState(STATE_DRAG_IN_PROGRESS))
        {
            eraseTargetFeedback();
            eraseMarqueeFeedback();
        }
        marqueeParts = new ArrayList<GraphicalEditPart>();
        super.deactivate();
        // Set after super.deactivate so the tool ends terminal whatever state the superclass left.
        setState(STATE_TERMINAL);
    }

    protected boolean handleButtonDown(int button)
    {
        // Outside a graphical viewer the press is consumed but no drag starts.
        if (!(getCurrentViewer() instanceof GraphicalViewer))
        {
            return true;
        }
        // Another button cancels; the state is then invalid, so the transition below fails and no
        // mode is set.
        if (button != 1)
        {
            setState(STATE_INVALID);
            handleInvalidInput();
        }
        if (stateTransition(STATE_INITIAL, STATE_DRAG_IN_PROGRESS))
        {
            // Mod1 is checked first, so with Ctrl and Shift both held the mode is toggle.
            if (getCurrentInput().isModKeyDown(SWT.MOD1))
            {
                mode = TOGGLE_MODE;
            }
            else if (getCurrentInput().isShiftKeyDown())
            {
                mode = APPEND_MODE;
            }
            else
            {
                mode = DEFAULT_MODE;
            }
        }
        return true;
    }

    protected boolean handleDragInProgress()
    {
        // True in either state, since isInState tests a bit mask.
        if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS))
        {
            showMarqueeFeedback();
            // Erased before the list is recomputed: once the list is replaced, parts that left the
            // marquee could no longer have their feedback removed.
            eraseTargetFeedback();
            marqueeParts = calculateMarqueeParts();
            showTargetFeedback();
        }
        return true;
    }

    protected boolean handleButtonUp(int button)
    {
        // A press without a drag in progress selects nothing; handleFinished runs either way.
        if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL))
        {
            eraseTargetFeedback();
            eraseMarqueeFeedback();
            // Recomputed at release so the final mouse location counts.
            marqueeParts = calculateMarqueeParts();
            performMarqueeSelect();
        }
        handleFinished();
        return true;
    }

    protected boolean handleFocusLost()
    {
        // Losing focus mid-drag ends the tool without selecting.
        if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS))
        {
            handleFinished();
            return true;
        }
        return false;
    }

    protected boolean handleInvalidInput()
    {
        eraseTargetFeedback();
        eraseMarqueeFeedback();
        marqueeParts = new ArrayList<GraphicalEditPart>();
        return true;
    }

    protected boolean handleKeyDown(KeyEvent e)
    {
        if (super.handleKeyDown(e))
        {
            return true;
        }
        // Esc cancels a drag and leaves the selection as it was.
        if (e.keyCode == SWT.ESC && isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS))
        {
            setState(STATE_INVALID);
            handleInvalidInput();
            handleFinished();
            return true;
        }
        return false;
    }

    /**
     * @return the marquee, from where the mouse was pressed to where it is, in viewer coordinates
     */
    private Rectangle getMarqueeRectangle()
    {
        // The two-point constructor spans both points in any order, so dragging up or left still
        // gives a positive width and height.
        return new Rectangle(getStartLocation(), getLocation());
    }

    /**
     * @return the selectable parts of the viewer the marquee takes, by the marquee behaviour
     */
    private List<GraphicalEditPart> calculateMarqueeParts()
    {
        List<GraphicalEditPart> result = new ArrayList<GraphicalEditPart>();
        Rectangle marquee = getMarqueeRectangle();
        List<GraphicalEditPart> parts = new ArrayList<GraphicalEditPart>();
        // Gathers every graphical part below the root, at any depth.
        collectChildren(getCurrentViewer().getRootEditPart(), parts);
        for (GraphicalEditPart part : parts)
        {
            IFigure figure = part.getFigure();
            Rectangle bounds = figure.getBounds().getCopy();
            figure.translateToAbsolute(bounds);
            // a part the whole marquee lies in (the report, a section) holds it rather than being touched by it
            boolean taken = (marqueeBehavior == BEHAVIOR_NODES_TOUCHED) ? marquee.intersects(bounds) && !bounds.contains(marquee) : marquee
                .contains(bounds);
            // Example with the touched behaviour: a marquee at (10,10) sized 20x20 takes a part at
            // (25,25) sized 30x30, which it intersects, but not one at (0,0) sized 100x100, which
            // contains it. With the contained behaviour it takes neither. A part must also be
            // showing, selectable and its own target for MARQUEE_REQUEST.
            if (taken && figure.isShowing() && part.isSelectable() && part.getTargetEditPart(MARQUEE_REQUEST) == part)
            {
                result.add(part);
            }
        }
        return result;
    }

    /**
     * Depth first, parents before their children; the root itself is not added, and a
     * non-graphical part is skipped while its children are still visited.
     */
    private static void collectChildren(EditPart part, List<GraphicalEditPart> parts)
    {
        for (Iterator i = part.getChildren().iterator(); i.hasNext();)
        {
            EditPart child = (EditPart)i.next();
            if (child instanceof GraphicalEditPart)
            {
                parts.add((GraphicalEditPart)child);
            }
            collectChildren(child, parts);
        }
    }

    private void performMarqueeSelect()
    {
        EditPartViewer viewer = getCurrentViewer();
        List<EditPart> selection = new ArrayList<EditPart>();
        // Toggle and append start from the current selection, the default mode from an empty one.
        if (mode != DEFAULT_MODE)
        {
            for (Iterator i = viewer.getSelectedEditParts().iterator(); i.hasNext();)
            {
                selection.add((EditPart)i.next());
            }
        }
        // Example: with {A, B} selected and {B, C} taken, default gives {B, C}, toggle gives {A,
        // C} and append gives {A, B, C}. Kept parts stay first and new ones follow in marquee
        // order.
        for (GraphicalEditPart part : marqueeParts)
        {
            if (mode == TOGGLE_MODE && selection.contains(part))
            {
                selection.remove(part);
            }
            else if (!selection.contains(part))
            {
                selection.add(part);
            }
        }
        viewer.setSelection(new StructuredSelection(selection));
    }

    private void showTargetFeedback()
    {
        for (GraphicalEditPart part : marqueeParts)
        {
            part.showTargetFeedback(targetRequest);
        }
    }

    private void eraseTargetFeedback()
    {
        for (GraphicalEditPart part : marqueeParts)
        {
            part.eraseTargetFeedback(targetRequest);
        }
    }

    private void showMarqueeFeedback()
    {
        if (marqueeFigure == null)
        {
            marqueeFigure = new MarqueeFigure();
            addFeedback(marqueeFigure);
        }
        Rectangle rect = getMarqueeRectangle();
        // The rectangle is in viewer coordinates; translating it through the figure converts it to
        // the feedback layer's coordinates.
        marqueeFigure.translateToRelative(rect);
        marqueeFigure.setBounds(rect);
    }

    private void eraseMarqueeFeedback()
    {
        if (marqueeFigure != null)
        {
            removeFeedback(marqueeFigure);
            marqueeFigure = null;
        }
    }

    /** The dotted outline of the marquee. */
    private static class MarqueeFigure extends Figure
    {
        protected void paintFigure(Graphics graphics)
        {
            Rectangle bounds = getBounds().getCopy();
            graphics.setForegroundColor(ColorConstants.black);
            graphics.setLineStyle(SWT.LINE_DOT);
            // One pixel is taken off the width and height so the right and bottom lines fall
            // inside the bounds and are not clipped.
            graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        }
    }
}
