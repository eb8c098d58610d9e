package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertySorter;

import org.eclipse.ui.views.properties.IPropertySheetEntry;

/**
 * Sorts properties and categories using PropertySorter.
 */
public class PropertySheetSorter extends org.eclipse.ui.views.properties.PropertySheetSorter
{

    /**
     * @see org.eclipse.ui.views.properties.PropertySheetSorter#compare(org.eclipse.ui.views.properties.IPropertySheetEntry, org.eclipse.ui.views.properties.IPropertySheetEntry)
     */
    public int compare(IPropertySheetEntry entryA, IPropertySheetEntry entryB)
    {
        // Entries whose ids are not PropertyIdentifiers fall back to the default ordering.
        Object pidA = ((PropertySheetEntry)entryA).getDescriptor().getId();
        // Both entries are cast to this package's PropertySheetEntry; that holds because the root
        // entry and createChildEntry only ever create that type.
        Object pidB = ((PropertySheetEntry)entryB).getDescriptor().getId();
        if (pidA instanceof PropertyIdentifier && pidB instanceof PropertyIdentifier)
        {
            return PropertySorter.compareProperties((PropertyIdentifier)pidA,(PropertyIdentifier)pidB);
        }
        // If either id is not a PropertyIdentifier, the default ordering is used, so typed and
        // untyped ids never go through PropertySorter together.
        return super.compare(entryA, entryB);
    }
    
    /**
     * Provide our own comparison between categories
     * @param categoryA
     * @param categoryB
     * @return int
     */
    public int compareCategories(String categoryA, String categoryB)
    {
        // Categories are ordered by PropertySorter instead of the default alphabetical order.
        return PropertySorter.compareCategories(categoryA,categoryB);
    }
}
