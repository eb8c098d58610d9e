/*
 * Snaps a rectangle being moved or resized to the rows and columns of edges and centres that the
 * base SnapToGeometry works out, with getThreshold as the largest distance that snaps.
 * snapRectangle rebuilds those rows and columns when there are none yet or when the request
 * switches between clone and other kinds, then tries centre, near-edge and far-edge corrections
 * for each orientation still asked for. Each orientation that snaps is cleared from the returned
 * bits, its correction is added to the result, and the anchors hit are written into the request's
 * extended data. A correction equal to the threshold means nothing snapped.
 */
package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.requests.GroupRequest;

/**
 * A SnapToGeometry whose snapping distance comes from {@link #getThreshold()}, so subclasses can
 * snap from further away than the fixed distance of the base class.
 */
class SnapToGeometry2 extends SnapToGeometry {

	/**
	 * Whether the cached rows and columns were built for a clone request.
	 */
	private boolean cachedClone;

	public SnapToGeometry2(GraphicalEditPart container) {
		super(container);
	}

	/**
	 * @return the largest distance, in pixels, from which an edge snaps
	 */
	protected double getThreshold() {
		return THRESHOLD;
	}

	/**
	 * Tries the centre, then the near edge, then the far edge, taking the first that snaps. far
	 * comes in one past the last pixel and is lowered by 1; with near 40 and far 70, far becomes
	 * 69, total 109, near minus far is -29, odd, so total is 108 and the centre tried is 54.
	 */
	protected double getCorrectionFor(Entry entries[], Map extendedData, boolean vert, double near, double far) {
		far -= 1.0;
		double total = near + far;
		// With no middle pixel the left-most/top-most one is taken, as populateRowsAndCols does.
		if ((int) (near - far) % 2 != 0)
			total -= 1.0;
		double threshold = getThreshold();
		// Side 0 matches only centre entries.
		double result = getCorrectionFor(entries, extendedData, vert, total / 2, 0);
		if (result == threshold)
			result = getCorrectionFor(entries, extendedData, vert, near, -1);
		if (result == threshold)
			result = getCorrectionFor(entries, extendedData, vert, far, 1);
		return result;
	}

	/**
	 * Returns the shift that lines value up with the nearest entry of the matching kind strictly
	 * closer than the threshold, or the threshold when none is; on ties the first entry wins, and
	 * each closer entry overwrites the anchor. A type 1 entry also takes off side: a left edge
	 * (side -1) at 330 near an entry at 299 shifts by 299 - 330 + 1 = -30, ending at 300. Sides 0
	 * and 1 both record under the east or south key.
	 */
	protected double getCorrectionFor(Entry entries[], Map extendedData, boolean vert, double value, int side) {
		double resultMag = getThreshold();
		double result = resultMag;
		String property;
		if (side == -1)
			property = vert ? KEY_WEST_ANCHOR : KEY_NORTH_ANCHOR;
		else
			property = vert ? KEY_EAST_ANCHOR : KEY_SOUTH_ANCHOR;

		for (int i = 0; i < entries.length; i++) {
			Entry entry = entries[i];
			int type = entry.getType();
			int location = entry.getLocation();
			// centres snap to centres, edges to edges
			if ((type == 0) != (side == 0))
				continue;
			double magnitude = Math.abs(value - location);
			if (magnitude < resultMag) {
				resultMag = magnitude;
				result = type == 1 ? location - value - side : location - value;
				extendedData.put(property, Integer.valueOf(location));
			}
		}
		return result;
	}

	public int snapRectangle(Request request, int snapOrientation, PrecisionRectangle baseRect, PrecisionRectangle result) {
		// Copied so that makeRelative leaves the caller's rectangle as it was.
		baseRect = baseRect.getPreciseCopy();
		makeRelative(container.getContentPane(), baseRect);
		// The correction is gathered in content pane coordinates and made absolute only at the
		// end, before it is added to result.
		PrecisionRectangle correction = new PrecisionRectangle();
		makeRelative(container.getContentPane(), correction);

		// Recalculate the snapping locations if needed
		boolean isClone = RequestConstants.REQ_CLONE.equals(request.getType());
		// A clone keeps the dragged parts as targets while another group request leaves them out,
		// so a change between the two forces a rebuild of the cached rows and columns.
		if (rows == null || cols == null || isClone != cachedClone) {
			cachedClone = isClone;
			List exclusionSet = Collections.EMPTY_LIST;
			if (!isClone && request instanceof GroupRequest)
				exclusionSet = ((GroupRequest) request).getEditParts();
			populateRowsAndCols(generateSnapPartsList(exclusionSet));
		}

		double threshold = getThreshold();
		Map extendedData = request.getExtendedData();
		// A whole-rectangle snap clears its orientation, so the single-edge checks below skip that
		// axis.
		if ((snapOrientation & HORIZONTAL) != 0) {
			double xcorrect = getCorrectionFor(cols, extendedData, true, baseRect.preciseX, baseRect.preciseRight());
			if (xcorrect != threshold) {
				snapOrientation &= ~HORIZONTAL;
				correction.preciseX += xcorrect;
			}
		}
		if ((snapOrientation & VERTICAL) != 0) {
			double ycorrect = getCorrectionFor(rows, extendedData, false, baseRect.preciseY, baseRect.preciseBottom());
			if (ycorrect != threshold) {
				snapOrientation &= ~VERTICAL;
				correction.preciseY += ycorrect;
			}
		}
		// The right edge is measured at its last pixel, right minus 1, and its shift changes only
		// the width.
		if ((snapOrientation & EAST) != 0) {
			double rightCorrection = getCorrectionFor(cols, extendedData, true, baseRect.preciseRight() - 1, 1);
			if (rightCorrection != threshold) {
				snapOrientation &= ~EAST;
				correction.preciseWidth += rightCorrection;
			}
		}
		// A left shift moves x and takes the same amount off the width, so the right edge stays
		// where it was.
		if ((snapOrientation & WEST) != 0) {
			double leftCorrection = getCorrectionFor(cols, extendedData, true, baseRect.preciseX, -1);
			if (leftCorrection != threshold) {
				snapOrientation &= ~WEST;
				correction.preciseWidth -= leftCorrection;
				correction.preciseX += leftCorrection;
			}
		}
		if ((snapOrientation & SOUTH) != 0) {
			double bottom = getCorrectionFor(rows, extendedData, false, baseRect.preciseBottom() - 1, 1);
			if (bottom != threshold) {
				snapOrientation &= ~SOUTH;
				correction.preciseHeight += bottom;
			}
		}
		if ((snapOrientation & NORTH) != 0) {
			double topCorrection = getCorrectionFor(rows, extendedData, false, baseRect.preciseY, -1);
			if (topCorrection != threshold) {
				snapOrientation &= ~NORTH;
				correction.preciseHeight -= topCorrection;
				correction.preciseY += topCorrection;
			}
		}

		// The integer fields are synced from the precise ones before the translation, and again on
		// result after the sums.
		correction.updateInts();
		makeAbsolute(container.getContentPane(), correction);
		result.preciseX += correction.preciseX;
		result.preciseY += correction.preciseY;
		result.preciseWidth += correction.preciseWidth;
		result.preciseHeight += correction.preciseHeight;
		result.updateInts();
		// The bits left are the orientations that did not snap.
		return snapOrientation;
	}
}
