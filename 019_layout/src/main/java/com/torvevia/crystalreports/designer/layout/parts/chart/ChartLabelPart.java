/*
 * Edit part that shows one chart label element in the chart designer. createFigure builds either a
 * legend figure or a label figure typed by the model's class. refreshVisuals copies the label's
 * text and font onto that figure. When the label has no text, the figure shows a per-type
 * placeholder string from UIBaseResources instead, so an empty title still shows something. The
 * placeholder is only displayed and is never written back to the model.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartLabelElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryLabelElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartCategoryTitleElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartDataAxisLabelElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartDataTitleElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartFootnoteElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartLegendElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartSeriesTitleElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartSubtitleElement;
import com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTitleElement;
import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabel;
import com.torvevia.crystalreports.designer.layout.figures.ISingleFontFigure;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartLabelFigure;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartLegendFigure;
import com.torvevia.crystalreports.designer.layout.figures.chart.IChartContentFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.RequestConstants;

public final class ChartLabelPart extends AbstractLayoutPart implements RequestConstants
{
    /**
     * Maps the label's class to its placeholder text. The checks run top to bottom and the first
     * matching type wins, so an element matching none of them gets the empty string.
     */
    private static String getPlaceHolderText( IChartLabelElement labelElement )
    {
        if( labelElement instanceof ChartCategoryLabelElement )
        {
            return UIBaseResources.editor_chart_category_label_placeholder;
        }
        else if( labelElement instanceof ChartDataAxisLabelElement )
        {
            return UIBaseResources.editor_chart_data_axis_label_placeholder;
        }
        else if( labelElement instanceof ChartCategoryTitleElement )
        {
            return UIBaseResources.editor_chart_category_title_placeholder;
        }
        else if( labelElement instanceof ChartDataTitleElement )
        {
            return UIBaseResources.editor_chart_data_title_placeholder;
        }
        else if( labelElement instanceof ChartFootnoteElement )
        {
            return UIBaseResources.editor_chart_footnote_placeholder;
        }
        else if( labelElement instanceof ChartSeriesTitleElement )
        {
            return UIBaseResources.editor_chart_series_title_label_placeholder;
        }
        else if( labelElement instanceof ChartSubtitleElement )
        {
            return UIBaseResources.editor_chart_subtitle_placeholder;
        }
        else if( labelElement instanceof ChartTitleElement )
        {
            return UIBaseResources.editor_chart_title_placeholder;
        }
        else
        {
            // Returning an empty string rather than null means refreshVisuals always passes a
            // non-null string to setText.
            return StringUtil.EMPTY_STRING;
        }
    }

    /*
     * @see AbstractLayoutPart#refreshVisuals()
     */
    protected void refreshVisuals()
    {
        // The superclass refresh runs first, so the text and font set below are the last writes to
        // the figure.
        super.refreshVisuals();
        // The model must implement IChartLabelElement; any other model makes this cast throw
        // ClassCastException.
        IChartLabelElement labelElement = (IChartLabelElement)getModel();
        IFigure fig = getFigure();
        if( fig instanceof ExtendedLabel )
        {
            String text = labelElement.getText();
            // Null and zero-length text are treated alike, while text made only of spaces is kept
            // and shown as is.
            if( text == null || text.length() == 0 )
            {
                text = getPlaceHolderText( labelElement );
            }
            ( (ExtendedLabel)fig ).setText( text );
        }
        // Font is applied separately from the text check, so a figure can take font information
        // without being an ExtendedLabel, and the reverse.
        if( fig instanceof ISingleFontFigure )
        {
            ( (ISingleFontFigure)fig ).setFontInformation( labelElement );
        }
    }

    protected IFigure createFigure()
    {
        IChartContentFigure fig = null;
        IChartLabelElement labelElement = (IChartLabelElement)getModel();
        // Legends get their own figure class; every other label shares ChartLabelFigure and
        // differs only by its type.
        if( labelElement instanceof ChartLegendElement )
        {
            fig = new ChartLegendFigure();
            // The legend figure also gets a type, so code that reads the figure's type sees
            // LEGEND.
            fig.setType( IChartContentFigure.LEGEND );
        }
        else
        {
            // If the label matches none of the types below, setType is never called and the figure
            // keeps whatever type it started with.
            fig = new ChartLabelFigure();
            if( labelElement instanceof ChartDataTitleElement )
            {
                fig.setType( IChartContentFigure.DATA_TITLE );
            }
            else if( labelElement instanceof ChartDataAxisLabelElement )
            {
                fig.setType( IChartContentFigure.DATA_AXIS_LABEL );
            }
            else if( labelElement instanceof ChartFootnoteElement )
            {
                fig.setType( IChartContentFigure.FOOTNOTE );
            }
            else if( labelElement instanceof ChartCategoryTitleElement )
            {
                fig.setType( IChartContentFigure.CATEGORY_TITLE );
            }
            else if( labelElement instanceof ChartCategoryLabelElement )
            {
                fig.setType( IChartContentFigure.CATEGORY_LABEL );
            }
            else if( labelElement instanceof ChartSeriesTitleElement )
            {
                fig.setType( IChartContentFigure.SERIES_TITLE );
            }
            else if( labelElement instanceof ChartSubtitleElement )
            {
                fig.setType( IChartContentFigure.SUBTITLE );
            }
            else if( labelElement instanceof ChartTitleElement )
            {
                fig.setType( IChartContentFigure.TITLE );
            }
        }
        // This cast assumes each figure class is an IFigure as well as an IChartContentFigure.
        return (IFigure)fig;
    }
}
