package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;

/**
 * PromptControlFactory for generating a range prompt control.  
 */
public class SingleRangePromptControlFactory 
	implements IPromptControlFactory 
{
	private final PromptGroup promptGroup;
	private final IPrompt prompt;
	private final boolean readOnly;
	
	/**
	 * Constructor.
	 */
	public SingleRangePromptControlFactory(final PromptGroup promptGroup, 
										   final IPrompt prompt,
										   final boolean readOnly) 
	{
		this.promptGroup = promptGroup;
		this.prompt = prompt;
		this.readOnly = readOnly;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.promptingui.widgets.IPromptControlFactory#create()
	 */
	public PromptControl create() 
	{
		// Display-only.
		if (readOnly) return null;
		
		// We delegate to a discrete factory to create the individual pickers
		SingleDiscretePromptControlFactory factory = 
			new SingleDiscretePromptControlFactory(this.promptGroup, this.prompt);
		
		// Edit.
		return new SingleValueRangePicker(prompt, factory);
	}
}
