/*
 * Shows measurements stored as integer twips in the display unit, and offers a number formatter
 * the unit cell editor uses for its text.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.uibase.UnitConverter;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.LabelProvider;

public class UnitLabelProvider extends LabelProvider
{
    public String getText(Object element)
    {
        // Only Integer values are treated as twips; anything else falls back to the default label
        // text.
        if (element instanceof Integer)
        {
            double dbValue = UnitConverter.convertFromTwips(((Integer) element).intValue());
            return UnitConverter.getMeasurementString(dbValue);
        }
        else
        {
            return super.getText(element);
        }
    }

    /**
     * Formats with the localized number pattern from the resources, which the editor uses to fill
     * its text field.
     */
    public static String convertNumber(double dbValue)
    {
        return MessageFormat.format(UIBaseResources.editor_common_formatnumber, new Object[]
        { new Double(dbValue) });

    }
}
