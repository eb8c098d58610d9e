// Stand-in for the report engine SDK (not served by any registry): the IDateFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IDateFieldFormat extends IClone
{
	DateCalendarType getCalendarType();

	void setCalendarType(DateCalendarType value);

	DateOrder getDateOrder();

	void setDateOrder(DateOrder value);

	DayFormat getDayFormat();

	void setDayFormat(DayFormat value);

	MonthFormat getMonthFormat();

	void setMonthFormat(MonthFormat value);

	YearFormat getYearFormat();

	void setYearFormat(YearFormat value);

	DateEraType getEraType();

	void setEraType(DateEraType value);

	DateSystemDefaultType getSystemDefaultType();

	void setSystemDefaultType(DateSystemDefaultType value);

	DayOfWeekType getDayOfWeekType();

	void setDayOfWeekType(DayOfWeekType value);

	DayOfWeekPosition getDayOfWeekPosition();

	void setDayOfWeekPosition(DayOfWeekPosition value);

	DayOfWeekEnclosure getDayOfWeekEnclosure();

	void setDayOfWeekEnclosure(DayOfWeekEnclosure value);

	String getDayOfWeekSeparator();

	void setDayOfWeekSeparator(String value);

	String getDatePrefixSeparator();

	void setDatePrefixSeparator(String value);

	String getDateFirstSeparator();

	void setDateFirstSeparator(String value);

	String getDateSecondSeparator();

	void setDateSecondSeparator(String value);

	String getDateSuffixSeparator();

	void setDateSuffixSeparator(String value);

	ConditionFormulas<DateFieldFormatConditionFormulaType> getConditionFormulas();
}
