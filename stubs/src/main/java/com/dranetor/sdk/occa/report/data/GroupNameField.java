// Stand-in for the report engine SDK (not served by any registry): the name field of a group.
package com.dranetor.sdk.occa.report.data;

public class GroupNameField extends Field implements IGroupNameField
{
	private IGroup group;

	public IGroup getGroup()
	{
		return group;
	}

	public void setGroup(IGroup group)
	{
		this.group = group;
	}

	public FieldKind getKind()
	{
		return FieldKind.groupNameField;
	}

	public FieldValueType getType()
	{
		IField condition = group == null ? null : group.getConditionField();
		return condition == null ? super.getType() : condition.getType();
	}

	public String getFormulaForm()
	{
		IField condition = group == null ? null : group.getConditionField();
		return "GroupName (" + (condition == null ? "" : condition.getFormulaForm()) + ")";
	}
}
