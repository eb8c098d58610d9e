package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.data.IGroup;
import com.dranetor.sdk.occa.report.data.ISpecifiedGroupOptions;
import com.dranetor.sdk.occa.report.data.SortDirection;

/**
 * Enumeration of sorting/grouping options.
 */
public enum Sorting
{
    /**
     * Sort in ascending order.
     */
    ascendingOrder(SortDirection.ascendingOrder, CoreResources.core_property_value_sort_ascending),
    /**
     * Sort in descending order.
     */
    descendingOrder(SortDirection.descendingOrder, CoreResources.core_property_value_sort_descending),
    /**
     * Sort and display the top N values.
     */
    topNOrder(SortDirection.topNOrder, CoreResources.core_property_value_sort_topn),
    /**
     * Sort and display the bottom N values.
     */
    bottomNOrder(SortDirection.bottomNOrder, CoreResources.core_property_value_sort_bottomn),
    /**
     * Sort and display the top N% values.
     */
    topNPercentage(SortDirection.topNPercentage, CoreResources.core_property_value_sort_topp),
    /**
     * Sort and display the bottom N% values.
     */
    bottomNPercentage(SortDirection.bottomNPercentage, CoreResources.core_property_value_sort_bottomp),
    
    /**
     * SpecifiedGroupOptions.
     */
    customGrouping(SortDirection.noSort, CoreResources.core_property_group_custom_grouping),
    
    
    /**
     * No sorting, none of the above.
     */
    originalOrder(SortDirection.noSort, CoreResources.core_property_group_original_order);

    private Sorting(final SortDirection d, final String s)
    {
        this.dir = d;
        this.display = s;
    }
    
    /**
     * customGrouping and originalOrder both return noSort here, so the direction cannot be turned
     * back into the same constant.
     */
    public SortDirection getDirection()
    {
        return this.dir;
    }
    
    @Override
    public String toString()
    {
        return display;
    }

    private final String display;
    private final SortDirection dir;

    /**
     * Translate the EROM value into the enum.
     * @param group the group.
     * @return the enum corresponding to the EROM value; will never be null.
     */
    public static Sorting fromEROM(final IGroup group)
    {
        SortDirection direction = group.getSort().getDirection();
        // Both customGrouping and originalOrder use noSort, so the type of the group options is
        // the only thing that tells them apart.
        if (SortDirection.noSort.equals(direction))
        {
            //SpecifiedGroupOptions is a different kind of grouping.
            if (group.getOptions() instanceof ISpecifiedGroupOptions)
            {
                return customGrouping;
            }
            
            return originalOrder;
        }
        
        // Only raw values 0, 1 and 4 to 7 map to constants. Any other value that is not noSort
        // falls through to the assert.
        switch (direction.value())
        {
            case 0:
                return ascendingOrder;

            case 1:
                return descendingOrder;

            case 4:
                return topNOrder;

            case 5:
                return bottomNOrder;

            case 6:
                return topNPercentage;

            case 7:
                return bottomNPercentage;
        }

        // With assertions off, an unmapped direction comes back as originalOrder, which keeps the
        // promise of a non-null result.
        assert false;
        return originalOrder;
    }
}
