package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;

/**
 * This class is used for the lightweight cross tabs in the viewers
 * This class sets the layout manager figure to a freeform layout 
 * manganer so that its children maintain their visual look.
 * 
 */
class LightweightCrossTabPart extends LightweightReportObjectPart
{
	
	protected IFigure createFigure() {

		IFigure ret = super.createFigure();
		// A freeform layout leaves the children's own bounds unchanged, so cross tab cells keep
		// their positions.
		ret.setLayoutManager(new FreeformLayout());
		return ret;
	}
}
