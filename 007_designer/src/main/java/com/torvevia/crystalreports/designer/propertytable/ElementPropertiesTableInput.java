/*
 * Supplies a properties table with an element's visible properties and with cell editors taken
 * from a property source wrapper built over the same element. Editors are created under the parent
 * composite given at construction, found by matching descriptor ids to the requested identifier.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.property.PropertySourceWrapper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ElementPropertiesTableInput implements IPropertiesTableInput
{
    private PropertySourceWrapper wrapper;
    private IElement element;
    private Composite parent;

    public ElementPropertiesTableInput(IElement element, Composite parent)
    {
        this.element = element;
        this.parent = parent;
        // Built once and reused for both descriptor lookup and value reads.
        this.wrapper = new PropertySourceWrapper(element.getDocument(), element.getProperties(), null, element);
    }

    public CellEditor getCellEditor(IPropertyIdentifier propID)
    {
        IPropertyDescriptor[] descriptors = wrapper.getPropertyDescriptors();
        CellEditor editor = null;
        for (int i = 0; i < descriptors.length; i++)
        {
            // Ids are compared by reference and the loop continues after a match, so the last
            // matching descriptor's editor is returned.
            if (descriptors[i].getId() == propID)
            {
                editor = descriptors[i].createPropertyEditor(parent);
            }
        }

        assert editor != null;
        // With assertions off, an unknown id gets a plain text editor instead of null.
        if (editor == null)
            editor = new TextCellEditor(parent);
        return editor;
    }

    public Map<PropertyIdentifier, IPropertyValue> getProperties()
    {
        // A new map on each call holds only visible properties, so hidden ones never reach the
        // table.
        Map<PropertyIdentifier, IPropertyValue> properties = new HashMap<PropertyIdentifier, IPropertyValue>();
        for (PropertyIdentifier propId : element.getProperties().keySet())
        {
            if (element.getProperties().get(propId).isVisible())
            {
                properties.put(propId, element.getProperties().get(propId));
            }
        }
        return properties;
    }

    public Object getPropertyValue(PropertyIdentifier propID)
    {
        // Reads go through the wrapper rather than the element's property map.
        return wrapper.getPropertyValue(propID);
    }
}
