/*
 * Changes which children SearchChildrenStrategy walks. Both index-based searching and search-path
 * navigation use a cached, sorted list of the parent's FormattedReportObjectElement children
 * instead of the raw child list.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;

import java.util.Collections;
import java.util.List;

class SearchReportObjectsByPositionStrategy extends SearchChildrenStrategy
{

    SearchReportObjectsByPositionStrategy(FormattedElement parent)
    {
        super(parent);
    }
    
    /**
     * Built on first request and never rebuilt, so the indexes recorded in a search path refer to
     * positions in this sorted list.
     */
    private List<FormattedReportObjectElement> sortedReportObjectsByPosition;
    
    /**
     * Overrides {@link SearchChildrenStrategy#getSearchObjectList()}
     * to show {@link FormattedReportObjectElement}s sorted by top/left
     */
    @Override
    protected List<FormattedReportObjectElement> getSearchObjectList()
    {
        if (sortedReportObjectsByPosition == null)
        {
            sortedReportObjectsByPosition = 
                TypesafeGenerator.getList(super.getSearchObjectList(), FormattedReportObjectElement.class, true);
            assert sortedReportObjectsByPosition != null;
            Collections.sort(sortedReportObjectsByPosition, new TopLeftObjectComparator());
        }
        return sortedReportObjectsByPosition;
    }
    
    

}
