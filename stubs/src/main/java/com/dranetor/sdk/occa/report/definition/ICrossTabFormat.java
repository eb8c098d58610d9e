// Stand-in for the report engine SDK (not served by any registry): the ICrossTabFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ICrossTabFormat extends IClone
{
	ICrossTabStyle getCrossTabStyle();

	void setCrossTabStyle(ICrossTabStyle value);

	ICrossTabGroupFormat getRowFormat(int index);

	ICrossTabGroupFormat getColumnFormat(int index);

	IFieldObject getSummaryCell(int row, int column, int summaryIndex);
}
