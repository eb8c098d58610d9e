package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

/**
 * Helper methods shared by the chart data field elements.
 */
final class ChartDataFieldHelper
{
    /** private. */
    private ChartDataFieldHelper()
    {
        // do not instantiate.
    }

    /**
     * Returns the name of a data field.  The name is built from the parent's name and
     * the data field's index.
     * 
     * @param element The data field element
     * @param index The data field's index
     * @return the name of the data field.
     */
    public static String getName( IChartDataFieldElement element, int index )
    {
        IElement parent = element.getParent();
        // With a parent named "Values" and index 3 this gives "Values(3)". An unset index of -1
        // gives "Values(-1)".
        return parent.getName() + '(' + index + ')';
    }

    /**
     * Returns the index of the Element inside the parent container, or -1 if it is not
     * a child of the container.
     * 
     * @param container The container
     * @param element The element inside the container
     * @return the index of the element in the container
     */
    public static int getRealFieldIndex( IChartFieldContainerElement container, IChartDataFieldElement element )
    {
        List children = container.getChildren();
        for ( int i = 0; i < children.size(); i++ )
        {
            // Compares by identity, not equals, so a distinct element with equal content is not
            // matched.
            if ( element == children.get( i ) )
            {
                return i;
            }
        }
        // Callers pass this result straight to removeChildAt, so -1 reaches it whenever the
        // element is not a child.
        return -1;
    }

}
