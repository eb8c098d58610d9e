// Stand-in for the report engine SDK (not served by any registry): which subreport instance a request is for.
package com.dranetor.sdk.occa.report.reportsource;

public interface ISubreportRequestContext
{
	String getSubreportName();

	void setSubreportName(String subreportName);

	/** The record of the main report the subreport instance is printed for (contexts that keep none refuse it). */
	default int getPrintRecordNumber()
	{
		throw new UnsupportedOperationException("This context keeps no print record number");
	}

	default void setPrintRecordNumber(int printRecordNumber)
	{
		throw new UnsupportedOperationException("This context keeps no print record number");
	}

	ITotallerNodeID getTotallerNodeID();

	void setTotallerNodeID(ITotallerNodeID totallerNodeID);

	int getPageNumber();

	void setPageNumber(int pageNumber);

	int getXOffset();

	void setXOffset(int xOffset);

	int getYOffset();

	void setYOffset(int yOffset);
}
