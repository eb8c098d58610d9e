package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.layout.figures.ReportObjectFigure;

import java.util.Iterator;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Contains the figures and layout engines necessary to properly lay out
 * chart content elements on a simulated chart.
 */
public class ChartFigure extends ReportObjectFigure
{
	/**
	 * Parent of the chart content figures the user can move; it is laid out by
	 * ChartContentsLayoutManager.
	 */
	private final IFigure contents;
	
	/**
	 * Special case layout manager for the Chart figure - it just makes sure that
	 * every child fills the container.
	 */
	private final static class ChartLayoutManager extends AbstractLayout
	{
		/**
		 * Not used
		 */
		protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
		{
			// Returns null, so this manager never reports a preferred size to the pixel layer.
			return null;
		}

		/**
		 * Expands every child of this container to the size of the figure
		 */
		public void layout(IFigure container)
		{
			Rectangle childBounds = container.getBounds().getCopy();
			// Child bounds are relative to the container's own coordinate system, so the
			// container's bounds are translated into it first.
			container.translateFromParent(childBounds);
			for (Iterator iter = container.getChildren().iterator(); iter.hasNext();)
			{
				IFigure child = (IFigure)iter.next();
				// The same Rectangle is passed to every child, so all children fill the whole
				// container.
				child.setBounds(childBounds);
			}
		}
	}

	/**
	 * Constructor for the Chart Figure, which contains the chart content elements.
	 * @param debugName - figure name used for debugging purposes.
	 */
	public ChartFigure(String debugName)
	{
		super(debugName);
		
		// The image and the contents figure both fill the pixel layer and lie on top of each
		// other.
		getPixelLayer().setLayoutManager(new ChartLayoutManager());
		
		ChartImageFigure chartImage = new ChartImageFigure();
		// The image must stay at index 0: setChartType finds it there by casting child 0. Index 0
		// also keeps it painted under the contents.
		getPixelLayer().add(chartImage, 0);
		
		contents = new Figure();
		contents.setLayoutManager(new ChartContentsLayoutManager()); 
		getPixelLayer().add(contents);
	}

	/**
	 * Returns the figure representing the contents of this chart that can be 
	 * manipulated directly by the user.
	 * @return the IFigure associated with the contents of this figure.
	 */
	public IFigure getContentFigure()
	{
		return contents;
	}

	/**
	 * Sets the model chart type.
	 * @param chartType
	 */
	public void setChartType(ChartElement.ChartTypes chartType)
	{
		((ChartImageFigure) getPixelLayer().getChildren().get(0)).setChartType(chartType);
	}
	
	/**
	 * Set the data that controls layout of the chart contents, by passing it to the layout
	 * manager.
	 */
	public void setLayoutData(IChartLayoutEngine layoutEngine)
	{
		// The cast assumes the constructor's layout manager was never replaced.
		ChartContentsLayoutManager contentsLayoutManager = (ChartContentsLayoutManager)contents.getLayoutManager();
		contentsLayoutManager.setLayoutEngine(layoutEngine);
	}
}
