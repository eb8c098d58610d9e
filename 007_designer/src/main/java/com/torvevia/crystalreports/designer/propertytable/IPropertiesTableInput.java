package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;

import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;

/**
 * A model that can provide a list of properties and associated editors for the
 * PropertiesTableViewer
 */
public interface IPropertiesTableInput
{
    /**
     * Keys identify each property and values hold its current value; only the properties to
     * display are included.
     */
    public Map<? extends IPropertyIdentifier, IPropertyValue> getProperties();

    /**
     * Gives the editor for one property's value cell.
     */
    public CellEditor getCellEditor(IPropertyIdentifier propId);
}
