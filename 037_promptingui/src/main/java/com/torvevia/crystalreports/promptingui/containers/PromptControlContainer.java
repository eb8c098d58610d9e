/*
 * Holds the prompt group a view is built for and the reconciler that collects its edited values;
 * subclasses read both through final getters.
 */
package com.torvevia.crystalreports.promptingui.containers;

import com.torvevia.crystalreports.designer.core.prompting.PromptGroup;

import org.eclipse.swt.widgets.Composite;

public abstract class PromptControlContainer
{
	private PromptGroup promptGroup;
	private PromptValueReconciler valueReconciler;

	protected PromptControlContainer(PromptGroup promptGroup, PromptValueReconciler valueReconciler)
	{
		this.promptGroup = promptGroup;
		this.valueReconciler = valueReconciler;
	}

	protected final PromptGroup getPromptGroup()
	{
		return promptGroup;
	}

	protected final PromptValueReconciler getValueReconciler()
	{
		return valueReconciler;
	}

	/**
	 * Builds this group's controls under the given parent and returns the composite holding them.
	 */
	public abstract Composite createView(Composite parent);
}
