// Stand-in for the report engine SDK (not served by any registry): adds, changes and removes running total fields.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IRunningTotalField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class RunningTotalFieldController
{
	private final FieldListEditor<IRunningTotalField> editor;

	RunningTotalFieldController(DataDefController dataDef)
	{
		editor = new FieldListEditor<IRunningTotalField>(dataDef, () -> dataDef.definition().getRunningTotalFields(), ClientDocumentChangeType.runningTotalField, "Running Total");
	}

	public void add(IRunningTotalField field) throws ReportSDKException
	{
		editor.add(field);
	}

	public void modify(IRunningTotalField oldField, IRunningTotalField newField) throws ReportSDKException
	{
		editor.modify(oldField, newField);
	}

	public void remove(IRunningTotalField field) throws ReportSDKException
	{
		editor.remove(field);
	}
}
