// Stand-in for the report engine SDK (not served by any registry): a list of fields.
package com.dranetor.sdk.occa.report.data;

import java.util.Locale;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class Fields<T> extends ReportSDKVector<T>
{
	/** The index of the field with the given name in the given form (case-insensitive), or -1. */
	public int find(String name, FieldDisplayNameType type, Locale locale)
	{
		for (int i = 0; i < size(); i++)
		{
			IField f = (IField) get(i);
			if (name != null && name.equalsIgnoreCase(f.getDisplayName(type, locale)))
				return i;
		}
		return -1;
	}

	/** The field with the given formula form ({Table.Field}, {@Formula} ...), or null. */
	public T findByFormulaForm(String formulaForm)
	{
		for (T t : this)
			if (formulaForm != null && formulaForm.equalsIgnoreCase(((IField) t).getFormulaForm()))
				return t;
		return null;
	}

	public IField getField(int index)
	{
		return (IField) get(index);
	}
}
