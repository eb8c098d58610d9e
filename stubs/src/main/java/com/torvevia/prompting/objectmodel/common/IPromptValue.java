// Stand-in for the report engine SDK's prompting object model (not served by any registry): a value given to a prompt: discrete (of one type) or a range.
package com.torvevia.prompting.objectmodel.common;

import java.util.Date;
import java.util.List;

public interface IPromptValue
{
	boolean isNull();

	PromptValueType getPromptValueType();

	interface IDiscrete extends IPromptValue
	{
	}

	interface INumber extends IDiscrete
	{
		double getNumberValue();
	}

	interface ICurrency extends IDiscrete
	{
		double getCurrencyValue();
	}

	interface IBoolean extends IDiscrete
	{
		boolean getBooleanValue();
	}

	interface IDate extends IDiscrete
	{
		Date getDateValue();
	}

	interface IString extends IDiscrete
	{
		String getStringValue();
	}

	interface IDateTime extends IDiscrete
	{
		Date getDateTimeValue();
	}

	interface ITime extends IDiscrete
	{
		Date getTimeValue();
	}

	/** A range; a null or null-valued end is unbounded. */
	interface IRange extends IPromptValue
	{
		IDiscrete getStartValue();

		IDiscrete getEndValue();

		boolean includeStart();

		boolean includeEnd();
	}

	interface IPromptValueList extends List<IPromptValue>
	{
		/** A copy; a deep one copies the values too. */
		Object clone(boolean deep);
	}
}
