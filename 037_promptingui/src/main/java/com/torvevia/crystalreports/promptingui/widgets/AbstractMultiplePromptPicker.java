package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueList;

/**
 * {@link AbstractPagingPromptPicker} that supports multiple selection.
 */
public abstract class AbstractMultiplePromptPicker extends AbstractPagingPromptPicker implements ILovSupportsMultipleSelection
{
    /**
     * The selection starts as an empty list and is kept in this field, which is returned directly
     * by getSelectedValues, so callers change the selection in place.
     */
    private IPromptValue.IPromptValueList selectedValues = new PromptValueList();

    /**
     * Constructor
     * 
     * @param prompt prompt to interact with
     * @param promptGroup prompt group to interact with
     */
    public AbstractMultiplePromptPicker(IPrompt prompt, PromptGroup promptGroup)
    {
        super(prompt, promptGroup);

        // Current values win over defaults; the defaults are used only when the current values are
        // null or empty, and if both are empty the selection stays empty.
        if (prompt.getValues() != null && prompt.getValues().size() > 0)
        {
            selectedValues.addAll(prompt.getValues());
            
            // if the list of values has 0 entries, we check the default list
        }
        else if (prompt.getDefaultValues() != null && prompt.getDefaultValues().size() > 0)
        {
            selectedValues.addAll(prompt.getDefaultValues());
        }
    }


    public void clearSelectedValueList()
    {
        selectedValues.clear();
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.promptingui.widgets.AbstractPagingPromptPicker#configureWidget(com.torvevia.crystalreports.promptingui.widgets.LOVPromptWidget)
     */
    @Override
    public void configureWidget(LOVPromptWidget target)
    {
        target.setAllowMultiSelect(true);
    }
    

    public final IPromptValue.IPromptValueList getSelectedValues()
    {
        return selectedValues;
    }


    /**
     * Reports zero while the LOV is hidden for a null prompt, even if the list still holds
     * entries.
     */
    public int getSelectedCount()
    {
        // if we're not showing a LOV, then the selected values are [null]
        if (!getShouldShowLOV())
        {
            return 0;
        }
        
        return selectedValues.size();
    }


    /**
     * Sets a new values list.  Similar to getSelectedValues, the passed-in list is expected to be modifiable for add/remove.
     * A new prompt value list SHOULD NOT be created; instead insert and remove entries directly into and out of the list parameter.
     * 
     * @param values initial values list
     */
    public final void setSelectedValues(IPromptValue.IPromptValueList values)
    {
        // Replaces the stored reference itself, so any list held from an earlier getSelectedValues
        // call no longer reflects the selection.
        selectedValues = values;
    }
    
    /**
     * Returns true if the given item is in the selected values list (used to identify items in the list that must be always be rendered as checked).
     * 
     * @param item item to check
     * @return true if the item is in the selected list
     */
    public boolean isItemInSelectedValuesList(IPromptValue item)
    {
        // Matching goes through the list's indexOf, so it follows that list's equality rules, not
        // identity.
        return selectedValues.indexOf(item) != -1;
    }
}
