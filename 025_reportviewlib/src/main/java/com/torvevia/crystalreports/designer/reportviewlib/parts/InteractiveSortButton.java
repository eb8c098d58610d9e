/*
 * Rounded-rectangle figure drawn as a sort button, with a triangular arrow child pointing north or
 * south and placed by an XYLayout. The constructor fixes the button's bounds and offsets the arrow
 * according to its direction. paintFigure fills the shape and then overlays a gradient inset by
 * PIXEL on each side. Callers set the active and moused-over flags and then call setColors, which
 * picks one of three colour sets from the current ColorScheme; setting the flags alone does not
 * recolour. The border is an inner LineBorder subclass that draws a translucent, antialiased
 * rounded outline.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.Triangle;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * A button that can be used within tables or headers / footers as both
 * a group order interactive set and as a report order interactive set. 
 */
public class InteractiveSortButton extends RoundedRectangle
{
	private final int ARROW_HEIGHT = 60;
	private final int ARROW_WIDTH = 135;
	private final int PIXEL = 15;
	private final int ALPHA = 95;
	private Triangle tri;
	private boolean active;
	private boolean mousedOver;
	private ColorScheme colorScheme;
	/**
	 * Assigned only in the constructor, so paintFigure places the gradient from the bounds given
	 * at construction time.
	 */
	private Rectangle rect;	
	
	/**
	 * 
	 * @param p Top left of the rounded rectangle.
	 * @param d Size of the rounded rectangle. 
	 * @param direction Value of either PositionConstants.NORTH or PositionConstants.SOUTH, determines direction of arrow.
	 */
	public InteractiveSortButton(final Point p, final Dimension d, final int direction){
		super();
		active = true;
		colorScheme = ColorScheme.getCurrent();
		mousedOver  = false;
		rect = new Rectangle(p,d);

		this.setBounds(rect);					
		this.setLocation(p);
		this.setSize(d);

		this.setOutline(true);
		this.setBorder(new SortButtonBorder(Colors.Black, 1));

		this.setVisible(true);
		this.setFill(true);

		final XYLayout layout = new XYLayout();
		this.setLayoutManager(layout);
		
		final Point p2;	
		
		// offset the arrow...		
		tri = new Triangle();
		final Dimension arrow = new Dimension (ARROW_WIDTH, ARROW_HEIGHT);		
		// NORTH puts the 135x60 arrow at 45,45, and any other direction puts it at 45,60, i.e. 15
		// lower.
		if (direction== PositionConstants.NORTH )
			p2 = new Point(45, 45);					
		else	
			p2 = new Point(45, 60);
				
		this.setCornerDimensions(new Dimension(30,30));		
		
		final Rectangle rect2 = new Rectangle(p2,arrow);
		this.add(tri,rect2);
		tri.setDirection(direction);
		tri.setBackgroundColor(Colors.White);
		tri.setForegroundColor(Colors.Black);
		tri.setOutline(true);

	}
	
	@Override
	public void paintFigure(final Graphics graphics) 
	{		
		graphics.setAntialias(SWT.ON);			
		super.paintFigure(graphics);	
				
		final Point p1 = new Point(rect.getTopLeft());
		final Point p2 = new Point(rect.getBottomRight());
		
		// offset the gradient 
		p1.translate(PIXEL, PIXEL);
		// Worked example: for bounds 0,0 200x100, the corners become 15,15 and 185,85, and the
		// gradient fills between them.
		p2.translate(-PIXEL, -PIXEL);
		
		final Rectangle smallRect = new Rectangle( p1, p2 );
		graphics.fillGradient( smallRect, false );
	    
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setActive(final boolean value){
		active = value;
	}
	
	public void setMousedOver(final boolean value){
		mousedOver = value;
	}
	
	public void setColors(){
		// Moused-over colours apply only while the button is active; an inactive button keeps its
		// inactive colours even under the mouse.
		if (mousedOver && active)
			enableMousedOverColors();
		else if (active)
			enableActiveColors();
		else 
			enableInactiveColors();
		}	

	private void enableActiveColors(){
		this.setBackgroundColor(colorScheme.secondaryArea3Color);
		this.setForegroundColor(colorScheme.secondaryArea1Color);
		tri.setBackgroundColor(Colors.White);			
	}
	
	private void enableInactiveColors(){
		this.setBackgroundColor(colorScheme.secondaryArea5Color);
		this.setForegroundColor(colorScheme.secondaryArea3Color);
		tri.setBackgroundColor(Colors.Black);					
	}
	
	private void enableMousedOverColors(){
		this.setBackgroundColor(colorScheme.groupSelect1Color);
		this.setForegroundColor(colorScheme.groupSelect2Color);
		tri.setBackgroundColor(Colors.Black);		
	}

	private class SortButtonBorder extends LineBorder
	{

		public SortButtonBorder(final Color color, final int width)
		{
			super(color, width);
		}
			
		public void paint(final IFigure figure, final Graphics graphics, final Insets insets)
		{ 
			graphics.setAntialias(SWT.ON);
			graphics.setAlpha(ALPHA);  
			tempRect.setBounds(getPaintRectangle(figure, insets));		
					
			// For odd line widths the rectangle loses one pixel in width and height so the centred
			// stroke lands on whole pixels; with width 1, shrink(0,0) then leaves it otherwise
			// unchanged.
			if (getWidth()%2 == 1) {
				tempRect.width--;
				tempRect.height--;
			}
			tempRect.shrink(getWidth()/2, getWidth()/2);
			graphics.setLineWidth(getWidth());
			if (getColor() != null)
				graphics.setForegroundColor(getColor());
			graphics.drawRoundRectangle(tempRect, 15, 15);		
				
		}	
		
	}
	
}
