/*
 * Feeds a table viewer the property values of its input, caching them when the input changes so
 * getElements ignores its argument and returns the cache. Inputs that are not a properties table
 * input give an empty table.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PropertiesTableContentProvider implements IStructuredContentProvider
{
    /**
     * Starts empty so getElements works before any input is set.
     */
    private Collection<IPropertyValue> propValues = Collections.emptyList();

    public Object[] getElements(final Object inputElement)
    {
        return propValues.toArray();
    }

    public void dispose()
    {
        // Do nothing.
    }

    public void inputChanged(Viewer viewer, Object oldInput, final Object newInput)
    {
        propValues = createPropertyValues(newInput);
    }

    Collection<IPropertyValue> getPropertyValues()
    {
        return propValues;
    }

    /**
     * Overridable; the result is the values view of the input's map, not a copy.
     */
    protected Collection<IPropertyValue> createPropertyValues(Object newInput)
    {
        if (newInput instanceof IPropertiesTableInput)
        {
            return ((IPropertiesTableInput) newInput).getProperties().values();
        }
        return Collections.emptyList();
    }
}
