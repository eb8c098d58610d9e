/*
 * Resizes a two-column table or tree so its columns fill the width of its parent's client area
 * each time a resize event arrives. The helpers dispatch on Table or Tree for header height and
 * column widths; for other controls they give zero or do nothing. The control is shrunk to the
 * area before column widths change and grown to it afterwards.
 */
package com.torvevia.crystalreports.designer.propertytable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

class ColumnResizer extends ControlAdapter
{
    private Control control;

    ColumnResizer(Table table)
    {
        control = table;
    }

    ColumnResizer(Tree tree)
    {
        control = tree;
    }

    public void controlResized(ControlEvent e)
    {
        Rectangle area = control.getParent().getClientArea();
        int oldWidth = control.getSize().x;
        Point preferredSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Usable width leaves out the border on both sides, e.g. a client width of 300 with a
        // 1-pixel border leaves 298.
        int width = area.width - 2 * control.getBorderWidth();
        // A preferred height above the visible height plus the header means not all rows fit.
        if (preferredSize.y > area.height + getHeaderHeight())
        {
            // Subtract the scrollbar width from the total column width
            // if a vertical scrollbar will be required
            Point vBarSize = getVerticalBarSize();
            width -= vBarSize.x;
        }
        int colA = getColumnWidth(0);
        final int colB = getColumnWidth(1);
        if (oldWidth > area.width)
        { // shrink columns first
            control.setSize(area.width, area.height);
        }
        // A zero-width first column starts at half the width, e.g. 298 gives 149. colA is updated
        // so the second column takes the remaining width.
        if (colA == 0)
        {
            colA = width / 2;
            setColumnWidth(0, colA);
        }
        // The second column is only widened, never narrowed, to cover what the first leaves, e.g.
        // width 298 with a first column of 149 grows it to 149 if it was smaller.
        if (colB < width - colA)
        {
            setColumnWidth(1, width - colA);
        }
        if (oldWidth < area.width)
        { // grow columns last
            control.setSize(area.width, area.height);
        }
    }

    private int getHeaderHeight()
    {
        if (control instanceof Table)
        {
            return ((Table) control).getHeaderHeight();
        }
        if (control instanceof Tree)
        {
            return ((Tree) control).getHeaderHeight();
        }
        return 0;
    }

    /**
     * Non-scrollable controls report a zero size so nothing is subtracted.
     */
    private Point getVerticalBarSize()
    {
        if (control instanceof Scrollable)
        {
            return ((Scrollable) control).getVerticalBar().getSize();
        }
        return new Point(0, 0);
    }

    /**
     * The control must have at least two columns, since indices 0 and 1 are always read.
     */
    private int getColumnWidth(int column)
    {
        if (control instanceof Table)
        {
            return ((Table) control).getColumn(column).getWidth();
        }
        if (control instanceof Tree)
        {
            return ((Tree) control).getColumn(column).getWidth();
        }
        return 0;
    }

    private void setColumnWidth(int column, int width)
    {
        if (control instanceof Table)
        {
            ((Table) control).getColumn(column).setWidth(width);
        }
        if (control instanceof Tree)
        {
            ((Tree) control).getColumn(column).setWidth(width);
        }
    }

}
