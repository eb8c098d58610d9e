/*
 * Places a container's children cell by cell in a fixed number of columns, filling each row left
 * to right. measure finds each column's widest and each row's highest preferred size.
 * calculatePreferredSize adds margins, spacing and the container's insets to those sizes. layout
 * sets each child's bounds to its cell and gives any extra client width to column 0.
 */
package com.torvevia.crystalreports.swtutilities.draw2d;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Lays out a figure's children in a grid of numColumns columns, row by row. Each column is as wide
 * as its widest child and each row as high as its highest; width left over in the container goes
 * to the first column. Every child fills its cell.
 */
public class GridLayout extends AbstractLayout
{
    public int numColumns;

    public int horizontalSpacing = 5;

    public int verticalSpacing = 5;

    public int marginWidth = 5;

    public int marginHeight = 5;

    public GridLayout(int numColumns)
    {
        // There is at least one column, so the divisions and remainders in measure never divide by
        // zero.
        this.numColumns = Math.max(numColumns, 1);
    }

    private int[][] measure(IFigure container, int wHint)
    {
        List<?> children = container.getChildren();
        // Rounds up: 5 children in 2 columns make 3 rows.
        int rows = (children.size() + numColumns - 1) / numColumns;
        int[] widths = new int[numColumns];
        int[] heights = new int[rows];
        for (int i = 0; i < children.size(); i++)
        {
            IFigure child = (IFigure)children.get(i);
            // A hidden child adds nothing to its column's or row's size but still keeps its cell,
            // since layout places children by index.
            if (!child.isVisible())
            {
                continue;
            }
            Dimension size = child.getPreferredSize();
            widths[i % numColumns] = Math.max(widths[i % numColumns], size.width);
            heights[i / numColumns] = Math.max(heights[i / numColumns], size.height);
        }
        return new int[][] {widths, heights};
    }

    protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint)
    {
        int[][] sizes = measure(container, wHint);
        int width = 2 * marginWidth + horizontalSpacing * (numColumns - 1);
        for (int w : sizes[0])
        {
            width += w;
        }
        // The Math.max keeps an empty container's height at just the two margins, with no spacing
        // subtracted.
        int height = 2 * marginHeight + verticalSpacing * Math.max(sizes[1].length - 1, 0);
        for (int h : sizes[1])
        {
            height += h;
        }
        return new Dimension(width, height).expand(container.getInsets().getWidth(), container.getInsets().getHeight());
    }

    public void layout(IFigure container)
    {
        Rectangle area = container.getClientArea();
        int[][] sizes = measure(container, area.width);
        int[] widths = sizes[0];
        int used = 2 * marginWidth + horizontalSpacing * (numColumns - 1);
        for (int w : widths)
        {
            used += w;
        }
        // Columns only grow. With widths 40 and 60 and margins and spacing of 5, the grid uses
        // 115, so a 150-wide area makes the first column 75. A narrower area leaves the widths as
        // measured.
        if (area.width > used)
        {
            widths[0] += area.width - used;
        }
        List<?> children = container.getChildren();
        int y = area.y + marginHeight;
        for (int row = 0; row < sizes[1].length; row++)
        {
            int x = area.x + marginWidth;
            for (int col = 0; col < numColumns; col++)
            {
                int index = row * numColumns + col;
                // The last row may be only partly filled.
                if (index >= children.size())
                {
                    break;
                }
                ((IFigure)children.get(index)).setBounds(new Rectangle(x, y, widths[col], sizes[1][row]));
                x += widths[col] + horizontalSpacing;
            }
            y += sizes[1][row] + verticalSpacing;
        }
    }
}
