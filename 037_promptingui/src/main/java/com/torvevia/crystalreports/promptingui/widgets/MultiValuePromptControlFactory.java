package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;

/**
 * Factory for creating {@link PromptControl} instances for multi-value values.
 * Decides, based on the capabilities of the prompt, whether the particular SWT control
 * able to represent the prompt is a {@link RangePicker}, or a {@link PagingPromptPicker}.
 */
public class MultiValuePromptControlFactory implements IPromptControlFactory
{
    private final IPrompt prompt;

    private final PromptGroup promptGroup;
    
    private final boolean readOnly;

    public MultiValuePromptControlFactory(PromptGroup promptGroup, IPrompt prompt, boolean readOnly)
    {
        this.promptGroup = promptGroup;
        this.prompt = prompt;
        this.readOnly = readOnly;
    }

    public PromptControl create()
    {
        // Prompts without range support get a paging picker, whatever the read-only flag.
        if (!prompt.getAllowRangeValue())
        {
            // use a PagingPromptPicker if the prompt does not support
            // range values
            return new PagingPromptPickerFactory(promptGroup, prompt, readOnly).create();
        }

        final ISingleDiscreteControlFactory factory;
        // The read-only flag decides only which factory builds the leaf controls inside each
        // range.
        if (readOnly)
        {
            factory = new ReadOnlySingleDiscreteControlFactory(prompt);
        }
        else
        {
            factory = new SingleDiscretePromptControlFactory(promptGroup, prompt);
        }
        // This is a range picker over multiple values, built from the chosen factory.
        return new MultiValueRangePicker(prompt, factory);
    }
}
