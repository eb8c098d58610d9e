// Stand-in for the report engine SDK (not served by any registry): helpers for fields: their kind by formula form, counting summaries, field objects showing them.
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.data.FieldKind;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryField;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.definition.FieldObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;

public final class FieldHelper
{
	private FieldHelper()
	{
	}

	/** Whether the summary counts (its value is a count whatever the field's type). */
	public static boolean hasCountingOperation(ISummaryField summary)
	{
		SummaryOperation op = summary.getOperation();
		return op == SummaryOperation.count || op == SummaryOperation.distinctCount;
	}

	/** The kind of field the formula form names: {@F} formula, {?P} parameter, {#R} running total, {%S} SQL expression, {T.F} database, Op (...) summary, GroupName (...) group name, else special. */
	public static FieldKind guessFieldTypeByFormulaForm(String formulaForm)
	{
		if (formulaForm == null)
			return null;
		String f = formulaForm.trim();
		if (f.startsWith("{@"))
			return FieldKind.formulaField;
		if (f.startsWith("{?"))
			return FieldKind.parameterField;
		if (f.startsWith("{#"))
			return FieldKind.runningTotalField;
		if (f.startsWith("{%"))
			return FieldKind.SQLExpressionField;
		if (f.startsWith("{"))
			return FieldKind.DBField;
		int paren = f.indexOf('(');
		if (paren > 0)
		{
			String op = f.substring(0, paren).trim();
			if (op.equalsIgnoreCase("GroupName"))
				return FieldKind.groupNameField;
			for (SummaryOperation s : SummaryOperation.values())
				if (s.name().equalsIgnoreCase(op))
					return FieldKind.summaryField;
		}
		return FieldKind.specialField;
	}

	/** A field object showing the field, as big as its type needs. */
	public static IFieldObject createFieldObject(IField field)
	{
		FieldObject object = new FieldObject();
		object.setDataSourceName(field.getFormulaForm());
		object.setFieldValueType(field.getType());
		// a string's length counts bytes of two-byte characters and a terminator
		int characters = field.getType() == FieldValueType.stringField ? (field.getLength() - 1) / 2 : field.getLength();
		object.setWidth(Math.max(720, Math.min(characters, 40) * 100));
		object.setHeight(221);
		return object;
	}
}
