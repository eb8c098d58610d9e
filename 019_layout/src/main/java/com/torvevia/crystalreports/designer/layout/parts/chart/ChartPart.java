/*
 * Edit part for the root of a chart. createFigure builds a ChartFigure named after the chart
 * element. Each refreshVisuals call paints that figure opaque white, installs a new layout engine
 * chosen by chart type, and hands the type to the figure.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartElement;
import com.torvevia.crystalreports.designer.layout.figures.chart.BarChartLayoutEngine;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartFigure;
import com.torvevia.crystalreports.designer.layout.figures.chart.ThreeDRiserChartLayoutEngine;
import com.torvevia.crystalreports.designer.layout.parts.ReportObjectPart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;

/**
 * Part which represents the root of a chart.
 */
public final class ChartPart extends ReportObjectPart
{
    /**
     * @return the chart element for this part
     */
    private ChartElement getChartElement()
    {
        return (ChartElement)getModel();
    }

    /**
     * Creates a ChartFigure.
     * @see com.torvevia.crystalreports.designer.layout.parts.ReportObjectPart#createFigure()
     */
    protected IFigure createFigure()
    {
        ChartElement model = (ChartElement)getModel();
        // The name is read only here, so refreshVisuals never passes a later rename to the figure.
        return new ChartFigure( model.getName() );
    }

    /**
     *  Refreshes the visual properties of the receiver's figure.
     */
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        ChartFigure fig = (ChartFigure)getFigure();
        
        // Draw2d fills a background only for opaque figures, so both calls are needed for the
        // white fill.
        fig.setOpaque(true);
        fig.setBackgroundColor(ColorConstants.white);
        
        
        ChartElement chart = getChartElement();
        // The assert runs only with assertions enabled; otherwise a null chart fails on the next
        // line.
        assert chart != null;
        ChartElement.ChartTypes chartType = chart.getChartTypeId();
        // 3D surface and 3D riser share the riser engine, and every other type uses the bar
        // engine.
        switch( chartType )
        {
            case barChart :
                {
                    fig.setLayoutData( new BarChartLayoutEngine() );
                    break;
                }
            case threeDSurface :
            case threeDRiser :
                {
                    fig.setLayoutData( new ThreeDRiserChartLayoutEngine() );
                    break;
                }
            default :
                {
                    fig.setLayoutData( new BarChartLayoutEngine() );
                    break;
                }
        }

        (fig).setChartType(chartType);
    }
}
