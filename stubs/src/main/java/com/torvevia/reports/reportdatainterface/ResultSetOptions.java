// Stand-in for the report engine (not served by any registry): what a result set is to hold.
package com.torvevia.reports.reportdatainterface;

public class ResultSetOptions
{
	/** The indexes of the metadata columns to read. */
	public int[] selectedColumns = new int[0];
}
