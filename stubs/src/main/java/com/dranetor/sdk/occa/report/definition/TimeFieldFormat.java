// Stand-in for the report engine SDK (not served by any registry): the TimeFieldFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class TimeFieldFormat extends ModelObject implements ITimeFieldFormat
{
	private AMPMFormat aMPMFormat = AMPMFormat.before;
	private String aMString;
	private String pMString;
	private HourFormat hourFormat = HourFormat.numericHour;
	private MinuteFormat minuteFormat = MinuteFormat.numericMinute;
	private SecondFormat secondFormat = SecondFormat.numericSecond;
	private TimeBase timeBase = TimeBase.TwelveHour;
	private String hourMinuteSeparator;
	private String minuteSecondSeparator;
	private ConditionFormulas<TimeFieldFormatConditionFormulaType> conditionFormulas = new ConditionFormulas<>();

	public AMPMFormat getAMPMFormat()
	{
		return aMPMFormat;
	}

	public void setAMPMFormat(AMPMFormat value)
	{
		this.aMPMFormat = value;
	}

	public String getAMString()
	{
		return aMString;
	}

	public void setAMString(String value)
	{
		this.aMString = value;
	}

	public String getPMString()
	{
		return pMString;
	}

	public void setPMString(String value)
	{
		this.pMString = value;
	}

	public HourFormat getHourFormat()
	{
		return hourFormat;
	}

	public void setHourFormat(HourFormat value)
	{
		this.hourFormat = value;
	}

	public MinuteFormat getMinuteFormat()
	{
		return minuteFormat;
	}

	public void setMinuteFormat(MinuteFormat value)
	{
		this.minuteFormat = value;
	}

	public SecondFormat getSecondFormat()
	{
		return secondFormat;
	}

	public void setSecondFormat(SecondFormat value)
	{
		this.secondFormat = value;
	}

	public TimeBase getTimeBase()
	{
		return timeBase;
	}

	public void setTimeBase(TimeBase value)
	{
		this.timeBase = value;
	}

	public String getHourMinuteSeparator()
	{
		return hourMinuteSeparator;
	}

	public void setHourMinuteSeparator(String value)
	{
		this.hourMinuteSeparator = value;
	}

	public String getMinuteSecondSeparator()
	{
		return minuteSecondSeparator;
	}

	public void setMinuteSecondSeparator(String value)
	{
		this.minuteSecondSeparator = value;
	}

	public ConditionFormulas<TimeFieldFormatConditionFormulaType> getConditionFormulas()
	{
		return conditionFormulas;
	}
}
