// Stand-in for the report engine (not served by any registry): the records of the report's data, one at a time.
package com.torvevia.reports.reportdatainterface;

import java.io.IOException;

public interface IResultSet
{
	/** @return the record that next() moves through the result set */
	IDataRecord getRecord();

	/** Moves to the next record; false past the last. */
	boolean next() throws IOException;
}
