// Stand-in for the report engine SDK (not served by any registry): the CrossTabGroupFormat class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.awt.Color;

public class CrossTabGroupFormat extends ModelObject implements ICrossTabGroupFormat
{
	private String aliasForFormulas;
	private Color backgroundColor;
	private IReportObject groupLabel = new FieldObject();
	private IReportObject groupSubTotalLabel = new TextObject();

	/** The group label holds text until a group's field is put in it (the grand total's label stays text). */
	public CrossTabGroupFormat()
	{
		((FieldObject) groupLabel).setFieldValueType(FieldValueType.stringField);
	}

	public String getAliasForFormulas()
	{
		return aliasForFormulas;
	}

	public void setAliasForFormulas(String value)
	{
		this.aliasForFormulas = value;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color value)
	{
		this.backgroundColor = value;
	}

	public IReportObject getGroupLabel()
	{
		return groupLabel;
	}

	public IReportObject getGroupSubTotalLabel()
	{
		return groupSubTotalLabel;
	}

	private ReportObjects summaryLabels = new ReportObjects();
	private boolean suppressLabel;
	private boolean suppressSubtotal;

	/** The label of the summary at the index; labels are made on first use. */
	public IReportObject getGroupSummaryLabel(int index)
	{
		while (summaryLabels.size() <= index)
			summaryLabels.add(new TextObject());
		return summaryLabels.get(index);
	}

	public int getNumGroupSummaryLabels()
	{
		return summaryLabels.size();
	}

	public boolean isSuppressLabelEnabled() { return suppressLabel; }
	public void enableSuppressLabel(boolean enable) { suppressLabel = enable; }
	public boolean isSuppressSubtotalEnabled() { return suppressSubtotal; }
	public void enableSuppressSubtotal(boolean enable) { suppressSubtotal = enable; }
}
