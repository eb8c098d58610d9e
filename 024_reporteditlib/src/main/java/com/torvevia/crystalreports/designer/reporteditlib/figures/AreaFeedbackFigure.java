/*
 * Ghost preview of an area: a non-footer AreaFigure with a fixed 300-twip primary height that
 * paints at GHOST_ALPHA when the platform allows alpha.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWTException;

public class AreaFeedbackFigure extends AreaFigure
{

	public AreaFeedbackFigure(String name)
	{
		super(name, false);
		setTwipHeight(300, true);
	}

	protected void paintFigure(Graphics graphics) 
	{
		// The state push and pop keep the alpha setting from leaking into later painting.
		graphics.pushState();
		
		if (Utilities.canUseAlphaToPaint())
		{
			try
			{
				graphics.setAlpha(AreaFigureHelper.GHOST_ALPHA);
			}
			catch (SWTException ex)
			{
				// alpha not supported here; paint without transparency
			}
		}

		super.paintFigure(graphics);

		graphics.popState();
	}


}
