package com.torvevia.crystalreports.swtutilities.draw2d.selectable;

import org.eclipse.draw2d.IFigure;

/**
 * A figure that draws itself as selected when told.
 */
public interface ISelectableFigure extends IFigure
{
    /**
     * Called with true to draw the figure as selected and false to draw it normally.
     */
    void setSelected(boolean selected);
}
