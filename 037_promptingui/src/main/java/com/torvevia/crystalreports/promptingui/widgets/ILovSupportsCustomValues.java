package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

/**
 * Interface to manipulate values for a LOV widget that supports a list of custom values.
 *
 */
public interface ILovSupportsCustomValues extends ILovSupportsSelection
{

    /**
     * Check if the given item is in the list of custom values.
     * @param item the item when checked.
     * @return true if the item is in the list of custom values, false otherwise.
     */
    public boolean isItemInCustomValuesList(IPromptValue item);
    

    /**
     * Get the list of custom values of the current widget.
     * @return the list of custom values.
     */
    public IPromptValue.IPromptValueList getCustomValues();

    /**
     * Insert the given item to the list of custom values and update the UI of the widget.
     * @param item the item to be inserted.
     */
    public void insertCustomValue(IPromptValue item);
}
