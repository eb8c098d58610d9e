// Stand-in for the report engine (not served by any registry): reads the data of an open report; reached through ReportClientDocument.getInternal(IDataAccessSession.class).
package com.torvevia.reports.reportdatainterface;

public interface IDataAccessSession
{
	IMetaData getMetaData();

	IResultSet getResultSet(ResultSetOptions options) throws ReportDataInterfaceException;

	/** Ends the session. */
	void dispose();
}
