/*
 * Paints a drop indicator for a condition: a blue rounded square on the left and two blue bars
 * stacked to its right, scaled to the figure's bounds.
 */
package com.torvevia.crystalreports.designer.filter.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConditionDropFigure extends Figure {
	protected void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();
		graphics.fillRectangle(r);
		
		// account for line widths
		r.width--;
		r.height--;
		
		Rectangle joinRect = r.getCopy();
		// For an adjusted height of 20, shrink(0,5) leaves a square of height 10 and width 10. The
		// bars are then 8 high, and the second is moved down 11.
		joinRect.shrink( 0, r.height / 4 );
		joinRect.width = joinRect.height;
		graphics.setForegroundColor( ColorConstants.blue );
		graphics.drawRoundRectangle( joinRect, 2, 2 );
		
		Rectangle condRect = r.getCopy();
		condRect.x = joinRect.right() + 3;
		condRect.width -= joinRect.width + 3;
		condRect.height = r.height / 2 - 2;
		graphics.setBackgroundColor( ColorConstants.blue );
		graphics.fillRectangle( condRect );
		
		condRect.translate( 0, r.height / 2 + 1 );
		graphics.fillRectangle( condRect );
	}
}
