// Stand-in for the report engine SDK (not served by any registry): the statistics of a report file (dates, versions, editing time).
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.IClone;
import java.util.Date;

public interface IReportStatistics extends IClone
{
	Date getCreatedDate();

	void setCreatedDate(Date createdDate);

	/** When the report's data was last read; null when it holds none. */
	Date getDataFetchDate();

	Date getLastPrintedDate();

	void setLastPrintedDate(Date lastPrintedDate);

	Date getLastSavedDate();

	void setLastSavedDate(Date lastSavedDate);

	String getLastSavedByPersonName();

	void setLastSavedByPersonName(String lastSavedByPersonName);

	int getReportVersionMajor();

	void setReportVersionMajor(int reportVersionMajor);

	int getReportVersionMinor();

	void setReportVersionMinor(int reportVersionMinor);

	int getReportVersionLetter();

	void setReportVersionLetter(int reportVersionLetter);

	int getRevisionNumber();

	void setRevisionNumber(int revisionNumber);

	int getTotalEditingTime();

	void setTotalEditingTime(int totalEditingTime);
}
