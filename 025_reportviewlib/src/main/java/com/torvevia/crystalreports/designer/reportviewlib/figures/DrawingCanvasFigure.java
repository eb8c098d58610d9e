package com.torvevia.crystalreports.designer.reportviewlib.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.DropShadowBorder;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;

/**
 * The sheet the sections are drawn on, with a drop shadow; not opaque, so that the page image the
 * viewers render under it shows (the layout's sections paint their own backgrounds).
 */
public class DrawingCanvasFigure extends Figure
{
	/**
	 * Callers read this through getDropShadowBorderThickness, so changing it changes both the
	 * border and the room they leave for it.
	 */
	private static final int DROP_SHADOW_THICKNESS = 4;

	/**
	 * @return the thickness of the drop shadow on the right and bottom sides.
	 */
	public static int getDropShadowBorderThickness()
	{
		return DROP_SHADOW_THICKNESS;
	}

	public DrawingCanvasFigure()
	{
		// The white background is painted only if the figure is made opaque; a new Figure is not
		// opaque.
		setBackgroundColor(ColorConstants.white);
		setBorder(new DropShadowBorder(DROP_SHADOW_THICKNESS));
	}

	/**
	 * The sections are placed relative to this figure, as their elements' coordinates are.
	 */
	@Override
	protected boolean useLocalCoordinates()
	{
		return true;
	}
}
