// Stand-in for the report engine SDK (not served by any registry): a discrete value of a parameter.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ParameterFieldDiscreteValue extends ParameterFieldValue implements IParameterFieldDiscreteValue
{
	private Object value;
	private String description;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	protected void clearDescription()
	{
		setDescription(null);
	}

	public String displayText(java.util.Locale locale)
	{
		if (value instanceof Number)
			return java.text.NumberFormat.getInstance(locale).format(value);
		return String.valueOf(value);
	}
}
