package com.torvevia.crystalreports.designer.uibase.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

/**
 * An action item whose enabled state is the action's own: the overrides of the manager it sits in
 * (a sub toolbar of an inactive page, say) do not disable it.
 */
public class EnabledActionContributionItem extends ActionContributionItem
{
	public EnabledActionContributionItem(IAction action)
	{
		super(action);
	}

	@Override
	protected boolean isEnabledAllowed()
	{
		// Always true, so the item follows only the action's own enabled state, whatever the
		// parent manager allows.
		return true;
	}
}
