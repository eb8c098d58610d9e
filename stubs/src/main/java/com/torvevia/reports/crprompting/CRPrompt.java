// Stand-in for the report engine SDK's prompting bridge (not served by any registry): the prompt of a report parameter field, built by PromptingUtils.createPrompt.
package com.torvevia.reports.crprompting;

import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueList;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

public class CRPrompt implements IPrompt, Cloneable
{
	String name;
	String promptText;
	PromptValueType valueType;
	IPromptValueList values = new PromptValueList();
	IPromptValueList defaultValues = new PromptValueList();
	IPromptValue min;
	IPromptValue max;
	String editMask;
	boolean allowCustomValue;
	boolean allowMultipleValues;
	boolean allowRangeValue;
	boolean allowDiscreteValue = true;
	boolean valueRequired;
	boolean nullable;
	boolean readOnly;
	boolean hideLOVValue;

	public String getName()
	{
		return name;
	}

	public String getDefaultPromptText()
	{
		return promptText;
	}

	public PromptValueType getValueType()
	{
		return valueType;
	}

	public IPromptValueList getValues()
	{
		return values;
	}

	public void setValues(IPromptValueList values)
	{
		this.values = values;
	}

	public IPromptValueList getDefaultValues()
	{
		return defaultValues;
	}

	public IPromptValue getMin()
	{
		return min;
	}

	public IPromptValue getMax()
	{
		return max;
	}

	public String getEditMask()
	{
		return editMask;
	}

	public boolean getAllowCustomValue()
	{
		return allowCustomValue;
	}

	public void setAllowCustomValue(boolean allow)
	{
		allowCustomValue = allow;
	}

	public boolean getAllowMultipleValues()
	{
		return allowMultipleValues;
	}

	public boolean getAllowRangeValue()
	{
		return allowRangeValue;
	}

	public boolean getValueRequired()
	{
		return valueRequired;
	}

	public void setValueRequired(boolean required)
	{
		valueRequired = required;
	}

	public boolean getNullable()
	{
		return nullable;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public IPrompt clone(boolean deep)
	{
		try
		{
			CRPrompt copy = (CRPrompt) super.clone();
			if (deep)
			{
				copy.values = new PromptValueList();
				copy.values.addAll(values);
				copy.defaultValues = new PromptValueList();
				copy.defaultValues.addAll(defaultValues);
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		return name;
	}
}
