package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout;
import com.torvevia.crystalreports.designer.statusline.PositionFeedback;
import com.torvevia.crystalreports.designer.uibase.statusline.IStatusLineProvider;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ResizeTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Resize tracker that adds snapping, shift/ctrl/MOD1 resizing, auto-scrolling and status-line
 * feedback for report objects.
 */
class ReportObjectResizeTracker
    extends ResizeTracker
{
    /** the host/owner of this resize tracker */
    private GraphicalEditPart owner;
    /** snap to helper */
    private SnapToHelper snapToHelper;
    /** layout helper used during resizing */
    private ReportObjectLayoutHelper layoutHelper;

    /** source relative rect */
    private PrecisionRectangle sourceRect;
    /**
     * Drag start point relative to the target figure's children, recorded once auto-scrolling
     * begins.
     */
    private PrecisionPoint sourceRelativeStartPoint;
    private AutoexposeHelper exposeHelper;

    /**
     * Create a resize tracker for resizing the ReportObjectEditPart host
     * @param owner host of this edit policy
     * @param direction direction of the resize
     */
    public ReportObjectResizeTracker(final GraphicalEditPart owner, final int direction)
    {
        super(owner, direction);
        this.owner = owner;
    }

    /**
     * Retrieve the appropriate snap helper.
     */
	protected SnapToHelper getSnapToHelper()
    {
        // Holding the ignore-snap modifier turns snapping off for this update only; the cached
        // helper is kept.
        return getCurrentInput().isModKeyDown(LayoutHelper.MODIFIER_IGNORE_SNAP) ? null
                : snapToHelper;
    }

    /**
     * Creates the snap helper.
     */
	protected void updateSnapToHelper()
    {
        if (isActive() && getTargetEditPart() != null)
        {
            // Drawing elements get a different snap helper. Rebuilt per target, so a null target
            // clears it.
            snapToHelper = SnapToLayout.create(getTargetEditPart(), owner.getModel() instanceof IDrawingElement);
        }
        else
        {
            snapToHelper = null;
        }
    }

    /**
     * Retrieves this tracker's layout helper.
     * @return layout helper
     */
    protected final ReportObjectLayoutHelper getLayoutHelper()
    {
        if (layoutHelper == null)
        {
            // Created lazily once per tracker and reused for the whole drag.
            layoutHelper = createLayoutHelper();
        }
        return layoutHelper;
    }

    /**
     * Creates a new layout helper.
     * @return new layout helper
     */
    protected ReportObjectLayoutHelper createLayoutHelper()
    {
        return new ReportObjectLayoutHelper();
    }

    /**
     * Recalculates the Source Request size & location, accounting for negative sizes.
     * Performs a standard request update first. Then adjusts the request if the position
     * is negative (maintaining the end point, rather than allowing the start point to go off
     * screen).
     */
    protected void updateSourceRequestSizeLocation()
    {
        // update and snap standard source request
        defaultUpdateSourceRequest();

        // trim the source request size and location for negative sizes.
        ChangeBoundsRequest req = (ChangeBoundsRequest) getSourceRequest();
        // The cast holds because defaultUpdateSourceRequest always stores a PrecisionPoint.
        PrecisionPoint moveDelta = (PrecisionPoint) req.getMoveDelta();

        // Only a move up or left can push the top-left corner past the content pane origin.
        if (moveDelta.preciseX < 0 || moveDelta.preciseY < 0)
        {
            // the figure's initial absolute bounds
            IFigure sourceFigure = owner.getFigure();
            Rectangle figBounds = sourceFigure.getBounds().getCopy();

            // contentPane is the parent of all figures, their position is relative
            // to this pane (except for Labels in the header/footer  FIXME)
            IFigure contentPane = getTargetEditPart().getContentPane();

            // ??? FIXME: This might affect ONLY the instance in section mode?? not the
            // label in header/footer
            if (owner.getModel() instanceof IDrawingElement)
            {
                // ??? FIXME: Why is the Position in the parent figure?
                owner.getFigure().getParent().translateToParent(figBounds);
            }

            // the figure's initial absolute location
            PrecisionPoint oldTopLeft = new PrecisionPoint(figBounds.x, figBounds.y);
            // Figure bounds are relative to the content pane; the delta is absolute, so both are
            // brought to absolute first.
            contentPane.translateToAbsolute(oldTopLeft);

            // update the figure's initial location by the move delta
            PrecisionPoint newTopLeft = (PrecisionPoint) oldTopLeft.getCopy();
            LayoutHelper.performTranslate(newTopLeft, moveDelta.preciseX, moveDelta.preciseY);

            // limit location to be positive relative to the contentPane
            contentPane.translateToRelative(newTopLeft);
            // Clamp at the content pane origin, in relative coordinates, then go back to absolute.
            LayoutHelper.enforceMinPoint(LayoutHelper.ZERO_POINT, newTopLeft);
            contentPane.translateToAbsolute(newTopLeft);

            // Need to reduce the size delta by the same amount that we translate!
            PrecisionPoint newMoveDelta = new PrecisionPoint(newTopLeft.preciseX
                - oldTopLeft.preciseX, newTopLeft.preciseY - oldTopLeft.preciseY);

            // initial size change
            VeryPreciseDimension newSizeDelta = new VeryPreciseDimension(req.getSizeDelta());
            // The size change shrinks by the amount the move was clamped, so the bottom-right edge
            // stays fixed. Example: delta -30 clamped to -10 gives width +10.
            if (moveDelta.preciseX < 0)
            {
                newSizeDelta.preciseWidth -= newMoveDelta.preciseX - moveDelta.preciseX;
            }

            if (moveDelta.preciseY < 0)
            {
                newSizeDelta.preciseHeight -= newMoveDelta.preciseY - moveDelta.preciseY;
            }
            newSizeDelta.updateInts();

            // Replaces the unclamped deltas; snapping then runs on the clamped values.
            req.setMoveDelta(newMoveDelta);
            req.setSizeDelta(newSizeDelta);
        }
    }

    /**
     * If a snap to helper exists, perform snapping with the helper
     */
    protected void performSnapping()
    {
        SnapToHelper currentHelper = getSnapToHelper();
        // An empty operation set means a non-report object was selected, so nothing is snapped.
        if (currentHelper != null && !getOperationSet().isEmpty())
        {
            // must update the request before we can get a good snap
            getLayoutHelper().snapResize(currentHelper, (ChangeBoundsRequest) getSourceRequest(),
                                         sourceRect);
        }
    }

    /**
     * Update the source request based on mouse position and performs any snapping
     */
    @Override
	protected final void updateSourceRequest()
    {
        // The custom clamp and snap logic runs only when resizing inside a section; elsewhere
        // GEF's default applies.
        if (getTargetEditPart().getModel() instanceof ISectionElement)
        {
            updateSourceRequestSizeLocation();
            performSnapping();
        }
        else
        {
            super.updateSourceRequest();
        }
        // Runs on both paths so the status line shows the size during any resize.
        updateStatusLine();
    }

    /**
     * Creates and returns the List of operation for this resize.
     * @return list which should only contain {@link IReportObjectElement}
     */
    @Override
	@SuppressWarnings("rawtypes")
	protected List createOperationSet()
    {
        List list = super.createOperationSet();

        // only report objects in the selection list?
        for (Object obj : list)
        {
            // One non-report-object part makes the whole operation set empty, blocking the resize
            // for all selected parts.
            if (!(obj instanceof EditPart && ((EditPart) obj).getModel() instanceof IReportObjectElement))
            {
                return Collections.EMPTY_LIST;
            }
        }
        return list;
    }

    /**
     * The default implementation of updating the Source Request.
     */
    protected void defaultUpdateSourceRequest()
    {
        // Must run first: it moves the start location, which the drag delta below depends on.
        repairStartLocation();

        ChangeBoundsRequest request = (ChangeBoundsRequest) getSourceRequest();
        // Mouse travel since drag start, as a precise size; the shift branch may rewrite it.
        VeryPreciseDimension d = new VeryPreciseDimension(getDragMoveDelta());
        PrecisionPoint location = new PrecisionPoint(getLocation());

        // Locations
        PrecisionPoint moveDelta = new PrecisionPoint(0, 0);

        // size changes
        VeryPreciseDimension resizeDelta = new VeryPreciseDimension(0d, 0d);

        // fixup for shift key - maintain the width / height ratio
        if (getCurrentInput().isShiftKeyDown() && owner != null)
        {
            request.setConstrainedResize(true);

            // get the height and width of the resizing report object
            // based on the ratio h/w, resize coordinates based on the height delta or width
            // delta to get proportional resizing. (1.0 if height or width == 0)
            int origHeight = owner.getFigure().getBounds().height;
            int origWidth = owner.getFigure().getBounds().width;
            // A zero width or height keeps the ratio at 1, avoiding a divide by zero.
            float ratio = 1.0f;
            if ((origWidth != 0) && (origHeight != 0))
            {
                ratio = (float) origHeight / (float) origWidth;
            }

            // south east
            if (getResizeDirection() == (PositionConstants.SOUTH_EAST))
            {
                // The larger delta wins and the other axis follows the ratio. Example: ratio 0.5,
                // dx 10, dy 8: 8 > 5, so dx becomes 16.
                if (d.preciseHeight > d.preciseWidth * ratio)
                {
                    d.preciseWidth = d.preciseHeight / ratio;
                }
                else
                {
                    d.preciseHeight = d.preciseWidth * ratio;
                }
            }
            // north west
            else if (getResizeDirection() == (PositionConstants.NORTH_WEST))
            {
                // Dragging up-left gives negative deltas, so the smaller value is the larger
                // movement.
                if (d.preciseHeight < d.preciseWidth * ratio)
                {
                    d.preciseWidth = d.preciseHeight / ratio;
                }
                else
                {
                    d.preciseHeight = d.preciseWidth * ratio;
                }
            }
            // north east
            else if (getResizeDirection() == (PositionConstants.NORTH_EAST))
            {
                if (-d.preciseHeight > d.preciseWidth * ratio)
                {
                    // One delta is negative here, so the sign flips; the int cast drops the
                    // fraction on these two corners.
                    d.preciseWidth = -(int) (d.preciseHeight / ratio);
                }
                else
                {
                    d.preciseHeight = -(int) (d.preciseWidth * ratio);
                }
            }
            // south west
            else if (getResizeDirection() == (PositionConstants.SOUTH_WEST))
            {
                // Mirror of north-east with both comparisons reversed.
                if (-d.preciseHeight < d.preciseWidth * ratio)
                {
                    d.preciseWidth = -(int) (d.preciseHeight / ratio);
                }
                else
                {
                    d.preciseHeight = -(int) (d.preciseWidth * ratio);
                }
            }
        }
        else
        {
            request.setConstrainedResize(false);
        }

        // center resize while MOD1 is held
        request.setCenteredResize(getCurrentInput().isModKeyDown(SWT.MOD1));

        // calculate the move and resize deltas
        if ((getResizeDirection() & PositionConstants.NORTH) != 0)
        {
            // with control down, the height changes by twice the delta
            if (getCurrentInput().isControlKeyDown())
            {
                // With ctrl held the height changes twice, once here and again below, with the top
                // edge moving.
                resizeDelta.preciseHeight -= d.preciseHeight;
            }
            moveDelta.preciseY += d.preciseHeight;

            // top resize means height falls
            resizeDelta.preciseHeight -= d.preciseHeight;
        }
        // bottom (south)
        if ((getResizeDirection() & PositionConstants.SOUTH) != 0)
        {
            // with control down, also move the top edge by the delta
            if (getCurrentInput().isControlKeyDown())
            {
                // With ctrl held a south drag also moves the top edge the other way, so both edges
                // move by the delta.
                moveDelta.preciseY -= d.preciseHeight;
                resizeDelta.preciseHeight += d.preciseHeight;
            }
            // bottom resize increases height
            resizeDelta.preciseHeight += d.preciseHeight;
        }
        // left west
        if ((getResizeDirection() & PositionConstants.WEST) != 0)
        {
            // with control down, the width changes by twice the delta
            if (getCurrentInput().isControlKeyDown())
            {
                // Ctrl on a west drag changes the width twice, matching the north case.
                resizeDelta.preciseWidth -= d.preciseWidth;
            }
            moveDelta.preciseX += d.preciseWidth;
            // left resize means width falls
            resizeDelta.preciseWidth -= d.preciseWidth;
        }
        // right (east)
        if ((getResizeDirection() & PositionConstants.EAST) != 0)
        {
            // with control down, also move the left edge by the delta
            if (getCurrentInput().isControlKeyDown())
            {
                // With ctrl held an east drag also moves the left edge the other way.
                moveDelta.preciseX -= d.preciseWidth;
                resizeDelta.preciseWidth += d.preciseWidth;
            }
            // right resize increases width
            resizeDelta.preciseWidth += d.preciseWidth;
        }
        // The request keeps these precise objects; the ints must match for readers of the integer
        // fields.
        moveDelta.updateInts();
        resizeDelta.updateInts();
        location.updateInts();

        // set the move size deltas
        request.setMoveDelta(moveDelta);
        request.setSizeDelta(resizeDelta);
        request.setLocation(location);
        request.setEditParts(getOperationSet());
        // Clears snap anchors left from the last update so updateSnapMove sees only this pass's
        // snap.
        request.getExtendedData().clear();

    }

    /**
     * One scroll step per call; while the helper keeps scrolling, the drag is refreshed and the
     * next step queued.
     */
    protected void doAutoexpose()
    {
        if (exposeHelper == null)
        {
            return;
        }
        if (exposeHelper.step(getLocation()))
        {
            handleDragInProgress();
            // Queue up another autoexpose step.
            Display.getCurrent().asyncExec(new QueuedAutoexpose());
        }
        else
        {
            // That was the last autoexpose.
            setAutoexposeHelper(null);
        }
    }

    /**
     * Runs on the display thread later; the null check stops the loop once the helper is cleared.
     */
    class QueuedAutoexpose
        implements Runnable
    {
        public void run()
        {
            if (exposeHelper != null)
            {
                doAutoexpose();
            }
        }
    }

    // Keeps the resize from hopping to (0,0) when autoexposing, by restoring the start point
    // relative to the target figure. This code could move to the base class.
    protected void repairStartLocation()
    {
        // Nothing to repair until auto-scrolling has saved a relative start point.
        if (sourceRelativeStartPoint == null)
        {
            return;
        }
        IFigure figure = getTargetEditPart().getFigure();
        PrecisionPoint newStart = (PrecisionPoint) sourceRelativeStartPoint.getCopy();
        // Back to absolute via the figure's current scroll offset, so the start point follows the
        // scrolled content.
        figure.translateToParent(newStart);
        figure.translateToAbsolute(newStart);

        // The start point's shift also moves sourceRect, keeping snapping aligned with the
        // scrolled figure.
        Point delta = new Point(
                                newStart.x - getStartLocation().x, newStart.y - getStartLocation().y);

        // Reposition the start location
        setStartLocation(newStart);

        // And fix up the sourceRect
        if (sourceRect != null)
        {
            sourceRect.translate(delta);
        }
    }

    /**
     * At most one auto-scroll helper; a new search runs only once the last one has finished.
     */
    protected void updateAutoexposeHelper()
    {
        if (exposeHelper != null)
        {
            return;
        }
        AutoexposeHelper.Search search = new AutoexposeHelper.Search(getLocation());
        // Searches under the pointer, skipping nothing, for a viewport that can scroll.
        getCurrentViewer().findObjectAtExcluding(getLocation(),
                                                              Collections.EMPTY_LIST, search);
        setAutoexposeHelper(search.result);
    }

    @Override
	protected boolean handleHover()
    {
        // May need to expose the contents of a scrolling viewport as part of the resize
        updateAutoexposeHelper();
        // Hover is always treated as handled so the drag continues while scrolling.
        return true;
    }

    /**
     * A null helper stops the queued steps, since QueuedAutoexpose checks exposeHelper.
     */
    protected void setAutoexposeHelper(AutoexposeHelper helper)
    {
        exposeHelper = helper;
        if (exposeHelper == null)
        {
            return;
        }
        // Invoke autoexpose 'step' at regular intervals
        Display.getCurrent().asyncExec(new QueuedAutoexpose());

        // Save the offset from the control containing the viewport, so we can ensure that we stay
        // in the same relative position (other than shifting).
        if (helper != null && sourceRelativeStartPoint == null)
        {
            GraphicalEditPart host = getTargetEditPart();
            if (host == null || host.getFigure() == null)
            {
                return;
            }
            IFigure figure = host.getFigure();
            Point start = getStartLocation();
            // A 0,0 start point is taken as unset and replaced by the current mouse position.
            if (start.x == 0 && start.y == 0)
            {
                setStartLocation(getCurrentInput().getMouseLocation());
            }
            // Saved only the first time scrolling starts, so later steps compare against the
            // original drag origin.
            this.sourceRelativeStartPoint = new PrecisionPoint(getStartLocation());
            figure.translateToRelative(sourceRelativeStartPoint);

            // make the point relative to the figure's children, which are offset when scrolling
            figure.translateFromParent(sourceRelativeStartPoint);
        }
    }

    @Override
    public void activate()
    {
        super.activate();
        if (owner != null)
        {
            // must be called before any attempt to get snap helper
            updateSnapToHelper();

            IFigure figure = owner.getFigure();
            if (figure instanceof HandleBounds)
            {
                // Prefer handle bounds when the figure gives them, so snapping uses the handle
                // outline.
                sourceRect = new PrecisionRectangle(((HandleBounds) figure).getHandleBounds());
            }
            else
            {
                sourceRect = new PrecisionRectangle(figure.getBounds());
            }
            // bounds relative to the origin of the children
            figure.translateToAbsolute(sourceRect);
        }
    }

    @Override
    public void deactivate()
    {
        // Clear state so a reused tracker does not carry a stale rectangle, helper or start point
        // into the next drag.
        sourceRect = null;
        snapToHelper = null;
        setAutoexposeHelper(null);
        sourceRelativeStartPoint = null;
        IStatusLineProvider statusLineProvider = getActiveStatusLineProvider();
        if (statusLineProvider != null)
        {
            // this will cause the position feedback to revert back to what it was
            statusLineProvider.updateStatusLine();
        }
        super.deactivate();
    }

    private static IStatusLineProvider getActiveStatusLineProvider()
    {
        IEditorPart activeEditor = Utilities.getActiveEditor();
        if (activeEditor == null)
        {
            return null;
        }
        return activeEditor.getAdapter(IStatusLineProvider.class);
    }

    private void updateStatusLine()
    {
        IStatusLineProvider statusLineProvider = getActiveStatusLineProvider();
        // Without a provider or position feedback there is nothing to update.
        if (statusLineProvider == null || getPositionFeedback(statusLineProvider) == null)
        {
            return;
        }

        Rectangle oldRec = owner.getFigure().getBounds();
        ChangeBoundsRequest req = (ChangeBoundsRequest) getSourceRequest();
        Dimension dimension = req.getSizeDelta().getCopy();
        // The size delta is absolute; made relative to match the figure's bounds, which are
        // reported as the base size.
        owner.getFigure().translateToRelative(dimension);
        getPositionFeedback(statusLineProvider).setResizePosition(oldRec.width, oldRec.height,
                                                                  dimension.width,
                                                                  dimension.height);
    }

    private static PositionFeedback getPositionFeedback(IStatusLineProvider statusLineProvider)
    {
        return statusLineProvider.getAdapter(PositionFeedback.class);
    }
}
