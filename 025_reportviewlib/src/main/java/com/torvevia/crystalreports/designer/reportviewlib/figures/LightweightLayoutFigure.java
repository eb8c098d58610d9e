package com.torvevia.crystalreports.designer.reportviewlib.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.XYLayout;

/**
 * A transparent figure that places its children at their constraints; it paints nothing itself.
 */
public class LightweightLayoutFigure extends Figure
{
	public LightweightLayoutFigure()
	{
		// Without local coordinates, the constraints here are in the parent's coordinates, not
		// relative to this figure.
		setLayoutManager(new XYLayout());
	}
}
