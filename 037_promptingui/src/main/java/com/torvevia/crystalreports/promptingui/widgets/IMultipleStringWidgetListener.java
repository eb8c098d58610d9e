package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Methods to listen to the user actions or respond to the requests that are being fired off by the MultipleStringWidget.
 *
 */
public interface IMultipleStringWidgetListener
{
    /**
     * Action taken by the user when he wants to select all items
     */
    public void onSelectAll();

    /**
     * Action taken by the user when he wants to deselect all items
     */
    public void onDeselectAll();

    /**
     * Request to fire off when the user clicks on the add custom value button, to open a dialog for user inputing
     * of new values.
     * @param btnBounds 
     *        The position on the screen the popup shell should be displayed from.
     */
    public void addCustomValueButtonClicked(Rectangle btnBounds);

    /**
     * Request to fire off when the user clicks the Find button on the widget.
     * @param btnBounds 
     *        The position on the screen the popup shell should be displayed from.
     */
    public void findButtonClicked(Rectangle btnBounds);

    /**
     * Action taken by the user when he wants to show the previous page.
     */
    public void showPreviousResultPage();

    /**
     * Action taken by the user when he wants to show the next page.
     */
    public void showNextResultPage();

    /**
     * Request to get the number currently selected items.
     * @return The number of items currently selected by the user.
     */
    public int getSelectedCount();

    /**
     * Request to get the number of items (in a particular page, if it is a paging widget) that is available to select or
     * deselect.
     *
     * @return The total number of items in the page
     */
    public int getTotalCount();

    /**
     * Action taken by the user when he wants to add a selected item.
     * @param value
     * @param bCheckAllChildren
     */
    public void addItemToSelectedList(IPromptValue value, boolean bCheckAllChildren);

    /**
     * Action taken by the user when he wants to single-select a selected item, and deselect all the others.
     * @param value
     */
    public void singleSelectItem(IPromptValue value);

    /**
     * Action taken by the user when he wants to remove (deselect) an item.
     * @param value
     */
    public void removeItemFromSelectedList(IPromptValue value);

    /**
     * Action taken by the user when he wants to collapse or expand the widget (set it to null. See CR Parameter Field Dialog status controls)
     * @param untouched
     */
    public void onSetToNull(boolean untouched);

}
