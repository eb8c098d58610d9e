// Stand-in for the report engine SDK (not served by any registry): a date and time value.
package com.dranetor.reports.common.value;

import java.util.Calendar;

public final class DateTimeValue extends DateTimeBasedValue
{
	private DateTimeValue(Calendar calendar)
	{
		super(keep(calendar, true, true));
	}

	public static DateTimeValue fromCalendar(Calendar calendar)
	{
		return new DateTimeValue(calendar);
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.dateTime;
	}

	public String toString()
	{
		return getJavaDate().toString();
	}
}
