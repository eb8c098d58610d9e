// Stand-in for the report engine SDK (not served by any registry): the ITimeFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ITimeFieldFormat extends IClone
{
	AMPMFormat getAMPMFormat();

	void setAMPMFormat(AMPMFormat value);

	String getAMString();

	void setAMString(String value);

	String getPMString();

	void setPMString(String value);

	HourFormat getHourFormat();

	void setHourFormat(HourFormat value);

	MinuteFormat getMinuteFormat();

	void setMinuteFormat(MinuteFormat value);

	SecondFormat getSecondFormat();

	void setSecondFormat(SecondFormat value);

	TimeBase getTimeBase();

	void setTimeBase(TimeBase value);

	String getHourMinuteSeparator();

	void setHourMinuteSeparator(String value);

	String getMinuteSecondSeparator();

	void setMinuteSecondSeparator(String value);

	ConditionFormulas<TimeFieldFormatConditionFormulaType> getConditionFormulas();
}
