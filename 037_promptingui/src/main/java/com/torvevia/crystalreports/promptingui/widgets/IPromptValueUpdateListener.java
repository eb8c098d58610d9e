package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.List;

/**
 * 
 * Value-change notifications for incremental and commit operations against prompt pickers.
 *
 */
public interface IPromptValueUpdateListener
{
    /**
     * enterPressed tells listeners whether the commit came from the Enter key.
     */
    void valueCommitted(IPrompt prompt, List<IPromptValue> value, boolean enterPressed);

    /**
     * The value may be null or empty when the field was cleared.
     */
    void valueModified(IPrompt prompt, List<IPromptValue> value);
}
