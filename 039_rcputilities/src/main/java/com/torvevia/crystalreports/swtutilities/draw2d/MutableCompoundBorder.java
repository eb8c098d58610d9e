package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;

/**
 * A compound border whose inner and outer borders can be replaced.
 */
public class MutableCompoundBorder extends CompoundBorder
{
    public void setInnerBorder(Border border)
    {
        // Only the field is set. The caller repaints and revalidates the figure.
        inner = border;
    }

    public void setOuterBorder(Border border)
    {
        outer = border;
    }
}
