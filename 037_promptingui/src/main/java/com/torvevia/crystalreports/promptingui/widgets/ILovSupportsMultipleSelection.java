package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.Collection;

/**
 * Interface to manipulate values for a LOV widget that supports multi-selection.
 *
 */
public interface ILovSupportsMultipleSelection extends ILovSupportsSelection
{
    /**
     * Add the multiple selection items to the selected list if multiple item selection is allowed.
     * 
     * @param selectedItems
     *            items to be added
     * @param bCheckAllChildren
     *            Whether to check all descendants of the checked parent node, valid only in tree prompt.
     */
    public void addItemsToSelectedList(Collection<IPromptValue> selectedItems, boolean bCheckAllChildren);


}
