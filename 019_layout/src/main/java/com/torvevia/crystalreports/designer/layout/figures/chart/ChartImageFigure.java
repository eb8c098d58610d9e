package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.core.util.ImageID;
import com.torvevia.crystalreports.designer.uibase.Images;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Paints a pre-defined image as the base for chart representation.
 */
final class ChartImageFigure extends ImageFigure
{
	/**
	 * Margins in pixels, applied by setChartType, that inset the stretched image from the figure's
	 * edges.
	 */
	public static final int topBorder = 50;
	public static final int leftBorder = 75;
	public static final int bottomBorder = 75;
	public static final int rightBorder = 75;

	/**
	 * Override paintFigure to stretch the image to fit the client area.
	 */
	public void paintFigure(Graphics graphics)
	{
		if (getImage() == null)
		{
			return;
		}

		// The client area leaves out the margin border, so the image is drawn inside the margins.
		Rectangle dest = getClientArea();
        // A zero or negative area would make the stretched drawImage meaningless, so that case is
        // skipped.
        if (dest.width > 0 && dest.height > 0)
        {
    		// Source is the whole image, which is scaled to fill dest; the aspect ratio is not
    		// kept.
    		Rectangle src = new Rectangle(getImage().getBounds());
    		graphics.drawImage(getImage(), src, dest);
        }		
	}
	
	/**
	 * Sets the image for the given chart type.
	 * @param chartType
	 */
	public void setChartType(ChartElement.ChartTypes chartType)
	{
		// The chart type is cast straight to an ImageID through Object, so a chart type that is
		// not also an ImageID fails here with a ClassCastException.
		Image chartImage = Images.getImage((ImageID) (Object) chartType);
		setImage(chartImage);
		
		// The border is set only once a chart type is given; before that the image fills the whole
		// figure.
		setBorder(new MarginBorder(topBorder, leftBorder, bottomBorder, rightBorder));				
	}
}
