// Stand-in for the report engine SDK (not served by any registry): the CrossTabSummary class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class CrossTabSummary extends ModelObject implements ICrossTabSummary
{
	private ISummaryFieldBase summaryField;
	private SummarizedFieldDirection percentageFrom = SummarizedFieldDirection.horizontal;

	public ISummaryFieldBase getSummaryField()
	{
		return summaryField;
	}

	public void setSummaryField(ISummaryFieldBase value)
	{
		this.summaryField = value;
	}

	public SummarizedFieldDirection getPercentageFrom()
	{
		return percentageFrom;
	}

	public void setPercentageFrom(SummarizedFieldDirection value)
	{
		this.percentageFrom = value;
	}
}
