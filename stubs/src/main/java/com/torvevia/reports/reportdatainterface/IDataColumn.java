// Stand-in for the report engine (not served by any registry): a column of the report's data.
package com.torvevia.reports.reportdatainterface;

import com.dranetor.reports.common.value.ValueType;

public interface IDataColumn
{
	String getColumnName();

	/** @return the name of the report object showing the column, empty when none shows it */
	String getReportObjectName();

	/** @return the field's formula form, e.g. {Customer.Name} */
	String getFieldName();

	/** @return "FieldDefinition", "ReportObject" or "Special" */
	String getColumnCategory();

	ValueType getCrystalDataType();

	boolean isFormattedValue();

	boolean isSpecialVar();

	boolean isTotalVar();

	boolean isSummaryVar();

	boolean isConst();
}
