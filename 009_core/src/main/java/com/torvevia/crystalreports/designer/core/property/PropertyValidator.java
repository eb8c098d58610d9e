/*
 * Checks that a property value is a number within a range and builds a ResourceMessage describing
 * any failure. The public checks convert the value with getFloatValue and compare it with the
 * bounds. They return null on success, or a message whose key comes from getErrorKey. A value that
 * cannot be converted produces the invalid-number message instead.
 */
package com.torvevia.crystalreports.designer.core.property;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.StringConverter;

public class PropertyValidator
{

    /**
     * tooSmall selects the lower-bound keys and include selects the "or equal" variants. For
     * example, failing an exclusive low bound (tooSmall true, include false) gives the plain
     * greater-than key.
     */
    private static final String getErrorKey(boolean tooSmall,
            boolean include)
    {
        if (tooSmall)
        {
            if (include)
            {
                return CoreResources.core_error_property_number_greaterthan_orequal;
            }
            else
            {
                return CoreResources.core_error_property_number_greaterthan;
            }
        }
        else
        {
            if (include)
            {
                return CoreResources.core_error_property_number_lessthan_orequal;
            }
            else
            {
                return CoreResources.core_error_property_number_lessthan;
            }

        }
    }

    private PropertyValidator()
    {
        // Throwing stops the class from being instantiated, even through reflection.
        throw new IllegalArgumentException();
    }

    /**
     * Returns null if the given value is a non-negative number, otherwise an
     * error message.
     */
    public static ResourceMessage isNonNegativeNumber(Object value)
    {
        // An inclusive Float.MAX_VALUE upper bound means, in practice, only the low side is
        // tested: 0 passes, while -1 fails with the greater-than-or-equal key.
        return PropertyValidator.isBetween(value, 0.0f, true,
                Float.MAX_VALUE, true, false);

    }

    public static ResourceMessage isPositiveNumber(Object value)
    {
        // The low bound 0 is exclusive, so 0 itself fails with the greater-than key and 0.001
        // passes.
        return PropertyValidator.isBetween(value, 0.0f, false,
                Float.MAX_VALUE, true, false);

    }

    public static ResourceMessage isBetween(Object value, float low,
            boolean includeLow, float high, boolean includeHigh,
            boolean isPercentage)
    {
        try
        {
            // Any exception here, including the IllegalArgumentException for an empty string or an
            // unsupported type, is caught below and becomes the invalid-number message carrying
            // the original value.
            float floatValue = PropertyValidator.getFloatValue(value, 
                        isPercentage);
            return PropertyValidator.isBetween(floatValue, low, includeLow,
                    high, includeHigh);
        }
        catch (Exception e)
        {
            return new ResourceMessage(
                    CoreResources.core_error_property_number_invalid, value);
        }
    }

    private static ResourceMessage isBetween(float floatValue, float low,
            boolean includeLow, float high, boolean includeHigh)
    {
        Float number;
        String key;

        // Example: with low 0 exclusive, the value 0 fails here with arguments (0.0, 0.0); with
        // bounds 1 to 10 inclusive, 12 fails the upper check with (12.0, 10.0). NaN fails every
        // comparison and so returns null.
        if (floatValue < low || (floatValue == low && !includeLow))
        {
            number = low;
            key = PropertyValidator.getErrorKey(true, includeLow);
        }
        else if (floatValue > high || (floatValue == high && !includeHigh))
        {
            number = high;
            key = PropertyValidator.getErrorKey(false, includeHigh);
        }
        else
        {
            return null;
        }
        // The message carries the tested value first and the bound it broke second.
        return new ResourceMessage(key, floatValue, number);
    }

    /**
     * Returns the float representation of the given Number or non-empty
     * String. If the object is a percentage, then the value is multiplied by
     * 100. Any other value causes an IllegalArgumentException.
     */
    private static float getFloatValue(Object value, boolean isPercentage)
            throws IllegalArgumentException
    {
        if (value instanceof Number)
        {
            if (isPercentage)
            {
                // A Number is scaled so that bounds are given in percent; for example, 0.25
                // becomes 25. A String is parsed without this scaling.
                return ((Number) value).floatValue() * 100;
            }
            else
            {
                return ((Number) value).floatValue();
            }
        }
        else if (value instanceof String && ((String)value).length() > 0)
        {
            return StringConverter.parseDouble((String) value, null).floatValue();
        }
        else
        {
            // Reached for null, for an empty string and for any type that is neither a Number nor
            // a String.
            throw new IllegalArgumentException();
        }
    }
}
