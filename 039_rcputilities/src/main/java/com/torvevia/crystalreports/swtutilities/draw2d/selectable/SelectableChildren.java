package com.torvevia.crystalreports.swtutilities.draw2d.selectable;

/**
 * A figure that shows when one of its children is selected.
 */
public interface SelectableChildren
{
    /**
     * Called with true while one of the figure's children is selected and false otherwise.
     */
    void setChildSelected(boolean selected);
}
