/*
 * Paints three gripper dots in a column centred vertically in the figure through GripperPainter,
 * and paints nothing when the bounds are under 10 high.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.GripperPainter;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class GripperFigure extends Figure
{

	private static final int GRIPPER_DOTS = 3;
	public static final int WIDTH = 4;
	private static final int VERTICAL_SPACE = 2;

	protected void paintFigure(Graphics graphics)
	{
		// minus one, else draw2d draws outside of the region 
		Rectangle r = getBounds().getCopy();
		r.width--;
		r.height--;
		// 10 is the vertical extent used for centring. Bounds height 31, for example, gives
		// r.height 30, centre y+15 and dots from y+10.
		int vertDim = 5 + 5;
		if ( r.height < vertDim )
		{
			return;
		}
	
		GripperPainter.paintVerticalGripperDots(graphics, r.x, r.getCenter().y - vertDim / 2, GRIPPER_DOTS, VERTICAL_SPACE);
		
	}
}
