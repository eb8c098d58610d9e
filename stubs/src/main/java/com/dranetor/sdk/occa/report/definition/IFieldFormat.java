// Stand-in for the report engine SDK (not served by any registry): the IFieldFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IFieldFormat extends IClone
{
	IBooleanFieldFormat getBooleanFormat();

	void setBooleanFormat(IBooleanFieldFormat value);

	ICommonFieldFormat getCommonFormat();

	void setCommonFormat(ICommonFieldFormat value);

	IDateFieldFormat getDateFormat();

	void setDateFormat(IDateFieldFormat value);

	IDateTimeFieldFormat getDateTimeFormat();

	void setDateTimeFormat(IDateTimeFieldFormat value);

	INumericFieldFormat getNumericFormat();

	void setNumericFormat(INumericFieldFormat value);

	IStringFieldFormat getStringFormat();

	ITimeFieldFormat getTimeFormat();

	void setTimeFormat(ITimeFieldFormat value);
}
