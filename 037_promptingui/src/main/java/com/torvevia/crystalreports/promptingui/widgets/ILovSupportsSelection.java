package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

/**
 * Interfaces to manipulate values for a LOV widget which supports a selected list.
 *
 */
public interface ILovSupportsSelection
{

    /**
     * 
     * Add the item to the selected list.
     * 
     * @param item 
     *          item when added
     * @param isClicked
     *          Explicit item selection, used for tree prompt. 
     *          When an intermediate node is selected, the parameter is true;
     *          otherwise, it is false. For example, a combo prompt is selected, then the parameter value is false.
     */
    public void addItemToSelectedList(IPromptValue item, boolean isClicked);

    /**
     * Get the list of selected values of current widget.
     * @return the list of selected values.
     */
    public IPromptValue.IPromptValueList getSelectedValues();
    
    /**
     * Check if the input item exists in the current selected list.
     * @param item to be checked.
     * @return boolean whether the item exists in the selected list.
     */
    public boolean isItemInSelectedValuesList(IPromptValue item);

    /**
     * Select the item in the UI control of the widget.
     * @param item to be selected.
     * @param useDeferredScroll Controls the widget to scroll the selected item into view.
     */
    public void selectItemByPromptValue(IPromptValue item, boolean useDeferredScroll);

    /**
     * Clear the items in the selected list of the current widget and reflect it in the UI.
     */
    public void clearSelectedValueList();

}
