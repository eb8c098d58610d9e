/*
 * Groups the input's properties into a two-level tree: the top level holds one string per distinct
 * category, and each category's children are the property values in it. The property map is
 * captured when the input changes and scanned again on each request, so categories and children
 * are computed on demand.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PropertiesTreeContentProvider implements ITreeContentProvider
{
    private Map<? extends IPropertyIdentifier, IPropertyValue> properties; 
 

    public Object[] getChildren(Object parentElement)
    {
        // Only category strings have children; each call scans every identifier to find those in
        // the category.
        if (parentElement instanceof String)
        {
            List<IPropertyValue>  values = new ArrayList<IPropertyValue>();
            for (IPropertyIdentifier pid: properties.keySet())
            {
                if (parentElement.equals(pid.getCategory()))
                    values.add(properties.get(pid));
            }
            return values.toArray();
        }
        else
            return null;
    }

    public boolean hasChildren(Object element)
    {
        return element instanceof String;
    }

    public Object getParent(Object element)
    {
        // A property's parent is its category string, matching the top-level elements.
        if (element instanceof IPropertyValue)
            return ((IPropertyValue) element).getDescriptor().getCategory();
        else
            return null;
    }

    public Object[] getElements(Object inputElement)
    {
        if (properties == null)
            return Collections.EMPTY_LIST.toArray();
        
        
        // A set drops duplicate categories; its iteration order is unspecified.
        HashSet<String> categories = new HashSet<String>();
        for (IPropertyIdentifier pid: properties.keySet())
        {
            categories.add(pid.getCategory());
        }
        
        return categories.toArray();
    }

    public void dispose()
    {
        // Nothing to do
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        if (newInput == null)
        {
            properties = null;
        }
        else
        {
            // Any non-null input must be a properties table input.
            properties = ((IPropertiesTableInput) newInput).getProperties();
        }
        // Refreshing after the map is replaced rebuilds the tree from the new categories.
        viewer.refresh();
    }

}
