/*
 * Holds a per-type table of sizes and top-left locations for chart parts, keyed by integer type,
 * inside one chart rectangle. A layout pass calls reset with the bounds and registers each part's
 * size with setSize. A subclass then places each part either at an absolute point or relative to a
 * part already placed, and getLocation reads the result. Every stored location is clamped into the
 * chart bounds.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

abstract class AbstractChartLayoutEngine implements
	IChartLayoutEngine
{
	protected static final int alignBottom = 0;

	protected static final int alignHorizontalCenter = 1;

	protected static final int alignLeft = 2;

	protected static final int alignRight = 3;

	protected static final int alignTop = 4;

	protected static final int alignVerticalCenter = 5;

	private Rectangle chartBounds = null;

	protected static final int positionAbove = 0;

	protected static final int positionBelow = 1;

	protected static final int positionLeft = 2;

	protected static final int positionRight = 3;

	private final Map<Integer,Point> typeToLocation = new HashMap<Integer,Point>();

	private final Map<Integer,Dimension> typeToSize = new HashMap<Integer,Dimension>();

	protected final Rectangle getChartBounds()
	{
		return chartBounds;
	}

	protected final Dimension getSize(int type)
	{
		return typeToSize.get(Integer.valueOf(type));
	}

	/**
	 * Places type next to referenceType, which must already have a size and a location. The
	 * position sets one coordinate and the alignment usually sets the other; any coordinate that
	 * neither touches stays 0. For example, a reference at (10,20) sized 100x30 and a 40x10 part
	 * placed positionBelow with alignHorizontalCenter give y = 20+30 = 50 and x = 10+(100-40)/2 =
	 * 40.
	 */
	protected final void setLocation(int type, int referenceType, int position, int alignment)
	{
		Dimension referenceSize = getSize(referenceType);
		assert referenceSize != null;
		Point referenceLocation = getLocation(referenceType);
		assert referenceLocation != null;
		
		Dimension size = getSize(type);
		// A type with no registered size takes the reference's size and the same location, so it
		// overlaps the reference exactly.
		if (size == null)
		{
			setSize(type, referenceSize);
			setLocation(type, referenceLocation);
			return;
		}
		Point location = new Point();

		switch (position)
		{
			case positionAbove:
				location.y = referenceLocation.y - size.height;
				break;
			case positionBelow:
				location.y = referenceLocation.y + referenceSize.height;
				break;
			case positionLeft:
				location.x = referenceLocation.x - size.width;
				break;
			case positionRight:
				location.x = referenceLocation.x + referenceSize.width;
				break;
		}

		switch (alignment)
		{
			case alignBottom:
				location.y = referenceLocation.y + referenceSize.height - size.height;
				break;
			case alignHorizontalCenter:
				location.x = referenceLocation.x + (referenceSize.width - size.width) / 2;
				break;
			case alignLeft:
				location.x = referenceLocation.x;
				break;
			case alignRight:
				location.x = referenceLocation.x + referenceSize.width - size.width;
				break;
			case alignTop:
				location.y = referenceLocation.y;
				break;
			case alignVerticalCenter:
				location.y = referenceLocation.y + (referenceSize.height - size.height) / 2;
				break;
		}

		setLocation(type, location);
	}

	/**
	 * Clamps the given point in place and stores it, so reset must have been called and type must
	 * have a size. Right and bottom are pulled in first, then left and top, so a part wider than
	 * the bounds ends at the left edge: width 120 in bounds x=0 width 100 gives x = -20, then 0.
	 */
	protected final void setLocation(int type, Point location)
	{
		Rectangle constraint = getChartBounds();
		Dimension size = getSize(type);
		if (location.x + size.width > constraint.right())
			location.x = constraint.right() - size.width;
		if (location.y + size.height > constraint.bottom())
			location.y = constraint.bottom() - size.height;
		if (location.x < constraint.x)
			location.x = constraint.x;
		if (location.y < constraint.y)
			location.y = constraint.y;
		typeToLocation.put(Integer.valueOf(type), location);
	}

	public final Point getLocation(int type)
	{
		return typeToLocation.get(Integer.valueOf(type));
	}

	public final void reset(Rectangle bounds)
	{
		assert bounds != null;
		// Clearing the old tables keeps sizes and locations from an earlier layout pass out of
		// this one.
		chartBounds = bounds;
		typeToSize.clear();
		typeToLocation.clear();
	}

	/**
	 * @param type - One of the IChartContentFigure types
	 */
	public final void setSize(int type, Dimension size)
	{
		typeToSize.put(Integer.valueOf(type), size);
	}

}
