// Stand-in for the report engine SDK (not served by any registry): a summary field.
package com.dranetor.sdk.occa.report.data;

public class SummaryField extends SummaryFieldBase implements ISummaryField
{
	private IGroup group;
	private IGroup secondGroupForPercentage;
	private boolean percentageSummary;
	private boolean summarizedAcrossHierarchy;

	public IGroup getGroup()
	{
		return group;
	}

	public void setGroup(IGroup group)
	{
		this.group = group;
	}

	public IGroup getSecondGroupForPercentage()
	{
		return secondGroupForPercentage;
	}

	public void setSecondGroupForPercentage(IGroup secondGroupForPercentage)
	{
		this.secondGroupForPercentage = secondGroupForPercentage;
	}

	public boolean isPercentageSummary()
	{
		return percentageSummary;
	}

	public void setPercentageSummary(boolean percentageSummary)
	{
		this.percentageSummary = percentageSummary;
	}

	public boolean isSummarizedAcrossHierarchy()
	{
		return summarizedAcrossHierarchy;
	}

	public void setSummarizedAcrossHierarchy(boolean summarizedAcrossHierarchy)
	{
		this.summarizedAcrossHierarchy = summarizedAcrossHierarchy;
	}

	public FieldKind getKind()
	{
		return FieldKind.summaryField;
	}

	public String getFormulaForm()
	{
		IField condition = group == null ? null : group.getConditionField();
		return summaryForm(condition == null ? null : condition.getFormulaForm());
	}
}
