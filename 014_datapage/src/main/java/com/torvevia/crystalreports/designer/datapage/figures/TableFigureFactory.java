package com.torvevia.crystalreports.designer.datapage.figures;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.GradientSelectableLabel;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.SelectableLabel;

import org.eclipse.draw2d.IFigure;

/**
 * Creates the appropriate figure objects to be used in the
 * Tables Layer.
 */
public class TableFigureFactory
{
    /**
     * @param name the text to be displayed in header of table
     * @return a Figure with the proper draw2d settings.
     */
    public static IFigure createTableFigure(String name)
    {
        return new TableFigure(name);
    }

    /**
     * @return a copy of a TableFigure to be used as drag feedback.
     */
    public static IFigure createTableFeedbackFigure(TableFigure table)
    {
        return new TableFeedbackFigure(table);
    }

    /**
     * Creates the header label.
     */
    public static SelectableLabel createTableHeader(String name)
    {
        // GradientSelectableLabel takes the selected state first and the normal state second.
        return new GradientSelectableLabel(name, FigureStateConstants.SELECTED_TABLE_HEADER_STATE, FigureStateConstants.NORMAL_TABLE_HEADER_STATE);
    }

    /**
     * @param name the text to be displayed in the column
     * @return a figure representing the the column.
     */
    public static SelectableLabel createColumn(String name)
    {
        SelectableLabel contentTemp = new SelectableLabel(name, FigureStateConstants.SELECTED_COLUMN_STATE, FigureStateConstants.NOT_SELECTED_COLUMN_STATE);
        // Columns are opaque, so their background state color fills the cell.
        contentTemp.setOpaque(true);
        return contentTemp;
    }

}
