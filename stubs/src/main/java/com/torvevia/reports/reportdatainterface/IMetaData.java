// Stand-in for the report engine (not served by any registry): the columns of the report's data.
package com.torvevia.reports.reportdatainterface;

import com.dranetor.reports.common.value.DateTimeValue;

public interface IMetaData
{
	int getNDataColumns() throws ReportDataInterfaceException;

	IDataColumn getNthDataColumn(int index) throws ReportDataInterfaceException;

	/** @return when the report (and so its data) was last saved */
	DateTimeValue getLastModificationDateTime();
}
