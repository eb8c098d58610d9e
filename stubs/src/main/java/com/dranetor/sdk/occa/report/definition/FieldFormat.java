// Stand-in for the report engine SDK (not served by any registry): the FieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class FieldFormat extends ModelObject implements IFieldFormat
{
	private IBooleanFieldFormat booleanFormat = new BooleanFieldFormat();
	private ICommonFieldFormat commonFormat = new CommonFieldFormat();
	private IDateFieldFormat dateFormat = new DateFieldFormat();
	private IDateTimeFieldFormat dateTimeFormat = new DateTimeFieldFormat();
	private INumericFieldFormat numericFormat = new NumericFieldFormat();
	private IStringFieldFormat stringFormat = new StringFieldFormat();
	private ITimeFieldFormat timeFormat = new TimeFieldFormat();

	public IBooleanFieldFormat getBooleanFormat()
	{
		return booleanFormat;
	}

	public void setBooleanFormat(IBooleanFieldFormat value)
	{
		this.booleanFormat = value;
	}

	public ICommonFieldFormat getCommonFormat()
	{
		return commonFormat;
	}

	public void setCommonFormat(ICommonFieldFormat value)
	{
		this.commonFormat = value;
	}

	public IDateFieldFormat getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(IDateFieldFormat value)
	{
		this.dateFormat = value;
	}

	public IDateTimeFieldFormat getDateTimeFormat()
	{
		return dateTimeFormat;
	}

	public void setDateTimeFormat(IDateTimeFieldFormat value)
	{
		this.dateTimeFormat = value;
	}

	public INumericFieldFormat getNumericFormat()
	{
		return numericFormat;
	}

	public void setNumericFormat(INumericFieldFormat value)
	{
		this.numericFormat = value;
	}

	public IStringFieldFormat getStringFormat()
	{
		return stringFormat;
	}

	public ITimeFieldFormat getTimeFormat()
	{
		return timeFormat;
	}

	public void setTimeFormat(ITimeFieldFormat value)
	{
		this.timeFormat = value;
	}
}
