// Stand-in for the report engine SDK (not served by any registry): a date value.
package com.dranetor.reports.common.value;

import java.util.Calendar;

public final class DateValue extends DateTimeBasedValue
{
	private DateValue(Calendar calendar)
	{
		super(keep(calendar, true, false));
	}

	public static DateValue fromCalendar(Calendar calendar)
	{
		return new DateValue(calendar);
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.date;
	}

	public String toString()
	{
		return getJavaDate().toString();
	}
}
