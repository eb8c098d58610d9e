// Stand-in for the report engine SDK (not served by any registry): adds, changes and removes parameter fields.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class ParameterFieldController
{
	private final DataDefController dataDef;
	private final FieldListEditor<IParameterField> editor;

	ParameterFieldController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
		editor = new FieldListEditor<IParameterField>(dataDef, () -> dataDef.definition().getParameterFields(), ClientDocumentChangeType.parameterField, "Parameter");
	}

	public void add(IParameterField field) throws ReportSDKException
	{
		editor.add(field);
	}

	public void modify(IParameterField oldField, IParameterField newField) throws ReportSDKException
	{
		editor.modify(oldField, newField);
	}

	public void remove(IParameterField field) throws ReportSDKException
	{
		editor.remove(field);
	}

	/**
	 * The parameters to prompt for. Option "IncludeDynamicOnly": only those whose values come from a field of the
	 * database (their browse field is set).
	 */
	public Fields<IParameterField> getPromptParameterFields(PropertyBag options) throws ReportSDKException
	{
		boolean dynamicOnly = options != null && Boolean.TRUE.equals(options.get("IncludeDynamicOnly"));
		Fields<IParameterField> result = new Fields<IParameterField>();
		for (IParameterField p : dataDef.definition().getParameterFields())
			if (!dynamicOnly || (p instanceof ParameterField && ((ParameterField) p).getBrowseField() != null))
				result.add(p);
		return result;
	}
}
