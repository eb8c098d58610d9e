/*
 * Draws a chart legend as three numbered rows, each a filled color square followed by a label,
 * inside a selectable, bordered, opaque box. A ToolbarLayout stacks the rows. Each row places its
 * own label while painting rather than through a layout manager, and its preferred size leaves
 * room for the square. Font changes reach each row's label through setFontInformation. Selection
 * swaps between the two borders shared by chart content figures.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabel;
import com.torvevia.crystalreports.designer.layout.figures.ISingleFontFigure;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Figure representing the chart legend, with mousable selection behavior.
 * 
 */
public final class ChartLegendFigure extends Figure implements
        IChartContentFigure, ISingleFontFigure
{
    /**
     * Single row in the legend
     */
    private static final class LegendRow extends Figure implements
            ISingleFontFigure
    {

        private static final int horizontalGap = 2;
        private static final int verticalGap = 2;

        private Color color;
        private ExtendedLabel label;

        /**
         * Constructor.
         *
         * @param color
         */
        public LegendRow(Color color, int rowNum)
        {
            super();
            this.color = color;

            String text = MessageFormat.format(
                UIBaseResources.editor_chart_legend_row_text,
                new Object[] {
                    Integer.valueOf(rowNum)
                });

            label = new ExtendedLabel(text);
            add(label);
        }

        /**
         * @see Figure
         */
        protected void paintFigure(Graphics graphics)
        {
            // The square's side is the label's preferred height, so the square grows with the
            // font. The label's bounds are only set here, during paint. Example: a 40x12 label in
            // a row at (10,20) gives the square (12,22,12,12) and puts the label at (26,22).
            Dimension d = label.getPreferredSize();
            Rectangle box = new Rectangle(bounds.x + horizontalGap,
                bounds.y + verticalGap, d.height, d.height);
            label.setBounds(new Rectangle(box.right() + horizontalGap, box.y, d.width,
                d.height));

            graphics.setBackgroundColor(color);
            graphics.fillRectangle(box);
        }

        /**
         * @see Figure
         */
        public Dimension getPreferredSize(int wHint, int hHint)
        {
            Dimension d = label.getPreferredSize();
            // The width adds the square's side and two gaps to the label width. For example, a
            // 40x12 label gives a 56x16 row.
            return new Dimension(d.width + d.height + (2 * horizontalGap),
                d.height + (2 * verticalGap));
        }

        /**
         * @see ISingleFontFigure
         */
        public void setFontInformation(ITextBasedElement textElement)
        {
            label.setFontInformation(textElement);
        }

    }

    private static final int numRows = 3;

	/**
	 * Constructor.
	 */
	public ChartLegendFigure()
	{
		super();
		// Each row takes its color from dataColor by index, so the assert requires more than three
		// entries. It is checked only when assertions are enabled.
		assert ChartColorConstants.dataColor.length > numRows;
		
		for (int i=0;i < numRows;i++)
		{
			// Row numbers start at 1 while the color indices start at 0.
			add(new LegendRow(ChartColorConstants.dataColor[i], i+1));
		}
		setLayoutManager(new ToolbarLayout());
		setBorder(UNSELECTED_BORDER);
		setOpaque(true);
	}
	
	/*
	 * @see IChartContentFigure
	 */
	public int getType()
	{
		return LEGEND;
	}

	/*
	 * @see ISelectableFigure
	 */
	public void setSelected(boolean selected)
	{
		if (selected)
		{
			setBorder(SELECTED_BORDER);
		}
		else
		{
			setBorder(UNSELECTED_BORDER);
		}

		repaint();
	}

	/*
	 * @see IChartContentFigure
	 */
	public void setType(int type)
	{
		// The type is always LEGEND. Any other value is ignored apart from this assertion.
		assert type == IChartContentFigure.LEGEND; // only one type of legend
	}

	/*
	 * @see ISingleFontFigure
	 */
	public void setFontInformation(ITextBasedElement textElement)
	{
		for (Iterator i=getChildren().iterator();i.hasNext();)
		{
			IFigure fig = (IFigure)i.next();
			// Only children that take font information are updated. Each LegendRow does.
			if (fig instanceof ISingleFontFigure)
			{
				((ISingleFontFigure)fig).setFontInformation(textElement);
			}
		}
	}
}
