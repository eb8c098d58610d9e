// Stand-in for the report engine SDK (not served by any registry): which subreport instance a request is for.
package com.dranetor.sdk.occa.report.reportsource;

public interface ISubreportRequestContext
{
	String getSubreportName();

	void setSubreportName(String subreportName);

	int getPrintRecordNumber();

	void setPrintRecordNumber(int printRecordNumber);

	ITotallerNodeID getTotallerNodeID();

	void setTotallerNodeID(ITotallerNodeID totallerNodeID);

	int getPageNumber();

	void setPageNumber(int pageNumber);

	int getXOffset();

	void setXOffset(int xOffset);

	int getYOffset();

	void setYOffset(int yOffset);
}
