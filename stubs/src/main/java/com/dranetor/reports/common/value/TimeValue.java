// Stand-in for the report engine SDK (not served by any registry): a time-of-day value.
package com.dranetor.reports.common.value;

import java.util.Calendar;

public final class TimeValue extends DateTimeBasedValue
{
	private TimeValue(Calendar calendar)
	{
		super(keep(calendar, false, true));
	}

	public static TimeValue fromCalendar(Calendar calendar)
	{
		return new TimeValue(calendar);
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.time;
	}

	public String toString()
	{
		return getJavaDate().toString();
	}
}
