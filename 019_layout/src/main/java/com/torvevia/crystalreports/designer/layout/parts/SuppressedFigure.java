package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.gefutilities.draw2d.LayeredPartRenderingManager;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure to display the suppressed areas.
 */
public class SuppressedFigure
		extends
		Figure
{
	/**
	 * One shared factory; each call creates a new figure, so every part gets its own overlay.
	 */
	private static final LayeredPartRenderingManager.FigureFactory suppressedFigureFactory = new LayeredPartRenderingManager.FigureFactory()
			{
				public IFigure createFigure()
				{
					return new SuppressedFigure();
				}
			};
                        
	/**
	 * Increment between hash lines for the suppressed hashing.
	 */
	private static final int hatchIncrement = 135;
	/**
	 * Offset of the white hash lines from the colored ones.
	 */
    private static final int hatchOffset = 30;
	
	public static final LayeredPartRenderingManager.FigureFactory getFactory()	{ return suppressedFigureFactory; }
	
	/**
	 * Figure simply does not implement hit test.
	 */
	
	@Override
	public boolean containsPoint(int x, int y)
    {
		// Returns false so clicks pass through the overlay to the parts beneath it.
		return false;
	}


	@Override
	protected void paintFigure(Graphics graphics)
    {
		drawSuppression( graphics, getBounds() );
	}

	
	public static void drawSuppression( Graphics graphics, Rectangle bounds )
	{
		// The state is saved so the clip and colors are undone when drawing finishes.
		graphics.pushState();
		
		graphics.clipRect( bounds );
		
		/* Draw hashed figure relative to this region's origin. */
		graphics.setForegroundColor( DesignerColorConstants.GENERIC_AREA_5 );
		
		// Each line runs from the left edge at depth i to the top edge at i, giving 45-degree
		// hatching; i runs to width+height so the bottom-right corner is covered. For a 200x100
		// box i is 0 and 135, up to 300.
		for( int i=0; i<=bounds.width+bounds.height; i += hatchIncrement )
		{
			graphics.drawLine( 
					bounds.x, bounds.y + i,
					bounds.x + i, bounds.y );
		}
		
		graphics.setForegroundColor( ColorConstants.white );
		
		// The white lines start 30 pixels later, so each colored line has a white one beside it,
		// e.g. at 30 and 165.
		for( int i=hatchOffset; i<=bounds.width+bounds.height; i += hatchIncrement )
		{
			graphics.drawLine( 
					bounds.x, bounds.y + i,
					bounds.x + i, bounds.y );
		}
		
		graphics.popState();
	}

}
