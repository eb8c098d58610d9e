package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.util.StringConverter;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Contains helper methods for converting from core to Eclipse and vice-versa.
 * Also provides choices for boolean types.
 *
 */
public class PropertySourceHelper
{
	/**
	 * This is the index of 'true' in the default boolean choices.
     */
	public static final Integer trueIndex = Integer.valueOf(0);

	/**
     * This is the index of 'false' in the default boolean choices.
     */
	public static final Integer falseIndex = Integer.valueOf(1);

	/**
	 * Private array of booleans options true and false
	 */
	private static final String[] boolChoices = new String[]
	{ UIBaseResources.editor_common_true, UIBaseResources.editor_common_false };

	//
	// Public methods
	//

	/**
	 * Converts core values types (e.g. boolean, number) into Eclipse
	 * equivalents. Colors, combos, units, percentages, fields and custom values
	 * are returned as they are; other values become localized strings.
	 * For booleans, it will convert the value as follows: <br>true --&gt; trueIndex, otherwise falseIndex.
     *
	 * @param prop the property value
	 * @return the Eclipse value, or null if the property has no value
	 */
    public static Object convertCoreValue(IPropertyValue prop)
	{
		// A property with no value stays null in the sheet rather than being converted.
		Object value = prop.getValue();

		if (value == null)
			return null;

		switch (prop.getDescriptor().getValueType())
        {
            case Color_Type:
            case Color_Transparent_Type:
                // These types are given to their editors unchanged; only booleans and the default
                // case are transformed.
                return value;

            case Combo_Type:
            case Combo_Type2:
            case Unit_Type:
            case Percent_Type:
                return value;

            case Boolean_Type:
            {
                // Booleans become indexes into the choice array: true maps to trueIndex (0),
                // everything else, including Boolean.FALSE, to falseIndex (1).
                if (value.equals(Boolean.TRUE))
                    return trueIndex;
                else
                    return falseIndex;
            }
            case Field_Type:
            case Custom_Type:
            case ComboCustom_Type:
            {
				return value;
            }
            default:
			{
				// Numbers and dates are shown with the default locale's formatting, for example
				// 1234 as "1,234" in an English locale.
				return getLocalizedString(value);
			}
        }
	}

	/**
	 * Converts Eclipse values into core types.
	 * Integer and float properties are parsed from their strings; other values are returned as they are.
	 * For booleans, it will convert the value as follows: <br>trueIndex --&gt; true (Boolean), otherwise false.
	 *
	 * @param propID the property object.
	 * @param value the Eclipse value.
     * @return result Boolean, Integer, Float or Object -- caller will have to downcast; null if the value is invalid.
	 */
	public static Object convertEclipseValue(IPropertyIdentifier propID, Object value)
	{
		// Null stays null, which callers read as "do not set".
		if (value == null)
			return null;

		switch (propID.getValueType())
        {
            case Boolean_Type:
            {
                // The reverse of the boolean mapping: only trueIndex gives TRUE, any other index
                // gives FALSE.
                if (value.equals(PropertySourceHelper.trueIndex))
                    value = Boolean.TRUE;
                else
                    value = Boolean.FALSE;
                break;
            }
            case Integer_Type:
            {
                try
                {
                    // For integer properties the value must be a String; a parse failure yields
                    // null so the value is not applied.
                    value = StringConverter.parseInteger((String)value, null);
                }
                catch (IllegalArgumentException iae)
                {
                    // If we get here, then the value is invalid, and will not be set.
                    value = null;
                }
                break;
            }
            case Float_Type:
            {
                try
                {
                    String str = ((String) value);
                    // An empty string is treated as no value rather than zero, so clearing a float
                    // field does not set it.
                    if (str.length() != 0)
                        value = StringConverter.parseDouble((String)value, null).floatValue();
                    else
                        value = null;
                }
                catch (IllegalArgumentException ife)
                {
                    // If we get here, then the value is invalid, and will not be set.
                    value = null;
                }
                break;
            }
            // Other types are returned as received; convertCoreValue passed them through
            // unconverted.
            default:
                break;
		}

		return value;
	}

	//
	// Private methods
	//

    /**
	 * Formats a number to its localized string instance.
	 * If the object is not a number, then return toString() of the object.
	 * Otherwise, return the localized string.
     */
	private static String getLocalizedString(Object value)
	{
		// Integral types are formatted as long so no fractional digits appear; other Numbers go
		// through double.
		if (value instanceof Integer || value instanceof Long || value instanceof Short)
		{
			return NumberFormat.getNumberInstance().format(((Number)value).longValue());
		}
		else if (value instanceof Number)
		{
			return NumberFormat.getNumberInstance().format(((Number)value).doubleValue());
		}
		else if (value instanceof Date)
		{
			return DateFormat.getDateInstance().format((Date)value);
		}
		else
		{
			return value.toString();
		}
	}

	//
	// Public codebehind methods
	//

    /**
	 * @return an array of choices describing the boolean options True and False.
	 *  The caller gets a copy of the array, so he can do with it what he wants.
     */
	public static String[] getBooleanChoices()
	{
		// A clone is returned so callers cannot change the shared choices array.
		return boolChoices.clone();
	}
}
