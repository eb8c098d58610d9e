/*
 * Places bar chart parts inside the chart bounds. The title strip goes at the top and the category
 * block is centered at the bottom. The values block sits at the left, and the series, label and
 * legend blocks sit at the right, starting a quarter of the way down. Each block is placed only
 * when its anchor part has a size. Dependent parts are stacked from the anchor through the
 * relative setLocation, which also gives an unsized dependent its anchor's box.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import static com.torvevia.crystalreports.designer.layout.figures.chart.IChartContentFigure.*;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public final class BarChartLayoutEngine extends AbstractChartLayoutEngine
{

	public void computeLocations()
	{
		Rectangle constraint = getChartBounds();

		Dimension titleSize = getSize(TITLE);
		if (titleSize != null)
		{
			// The title's y is 0, not constraint.y, and its x centers it: a width of 400 and a
			// title width of 100 give x = constraint.x + 150.
			setLocation(TITLE, new Point(constraint.x
				+ (constraint.width - titleSize.width) / 2, 0));
			setLocation(SUBTITLE, TITLE,
				positionBelow, alignHorizontalCenter);
		}

		Dimension categoryContainerSize = getSize(CATEGORY_CONTAINER);
		if (categoryContainerSize != null)
		{
			setLocation(CATEGORY_CONTAINER, new Point(constraint.x
				+ (constraint.width - categoryContainerSize.width) / 2, constraint.bottom()
				- categoryContainerSize.height));
			setLocation(CATEGORY_TITLE, CATEGORY_CONTAINER,
				positionAbove, alignHorizontalCenter);
			setLocation(CATEGORY_LABEL,
				CATEGORY_TITLE, positionAbove, alignHorizontalCenter);
		}

		Dimension dataContainerSize = getSize(VALUES_CONTAINER);
		if (dataContainerSize != null)
		{
			setLocation(VALUES_CONTAINER, new Point(constraint.x, constraint.y
				+ (constraint.height / 4)));
			setLocation(DATA_TITLE, VALUES_CONTAINER, positionAbove,
				alignHorizontalCenter);
			setLocation(DATA_AXIS_LABEL, DATA_TITLE,
				positionAbove, alignHorizontalCenter);
		}

		Dimension seriesTitleSize = getSize(SERIES_TITLE);
		if (seriesTitleSize != null)
		{
			setLocation(SERIES_TITLE, new Point(constraint.right()
				- seriesTitleSize.width, constraint.y + (constraint.height / 4)));
		}

		Dimension seriesContainerSize = getSize(SERIES_CONTAINER);
		if (seriesContainerSize != null && seriesTitleSize != null)
		{
			setLocation(SERIES_CONTAINER, SERIES_TITLE, positionBelow,
				alignRight);
		}
		else if (seriesContainerSize != null)
		{

			setLocation(SERIES_CONTAINER, new Point(constraint.right()
				- seriesContainerSize.width, constraint.y + (constraint.height / 4)));
		}
		int yCategoryLocation = 0;

		Dimension footnoteSize = getSize(FOOTNOTE);
		if (footnoteSize != null)
		{
			setLocation(FOOTNOTE, new Point(constraint.right() - footnoteSize.width,
				constraint.bottom() - footnoteSize.height));
			setLocation(LEGEND, FOOTNOTE, positionAbove,
				alignRight);
		}

		Dimension labelContainerSize = getSize(LABEL_CONTAINER);
		if (labelContainerSize != null)
		{
			setLocation(LABEL_CONTAINER, new Point(constraint.right()
				- labelContainerSize.width, constraint.y + (constraint.height / 4)));
			// The category title is moved so its top sits at yCategoryLocation, and clamping then
			// keeps it inside the bounds. With bounds 0,0,400x300 and a footnote 20 high, the
			// footnote sits at y=280 and the title at 260. With no footnote, y starts at 300 and a
			// title 15 high is clamped to 285.
			if (footnoteSize != null)
			{
				yCategoryLocation = this.getLocation(FOOTNOTE).y
					- this.getSize(FOOTNOTE).height;
			}
			else
			{
				yCategoryLocation = constraint.bottom();
			}
			// This overrides the placement done for the category title in the category block, when the
			// category title has a size.
			if (getSize(CATEGORY_TITLE) != null)
			{
				setLocation(CATEGORY_TITLE, new Point(constraint.x
					+ (constraint.width - getSize(CATEGORY_TITLE).width) / 2,
					yCategoryLocation));
				setLocation(CATEGORY_LABEL, CATEGORY_TITLE,
					positionAbove, alignHorizontalCenter);
			}
		}
	}

}
