/*
 * An area figure that paints itself through AreaFigureHelper.renderArea, using its primary footer
 * flag and its selection state.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import org.eclipse.draw2d.Graphics;

public class AreaFigure extends AbstractAreaFigure
{
	public AreaFigure(String name, boolean isFooter)
	{
		super(name, isFooter );
	}

	protected void paintFigure(Graphics graphics) 
	{
		AreaFigureHelper.renderArea(graphics, getBounds(), isFooter(true),isSelected());
	}

}
