package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

/**
 * Enumeration of sort types.
 */
public enum SortBy {
	/**
	 * Sort top N groups by their data value.
	 */
    byGroup(CoreResources.core_property_value_sort_bygroup),
    /**
     * Sort top N groups by their summary value.
     */
    bySummary(CoreResources.core_property_value_sort_bysummary);
    
    private SortBy(final String s)
    {
        display = s;
    }
    @Override
    public String toString()
    {
        // This returns localized display text, so use name() wherever a stable identifier is
        // needed.
        return display;
    }
    
    private final String display;
}
