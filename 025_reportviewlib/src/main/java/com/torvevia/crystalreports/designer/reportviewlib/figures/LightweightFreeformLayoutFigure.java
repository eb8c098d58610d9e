package com.torvevia.crystalreports.designer.reportviewlib.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.XYLayout;

/**
 * A transparent figure whose children (report objects) sit freely at their constraints,
 * relative to this figure's client area.
 */
public class LightweightFreeformLayoutFigure extends Figure
{
	public LightweightFreeformLayoutFigure()
	{
		// Children are placed by their Rectangle constraints, which the parts set in
		// refreshVisuals.
		setLayoutManager(new XYLayout());
	}

	/**
	 * The report objects are placed relative to this figure, as their elements' coordinates are.
	 */
	@Override
	protected boolean useLocalCoordinates()
	{
		return true;
	}
}
