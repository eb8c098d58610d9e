package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.junit.Test;

/**
 * Moving an object snaps its edges to the edges of the other objects, from as far as the
 * strategy's threshold; resizing keeps the object in its section.
 */
public class SnapToGeometryTest {

	/**
	 * A part with fixed figure bounds and no viewer, enough for the geometry the strategies read.
	 */
	private static GraphicalEditPart part(final Rectangle bounds) {
		return new AbstractGraphicalEditPart() {
			protected IFigure createFigure() {
				Figure f = new Figure();
				f.setBounds(bounds);
				return f;
			}
			protected void createEditPolicies() {
			}
		};
	}

	/**
	 * The container's figure sits at the origin, so relative and absolute coordinates match in
	 * these tests.
	 */
	private static final GraphicalEditPart SECTION = part(new Rectangle(0, 0, 1000, 1000));
	private static final GraphicalEditPart OTHER = part(new Rectangle(100, 100, 200, 20));

	private static List<GraphicalEditPart> others() {
		List<GraphicalEditPart> list = new ArrayList<GraphicalEditPart>();
		list.add(OTHER);
		return list;
	}

	/** snaps the rectangle moved to x, and returns the x it ends at */
	private static int snapX(SnapToGeometry snap, int x, ChangeBoundsRequest req) {
		// Width 30, so the moved rectangle covers x..x+29; only HORIZONTAL is asked for, so only x
		// can change.
		PrecisionRectangle base = new PrecisionRectangle(new Rectangle(x, 400, 30, 10));
		PrecisionRectangle result = base.getPreciseCopy();
		snap.snapRectangle(req, PositionConstants.HORIZONTAL, base, result);
		return result.x;
	}

	@Test
	public void movedObjectSnapsToEdgeWithinThreshold() {
		ChangeBoundsRequest req = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
		OptimizedSnapToGeometry snap = new OptimizedSnapToGeometry(SECTION) {
			protected List generateSnapPartsList(List exclusions) {
				return others();
			}
		};
		// 60 pixels left of the other object's left edge: within the 75 pixel threshold
		assertEquals(100, snapX(snap, 40, req));
		// A left-edge snap records the target's x under the west anchor key.
		assertEquals(Integer.valueOf(100), req.getExtendedData().get(SnapToGeometry.KEY_WEST_ANCHOR));
		// the left edge snaps next to the other's right edge (299)
		assertEquals(300, snapX(snap, 330, new ChangeBoundsRequest(RequestConstants.REQ_MOVE)));
		// too far to snap
		assertEquals(500, snapX(snap, 500, new ChangeBoundsRequest(RequestConstants.REQ_MOVE)));
	}

	@Test
	public void plainStrategyKeepsTheSmallThreshold() {
		SnapToGeometry2 snap = new SnapToGeometry2(SECTION) {
			protected List generateSnapPartsList(List exclusions) {
				return others();
			}
		};
		// 40 is 60 pixels from the nearest edge, beyond the base threshold, so it stays. 97 is 3
		// from the left edge at 100 and snaps.
		assertEquals(40, snapX(snap, 40, new ChangeBoundsRequest(RequestConstants.REQ_MOVE)));
		assertEquals(100, snapX(snap, 97, new ChangeBoundsRequest(RequestConstants.REQ_MOVE)));
	}

	@Test
	public void optimizedStrategyStopsWithNothingToSnapTo() {
		OptimizedSnapToGeometry snap = new OptimizedSnapToGeometry(SECTION) {
			protected List generateSnapPartsList(List exclusions) {
				return new ArrayList();
			}
		};
		assertEquals(40, snapX(snap, 40, new ChangeBoundsRequest(RequestConstants.REQ_MOVE)));
		assertEquals(false, snap.doSomething);
	}

	@Test
	public void resizeStaysInSection() {
		SnapToKeepInSection keep = new SnapToKeepInSection(part(new Rectangle(0, 0, 500, 100)), false);
		// dragging the bottom edge below the section's bottom stops it at the bottom
		PrecisionRectangle base = new PrecisionRectangle(new Rectangle(10, 50, 40, 80));
		PrecisionRectangle result = base.getPreciseCopy();
		int left = keep.snapRectangle(new ChangeBoundsRequest(RequestConstants.REQ_RESIZE), PositionConstants.SOUTH, base, result);
		// The bottom is clipped to the section's 100: height 100 - 50 = 50. SOUTH is then cleared
		// from the returned mask.
		assertEquals(new Rectangle(10, 50, 40, 50), result);
		assertEquals(0, left & PositionConstants.SOUTH);
		// dragging the left edge past the section's left stops it there, the right edge staying
		base = new PrecisionRectangle(new Rectangle(-20, 10, 50, 10));
		result = base.getPreciseCopy();
		keep.snapRectangle(new ChangeBoundsRequest(RequestConstants.REQ_RESIZE), PositionConstants.WEST, base, result);
		assertEquals(new Rectangle(0, 10, 30, 10), result);
		// inside the section nothing changes
		base = new PrecisionRectangle(new Rectangle(10, 10, 20, 20));
		result = base.getPreciseCopy();
		// An unchanged mask means neither edge was corrected.
		assertEquals(PositionConstants.SOUTH | PositionConstants.WEST,
			keep.snapRectangle(new ChangeBoundsRequest(RequestConstants.REQ_RESIZE), PositionConstants.SOUTH | PositionConstants.WEST, base, result));
		assertEquals(new Rectangle(10, 10, 20, 20), result);
	}
}
