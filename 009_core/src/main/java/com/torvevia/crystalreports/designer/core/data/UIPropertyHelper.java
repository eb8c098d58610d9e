/*
 * Reads typed values out of a tree of UIProperty entries and turns entries that describe supported
 * controls into PropertyIdentifier items. Lookups match names exactly, either among a property's
 * direct children or recursively through the whole subtree. The typed getters return a fixed
 * fallback when the property is null or holds a different value kind. createProperty ties these
 * together: it skips read-only entries, reads the "PropInfo_UiControlType" child as a number, maps
 * it to a property type, and builds an identifier. No state is kept between calls.
 */
package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.dblogoninfo.UIControlType;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.dblogoninfo.UIPropertyOptions;
import com.dranetor.reports.common.dblogoninfo.UIUpdateType;
import com.dranetor.reports.common.value.ArrayValue;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.StringValue;

import java.util.Collections;
import java.util.List;

/**
 * Helper API to facilitate manipulation of UIProperty
 *
 */
class UIPropertyHelper
{

    static UIProperty findUIPropertyChild( final String name, final UIProperty parent )
    {
        // Searches only the direct children, not deeper levels; parent itself must not be null.
        return findUIProperty( name, parent.getChildProperties(), false );
    }

    // Find the UI Property to be used in the page visibility page of the options dialog as displayed in the UI
    static UIProperty findPageVisibilityProperty( final UIProperty page )
    {
        // "PropInfo_AdvanceTab" is consulted only when "PropInfo_Tab" is absent, so the first name
        // wins if both exist; null results when neither is found.
        UIProperty pageVisibilityProperty = findUIPropertyChild( "PropInfo_Tab", page );
        if ( pageVisibilityProperty == null )
        {
            pageVisibilityProperty = findUIPropertyChild( "PropInfo_AdvanceTab", page );
        }
        return pageVisibilityProperty;
    }

    // Find a property by name in the list, optionally searching the children recursively.
    static UIProperty findUIProperty( final String name, final List<UIProperty> uiProperties, final boolean searchChildren )
    {
        // Returns early because a null name could never match through name.equals.
        if ( name == null )
        {
            return null;
        }
        for ( final UIProperty property : uiProperties )
        {
            if ( name.equals( property.getName() ) )
            {
                return property;
            }
            // Depth-first: a property's descendants are searched before its later siblings, so
            // with [A (children: [X]), X] a search for "X" returns A's child, not the second
            // top-level X.
            if ( searchChildren )
            {
                final UIProperty prop = findUIProperty( name, property.getChildProperties(), searchChildren );
                if ( prop != null )
                {
                    return prop;
                }
            }
        }
        return null;
    }

    static boolean getBooleanPropertyValue( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof BooleanValue )
        {
            return ( ( BooleanValue ) property.getValue() ).getBoolean();
        }
        // A missing property or a non-boolean value both read as false.
        return false;
    }

    static int getIntegerPropertyValue( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof NumberValue )
        {
            return ( ( NumberValue ) property.getValue() ).getInt();
        }
        // -1 marks a missing or non-numeric value, so callers can tell it apart from a stored 0.
        return -1;
    }

    static UIControlType getControlType( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof NumberValue )
        {
            // The raw number is handed to UIControlType.fromInt; a missing or non-numeric value
            // gives null, which controlTypeToPropertyType also maps to null.
            return UIControlType.fromInt( ( ( NumberValue ) property.getValue() ).getInt() );
        }
        return null;
    }

    static UIUpdateType getUIUpdateType( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof NumberValue )
        {
            return UIUpdateType.fromInt( ( ( NumberValue ) property.getValue() ).getInt() );
        }
        return null;
    }

    static String getStringPropertyValue( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof StringValue )
        {
            return ( ( StringValue ) property.getValue() ).getString();
        }
        // Callers get an empty string rather than null when the value is absent or not a string.
        return StringUtil.EMPTY_STRING;
    }

    static List getArrayPropertyValue( final UIProperty property )
    {
        if ( ( property != null ) && property.getValue() instanceof ArrayValue )
        {
            return ( ( ArrayValue ) property.getValue() ).getList();
        }
        // The fallback is the shared immutable empty list, so callers must not try to add to the
        // returned list.
        return Collections.EMPTY_LIST;
    }

    // Create the identifier of the item to be contained by the UI
    // Using the identifier's ID or DisplayString will allow to retrieve
    // the matching object
    static PropertyIdentifier createProperty( final UIProperty property, final String categoryName )
    {
        // Read-only entries produce no identifier; callers must handle the null result.
        if ( UIPropertyOptions.readOnlyValue.equals( property.getOptions() ) )
        {
            return null; // ignore read-only items.
        }
        final UIProperty controlTypeProperty = findUIPropertyChild( "PropInfo_UiControlType", property );
        // If the control-type child is missing, this yields null, propertyType becomes null, and
        // the property is skipped below.
        final UIControlType controlType = getControlType( controlTypeProperty );
        final com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType propertyType = controlTypeToPropertyType( controlType );
        if ( propertyType == null )
        {
            return null; // ignore things we don't know how to create.
        }
        else
        {
            // use the name as the default label, if the label is null
            final String name = property.getName();
            // The label falls back to the name, so an unlabeled property "Server" is shown as
            // "Server".
            String label = property.getLabel();
            if ( label == null )
            {
                label = name;
            }
            return PropertyIdentifier.create( name, label, categoryName, propertyType );
        }
    }

    static com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType controlTypeToPropertyType( final UIControlType controlType )
    {
        if ( controlType == null )
        {
            return null;
        }
        // Check boxes and radio buttons become booleans, and edit, file and folder controls become
        // text. dropdownCombo becomes ComboText_Type, while dropdownList and listBox become
        // Combo_Type2. Every other control type yields null, so createProperty ignores it.
        switch ( controlType )
        {
            case checkBox:
            case radioButton:
                return com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType.Boolean_Type;

            case editBox:
            case fileBrowse:
            case folderBrowse:
                return com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType.Text_Type;

            case dropdownCombo:
                return com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType.ComboText_Type;

            case dropdownList:
            case listBox:
                return com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier.PropertyType.Combo_Type2;

            default:
                return null;
        }
    }
}
