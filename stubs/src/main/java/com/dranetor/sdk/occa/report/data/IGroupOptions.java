// Stand-in for the report engine SDK (not served by any registry): the options of a group.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IGroupOptions extends IClone
{
	GroupOptionsConditionFormulas getConditionFormulas();

	void setConditionFormulas(GroupOptionsConditionFormulas conditionFormulas);

	IHierarchicalOptions getHierarchicalOptions();

	void setHierarchicalOptions(IHierarchicalOptions hierarchicalOptions);

	boolean isSortedHierarchically();
}
