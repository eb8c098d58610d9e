package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.MarginBorder;

/**
 * Interface for all chart content figures, that supplies
 * the element type.
 */
public interface IChartContentFigure extends ISelectableFigure
{
    public static final Border SELECTED_BORDER = SelectionBorders.DEFAULT;
    /**
     * This 2-pixel margin keeps the space the selection border takes up, so that selecting a
     * figure does not move its content.
     */
    public static final Border UNSELECTED_BORDER = new MarginBorder(2);

    /**
     * Element type codes that are used as keys in IChartLayoutEngine. Value 7 is not assigned.
     */
    public static final int CATEGORY_CONTAINER = 0;
    public static final int DATA_AXIS_LABEL = 1;
    public static final int DATA_TITLE = 2;
    public static final int FOOTNOTE = 3;
    public static final int CATEGORY_LABEL = 4;
    public static final int CATEGORY_TITLE = 5;
    public static final int LABEL_CONTAINER = 6;
    public static final int LEGEND = 8;
    public static final int SERIES_CONTAINER = 9;
    public static final int SERIES_TITLE = 10;
    public static final int SUBTITLE = 11;
    public static final int TITLE = 12;
    public static final int VALUES_CONTAINER = 13;
    		
	/**
	 * @return the type of this figure.
	 */
	public int getType();
	
	/**
	 * Sets the type of this figure.
	 * @param type
	 */
	public void setType(int type);
}
