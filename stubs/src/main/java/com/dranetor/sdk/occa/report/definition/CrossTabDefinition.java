// Stand-in for the report engine SDK (not served by any registry): the CrossTabDefinition class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class CrossTabDefinition extends ModelObject implements ICrossTabDefinition
{
	private Groups rowGroups = new Groups();
	private Groups columnGroups = new Groups();
	private CrossTabSummaries summaryFields = new CrossTabSummaries();

	public Groups getRowGroups()
	{
		return rowGroups;
	}

	public void setRowGroups(Groups value)
	{
		this.rowGroups = value;
	}

	public Groups getColumnGroups()
	{
		return columnGroups;
	}

	public void setColumnGroups(Groups value)
	{
		this.columnGroups = value;
	}

	public CrossTabSummaries getSummaryFields()
	{
		return summaryFields;
	}

	public void setSummaryFields(CrossTabSummaries value)
	{
		this.summaryFields = value;
	}
}
