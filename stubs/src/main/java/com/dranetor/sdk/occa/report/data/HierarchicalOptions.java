// Stand-in for the report engine SDK (not served by any registry): the hierarchical grouping options of a group.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class HierarchicalOptions extends ModelObject implements IHierarchicalOptions
{
	private IField parentIDField;
	private int groupIndent;

	public IField getParentIDField()
	{
		return parentIDField;
	}

	public void setParentIDField(IField parentIDField)
	{
		this.parentIDField = parentIDField;
	}

	public int getGroupIndent()
	{
		return groupIndent;
	}

	public void setGroupIndent(int groupIndent)
	{
		this.groupIndent = groupIndent;
	}
}
