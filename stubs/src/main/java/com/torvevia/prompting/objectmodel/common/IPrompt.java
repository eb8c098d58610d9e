// Stand-in for the report engine SDK's prompting object model (not served by any registry): a prompt: its options, its list of default values and its current values.
package com.torvevia.prompting.objectmodel.common;

import com.torvevia.prompting.objectmodel.common.IPromptValue.IPromptValueList;

public interface IPrompt
{
	String getName();

	String getDefaultPromptText();

	PromptValueType getValueType();

	IPromptValueList getValues();

	void setValues(IPromptValueList values);

	IPromptValueList getDefaultValues();

	IPromptValue getMin();

	IPromptValue getMax();

	String getEditMask();

	boolean getAllowCustomValue();

	void setAllowCustomValue(boolean allow);

	boolean getAllowMultipleValues();

	boolean getAllowRangeValue();

	boolean getValueRequired();

	void setValueRequired(boolean required);

	boolean getNullable();

	void setNullable(boolean nullable);

	boolean isReadOnly();

	/** A copy; a deep one copies the value lists too. */
	IPrompt clone(boolean deep);
}
