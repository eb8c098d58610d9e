// Stand-in for the report engine SDK (not served by any registry): the DateFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class DateFieldFormat extends ModelObject implements IDateFieldFormat
{
	private DateCalendarType calendarType = DateCalendarType.gregorianCalendar;
	private DateOrder dateOrder = DateOrder.yearMonthDay;
	private DayFormat dayFormat = DayFormat.numericDay;
	private MonthFormat monthFormat = MonthFormat.numericMonth;
	private YearFormat yearFormat = YearFormat.shortYear;
	private DateEraType eraType = DateEraType.shortEra;
	private DateSystemDefaultType systemDefaultType = DateSystemDefaultType.useShortDate;
	private DayOfWeekType dayOfWeekType = DayOfWeekType.shortType;
	private DayOfWeekPosition dayOfWeekPosition = DayOfWeekPosition.leadingPosition;
	private DayOfWeekEnclosure dayOfWeekEnclosure = DayOfWeekEnclosure.none;
	private String dayOfWeekSeparator;
	private String datePrefixSeparator;
	private String dateFirstSeparator;
	private String dateSecondSeparator;
	private String dateSuffixSeparator;
	private ConditionFormulas<DateFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public DateCalendarType getCalendarType()
	{
		return calendarType;
	}

	public void setCalendarType(DateCalendarType value)
	{
		this.calendarType = value;
	}

	public DateOrder getDateOrder()
	{
		return dateOrder;
	}

	public void setDateOrder(DateOrder value)
	{
		this.dateOrder = value;
	}

	public DayFormat getDayFormat()
	{
		return dayFormat;
	}

	public void setDayFormat(DayFormat value)
	{
		this.dayFormat = value;
	}

	public MonthFormat getMonthFormat()
	{
		return monthFormat;
	}

	public void setMonthFormat(MonthFormat value)
	{
		this.monthFormat = value;
	}

	public YearFormat getYearFormat()
	{
		return yearFormat;
	}

	public void setYearFormat(YearFormat value)
	{
		this.yearFormat = value;
	}

	public DateEraType getEraType()
	{
		return eraType;
	}

	public void setEraType(DateEraType value)
	{
		this.eraType = value;
	}

	public DateSystemDefaultType getSystemDefaultType()
	{
		return systemDefaultType;
	}

	public void setSystemDefaultType(DateSystemDefaultType value)
	{
		this.systemDefaultType = value;
	}

	public DayOfWeekType getDayOfWeekType()
	{
		return dayOfWeekType;
	}

	public void setDayOfWeekType(DayOfWeekType value)
	{
		this.dayOfWeekType = value;
	}

	public DayOfWeekPosition getDayOfWeekPosition()
	{
		return dayOfWeekPosition;
	}

	public void setDayOfWeekPosition(DayOfWeekPosition value)
	{
		this.dayOfWeekPosition = value;
	}

	public DayOfWeekEnclosure getDayOfWeekEnclosure()
	{
		return dayOfWeekEnclosure;
	}

	public void setDayOfWeekEnclosure(DayOfWeekEnclosure value)
	{
		this.dayOfWeekEnclosure = value;
	}

	public String getDayOfWeekSeparator()
	{
		return dayOfWeekSeparator;
	}

	public void setDayOfWeekSeparator(String value)
	{
		this.dayOfWeekSeparator = value;
	}

	public String getDatePrefixSeparator()
	{
		return datePrefixSeparator;
	}

	public void setDatePrefixSeparator(String value)
	{
		this.datePrefixSeparator = value;
	}

	public String getDateFirstSeparator()
	{
		return dateFirstSeparator;
	}

	public void setDateFirstSeparator(String value)
	{
		this.dateFirstSeparator = value;
	}

	public String getDateSecondSeparator()
	{
		return dateSecondSeparator;
	}

	public void setDateSecondSeparator(String value)
	{
		this.dateSecondSeparator = value;
	}

	public String getDateSuffixSeparator()
	{
		return dateSuffixSeparator;
	}

	public void setDateSuffixSeparator(String value)
	{
		this.dateSuffixSeparator = value;
	}

	public ConditionFormulas<DateFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
