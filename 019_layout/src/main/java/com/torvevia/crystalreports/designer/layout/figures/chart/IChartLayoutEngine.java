package com.torvevia.crystalreports.designer.layout.figures.chart;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Defines the interface for chart layout engines which position the contents
 * of a chart. 
 */
interface IChartLayoutEngine
{
    /**
     * Tells the layout engine to make its own determinations about where chart elements should be placed.
     */
    void computeLocations();
	
	/**
	 * Returns the location of the specified element based on calls to computeLocations
	 * since the last call to reset()
	 * @param elementType
	 * @return the location of the element
	 */
	Point getLocation(int elementType);
	
	/**
	 * Resets all internal state information and sets the chart bounds.
	 * @param chartBounds
	 */
	void reset(Rectangle chartBounds);

	/**
	 * Set the size of a particular element in the chart.
	 * @param elementType
	 * @param size
	 */
	void setSize(int elementType, Dimension size);
}
