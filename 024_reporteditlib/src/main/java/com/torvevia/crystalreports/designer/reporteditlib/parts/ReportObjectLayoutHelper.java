package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToKeepInSection;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.Map;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * LayoutHelper for report objects.
 *
 */
public class ReportObjectLayoutHelper
    extends LayoutHelper
{
    /**
     * Process a create request
     * @param helper
     * @param req
     */
	public void snapMove(SnapToHelper helper, CreateRequest req)
    {
        // The request's integer location and size seed a precise rectangle, which is snapped in
        // place and copied back, so a create request can change both position and size.
        PrecisionRectangle bounds = createPrecisionRectangle(req.getLocation(), req.getSize());
        internalSnapMove(helper, req, bounds, null);
        req.setLocation(getLocation(bounds));
        req.setSize(getSize(bounds));
    }

    /**
     * Process a move request
     * @param helper
     * @param request
     * @param bounds
     */
    public void snapMove(SnapToHelper helper, ChangeBoundsRequest request, PrecisionRectangle bounds)
    {
        // Snapping works on a copy so the caller's bounds keep the unsnapped start rectangle.
        PrecisionRectangle baseRect = bounds.getPreciseCopy();
        PrecisionPoint preciseDelta = new PrecisionPoint(request.getMoveDelta());

        // base rectangle stores snap adjustments
        internalSnapMove(helper, request, baseRect, preciseDelta);

        // squish the adjustments into each of the int deltas
        request.setMoveDelta(preciseDelta);
    }

    /**
     * Call the helper for snapping the rectangle during the move request.
     * @param helper
     * @param req
     * @param baseRect
     * @param moveDelta the new delta from the snapped adjustments
     */
    protected void internalSnapMove(final SnapToHelper helper, final Request req, final PrecisionRectangle baseRect,
                                    final PrecisionPoint moveDelta)
    {
        // Receives only the corrections the snap helper wants, not absolute bounds, so it starts
        // at zero.
        PrecisionRectangle preciseDelta = new PrecisionRectangle();

        // adjust local rect by the x/y
        if (moveDelta != null)
        {
            // Snap against where the figure will land, not where it started.
            baseRect.translate(moveDelta);
        }

        //Direction = NSWE
        helper.snapRectangle(req, PositionConstants.NSEW, baseRect, preciseDelta);

        // update the precise delta based on what changes the snap helper adjusts us with
        updateSnapMove(req, preciseDelta);

        // use width and height to move left/right/center, even though these would only be set for resize
        performTranslate(baseRect, preciseDelta.preciseX, preciseDelta.preciseY);

        // A create request passes no delta; its corrections stay in baseRect alone.
        if (moveDelta != null)
        {
            // update the xyDelta with the new adjustments
            moveDelta.preciseX += preciseDelta.preciseX;
            moveDelta.preciseY += preciseDelta.preciseY;
            // Keeps the int fields in step with the precise ones, since request consumers read the
            // ints.
            moveDelta.updateInts();
        }
    }

    /**
     * Update to the precise delta based on snap helper changes for this request.
     * @param req request
     * @param preciseDelta delta snapping offsets
     */
    protected void updateSnapMove(Request req, PrecisionRectangle preciseDelta)
    {
        // The snap helper records which edges it anchored to in the request's extended data under
        // these keys.
        Map data = req.getExtendedData();

        // Allow the snap helper to adjust either North or South or both, but if it does both, the height stays the same
        boolean snappedNorth = data.get(SnapToGeometry.KEY_NORTH_ANCHOR) != null;
        boolean snappedSouth = data.get(SnapToGeometry.KEY_SOUTH_ANCHOR) != null;
        boolean snappedWest = data.get(SnapToGeometry.KEY_WEST_ANCHOR) != null;
        boolean snappedEast = data.get(SnapToGeometry.KEY_EAST_ANCHOR) != null;

        // North and South are snapping. The delta.height is always zero in a move, so no need to change it
        if (snappedNorth && snappedSouth)
        {
            // if the snap changed height, disable south snapping
            if (!isZero(preciseDelta.preciseHeight))
            {
                // Keeping both anchors while the height differs would snap the south edge a second
                // time; dropping it leaves only the north snap.
                req.getExtendedData().remove(SnapToGeometry.KEY_SOUTH_ANCHOR);
            }
        }
        // not both edges? use delta.y == delta.height for either edge
        else if (isZero(preciseDelta.preciseY))
        {
            // With one edge snapped, the helper may report the move in the height field; a move
            // keeps size, so that amount becomes the y shift.
            preciseDelta.preciseY = preciseDelta.preciseHeight;
        }

        // East and West are snapping. The delta.width is always zero in a move, so no need to change it
        if (snappedWest && snappedEast)
        {
            // if the snap changed width, disable east snapping
            if (!isZero(preciseDelta.preciseWidth))
            {
                // Same rule as north/south: a width change with both anchors drops the east
                // anchor.
                req.getExtendedData().remove(SnapToGeometry.KEY_EAST_ANCHOR);
            }
        }
        // not both edges? use delta.x == delta.width for either edge
        else if (isZero(preciseDelta.preciseX))
        {
            // Example: only east snapped with width +3 and x 0, so x becomes +3 and the object
            // shifts right by 3 without resizing.
            preciseDelta.preciseX = preciseDelta.preciseWidth;
        }

        preciseDelta.updateInts();
    }

    /**
     * Process report object resize request.
     * @param helper
     * @param req
     */
	public void snapResize(SnapToHelper helper, CreateRequest req)
    {
        // Integer rectangle from the request, then a precise copy, since the snap helper works on
        // precise geometry.
        Rectangle bounds = new Rectangle(req.getLocation(), req.getSize());
        PrecisionRectangle baseRect = new PrecisionRectangle(bounds);
        PrecisionRectangle result = baseRect.getPreciseCopy();
        // flag the request as a create-resize for the snap helpers
        req.getExtendedData().put(SnapToKeepInSection.CREATE_RESIZE, Boolean.TRUE);

        // Unlike the move path, result is the snapped rectangle itself, written straight back as
        // the new location and size.
        helper.snapRectangle(req, PositionConstants.NSEW, baseRect, result);

        req.setLocation(getLocation(result));
        req.setSize(getSize(result));
    }

    /**
     * Process resize request.
     * @param helper
     * @param request
     * @param bounds
     */
    public void snapResize(SnapToHelper helper, ChangeBoundsRequest request, PrecisionRectangle bounds)
    {
        // Copy so sourceRect, reused on every drag update, is never changed.
        PrecisionRectangle rect = bounds.getPreciseCopy();     // expensive
        PrecisionPoint moveDelta = new PrecisionPoint(request.getMoveDelta());
        VeryPreciseDimension resizeDelta = new VeryPreciseDimension(request.getSizeDelta());

        // adjust our rect by the location that we are moving
        rect.translate(moveDelta);
        // the amount we grabbed the sizeDelta
        rect.resize(resizeDelta);

        PrecisionRectangle result = new PrecisionRectangle();
        // Only edges in the resize direction are snapped; result holds the corrections as deltas.
        helper.snapRectangle(request, request.getResizeDirection(), rect, result);

        // A centered resize keeps the centre fixed, so a correction on one side is mirrored on the
        // other.
        if (request.isCenteredResize())
        {
            // result.x is the delta of the left edge; mirror it on the right edge
            if (!isZero(result.preciseX))
            {
                // Moving the left edge by x (e.g. -4) widens by 4, giving both sides the same
                // change.
                result.preciseWidth += -result.preciseX;
            }
            else if (!isZero(result.preciseWidth))
            {
                // Only the right edge snapped (width +3): left moves -3 and the width grows 6.
                result.preciseX = -result.preciseWidth;
                result.preciseWidth *= 2;
            }
            if (!isZero(result.preciseY))
            {
                result.preciseHeight += -result.preciseY;
            }
            else if (!isZero(result.preciseHeight))
            {
                result.preciseY = -result.preciseHeight;
                result.preciseHeight *= 2;
            }
            // The ints must follow the precise edits before being added below.
            result.updateInts();
        }

        // set moveDelta = changes to rect
        moveDelta.preciseX += result.preciseX;
        moveDelta.preciseY += result.preciseY;
        // set resizeDelta = size change in rect
        resizeDelta.preciseWidth += result.preciseWidth;
        resizeDelta.preciseHeight += result.preciseHeight;
        moveDelta.updateInts();
        resizeDelta.updateInts();

        // Both deltas are written back as precise values so later steps keep sub-pixel accuracy.
        request.setMoveDelta(moveDelta);
        request.setSizeDelta(resizeDelta);
    }
}
