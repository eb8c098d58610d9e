/*
 * Empty implementations of both value update callbacks, so a listener can extend this and override
 * only the one it needs.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.List;

public class PromptValueUpdateAdapter implements IPromptValueUpdateListener {
	
	public void valueCommitted(IPrompt prompt, List<IPromptValue> value, boolean enterPressed) {}

	public void valueModified(IPrompt prompt, List<IPromptValue> value) {}

}
