package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.promptingui.panel.PromptingPanelHelper;
import com.torvevia.prompting.objectmodel.common.IPrompt;

/**
 * Factory for creating parameter controls, either on the panel or in a dialog.
 */
@SuppressWarnings("deprecation")
public final class PromptControlFactory {

	/**
	 * ON_PANEL and IN_DIALOG are the only instances; the constructor is private, so the
	 * panel/dialog flag is fixed per instance.
	 */
	public static final PromptControlFactory ON_PANEL = new PromptControlFactory(true);
	public static final PromptControlFactory IN_DIALOG = new PromptControlFactory(false);
	
	private final boolean isOnPanel;

	private PromptControlFactory(boolean onPanel) {
		isOnPanel = onPanel;
	}

	/**
	 * Decide how to render a synopsis of a given prompt.
	 */
	public PromptControl createSynopsis(final PromptGroup promptGroup) {
		IPrompt prompt = promptGroup.getPromptToShowInPanel();
		
		PromptControl control = new ReadOnlyPromptControlFactory(prompt, promptGroup).create();
		
		// The filter check runs before the optional check, so a filter prompt always gets the
		// filter-style annotation even when it is optional. Only the panel factory can see a
		// filter, since isFilter requires isOnPanel.
		if (isFilter(promptGroup, prompt)) {
			// filter is a special case. Always render the filter as a readonly
			// control, since it is effectively a status report that the filter
			// is there
			return new AnnotatedSynopsisControl(control, prompt, true);
		}
		if (isOnPanel && !prompt.getValueRequired()) {
			// optional display-only parameters also get the hamburger
			return new AnnotatedSynopsisControl(control, prompt, false);
		}
		
		// otherwise, just return the standard synopsis control
		return control;
	}

	/**
	 * Decide how to render an editable control for a given prompt.
	 * 
	 * @param promptGroup
	 */
	public PromptControl createFull(final PromptGroup promptGroup) {
		// A group with more than one prompt gets the DCP picker; a group of one goes to the
		// single-prompt path. An empty group reaches get(0) and throws.
		if (promptGroup.getPrompts().size() > 1) {
			return createDCPControl(promptGroup);
		}
		return createNonDCPControl(promptGroup);
	}

	private PromptControl createDCPControl(PromptGroup promptGroup) {
		// Read-only for the whole DCP picker is decided by the first prompt in the group alone.
		IPrompt contextPrompt = promptGroup.getPrompts().get(0);
		boolean isReadOnly = isReadOnly(promptGroup, contextPrompt);
		return new DCPPromptPicker(promptGroup, isReadOnly);
	}

	private PromptControl createNonDCPControl(PromptGroup promptGroup) {
		IPrompt prompt = promptGroup.getPrompts().get(0);
		return createNonDCPControl(promptGroup, prompt);
	}

	public PromptControl createNonDCPControl(final PromptGroup promptGroup, IPrompt prompt) {
		boolean readOnly = isReadOnly(promptGroup, prompt);
		
		if (readOnly) {
			// Callers must handle null here; a read-only prompt has no editable control.
			return null; // the read-only form is the synopsis, so don't get involved
		}
		
		// Multi-valued controls... basic cases
		if (prompt.getAllowMultipleValues()) {
			// Multiple values take priority over range values; a prompt allowing both gets the
			// multi-value control. readOnly is always false by this point.
			return new MultiValuePromptControlFactory(promptGroup, prompt, readOnly).create();
		}
		
		// single range values
		if (prompt.getAllowRangeValue()) {
			return new SingleRangePromptControlFactory(promptGroup, prompt, readOnly).create();
		}
		
		return new SingleDiscretePromptControlFactory(promptGroup, prompt).create();
	}
	
	private boolean isFilter (PromptGroup promptGroup, IPrompt prompt) {
		return isOnPanel && PromptingPanelHelper.isPromptUsedForFiltering(prompt, promptGroup);
	}
	
	/**
	 * A prompt read-only in its own model is read-only everywhere; the panel rule can only add
	 * read-only cases, never remove them.
	 */
	private boolean isReadOnly(PromptGroup promptGroup, IPrompt prompt) {
		if ( prompt.isReadOnly())
			return true;
		
		// Some prompts are only rendered as readonly when they appear on the
		// panel. Elsewhere they will be rendered as editable widgets.
		if (isOnPanel && PromptingPanelHelper.isPromptReadOnlyOnPanel(prompt, promptGroup)) {
			return true;
		}
		return false;
	}
}
