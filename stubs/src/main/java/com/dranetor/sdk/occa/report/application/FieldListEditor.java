// Stand-in for the report engine SDK (not served by any registry): adds, replaces and removes the fields of one of the data definition's lists, firing the matching events.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

class FieldListEditor<T extends IField>
{
	interface ListOf<T>
	{
		Fields<T> get();
	}

	private final DataDefController dataDef;
	private final ListOf<T> list;
	private final ClientDocumentChangeType type;
	private final String what;

	FieldListEditor(DataDefController dataDef, ListOf<T> list, ClientDocumentChangeType type, String what)
	{
		this.dataDef = dataDef;
		this.list = list;
		this.type = type;
		this.what = what;
	}

	private int indexOf(IField field)
	{
		Fields<T> fields = list.get();
		for (int i = 0; i < fields.size(); i++)
			if (fields.get(i) == field || fields.get(i).getFormulaForm().equalsIgnoreCase(field.getFormulaForm()))
				return i;
		return -1;
	}

	private int existing(IField field) throws ReportSDKException
	{
		int i = field == null ? -1 : indexOf(field);
		if (i < 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No such field: " + field);
		return i;
	}

	void add(T field) throws ReportSDKException
	{
		if (field.getName() == null || field.getName().length() == 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, what + " without a name");
		if (indexOf(field) >= 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "The name is in use: " + field.getName());
		dataDef.document().change("Insert " + what, () -> {
			list.get().add(field);
			dataDef.document().fireAdvanced(0, type, field.getFormulaForm(), null);
		});
	}

	@SuppressWarnings("unchecked")
	void modify(T oldField, T newField) throws ReportSDKException
	{
		int i = existing(oldField);
		String oldForm = list.get().get(i).getFormulaForm();
		dataDef.document().change("Modify " + what, () -> {
			// changed in place, so that whoever holds the field sees the change
			T current = list.get().get(i);
			if (current.getClass() == newField.getClass() && newField instanceof ModelObject)
				((ModelObject) newField).copyTo(current, true);
			else
				list.get().set(i, (T) newField.clone(true));
			dataDef.document().fireAdvanced(1, type, oldForm, null);
		});
	}

	void remove(T field) throws ReportSDKException
	{
		int i = existing(field);
		String form = list.get().get(i).getFormulaForm();
		dataDef.document().change("Delete " + what, () -> {
			list.get().remove(i);
			dataDef.document().fireAdvanced(2, type, form, null);
		});
	}
}
