/*
 * Supplies a menu with a single drill-down chart entry. The constructor builds one
 * DrillDownChartContributionItem and registers it with ActionState, and each request for items
 * first refreshes it from the current selection.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;

public class DrillDownChartCompoundContribution extends CompoundContributionItem
{
	private final DrillDownChartContributionItem item;
	
	public DrillDownChartCompoundContribution() {
		super();
		item = new DrillDownChartContributionItem();
		ActionState.getInstance().registerContribution(item, null);
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
	 */
	@Override
	protected IContributionItem[] getContributionItems()
	{
		// make sure the contribution item is up to date
		item.selectionChanged(null, ActionState.getInstance().getCurrentSelection());
		return new IContributionItem[] { item };
	}

}
