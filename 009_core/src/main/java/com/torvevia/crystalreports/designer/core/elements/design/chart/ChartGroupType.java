package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * Enumeration for the group types used in charts.
 */
public enum ChartGroupType
{
	FOR_ALL_RECORDS(com.dranetor.sdk.occa.report.definition.ChartGroupType.forAllRecords, CoreResources.core_property_chart_group_type_for_all_records),
	FOR_EACH_RECORD(com.dranetor.sdk.occa.report.definition.ChartGroupType.forEachRecord, CoreResources.core_property_chart_group_type_for_each_record),
	ON_CHANGE_OF_GROUP(com.dranetor.sdk.occa.report.definition.ChartGroupType.onChangeOfGroup, CoreResources.core_property_chart_group_type_on_change_of);

	/** String for external presentation of this group type. */
	final private String description;

	/** The internal value for this group type. */
	final private com.dranetor.sdk.occa.report.definition.ChartGroupType internalValue;

	/**
	 * Creates a ChartGroupType object from the internal corresponding value.
	 * 
	 * @param sdkValue The group type in the SDK format.
	 * @return The group type.
	 */
	public final static ChartGroupType valueOf(com.dranetor.sdk.occa.report.definition.ChartGroupType sdkValue)
	{
		// Dispatch is on the SDK integer value; the mapping order differs from the declaration
		// order of the constants.
		switch (sdkValue.value())
		{
			case 0:
				{
					return ON_CHANGE_OF_GROUP;
				}
			case 1:
				{
					return FOR_EACH_RECORD;
				}
			case 2:
				{
					return FOR_ALL_RECORDS;
				}
		}
		// Any other SDK value fails the assertion and yields null when assertions are off.
		assert false;
		return null;
	}

	/**
	 * Constructor
	 * @param internalValue
	 *            The internal value of the object
	 * @param description
	 *            The external representation for the corresponding group type. Must not be null.
	 */
	private ChartGroupType(com.dranetor.sdk.occa.report.definition.ChartGroupType internalValue, String description)
	{
		assert internalValue != null;
		assert description != null;

		this.internalValue = internalValue;
		this.description = description;
	}

	/**
	 * @return The internal value of this object.
	 */
	public com.dranetor.sdk.occa.report.definition.ChartGroupType getInternalValue()
	{
		return internalValue;
	}

	/**
	 * @return The external show-able representation for this object.
	 */
	@Override
	public String toString()
	{
		return description;
	}

}
