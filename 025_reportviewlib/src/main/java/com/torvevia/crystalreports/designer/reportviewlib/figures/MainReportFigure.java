package com.torvevia.crystalreports.designer.reportviewlib.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;

/**
 * The figure of the whole report: holds the drawing canvas (and the sidebar) in the given layout.
 */
public class MainReportFigure extends Figure
{
	public MainReportFigure(boolean opaque, LayoutManager layout)
	{
		// Opacity and layout are left to the caller, so each view decides whether the report area
		// paints a background.
		setOpaque(opaque);
		setLayoutManager(layout);
	}
}
