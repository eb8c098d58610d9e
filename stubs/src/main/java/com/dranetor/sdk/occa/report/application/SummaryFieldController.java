// Stand-in for the report engine SDK (not served by any registry): tells what can be summarized and adds and removes summary fields.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class SummaryFieldController
{
	private final FieldListEditor<ISummaryField> editor;

	SummaryFieldController(DataDefController dataDef)
	{
		editor = new FieldListEditor<ISummaryField>(dataDef, () -> dataDef.definition().getSummaryFields(), ClientDocumentChangeType.summaryField, "Summary");
	}

	/** Any field but a group name can be summarized. */
	public boolean canSummarizeOn(IField field) throws ReportSDKException
	{
		return field != null && field.getKind() != FieldKind.groupNameField;
	}

	/** A percentage of a summary in a group: sums, counts and averages only. */
	public boolean allowPercentageSummary(ISummaryField summary)
	{
		if (summary == null || summary.getGroup() == null)
			return false;
		SummaryOperation op = summary.getOperation();
		return op == SummaryOperation.sum || op == SummaryOperation.count || op == SummaryOperation.distinctCount || op == SummaryOperation.average;
	}

	public void add(ISummaryField field) throws ReportSDKException
	{
		editor.add(field);
	}

	public void remove(ISummaryField field) throws ReportSDKException
	{
		editor.remove(field);
	}
}
