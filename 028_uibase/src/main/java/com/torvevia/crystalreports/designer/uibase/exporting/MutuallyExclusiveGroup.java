package com.torvevia.crystalreports.designer.uibase.exporting;

import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * This class is used to keep track of the options whose choices are mutually exclusive of each other.
 */
public class MutuallyExclusiveGroup 
{
  private final int initialChoice;
  private int numberOfChoices = 0;
  private boolean savedOptionSelected = false;
  private AbstractExportingOption defaultSelection = null;
  private AbstractExportingOption currentSelection = null;
  
  /**
   * 
   * @param pb The property bag holding the index of the radio button item that will get checked by default if no user settings have been saved.
   */
  public MutuallyExclusiveGroup(final PropertyBag pb)
  {
    int initChoice = 0;
    final String definedInitialChoice = pb.getStringValue ("InitialChoice");
    if (definedInitialChoice != null)
    {
      initChoice = Integer.parseInt(definedInitialChoice);
    }

    this.initialChoice = initChoice;
  }
  
  public void add(AbstractExportingOption newOption, final String savedValue)
  {
    // update any initial choice we have recorded
    if (this.initialChoice == this.numberOfChoices)
    {
      this.defaultSelection = newOption;
    }
    
    // make sure to keep track of how many choices exist so we can figure out if we have any defaults set
    this.numberOfChoices++;
    
    // Once one option with a saved value has been selected, every option added later is
    // unselected, even if it also has a saved value.
    if (this.savedOptionSelected)
    {
      // If one saved option has been selected, make sure the rest are unselected
      setSelection(newOption, false);
    }
    else if (savedValue != null)
    {
      // If the first saved option is being selected, make sure the rest get unselected
      this.savedOptionSelected = true;
      selectRadioButton(newOption);
    }
    else
    {
      // If this new, unsaved option matches the defined default index from the property bag, activate it;
      // otherwise unselect it
      setIfDefault(newOption);
    }
  }
  
  public void selectRadioButton(AbstractExportingOption newSelection)
  {
    if (this.currentSelection != null)
    {
      // clear out any options that already are active
      setSelection(this.currentSelection, false);
    }
    this.currentSelection = newSelection;
    setSelection(this.currentSelection, true);
  }
  
  public void setIfDefault(AbstractExportingOption defaultCandidate)
  {
    if (defaultCandidate == this.defaultSelection)
    {
      selectRadioButton(defaultCandidate);
    }
    else
    {
      setSelection(defaultCandidate, false);
    }
  }
  
  private void setSelection(AbstractExportingOption option, boolean select)
  {
    // Enabling follows selection: only the selected option's control stays editable.
    if (option.getChildControl() != null)
    {
      option.getChildControl().setEnabled(select);
    }
    option.setSelected(select);
    // Refreshing the error status here lets a deselected option clear its error, since ignore()
    // makes it report none.
    option.updateErrorStatus(option.getErrorMessage());
  }
}
