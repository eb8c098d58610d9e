/*
 * Tracks the table row under the pointer while the left button is held and asks the widget to
 * redraw whenever that row changes; the widget reads it through getHoverItem. A left-button
 * release over a row is reported to the widget as a click, together with the shift state.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * A listener to take care of mouse movement
 */
class LOVPromptWidgetMouseListener implements MouseMoveListener, MouseListener, MouseTrackListener
{
    private final LOVPromptWidget widget;
    
    /**
     * True from a left-button press until its release; only during that time does moving the mouse
     * update the hover row.
     */
    private boolean mouseDown = false;
    private TableItem hoverItem = null;


    LOVPromptWidgetMouseListener(LOVPromptWidget widget)
    {
        this.widget = widget;
    }
    
    public void mouseDoubleClick(MouseEvent e)
    {
    }
    
    public void mouseDown(MouseEvent e)
    {
        if ( e.button != 1 ) return;
        mouseDown = true;
        setHoverItem(getItem(e));
    }
    
    public void mouseUp(MouseEvent e)
    {
        if ( e.button != 1 ) return;
        // The click goes to the row under the pointer at release time, which may differ from the
        // row where the button was pressed.
        TableItem selItem = getItem(e);
        if ( selItem != null )
        {
            boolean shiftMask = (e.stateMask & SWT.SHIFT) == SWT.SHIFT;
            widget.handleTableItemClicked(selItem, shiftMask);
        }
        mouseDown = false;
        setHoverItem(null);
    }
    
    public void mouseMove(MouseEvent e)
    {
        if (mouseDown) setHoverItem(getItem(e));
    }
    
    public void mouseEnter(MouseEvent e)
    {
        
    }
    
    public void mouseExit(MouseEvent e)
    {
        //mouse goes away so there shall be no hover item
        setHoverItem(null);
    }
    
    public void mouseHover(MouseEvent e)
    {
    }
    
    private void setHoverItem(TableItem item)
    {
        // Repeated events over the same row cause no repaint; null clears the hover row.
        if ( item == hoverItem )
        {
            return;
        }
        hoverItem = item;
        widget.redrawTable();
    }

    TableItem getHoverItem()
    {
        return hoverItem;
    }
    
    private TableItem getItem(MouseEvent e)
    {
        Point p = new Point(e.x, e.y);
        return widget.getItemInTable(p);
    }

}
