// Stand-in for the report engine SDK (not served by any registry): adds, changes and removes formula fields.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FormulaFieldController
{
	private final FieldListEditor<IFormulaField> editor;

	FormulaFieldController(DataDefController dataDef)
	{
		editor = new FieldListEditor<IFormulaField>(dataDef, () -> dataDef.definition().getFormulaFields(), ClientDocumentChangeType.formulaField, "Formula");
	}

	public void add(IFormulaField field) throws ReportSDKException
	{
		editor.add(field);
	}

	public void modify(IFormulaField oldField, IFormulaField newField) throws ReportSDKException
	{
		editor.modify(oldField, newField);
	}

	public void remove(IFormulaField field) throws ReportSDKException
	{
		editor.remove(field);
	}
}
