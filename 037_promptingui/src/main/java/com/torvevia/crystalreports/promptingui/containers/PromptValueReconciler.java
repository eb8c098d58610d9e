package com.torvevia.crystalreports.promptingui.containers;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;
import com.torvevia.crystalreports.designer.core.prompting.PromptingFacade;
import com.torvevia.crystalreports.promptingui.widgets.PromptValueUpdateAdapter;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for storing incremental value changes made into a
 * prompt control container. It will handle the reconciling of the individual
 * values with the PromptGroup this container is for.
 */
public abstract class PromptValueReconciler extends PromptValueUpdateAdapter
{
	// Filled in the constructor, since the PromptGroup provides the prompt
	// objects and their original values
	private final Map<IPrompt, List<IPromptValue>> valueMap = new HashMap<IPrompt, List<IPromptValue>>();
	private final PromptGroup promptGroup;
	private final PromptingFacade facade;

	public PromptValueReconciler(PromptingFacade facade, PromptGroup promptGroup)
	{
		this.facade = facade;
		this.promptGroup = promptGroup;
		// The map must be filled here, before any valueCommitted call, since valueCommitted
		// asserts the prompt is already a key.
		initialize();
	}

	private void initialize()
	{
		for (IPrompt prompt : promptGroup.getPrompts())
		{
			// Holds the prompt's own list, so the map is not a snapshot; later edits to that list
			// are seen here.
			this.valueMap.put(prompt, prompt.getValues());
		}
	}

	/**
	 * Override this method to add to the value change behavior.
	 */
	protected void postValueUpdated()
	{
	}

	/**
	 * Override this method to perform other operations after reconciling.
	 */
	protected void postValuesReconciled()
	{
	}

	public final void valueCommitted(IPrompt prompt, List<IPromptValue> value, boolean enterPressed)
	{
		assert (valueMap.containsKey(prompt));
		List<IPromptValue> oldValue = valueMap.get(prompt);
		// A null stored value always counts as a change; equal lists skip the update hook
		// entirely.
		if (null == oldValue || !oldValue.equals(value))
		{
			valueMap.put(prompt, value);
			postValueUpdated();
		}
	}

	/**
	 * False if any prompt has no list, or a required prompt has an empty list; an empty group is
	 * always ready.
	 */
	public final boolean readyToReconcile()
	{
		for (IPrompt prompt : valueMap.keySet())
		{
			List<IPromptValue> value = valueMap.get(prompt);
			if (null == value)
			{
				return false;
			}
			else
			{
				if (prompt.getValueRequired())
				{
					if (0 == value.size()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reconciles the values entered through this view.
	 */
	public final void reconcileValues()
	{
		for (IPrompt prompt : valueMap.keySet())
		{
			try {
				// Each prompt is written on its own; a failure is reported and the loop goes on,
				// so earlier prompts stay written.
				facade.setPromptValue(promptGroup, prompt, valueMap.get(prompt));
			} catch (ReportSDKException e) {
				ErrorService.handleError(e);
			}
		}
		// Runs even when some prompts failed to be set.
		postValuesReconciled();
	}

	protected PromptGroup getPromptGroup()
	{
		return this.promptGroup;
	}

	protected PromptingFacade getPromptingFacade()
	{
		return facade;
	}
}
