// Stand-in for the report engine SDK (not served by any registry): the options of a group.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class GroupOptions extends ModelObject implements IGroupOptions
{
	private GroupOptionsConditionFormulas conditionFormulas = new GroupOptionsConditionFormulas();
	private IHierarchicalOptions hierarchicalOptions;

	public GroupOptionsConditionFormulas getConditionFormulas()
	{
		return conditionFormulas;
	}

	public void setConditionFormulas(GroupOptionsConditionFormulas conditionFormulas)
	{
		this.conditionFormulas = conditionFormulas;
	}

	public IHierarchicalOptions getHierarchicalOptions()
	{
		return hierarchicalOptions;
	}

	public void setHierarchicalOptions(IHierarchicalOptions hierarchicalOptions)
	{
		this.hierarchicalOptions = hierarchicalOptions;
	}

	public boolean isSortedHierarchically()
	{
		return hierarchicalOptions != null;
	}
}
