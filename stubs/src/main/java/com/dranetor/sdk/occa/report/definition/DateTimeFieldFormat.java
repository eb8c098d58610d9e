// Stand-in for the report engine SDK (not served by any registry): the DateTimeFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class DateTimeFieldFormat extends ModelObject implements IDateTimeFieldFormat
{
	private DateTimeOrder dateTimeOrder = DateTimeOrder.dateThenTime;
	private String dateTimeSeparator;
	private ConditionFormulas<DateTimeFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public DateTimeOrder getDateTimeOrder()
	{
		return dateTimeOrder;
	}

	public void setDateTimeOrder(DateTimeOrder value)
	{
		this.dateTimeOrder = value;
	}

	public String getDateTimeSeparator()
	{
		return dateTimeSeparator;
	}

	public void setDateTimeSeparator(String value)
	{
		this.dateTimeSeparator = value;
	}

	public ConditionFormulas<DateTimeFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
