package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.LOVItem;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.reports.crprompting.CRPromptValue;
import com.dranetor.reports.common.value.FormulaValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A ValuePicker to input a boolean value, picked from a list holding
 * false and true.
 */
public class BooleanValuePicker extends NoCustomValuePicker
{
    /**
     * Shared by every instance and filled once in the static block, with false listed before true;
     * it must not be changed per picker.
     */
    private static final List<LOVItem> booleanItems = new ArrayList<LOVItem>();
    
    static {
        booleanItems.add(LOVItem.create(CRPromptValue.FALSE, null));
        booleanItems.add(LOVItem.create(CRPromptValue.TRUE, null));
    }
    
    /**
     * Create a new boolean value picker.
     * @param prompt        The prompt model
     * @param initialValue  The user input so far.
     */
    public BooleanValuePicker(IPrompt prompt, FormulaValue initialValue)
    {
        super(prompt, initialValue);
        
        // A clear entry is offered only when the prompt does not require a value.
        IPickListPopup pickListPopup = new SimplePickListPopup(booleanItems, getExistingPromptClone(), !getPrompt().getValueRequired());
        setPickListPopup(pickListPopup);
    }
}
