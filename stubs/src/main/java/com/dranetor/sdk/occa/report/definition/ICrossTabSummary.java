// Stand-in for the report engine SDK (not served by any registry): the ICrossTabSummary interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.lib.IClone;

public interface ICrossTabSummary extends IClone
{
	ISummaryFieldBase getSummaryField();

	void setSummaryField(ISummaryFieldBase value);

	SummarizedFieldDirection getPercentageFrom();

	void setPercentageFrom(SummarizedFieldDirection value);
}
