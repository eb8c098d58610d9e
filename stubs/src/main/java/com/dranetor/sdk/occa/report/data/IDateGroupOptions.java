// Stand-in for the report engine SDK (not served by any registry): the options of a group on a date or time field.
package com.dranetor.sdk.occa.report.data;

public interface IDateGroupOptions extends IGroupOptions
{
	DateCondition getDateCondition();

	void setDateCondition(DateCondition dateCondition);
}
