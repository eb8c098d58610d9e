/*
 * Produces the text of a two-column property table: the property column shows each property's
 * display name and the value column its current value. Values become text by type: colors through
 * the color label provider, combo values by looking up the display entry, booleans as localized
 * true or false, anything else by toString. No images are supplied and listeners are ignored.
 */
package com.torvevia.crystalreports.designer.propertytable;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.property.ColorTransparentLabelProvider;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.awt.Color;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropertiesTableLabelProvider implements ITableLabelProvider
{

    public PropertiesTableLabelProvider()
    {
    }

    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

    public String getColumnText(Object element, int columnIndex)
    {
        if (element instanceof IPropertyValue)
        {
            IPropertyValue propValue = (IPropertyValue) element;
            if (columnIndex == PropertiesViewer.PROPERTY_COLUMN_INDEX)
            {
                return propValue.getDescriptor().getDisplayName();
            }
            else
            {
                return getValueText(propValue);
            }
        }
        else
        {
            // Rows that are not property values show their toString in the property column and
            // nothing in the value column.
            if (columnIndex == PropertiesViewer.PROPERTY_COLUMN_INDEX)
                return element.toString();

            return null;
        }
    }

    private String getValueText(IPropertyValue propValue)
    {
        Object value = propValue.getValue();
        if (value == null)
        {
            return null;
        }
        IPropertyIdentifier propID = propValue.getDescriptor();

        // Colors are checked before the value type so they bypass the switch.
        if (value instanceof Color)
        {
            return new ColorTransparentLabelProvider().getText(value);
        }

        switch (propID.getValueType())
        {
        case Combo_Type:
        case ComboCustom_Type:
            // Combo values are stored as an Integer index into the identifier's combo values, e.g.
            // 2 shows the third entry.
            return propID.getComboValues()[((Integer) value).intValue()].toString();
        case Boolean_Type:
            if (Boolean.TRUE.equals(value))
                return UIBaseResources.editor_common_true;
            return UIBaseResources.editor_common_false;
        default:
            return value.toString();
        }
    }

    public void addListener(ILabelProviderListener listener)
    {
        // do nothing
    }

    public void dispose()
    {
        // do nothing, no images are used.
    }

    /**
     * Returning true makes the viewer relabel a row whenever any of its properties changes.
     */
    public boolean isLabelProperty(Object element, String property)
    {
        return true;
    }

    public void removeListener(ILabelProviderListener listener)
    {
        // do nothing
    }

}
