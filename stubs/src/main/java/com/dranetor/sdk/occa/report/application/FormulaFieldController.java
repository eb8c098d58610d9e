// Stand-in for the report engine SDK (not served by any registry): adds, changes and removes formula fields.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.reports.common.value.FormulaValueType;
import com.dranetor.reports.formulas.FormulaService;
import com.dranetor.sdk.occa.report.data.IFormulaField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FormulaFieldController
{
	private final FieldListEditor<IFormulaField> editor;
	private final DataDefController dataDef;

	FormulaFieldController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
		editor = new FieldListEditor<IFormulaField>(dataDef, () -> dataDef.definition().getFormulaFields(), ClientDocumentChangeType.formulaField, "Formula");
	}

	public void add(IFormulaField field) throws ReportSDKException
	{
		typeFromText(field);
		editor.add(field);
	}

	public void modify(IFormulaField oldField, IFormulaField newField) throws ReportSDKException
	{
		typeFromText(newField);
		editor.modify(oldField, newField);
	}

	/** Gives the field the value type of its formula's result, as the report's formula service computes it from the text (kept when unknown). */
	private void typeFromText(IFormulaField field)
	{
		ReportClientDocument doc = dataDef.document();
		FormulaValueType type = new FormulaService(doc.main(), doc.reportName()).resultType(field.getText());
		if (type != FormulaValueType.unknown)
			field.setType(FormulaService.toFieldValueType(type));
	}

	public void remove(IFormulaField field) throws ReportSDKException
	{
		editor.remove(field);
	}
}
