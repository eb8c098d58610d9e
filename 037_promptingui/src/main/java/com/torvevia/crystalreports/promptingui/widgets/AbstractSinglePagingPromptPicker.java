package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;

import org.eclipse.swt.graphics.Rectangle;

public abstract class AbstractSinglePagingPromptPicker extends AbstractPagingPromptPicker implements ILovSupportsSelection
{
    private final LOVValuePopulator populator;
    
    private IPromptValue selectedValue;
    
    private LOVPromptFindControl findWindow = null;
    private boolean allowReselection = false;
   
    /**
     * Constructor
     * 
     * @param prompt prompt to interact with
     * @param promptGroup prompt group to interact with
     */
    public AbstractSinglePagingPromptPicker(IPrompt prompt, PromptGroup promptGroup)
    {
        super(prompt, promptGroup);
        
        // Called during construction, before this class's own fields are set, so an override must
        // not depend on subclass state.
        this.populator = createValuePopulator();
        
        // use the single current value, or else the single default value
        if (prompt.getValues() != null && prompt.getValues().size() == 1)
        {
            // Only an exact single current value is taken; with more than one value the code falls
            // back to a single default, and otherwise nothing is selected.
            this.selectedValue = prompt.getValues().get(0);
            
        }
        else if (prompt.getDefaultValues() != null && prompt.getDefaultValues().size() == 1)
        {
            this.selectedValue = prompt.getDefaultValues().get(0);
        }
    }

    

    public void clearSelectedValueList()
    {
        selectedValue = null;
    }
    
    /**
     * Creates the value populator for this picker.  Override this method if you wish to use a different
     * populator class.  The populator reference must be the prompt picker that creates it.
     * 
     * This method is called from inside a constructor, so must be careful not to access any derived members in overrides.
     * 
     * @return value populator for this control
     */
    LOVValuePopulator createValuePopulator()
    {
        return new LOVValuePopulator(this);
    }
    
    /**
     * 
     * @return LOV value populator associated to this prompt picker.
     */
    LOVValuePopulator getPopulator()
    {
        return populator;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.AbstractPagingPromptPicker#configureWidget(com.torvevia.crystalreports.promptingui.widgets.LOVPromptWidget)
     */
    @Override
    public void configureWidget(LOVPromptWidget target)
    {
        target.setAllowMultiSelect(false);
    }
    
    public void setSelectedValue(IPromptValue value)
    {
        this.selectedValue = value;
    }
    
    public IPromptValue getSelectedValue()
    {
        return selectedValue;
    }
    
    public int getSelectedCount()
    {
        // if we're not showing a LOV, then the selected values are [null]
        if (!getShouldShowLOV())
        {
            return 0;
        }
        
        if (selectedValue != null)
        {
            return 1;
        }
        else
        {
            return 0;
        }

    }
    
    public int getTotalCount()
    {
        return getLOVTotalCount();
    }
    
    public void onDeselectAll()
    {
        setBusyCursor();
        setSelectedValue(null);
        promptValuesChanged(getSelectedValues());
        notifySelectionChanged(false, true);
        setNormalCursor();
    }


    public void onSelectAll()
    {
        // do nothing - cannot select all in a single select list
    }


    /**
     * Builds a new list on every call, so changes made to the returned list do not affect the
     * selection.
     */
    public IPromptValue.IPromptValueList getSelectedValues()
    {
        IPromptValue.IPromptValueList result = new PromptValueList();
        
        if (selectedValue != null)
        {
            result.add(selectedValue);
        }
        
        return result;
    }

    public void removeItemFromSelectedList(IPromptValue value)
    {
        setBusyCursor();
        if (selectedValue != null && selectedValue.equals(value))
        {
            selectedValue = null;
            promptValuesChanged(getSelectedValues());
            notifySelectionChanged(false, true);
        }
        setNormalCursor();
    }
    
    @Override
    void populateValuesForPrompt(int offsetIntoLov)
    {
        // populate the cache and fill the table with the items in this page
        populator.populateValuesInPage(offsetIntoLov);
        // The populator fills the page first, so the base class sees the new item count when it
        // packs and enables the links.
        super.populateValuesForPrompt(offsetIntoLov);
    }


    /**
     * Makes the given value the selected value and notifies listeners of the change.
     */
    public void addItemToSelectedList(IPromptValue value, boolean checkForDuplicates)
    {
        setBusyCursor();

        // determine if item has already been added to the list
        if (selectedValue != null && !allowReselection && selectedValue.equals(value))
        {
            setNormalCursor();
            return;
        }

        selectedValue = value;

        // notify any listeners of the change
        IPromptValue.IPromptValueList selectedValuesList = getSelectedValues();

        promptValuesChanged(selectedValuesList);
        notifySelectionChanged(true, true);
        setNormalCursor();
    }

    /**
     * Shows the find window at the given button location.
     */
    public void findButtonClicked(Rectangle buttonLocation)
    {
        if (findWindow == null)
        {
            findWindow = new LOVPromptFindControl(getWidget().getShell(), this);
        }
        
        findWindow.setTargetRect(buttonLocation);
        findWindow.show(false);
    }
    

    public void selectItemByPromptValue(IPromptValue data, boolean searchEntireLov)
    {
        if (data == null)
        {
            return;
        }
        
        // The value is selected and events are fired even if the search below does not find it in
        // the LOV.
        addItemToSelectedList(data, true);
        showExistingPromptItem(data, searchEntireLov);
    }
    

    public boolean isItemInSelectedValuesList(IPromptValue newValue)
    {
        return selectedValue != null && selectedValue.equals(newValue);
    }
    
    @Override
    public void cleanUpSelectionListAfterLOVChange()
    {
        // Clears a selection that no longer exists in the LOV, but always sends a change event,
        // even when nothing was removed.
        if (getSelectedValue() != null && !getPromptGroup().valueExistsInLOV(getPrompt(), getSelectedValue()))
        {
            setSelectedValue(null);
        }

        // send a change event for our list
        promptValuesChanged(getSelectedValues());
    }

    
    public LOVItem getLOVItem(IPromptValue value)
    {
        return populator.getLOVItem(value);
    }

    
    public void singleSelectItem(IPromptValue value)
    {
        addItemToSelectedList(value, false);
    }
    
    protected void setAllowReselection(boolean allow)
    {
        this.allowReselection = allow;
    }
}
