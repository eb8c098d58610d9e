/*
 * Moves a table element to a new top and left position while keeping its width and height. The
 * bounds are cloned, the y and x values are replaced, and the copy is set back on the element.
 */
package com.torvevia.crystalreports.designer.core.commands;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;

import java.awt.Rectangle;

/**
 * Moves a table element to the given top and left position, keeping its size.
 */

public class ModifyTableBoundsCommand extends ReportCommand<TableElement>
{
    private int top;
    private int left;

    public ModifyTableBoundsCommand( TableElement element, String description, int top, int left )
    {
        super( element, description );
        this.top = top;
        this.left = left;
    }

    @Override
    protected void doCommand( ) throws Throwable
    {
        TableElement tableElement = getElement();
        // The bounds are cloned so that the rectangle returned by getBounds is not changed in
        // place before setBounds is called.
        Rectangle r = (Rectangle) tableElement.getBounds().clone();
        r.y = top;
        r.x = left;
        tableElement.setBounds( r );
    }
}
