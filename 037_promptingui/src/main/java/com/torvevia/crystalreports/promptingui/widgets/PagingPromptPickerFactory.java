/*
 * Chooses the paging picker for a prompt: read-only when the prompt or the caller requires it,
 * otherwise a multiple-value or single custom-value editor.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.prompting.objectmodel.common.IPrompt;

public class PagingPromptPickerFactory implements IPromptControlFactory
{
	private PromptGroup promptGroup;
	private IPrompt prompt;
	private boolean forceReadOnly;

	public PagingPromptPickerFactory(PromptGroup promptGroup, IPrompt prompt, boolean forceReadOnly)
	{
		this.promptGroup = promptGroup;
		this.prompt = prompt;
		this.forceReadOnly = forceReadOnly;
	}

	public AbstractPagingPromptPicker create()
	{
		// The read-only check comes first, so a read-only prompt that allows multiple values still
		// gets the read-only picker.
		if (prompt.isReadOnly() || forceReadOnly)
		{
			return new ReadOnlyPagingPromptPicker(prompt, promptGroup);
		}

		if (prompt.getAllowMultipleValues())
		{
			return new EditableMultiplePromptPicker(prompt, promptGroup);
		}
		else
		{
			return new SingleCustomPagingPromptPicker(prompt, promptGroup);
		}
	}
}
