package com.torvevia.crystalreports.designer.layout.figures.chart;

import static com.torvevia.crystalreports.designer.layout.figures.chart.IChartContentFigure.*;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A chart layout engine for a 3D Riser chart.
 */
public final class ThreeDRiserChartLayoutEngine extends AbstractChartLayoutEngine
{

	public void computeLocations()
	{
		// Each block is placed only when its size was set. Dependent elements are placed relative
		// to their anchor through setLocation(type, anchor, position, alignment).
		Rectangle constraint = getChartBounds();
		Dimension size;
		Dimension size2;

		//title 
		size = getSize(TITLE);
		if(size!= null)
		{
			//X : in center
			//Y : top
			setLocation(TITLE, new Point( constraint.x + ((constraint.width - size.width) / 2) , 0));
			setLocation(SUBTITLE, TITLE, positionBelow, alignHorizontalCenter);
		}

		// category container
		size = getSize(CATEGORY_CONTAINER);
		if(size != null)
		{
			//X  : (2/3 width) - (block width /2)
			//Y  : bottom - block height
			setLocation(CATEGORY_CONTAINER, new Point(constraint.x + (constraint.width * 2/3) - (size.width / 2),constraint.bottom() - size.height));
			setLocation(CATEGORY_TITLE, CATEGORY_CONTAINER, positionAbove, alignHorizontalCenter);
			setLocation(CATEGORY_LABEL, CATEGORY_TITLE, positionAbove, alignHorizontalCenter);
		}

		//data container (value labels + title)
		size = getSize(VALUES_CONTAINER);
		if(size != null)
		{
			//X : left
			//Y : a quarter of the height down
			setLocation(VALUES_CONTAINER , new Point(constraint.x, constraint.y + (constraint.height/4)));
			
			setLocation(DATA_TITLE, VALUES_CONTAINER,positionAbove, alignHorizontalCenter);
			setLocation(DATA_AXIS_LABEL, DATA_TITLE,positionAbove, alignHorizontalCenter);
		}

		//series title 
		size = getSize(SERIES_TITLE);
		if(size!= null)
		{
			//X : fixed offset
			//Y : two thirds of the height down
			setLocation(SERIES_TITLE, new Point(75, constraint.y + (constraint.height * 2/3)));
			setLocation(SERIES_CONTAINER , SERIES_TITLE, positionBelow, alignHorizontalCenter);
		}
		
		//footer
		//X : right - block width
		//Y : bottom - block height
		size2 = getSize(FOOTNOTE);
		// size2 is kept for the footnote, because the label-container step further down still
		// needs it after size has been reused.
		if(size2 != null)
		{
			setLocation(FOOTNOTE, new Point(constraint.right() - size2.width ,constraint.bottom() - size2.height));
			setLocation(LEGEND , FOOTNOTE, positionAbove , alignRight);
		}

		//series labels = X axis label
		size = getSize(LABEL_CONTAINER);
		if( size != null)
		{
			// Same position as SERIES_TITLE, so the two overlap when both are present.
			setLocation(LABEL_CONTAINER, new Point(75, constraint.y + (constraint.height * 2/3)));
			//place the category title above the footer if present
			int yCategoryLocation = 0;
			if(  size2 != null)
			{
				// Puts the category title one footnote height above the footnote's top edge.
				yCategoryLocation = getLocation(FOOTNOTE).y - getSize(FOOTNOTE).height;
			}
			else
			{
				yCategoryLocation = constraint.bottom();
			}
			//center the x of the X axis label
			if(getSize(CATEGORY_TITLE) != null)
			{
				setLocation(CATEGORY_TITLE, new Point(constraint.x + ((constraint.width - getSize(CATEGORY_TITLE).width) / 2) ,yCategoryLocation));
				setLocation(CATEGORY_LABEL, CATEGORY_TITLE, positionAbove, alignHorizontalCenter);
			}
		}
		
	}
}
