package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A snap strategy whose parts to snap to need not be children of the container: each part's
 * bounds are brought into the coordinates of the container's content pane, where the rectangle
 * being snapped is measured.
 */
class SnapToProper extends SnapToGeometry2 {

	/**
	 * @param container the container EditPart of the current context
	 */
	public SnapToProper(GraphicalEditPart container) {
		super(container);
	}

	/**
	 * Goes through absolute coordinates, so parts in other containers or nested figures still line
	 * up with the content pane's coordinates.
	 */
	protected Rectangle getFigureBounds(GraphicalEditPart part) {
		IFigure fig = part.getFigure();
		Rectangle bounds = fig.getBounds().getCopy();
		fig.translateToAbsolute(bounds);
		container.getContentPane().translateToRelative(bounds);
		return bounds;
	}
}
