// Stand-in for the report engine SDK (not served by any registry): the options of a group on a date or time field.
package com.dranetor.sdk.occa.report.data;

public class DateGroupOptions extends GroupOptions implements IDateGroupOptions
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
