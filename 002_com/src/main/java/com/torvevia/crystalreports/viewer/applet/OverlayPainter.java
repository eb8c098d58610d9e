package com.torvevia.crystalreports.viewer.applet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Represents the look and feel of a draggable divider as drawn inside the
 * body of ResizablePanel.
 *
 */
class OverlayPainter
{

	/**
	 * Bounds for this divider.
	 */
	private Rectangle bounds = new Rectangle(0, 0, BAR_WIDTH, 1);
	
	/**
	 * The ResizablePanel using this divider.
	 */
	private ResizablePanel host;
	
	/**
	 * Width in pixels of the divider line.
	 */
	private static final int BAR_WIDTH = 8;
	
	/**
	 * Non-null only between startDrag and endDrag; dragTo and endDrag do nothing without a drag in
	 * progress.
	 */
	private ScrollRange scrollBar;
	
	private Container container;

	public OverlayPainter(ResizablePanel a_host, Container a_container)
	{
		host = a_host;
		container = a_container;
	}
	
	/**
	 * Returns the bounds of this Component on a container.
	 */
	public Rectangle getBounds()
	{
		// Returns the field itself, so changes made by callers move the divider.
		return bounds;
	}
	
	/**
	 * Returns the size of this Component on a container.
	 */	
	public Dimension getBoundsSize()
	{
		// A copy, so callers cannot resize the divider through it.
		return new Dimension(bounds.width, bounds.height);
	}
	
	/**
	 * Returns the default size of the container preferred by this object.
	 */
	public Dimension getDefaultSize()
	{
		return new Dimension(BAR_WIDTH, 1);
	}

	/**
	 * Returns the minimum size of the container preferred by this object.
	 */
	public Dimension getMinimumSize()
	{
		return getDefaultSize();
	}

	public void setBounds (int a_x, int a_y, int a_width, int a_height)
	{
		bounds.x = a_x;
		bounds.y = a_y;
		bounds.width = a_width;
		bounds.height = a_height;		
	}

	/**
	 * Draws the drag handle that splits the panels.
	 */
	public void drawDivider (Graphics a_g)
	{

		// Per pixel column at width 8: columns 0 and 7 black, 2 white, 6 gray, the rest the
		// container background. At width 1 only a black column is drawn.
		for (int i = 0; i < getBoundsSize().width; i++)
		{

			if (i == getBoundsSize().width -1 || i == 0)
			{
				a_g.setColor(Color.black);
			}
			else if (i == 2)
			{
				a_g.setColor(Color.white);
			}
			else if (i == getBoundsSize().width - 2)
			{
				a_g.setColor(Color.gray);
			}
			else
			{				
				a_g.setColor(container.getBackground());
			}

			a_g.drawLine(bounds.x + i, 
				bounds.y, 
				bounds.x + i, 
				bounds.y + getBoundsSize().height - 1);

		}

	}

	
	/**
	 * Called from ResizablePanel when a drag begins.
	 * 
	 * @param a_oldx Old mouse pickup point X.
	 * @param a_oldy Old mouse pickup point Y.
	 */
	public void startDrag(int a_oldx, int a_oldy)
	{
		// Each drag gets a new ScrollRange; one left from an unfinished drag is dropped.
		scrollBar = new ScrollRange(a_oldx, a_oldy, host, container);
	}	
	
	
	/**
	 * Called from ResizablePanel when a drag ends.
	 * 
	 * @param a_x Current drop point X.
	 * @param a_y Current drop point Y.
	 */
	public void endDrag(int a_x, int a_y)
	{
		if (scrollBar != null)
		{
			scrollBar.endDrag(a_x, a_y);
			scrollBar = null;
		}
	}	


	/**
	 * Continues a divider drag.
	 * 
	 * @param a_x Current drop point X.
	 * @param a_y Current drop point Y.
	 */
	public void dragTo(int a_x, int a_y)
	{
		if (scrollBar != null)
		{
			scrollBar.setValues(a_x, a_y);
		}
	}	


}
