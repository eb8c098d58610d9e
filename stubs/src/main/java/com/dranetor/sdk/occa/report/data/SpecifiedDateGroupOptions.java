// Stand-in for the report engine SDK (not served by any registry): the options of a specified-order group on a date field.
package com.dranetor.sdk.occa.report.data;

public class SpecifiedDateGroupOptions extends SpecifiedGroupOptions implements IDateGroupOptions
{
	private DateCondition dateCondition = DateCondition.daily;

	public DateCondition getDateCondition()
	{
		return dateCondition;
	}

	public void setDateCondition(DateCondition dateCondition)
	{
		this.dateCondition = dateCondition;
	}
}
