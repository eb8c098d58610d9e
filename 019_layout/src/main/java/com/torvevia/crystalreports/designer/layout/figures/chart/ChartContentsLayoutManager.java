/*
 * Positions chart children by handing the work to a layout engine, which must be set before the
 * first layout. Each pass runs two loops. The first registers every child's preferred size by
 * type, because relative placement reads other parts' sizes. Then computeLocations runs, and each
 * child gets its computed location with its preferred size.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import java.util.Iterator;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

final class ChartContentsLayoutManager extends AbstractLayout
{
	private IChartLayoutEngine layoutEngine;


	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
	{
		return null;
	}

	public void layout(IFigure container)
	{
		Rectangle parentBounds = container.getBounds().getCopy();
		// Converts the container's bounds into the coordinate space its children are laid out in,
		// so the engine clamps against the area they occupy.
		container.translateFromParent(parentBounds);

		assert layoutEngine != null;
		layoutEngine.reset(parentBounds);
		// first compute the size of each child
		Iterator sizeIter = container.getChildren().iterator();
		while (sizeIter.hasNext())
		{
			// Every child must implement IChartContentFigure. Two children of the same type share
			// one size entry, and the later one wins.
			IChartContentFigure child = (IChartContentFigure) sizeIter.next();
			// get the children's preferred size
			Dimension size = child.getPreferredSize();
			// register the size with the engine
			layoutEngine.setSize(child.getType(), size);
		}
		layoutEngine.computeLocations();
		Iterator locationIter = container.getChildren().iterator();
		while (locationIter.hasNext())
		{
			IChartContentFigure child = (IChartContentFigure) locationIter.next();
			// get the locations
			Point location = layoutEngine.getLocation(child.getType());
			// A child whose type got no location keeps its current bounds.
			if (location != null)
			{
				Dimension size = child.getPreferredSize();
				Rectangle bounds = new Rectangle(location, size);
				child.setBounds(bounds);
			}
		}

	}

	public void setLayoutEngine(IChartLayoutEngine layoutEngine)
	{
		this.layoutEngine = layoutEngine;
	}
}
