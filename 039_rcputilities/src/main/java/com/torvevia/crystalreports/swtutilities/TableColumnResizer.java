/*
 * Rescales a table's columns on every resize so they fill the client width in their old
 * proportions. The last column takes whatever width is left, so the widths add up exactly.
 */
package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Keeps a table's columns filling its width: when the table is resized, each column keeps its
 * share of the width it had before.
 */
public class TableColumnResizer implements Listener
{
    private final Table table;

    /**
     * The client width handled last. It starts at -1, so the first real width always runs.
     */
    private int lastWidth = -1;

    public TableColumnResizer(Table table)
    {
        this.table = table;
        table.addListener(org.eclipse.swt.SWT.Resize, this);
    }

    public void handleEvent(Event event)
    {
        Rectangle area = table.getClientArea();
        TableColumn[] columns = table.getColumns();
        // Skipping an unchanged width means repeated resize events at one size change nothing.
        if (area.width <= 0 || columns.length == 0 || area.width == lastWidth)
        {
            return;
        }
        lastWidth = area.width;
        int total = 0;
        for (TableColumn column : columns)
        {
            total += column.getWidth();
        }
        int used = 0;
        for (int i = 0; i < columns.length; i++)
        {
            int width;
            if (i == columns.length - 1)
            {
                // The remainder absorbs integer rounding: columns of 100 and 300 in an area of 200
                // give 100*200/400 = 50, then 200 - 50 = 150.
                width = area.width - used;
            }
            else if (total > 0)
            {
                width = columns[i].getWidth() * area.width / total;
            }
            else
            {
                // When every column is zero wide, the area is shared evenly.
                width = area.width / columns.length;
            }
            columns[i].setWidth(Math.max(width, 0));
            used += width;
        }
    }
}
