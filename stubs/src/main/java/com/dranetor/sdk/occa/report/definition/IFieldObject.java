// Stand-in for the report engine SDK (not served by any registry): the IFieldObject interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.FieldValueType;

public interface IFieldObject extends IReportObject
{
	String getDataSourceName();

	void setDataSourceName(String value);

	IFieldFormat getFieldFormat();

	void setFieldFormat(IFieldFormat value);

	FieldValueType getFieldValueType();

	void setFieldValueType(FieldValueType value);

	IFontColor getFontColor();

	void setFontColor(IFontColor value);

	void setFieldValueType(FieldValueType type, java.util.Locale locale);
}
