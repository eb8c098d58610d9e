// Stand-in for the report engine SDK (not served by any registry): a group of the report (its condition field, sort and options).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class Group extends ModelObject implements IGroup
{
	private IField conditionField;
	private ISort sort;
	private IGroupOptions options = new GroupOptions();
	private int groupIndex;

	public IField getConditionField()
	{
		return conditionField;
	}

	public void setConditionField(IField conditionField)
	{
		this.conditionField = conditionField;
	}

	public ISort getSort()
	{
		return sort;
	}

	public void setSort(ISort sort)
	{
		this.sort = sort;
	}

	public IGroupOptions getOptions()
	{
		return options;
	}

	public void setOptions(IGroupOptions options)
	{
		this.options = options;
	}

	public int getGroupIndex()
	{
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex)
	{
		this.groupIndex = groupIndex;
	}
}
