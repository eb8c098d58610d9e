// Stand-in for the report engine SDK (not served by any registry): the common part of date, time and date-time values, held as a java.util.Date.
package com.dranetor.reports.common.value;

import java.util.Calendar;
import java.util.Date;

public abstract class DateTimeBasedValue implements FormulaValue
{
	private final long time;

	protected DateTimeBasedValue(Calendar calendar)
	{
		this.time = calendar.getTimeInMillis();
	}

	public Date getJavaDate()
	{
		return new Date(time);
	}

	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && ((DateTimeBasedValue) o).time == time;
	}

	public int hashCode()
	{
		return Long.hashCode(time);
	}

	/** A copy of the calendar with the fields this kind of value does not keep set to their zero values. */
	static Calendar keep(Calendar calendar, boolean date, boolean time)
	{
		Calendar c = (Calendar) calendar.clone();
		if (!date)
			c.set(1899, Calendar.DECEMBER, 30);
		if (!time)
		{
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
		}
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
