/*
 * Builds the drop-zone figure for a chart field container and hands the container element's
 * children to this part as its model children. createFigure reads the container's display name and
 * gives a subtype-specific drop zone only to value-field containers whose chart subtype is
 * high-low, high-low-open-close, Gantt, scatter or bubble. Every other case gets a generic drop
 * zone. The figure is then tagged with a content type chosen from the container's class.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartLabelFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartSeriesContainerElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartStyleSubtype;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartValueFieldsContainerElement;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartDropZoneFigure;
import com.torvevia.crystalreports.designer.layout.figures.chart.IChartContentFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;

import java.util.List;

import org.eclipse.draw2d.IFigure;

//$non-gen-class$
/**
 * @see EditPart for the description.
 */
public class ChartDataContainerPart extends AbstractLayoutPart
{
    /**
     * Returns the content type of the drop zone figure for the given container.
     */
    private static int getChartContentType( IChartFieldContainerElement container )
    {
        if( container instanceof ChartCategoryContainerElement )
        {
            return IChartContentFigure.CATEGORY_CONTAINER;
        }
        if( container instanceof ChartSeriesContainerElement )
        {
            return IChartContentFigure.SERIES_CONTAINER;
        }
        if( container instanceof ChartLabelFieldContainerElement )
        {
            return IChartContentFigure.LABEL_CONTAINER;
        }
        // Any container that is not one of the three classes above maps to the values type. A new
        // container class would therefore be tagged as values unless a check is added here.
        return IChartContentFigure.VALUES_CONTAINER;
    }

    /**
     * Returns the figure used to draw this part.
     * @return the figure that represents this part
     */
    @Override
    protected IFigure createFigure()
    {
        // The model must be set before the figure is built, and the cast below requires it to be
        // an IChartFieldContainerElement.
        assert getModel() != null;

        IChartFieldContainerElement container = (IChartFieldContainerElement)getModel();

        String displayName = container.getDisplayName();
        // Stays null unless one of the subtype branches below matches, and null selects the
        // generic fallback.
        ChartDropZoneFigure fig = null;
        if( container instanceof ChartValueFieldsContainerElement )
        {
            // Only value-field containers look at the chart subtype, read from the root member,
            // which is a ChartElement.
            ChartStyleSubtype subtype = container.getRootMember().getSubtype();

            // For example, a value-field container in a SCATTER chart gets the scatter drop zone,
            // while any subtype not listed here leaves fig null.
            if( subtype.equals( ChartStyleSubtype.STOCK_HIGH_LOW ) )
            {
                fig = ChartDropZoneFigure.createHighLowDropZone( displayName );
            }
            else if( subtype.equals( ChartStyleSubtype.STOCK_HIGH_LOW_OPEN_CLOSE ) )
            {
                fig = ChartDropZoneFigure.createHighLowOpenCloseDropZone( displayName );
            }
            else if( subtype.equals( ChartStyleSubtype.GANTT ) )
            {
                fig = ChartDropZoneFigure.createGanttDropZone( displayName );
            }
            else if( subtype.equals( ChartStyleSubtype.SCATTER ) )
            {
                fig = ChartDropZoneFigure.createScatterDropZone( displayName );
            }
            else if( subtype.equals( ChartStyleSubtype.BUBBLE ) )
            {
                fig = ChartDropZoneFigure.createBubbleDropZone( displayName );
            }
        }

        // Reached for category, series and label containers, and for value-field containers whose
        // subtype matched none of the five cases.
        if( fig == null )
        {
            fig = ChartDropZoneFigure.createGenericDropZone( displayName );
        }

        // The content type is set after either construction path, so subtype-specific and generic
        // figures both carry it.
        fig.setType( getChartContentType( container ) );

        return fig;
    }

    @Override
    @SuppressWarnings( "unchecked" )
    protected List getRealModelChildren()
    {
        // Returns the element's children unfiltered as this part's model children.
        return ( (IElement)getModel() ).getChildren();
    }
}
