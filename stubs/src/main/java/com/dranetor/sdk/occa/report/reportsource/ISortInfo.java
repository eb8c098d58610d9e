// Stand-in for the report engine SDK (not served by any registry): an interactive sort of a report.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ISortInfo extends IClone
{
	int getGroupNumber();

	String getSortFieldName();

	boolean getAscending();
}
