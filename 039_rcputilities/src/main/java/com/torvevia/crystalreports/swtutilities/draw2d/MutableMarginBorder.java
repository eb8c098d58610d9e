/*
 * A margin border whose insets can be replaced. The constructor and the setter both copy the given
 * insets, so later changes to the caller's object do not reach the border.
 */
package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;

/**
 * A margin border whose insets can be changed.
 */
public class MutableMarginBorder extends MarginBorder
{
    public MutableMarginBorder(Insets insets)
    {
        super(new Insets(insets));
    }

    public void setInsets(Insets insets)
    {
        this.insets = new Insets(insets);
    }
}
