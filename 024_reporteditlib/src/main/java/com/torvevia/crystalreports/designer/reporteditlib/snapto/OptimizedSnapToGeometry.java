package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;

/*
 *  A SnapToGeometry2 that stops snapping once it has found no rows or columns to snap to;
 *  if there are no values to snap to, then there is really nothing to do.
 */
class OptimizedSnapToGeometry extends SnapToGeometry2 {

	/**
	 * Once this is cleared it is never set back to true in this class, so the helper stays inert
	 * for the rest of its life.
	 */
	protected boolean doSomething = true;
	
	
	/**
	 * Constructor
	 * 
	 * @param container
	 *            the container EditPart of the current context
	 */
	public OptimizedSnapToGeometry(GraphicalEditPart container) {
		super(container);
	}

	
	public int snapRectangle(Request request, int snapOrientation, PrecisionRectangle baseRect, PrecisionRectangle result) {
		// When snapping is skipped, the orientation is passed back unchanged, so all of its edges
		// stay open for the strategies that follow.
		int ret = snapOrientation;
		
		if (doSomething) {			
			ret = super.snapRectangle(request, snapOrientation, baseRect, result);
			
			// if there are no columns or rows for this object, there is really nothing to do,
			// so skip the calculation from now on
			if ((rows == null || rows.length == 0) && (cols == null || cols.length == 0)) {
				doSomething = false;
			}
		}
		
		return ret;
	}
	
	
	protected double getThreshold() {
		final int STATIC_SNAP_THRESHHOLD = 75;
		
		// The small addition makes a distance of exactly 75 fall inside the threshold even under a
		// strict less-than comparison.
		return STATIC_SNAP_THRESHHOLD + 0.0001;
	}
    
    
    // use the Figure's bounds directly
	protected Rectangle getFigureBounds(GraphicalEditPart part) {
		return part.getFigure().getBounds();	
    }
}
