// Stand-in for the report engine SDK (not served by any registry): a region of a chart or map and the data it shows.
package com.dranetor.reports.common;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;

public class VisualizationRegion
{
	private final Shape shape;
	private final Collection<VisualizationContext> dataContext;

	public VisualizationRegion(Shape shape, Collection<VisualizationContext> dataContext)
	{
		this.shape = shape;
		this.dataContext = new ArrayList<VisualizationContext>(dataContext);
	}

	public Shape getShape()
	{
		return shape;
	}

	public Collection<VisualizationContext> getDataContext()
	{
		return dataContext;
	}
}
