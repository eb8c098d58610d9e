package com.torvevia.crystalreports.designer.core.prompting;

import com.torvevia.prompting.objectmodel.common.IPromptValue;

/**
 * An entry of a list of values: a prompt value and its description (null when it has none).
 */
public class LOVItem
{
	/** The value of the "no value" entry of an optional prompt's list. */
	public static final IPromptValue NO_VALUE = com.torvevia.reports.crprompting.CRPromptValue.NULL;

	/**
	 * The shared entry for the "no value" choice: its value is NO_VALUE and it has no description.
	 */
	public static final LOVItem NO_VALUE_ITEM = new LOVItem(NO_VALUE, null);

	private final IPromptValue value;
	private final String description;

	/**
	 * Private, so items come only from create or are NO_VALUE_ITEM.
	 */
	private LOVItem(IPromptValue value, String description)
	{
		this.value = value;
		this.description = description;
	}

	public static LOVItem create(IPromptValue value, String description)
	{
		return new LOVItem(value, description);
	}

	public IPromptValue getValue()
	{
		return value;
	}

	public String getDescription()
	{
		return description;
	}
}
