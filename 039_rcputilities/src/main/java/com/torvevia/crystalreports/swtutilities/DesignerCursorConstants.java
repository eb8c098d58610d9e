package com.torvevia.crystalreports.swtutilities;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.graphics.Cursor;

/**
 * The cursors of the designer's figures.
 */
public final class DesignerCursorConstants
{
    /**
     * No instances. The cursors are draw2d's shared ones and must not be disposed.
     */
    private DesignerCursorConstants()
    {
    }

    /** The hand shown over a figure that opens something when clicked. */
    public static final Cursor HAND = Cursors.HAND;
}
