// Stand-in for the report engine SDK (not served by any registry): a summary field.
package com.dranetor.sdk.occa.report.data;

public interface ISummaryField extends ISummaryFieldBase
{
	IGroup getGroup();

	void setGroup(IGroup group);

	IGroup getSecondGroupForPercentage();

	void setSecondGroupForPercentage(IGroup secondGroupForPercentage);

	boolean isPercentageSummary();

	void setPercentageSummary(boolean percentageSummary);

	boolean isSummarizedAcrossHierarchy();

	void setSummarizedAcrossHierarchy(boolean summarizedAcrossHierarchy);
}
