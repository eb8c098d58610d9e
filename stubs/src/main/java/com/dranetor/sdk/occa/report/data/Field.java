// Stand-in for the report engine SDK (not served by any registry): a field of a report (database, formula, parameter, summary ... field).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.util.Locale;

public abstract class Field extends ModelObject implements IField
{
	private String name;
	private FieldValueType type;
	private int length;
	private String description;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public FieldValueType getType()
	{
		return type;
	}

	public void setType(FieldValueType type)
	{
		this.type = type;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public abstract FieldKind getKind();

	public abstract String getFormulaForm();

	public String getShortName(Locale locale)
	{
		return name;
	}

	public String getLongName(Locale locale)
	{
		String form = getFormulaForm();
		return form != null && form.startsWith("{") && form.endsWith("}") ? form.substring(1, form.length() - 1) : form;
	}

	public String getDisplayName(FieldDisplayNameType type, Locale locale)
	{
		switch (type)
		{
			case shortName:
				return getShortName(locale);
			case longName:
				return getLongName(locale);
			default:
				return getFormulaForm();
		}
	}

	public String toString()
	{
		return getFormulaForm();
	}
}
