package com.torvevia.crystalreports.designer.layout.figures.chart;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public final class BarChartLayoutEngine extends AbstractChartLayoutEngine
{

	// the numeric arguments are IChartContentFigure type ids
	public void computeLocations()
	{
		Rectangle constraint = getChartBounds();

		Dimension titleSize = getSize(12);
		if (titleSize != null)
		{
			// The title is centered horizontally at y 0, not at the bounds' top; clamping then
			// moves it inside the bounds.
			setLocation(12, new Point(constraint.x
				+ (constraint.width - titleSize.width) / 2, 0));
			setLocation(11, 12,
				positionBelow, alignHorizontalCenter);
		}

		Dimension categoryContainerSize = getSize(0);
		if (categoryContainerSize != null)
		{
			setLocation(0, new Point(constraint.x
				+ (constraint.width - categoryContainerSize.width) / 2, constraint.bottom()
				- categoryContainerSize.height));
			setLocation(5, 0,
				positionAbove, alignHorizontalCenter);
			setLocation(4,
				5, positionAbove, alignHorizontalCenter);
		}

		Dimension dataContainerSize = getSize(13);
		if (dataContainerSize != null)
		{
			// The data container starts a quarter of the way down the chart.
			setLocation(13, new Point(constraint.x, constraint.y
				+ (constraint.height / 4)));
			setLocation(2, 13, positionAbove,
				alignHorizontalCenter);
			setLocation(1, 2,
				positionAbove, alignHorizontalCenter);
		}

		Dimension seriesTitleSize = getSize(10);
		if (seriesTitleSize != null)
		{
			setLocation(10, new Point(constraint.right()
				- seriesTitleSize.width, constraint.y + (constraint.height / 4)));
		}

		Dimension seriesContainerSize = getSize(9);
		// The series container goes below the series title when both exist, otherwise it takes the
		// title's slot on the right.
		if (seriesContainerSize != null && seriesTitleSize != null)
		{
			setLocation(9, 10, positionBelow,
				alignRight);
		}
		else if (seriesContainerSize != null)
		{

			setLocation(9, new Point(constraint.right()
				- seriesContainerSize.width, constraint.y + (constraint.height / 4)));
		}
		int yCategoryLocation = 0;

		Dimension footnoteSize = getSize(3);
		if (footnoteSize != null)
		{
			setLocation(3, new Point(constraint.right() - footnoteSize.width,
				constraint.bottom() - footnoteSize.height));
			setLocation(8, 3, positionAbove,
				alignRight);
		}

		Dimension labelContainerSize = getSize(6);
		if (labelContainerSize != null)
		{
			setLocation(6, new Point(constraint.right()
				- labelContainerSize.width, constraint.y + (constraint.height / 4)));
			if (footnoteSize != null)
			{
				// The category row sits above the footnote, at the footnote's top minus its height
				// again. Without a footnote it starts at the bottom, where clamping pulls it back
				// inside.
				yCategoryLocation = this.getLocation(3).y
					- this.getSize(3).height;
			}
			else
			{
				yCategoryLocation = constraint.bottom();
			}
			// This overrides the placement done for type 5 in the category block, when type 5 has a
			// size.
			if (getSize(5) != null)
			{
				setLocation(5, new Point(constraint.x
					+ (constraint.width - getSize(5).width) / 2,
					yCategoryLocation));
				setLocation(4, 5,
					positionAbove, alignHorizontalCenter);
			}
		}
	}

}
