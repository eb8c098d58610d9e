// Stand-in for the report engine SDK (not served by any registry): the IDateTimeFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IDateTimeFieldFormat extends IClone
{
	DateTimeOrder getDateTimeOrder();

	void setDateTimeOrder(DateTimeOrder value);

	String getDateTimeSeparator();

	void setDateTimeSeparator(String value);

	ConditionFormulas<DateTimeFieldFormatConditionFormulaType> getConditionFormulas();
}
