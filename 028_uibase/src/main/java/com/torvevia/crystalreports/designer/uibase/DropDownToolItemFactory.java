package com.torvevia.crystalreports.designer.uibase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Makes tool items that hold a control with a drop-down arrow beside it (an
 * {@link ArrowButtonControlContainer}).
 */
public final class DropDownToolItemFactory
{
    /** Size hints for the control of a drop-down tool item; -1 leaves a hint unset. */
    public static final class LayoutData
    {
        public int minWidth;
        public int minHeight;
        public int widthHint;
        public int heightHint;

        public LayoutData()
        {
            this(-1, -1, -1, -1);
        }

        public LayoutData(int minWidth, int minHeight, int widthHint, int heightHint)
        {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.widthHint = widthHint;
            this.heightHint = heightHint;
        }
    }

    private DropDownToolItemFactory()
    {
    }

    /**
     * Puts the control, with an arrow that opens the menu, in a new tool item of the tool bar at
     * the index (-1 appends). The tool item's control is the container of both.
     */
    public static ToolItem createToolItem(ToolBar parent, int index, Control control, Menu menu, String tooltip)
    {
        // A separator item is the kind of tool item that can hold a control, and its width must be
        // set explicitly.
        ToolItem item = index < 0 ? new ToolItem(parent, SWT.SEPARATOR) : new ToolItem(parent, SWT.SEPARATOR, index);
        // The container is made on the tool bar itself, because a tool item's control must have
        // the tool bar as its parent.
        ArrowButtonControlContainer container = new ArrowButtonControlContainer(parent, SWT.NONE, control, menu,
                true, tooltip);
        // The item is as wide as the container's preferred size, which covers both the control and
        // the arrow.
        Point size = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        item.setControl(container);
        item.setWidth(size.x);
        // With a null tool tip, the item gets no tool tip text.
        if (tooltip != null)
        {
            item.setToolTipText(tooltip);
        }
        return item;
    }
}
