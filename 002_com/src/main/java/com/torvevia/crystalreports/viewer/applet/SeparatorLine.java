package com.torvevia.crystalreports.viewer.applet;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * A vertical line that separates panels.
 *
 */
class SeparatorLine extends Canvas
{

	
	/**
	 * Creates a new line.
	 */
	public SeparatorLine()
	{
		// nothing to do
	}

	
	/**
	 * Draws a vertical shadowed line in place of this separator.
	 */
	public void paint(Graphics a_graphics)
	{
		// Shadow at x=0 and highlight at x=1 give a two-pixel etched line; height - 1 keeps its
		// end inside the canvas.
		int height = getSize().height;		
		a_graphics.setColor(com.dranetor.Utilities.ThemeColors.getShadow());
		a_graphics.drawLine(0, 0, 0, height - 1);
		a_graphics.setColor(com.dranetor.Utilities.ThemeColors.getHighlight());
		a_graphics.drawLine(1, 0, 1, height - 1);
	}
	
}
