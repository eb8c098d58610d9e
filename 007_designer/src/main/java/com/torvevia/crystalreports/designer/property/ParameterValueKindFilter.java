package com.torvevia.crystalreports.designer.property;

import com.dranetor.reports.common.enums.EnumHelper;
import com.dranetor.reports.common.enums.EnumValueProvider;

/**
 * An enum representing the value kind filter on a parameter field
 */
public enum ParameterValueKindFilter implements EnumValueProvider
{
    /**
     * The integers are the stored form of each constant; fromInt relies on them, so changing them
     * breaks values already saved.
     */
    selectAll(0), selectNone(1), selectDiscreteValueKindOnly(2), selectRangeValueKindOnly(3);

    /**
     * Constructor 
     * @param value the integer value of the constant
     */
    private ParameterValueKindFilter(int value)
    {
        this.value = value;
    }

    /**
     * Returns  the integer value associated with an enum. 
     */
	public int intValue()
	{
	    return value;
	}
    
    /**
     * Returns the constant which matches an integer. 
     */ 
	public static ParameterValueKindFilter fromInt(int value)
	{
		// Looks up the constant by its integer through the shared enum helper rather than by
		// ordinal.
		return (ParameterValueKindFilter)EnumHelper.getValue(ParameterValueKindFilter.class, value);
	}

    private final int value;
}
