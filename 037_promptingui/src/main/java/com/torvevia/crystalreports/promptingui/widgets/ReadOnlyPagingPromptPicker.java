package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.reports.crprompting.CRPromptValue;

import java.util.Collection;

import org.eclipse.swt.graphics.Rectangle;

public class ReadOnlyPagingPromptPicker extends AbstractMultiplePromptPicker
{

  public ReadOnlyPagingPromptPicker(IPrompt prompt, PromptGroup promptGroup)
  {
    super(prompt, promptGroup);
    
    // The page count equals the number of selected values, because only those are listed.
    setLOVTotalCount(getSelectedValues().size());
  }

  public void configureWidget(LOVPromptWidget target)
  {
    super.configureWidget(target);
    // The widget is only for browsing: no selection, custom value, deselect-all, find or selection
    // drawing.
    target.setAllowMultiSelect(false);
    target.setCustomValueButtonVisible(false);
    target.setDeselectAllEnabled(false);
    target.setFindButtonVisible(false);
    target.enableDrawSelection(false);
  }

  void populateValuesForPrompt(int offsetIntoLov)
  {
    LOVPromptWidget widget = getWidget();
    // Each page starts from an empty widget.
    widget.removeAll();

    IPromptValueList selectedValues = getSelectedValues();
    // Adds every value from the offset to the end, not a single page; the base class call below
    // applies its own paging after this.
    for (int i = offsetIntoLov; i < selectedValues.size(); i++)
    {
      IPromptValue newValue = selectedValues.get(i);
      // The cast requires CRPromptValue entries.
      String displayString = PromptingFacade.getDisplayStringFromPromptValue((CRPromptValue) newValue);
      widget.addItem(displayString, newValue, false);
    }

    // Must run after the items are added.
    super.populateValuesForPrompt(offsetIntoLov);
  }

  public void selectItemByPromptValue(IPromptValue data, boolean searchEntireLov)
  {
    // do nothing, there is nothing to select!
  }
  
  public void addCustomValueButtonClicked(Rectangle buttonLocation)
  {
    // do nothing, there is no custom value button
  }
  
  public void findButtonClicked(Rectangle buttonLocation)
  {
    // do nothing, there is no find button
  }
  
  /**
   * Matches the count given to setLOVTotalCount.
   */
  public int getTotalCount()
  {
    return getSelectedValues().size();
  }

  public void onDeselectAll()
  {
    // do nothing, there is no deselect all in read-only mode
  }

  public void onSelectAll()
  {
    // do nothing, there is no select all in read-only mode
  }

  public void removeItemFromSelectedList(IPromptValue value)
  {
    // do nothing, there are no selected items
  }

  public void cleanUpSelectionListAfterLOVChange()
  {
    // do nothing, there is no selection list
  }

  public void singleSelectItem(IPromptValue value)
  {
    // do nothing, there are no selected items
  }

  public void addItemToSelectedList(IPromptValue value, boolean checkForDuplicates)
  {
    //do nothing, there are no selected items
  }

  public void addItemsToSelectedList(Collection<IPromptValue> values, boolean checkForDuplicates)
  {
    //do nothing, there are no selected items
  }

  public void forceCustomValueFallback()
  {
    //do nothing, there is no custom value button
  }
  
}
