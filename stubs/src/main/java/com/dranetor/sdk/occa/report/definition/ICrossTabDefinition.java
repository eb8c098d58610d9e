// Stand-in for the report engine SDK (not served by any registry): the ICrossTabDefinition interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.lib.IClone;

public interface ICrossTabDefinition extends IClone
{
	Groups getRowGroups();

	void setRowGroups(Groups value);

	Groups getColumnGroups();

	void setColumnGroups(Groups value);

	CrossTabSummaries getSummaryFields();

	void setSummaryFields(CrossTabSummaries value);
}
