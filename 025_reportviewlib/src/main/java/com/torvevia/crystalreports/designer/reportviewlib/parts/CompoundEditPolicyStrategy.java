package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.gef.EditPart;

/**
 * Applies several strategies in turn; a later strategy's policy replaces an earlier one installed
 * under the same role.
 */
public class CompoundEditPolicyStrategy implements EditPolicyStrategy
{
	private final EditPolicyStrategy[] strategies;

	public CompoundEditPolicyStrategy(EditPolicyStrategy[] strategies)
	{
		this.strategies = strategies;
	}

	public void installEditPolicies(EditPart part)
	{
		// Strategies run in array order, so when two install a policy under the same role, the
		// later one's policy stays.
		for (EditPolicyStrategy strategy : strategies)
		{
			// Null entries are skipped, so the array may have empty slots.
			if (strategy != null)
			{
				strategy.installEditPolicies(part);
			}
		}
	}
}
