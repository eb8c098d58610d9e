package com.torvevia.crystalreports.designer.core.util;

import com.torvevia.crystalreports.designer.core.property.IValidator;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.dranetor.reports.common.StringUtil;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The {@link StringConverter} class is used to convert various Object instances into strings formatted using locale settings.  It is
 * also used to convert strings formatted using locale settings into Object instances.
 */
public final class StringConverter
{
    /**
     * The DateFormat instances are shared and not synchronized, and parseDate changes their
     * leniency, so concurrent use can interfere.
     */
    private static final DateFormat[] dateTimeFormatters;
    private static final DateFormat[] timeFormatters;
    private static final DateFormat[] dateFormatters;
    /**
     * Built lazily on first fallback parse; without synchronization two threads may both build
     * them, which gives equal results.
     */
    private static DateFormat[] modifiedTimeFormatters = null;
    private static DateFormat[] modifiedDateTimeFormatters = null;

    static
    {
        // thie is the set of anticipated time/date formats that we will use 
        // for conversions
        
        dateTimeFormatters = new DateFormat[]
	    	{		
	    		DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL ), 
	    		DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.LONG ),
	    		DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.MEDIUM ),
	    		DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.SHORT ),
	    		DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.FULL ),
	    		DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.LONG ),
	    		DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.MEDIUM ),
	    		DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.SHORT ),
	    		DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.FULL ),
	    		DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.LONG ),
	    		DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM ),
	    		DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.SHORT ),
	    		DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL ),
	    		DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.LONG ),
	    		DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM ),
	    		DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT )} ;

	    timeFormatters = new DateFormat[]
	    	{ 
	    		DateFormat.getTimeInstance( DateFormat.FULL ),
	    		DateFormat.getTimeInstance( DateFormat.LONG ),
	    		DateFormat.getTimeInstance( DateFormat.MEDIUM ),
	    		DateFormat.getTimeInstance( DateFormat.SHORT ),
	    		new SimpleDateFormat( "h a" )
	    	};

	    dateFormatters = new DateFormat[]
	    	{ 
	    		DateFormat.getDateInstance( DateFormat.FULL ),
				DateFormat.getDateInstance( DateFormat.LONG ),
				DateFormat.getDateInstance( DateFormat.MEDIUM ),
				DateFormat.getDateInstance( DateFormat.SHORT ) 
			};
    }


    private static String format(final Format formatter, final Object theObject)
    {
        // Null formats to an empty string rather than throwing.
        if (theObject == null)
        {
            return StringUtil.EMPTY_STRING;
        }

        return formatter.format(theObject);
    }

    /**
     * This method will return a <code>String</code> representation of the specified <code>Object</code> to be displayed as
     * currency.
     * 
     * @param theObject
     *            An <code>Object</code> to be displayed
     * @return A <code>String</code> representation of the specified <code>Object</code> to be displayed as currency.
     */
    public static String formatCurrency(final Object theObject)
    {
        return format(NumberFormat.getCurrencyInstance(), theObject);
    }

    /**
     * This method will return a <code>String</code> representation of the specified <code>Object</code> to be displayed as a
     * date.
     * 
     * @param theObject
     *            An <code>Object</code> to be displayed
     * @return A <code>String</code> representation of the specified <code>Object</code> to be displayed as a date.
     */
    public static String formatDate(final Object theObject)
    {
        return format(DateFormat.getDateInstance(DateFormat.SHORT), theObject);
    }

    /**
     * This method will return a <code>String</code> representation of the specified <code>Object</code> to be displayed as a
     * date and time.
     * 
     * @param theObject
     *            An <code>Object</code> to be displayed
     * @return A <code>String</code> representation of the specified <code>Object</code> to be displayed as a date and time.
     */
    public static String formatDateTime(final Object theObject)
    {
        return format(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM), theObject);
    }

    /**
     * This method will return a <code>String</code> representation of the specified <code>Object</code> to be displayed as a
     * number.
     * 
     * @param theObject
     *            An <code>Object</code> to be displayed
     * @return A <code>String</code> representation of the specified <code>Object</code> to be displayed as a number.
     */
    public static String formatNumber(final Object theObject)
    {
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();

        // Removes the default cap of three fraction digits, so for example 1.23456 is not rounded
        // to 1.235.
        numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);

        return format(numberFormat, theObject);
    }

    /**
     * This method will return a <code>String</code> representation of the specified <code>Object</code> to be displayed as time.
     * 
     * @param theObject
     *            An <code>Object</code> to be displayed
     * @return A <code>String</code> representation of the specified <code>Object</code> to be displayed as time.
     */
    public static String formatTime(final Object theObject)
    {

        return format(DateFormat.getTimeInstance(DateFormat.MEDIUM), theObject);
    }

    /**
     * This method will return the string value as a date after validating the parsed string with the specified validator
     * 
     * @param stringValue
     *            A <code>String</code> representation of a date
     * @return The date value parsed from the string value parameter.
     * @throws IllegalArgumentException
     *             if the string value specified does not contain a parsable date value
     */
    public static Date parseDate(final String stringValue, final IValidator dateValidator)
    {
        return parseDate(stringValue, dateFormatters, dateValidator);
    }

    /**
     * Result has twice the length: slot i holds a 12-hour pattern with the marker glued on, slot i
     * + n a 24-hour pattern without it. Formats other than SimpleDateFormat leave both slots null,
     * which parseDate skips.
     */
    private static DateFormat[] prepareTimeModifiedFormatters(final DateFormat[] formatters)
    {
        final int nFormatters = formatters.length;
        DateFormat[] modifiedFormatters = new DateFormat[nFormatters * 2];

        // we create set of Time formatters that recognize the general
        // case where the AM/PM tag is separated by a single space

        for (int i = 0; i < nFormatters; ++i)
        {
            if (formatters[i] instanceof SimpleDateFormat)
            {
                String pattern_12hr = ((SimpleDateFormat) formatters[i]).toPattern();
                String pattern_24hr = pattern_12hr;

                if (pattern_12hr.indexOf('h') >= 0)
                {
                    // For example "h:mm a" becomes "h:mma" and "H:mm".
                    pattern_12hr = pattern_12hr.replaceAll(" *a", "a");
                    pattern_24hr = pattern_24hr.replaceAll("h", "H");
                    pattern_24hr = pattern_24hr.replaceAll(" *a", StringUtil.EMPTY_STRING);
                }
                else
                {
                    // A 24-hour pattern such as "HH:mm" gets a 12-hour twin "hh:mm" with no marker
                    // in the low half; the high half keeps the original.
                    pattern_12hr = pattern_12hr.replaceAll("H", "h");
                }

                modifiedFormatters[i] = new SimpleDateFormat(pattern_12hr);
                modifiedFormatters[i + nFormatters] = new SimpleDateFormat(pattern_24hr);
            }
        }
        return modifiedFormatters;
    }

    private static Date parseModifiedTime(final String stringValue, final DateFormat[] formatters, final IValidator dateValidator)
    {
        // try to handle generalized white space for AM/PM format
        SimpleDateFormat sdf = new SimpleDateFormat();

        // Markers are taken from the default locale and lowercased so they match the lowercased
        // input.
        String am = sdf.getDateFormatSymbols().getAmPmStrings()[Calendar.AM].toLowerCase();
        String pm = sdf.getDateFormatSymbols().getAmPmStrings()[Calendar.PM].toLowerCase();

        String lowerStringValue = stringValue.toLowerCase();
        // Spaces before the marker are removed to match the glued patterns: "3:15 PM" becomes
        // "3:15pm".
        lowerStringValue = lowerStringValue.replaceAll(" *" + am, am);
        lowerStringValue = lowerStringValue.replaceAll(" *" + pm, pm);

        return parseDate(lowerStringValue, formatters, dateValidator);
    }

    /**
     * This method will return the string value as a time after validating the parsed string with the specified validator
     * 
     * @param stringValue
     *            A <code>String</code> representation of a time
     * @return The time value parsed from the string value parameter.
     * @throws IllegalArgumentException
     *             if the string value specified does not contain a parsable time value
     */
    public static Date parseTime(final String stringValue, final IValidator dateValidator)
    {
        // first, try to parse the time according to the default formats
        // if exception is thrown, then try an AM/PM specific parsing scheme

        IllegalArgumentException origException = null;

        try
        {
            // A null or empty string returns null here without trying the fallback.
            return parseDate(stringValue, timeFormatters, dateValidator);
        }
        catch (IllegalArgumentException ex1)
        {
            origException = ex1;
        }

        if (modifiedTimeFormatters == null)
        {
            modifiedTimeFormatters = prepareTimeModifiedFormatters(timeFormatters);
        }
        try
        {
            return parseModifiedTime(stringValue, modifiedTimeFormatters, dateValidator);
        }
        catch (IllegalArgumentException ex2)
        {
        }

        // if we're here then if failed for both attempts
        // so throw the original exception

        throw origException;
    }

    /**
     * This method will return the string value as a date and time after validating the parsed string with the specified validator
     * 
     * @param stringValue
     *            A <code>String</code> representation of a date and time
     * @return The date and time value parsed from the string value parameter.
     * @throws IllegalArgumentException
     *             if the string value specified does not contain a parsable date and time value
     */
    public static Date parseDateTime(final String stringValue, final IValidator dateValidator)
    {
        // first, try to parse the date/time according to the default formats
        // if exception is thrown, then try an AM/PM specific parsing scheme

        IllegalArgumentException origException = null;

        try
        {
            return parseDate(stringValue, dateTimeFormatters, dateValidator);
        }
        catch (IllegalArgumentException ex1)
        {
            origException = ex1;
        }

        if (modifiedDateTimeFormatters == null)
        {
            modifiedDateTimeFormatters = prepareTimeModifiedFormatters(dateTimeFormatters);
        }
        try
        {
            return parseModifiedTime(stringValue, modifiedDateTimeFormatters, dateValidator);
        }
        catch (IllegalArgumentException ex2)
        {
        }

        // if none of the above worked, then try to parse just as a date 

        try
        {
            // Date only, so "1/2/24" parses with a midnight time.
            return parseDate(stringValue, dateValidator);
        }
        catch (IllegalArgumentException ex3)
        {
        }

        // if we're here then if failed for all attempts
        // so throw the original exception

        throw origException;

    }

    private static Date parseDate(final String stringValue, final DateFormat[] theFormatterArray, final IValidator dateValidator)
    {
        Date theParsedDate = null;
        if (stringValue != null && stringValue.length() > 0)
        {
            ResourceMessage invalidMessage = null;

            for (int i = 0; i < theFormatterArray.length; i++)
            {
                if (theFormatterArray[i] != null)
                {
                    try
                    {
                        // Strict parsing rejects out-of-range fields such as month 13 rather than
                        // rolling them over.
                        theFormatterArray[i].setLenient(false);
                        theParsedDate = theFormatterArray[i].parse(stringValue);
                        if (theParsedDate == null)
                        {
                            continue;
                        }
                        // A date that fails validation moves on to the next format; only the last
                        // validation message is kept for the error.
                        invalidMessage = dateValidator == null ? null : dateValidator.isValid(theParsedDate);
                        if (invalidMessage != null)
                        {
                            continue;
                        }
                    }
                    catch (ParseException ex)
                    {
                        theParsedDate = null;
                        continue;
                    }
                    return theParsedDate;
                }
            }
            // With no message, nothing parsed at all and a bare IllegalArgumentException results.
            if (invalidMessage == null)
            {
                throw new IllegalArgumentException();
            }
            else
            {
                throw new IllegalArgumentException(invalidMessage.getString(stringValue));
            }
        }
        // Only reached for null or empty input, which gives null.
        return theParsedDate;
    }

    /**
     * This method will return the string value as a number after validating the parsed string with the specified validator
     * 
     * @param stringValue
     *            A <code>String</code> representation of a number
     * @return The number value parsed from the string value parameter.
     */
    public static Double parseDouble(final String stringValue, final IValidator doubleValidator)
    {
        if (stringValue != null && stringValue.length() > 0)
        {
            ResourceMessage invalidMessage = null;
            Double ret = null;
            
            // try currency first
            try
            {
                // Currency is tried first so a value carrying the locale currency symbol is
                // accepted; plain numbers fall through.
                ret = NumberFormat.getCurrencyInstance().parse(stringValue).doubleValue();
                invalidMessage = doubleValidator == null ? null : doubleValidator.isValid(ret);
                
                if( invalidMessage == null)
                {
                    return ret;
                }
            }
            catch (ParseException ex)
            {
                // Just means we didnt parse, keep trying.. 
            }
            
            try
            {
                ret = NumberFormat.getNumberInstance().parse(stringValue).doubleValue();
                invalidMessage = doubleValidator == null ? null : doubleValidator.isValid(ret);
                
                if( invalidMessage == null)
                {
                    return ret;
                }
            }
            catch (ParseException ex)
            {
                // Only a failure of the plain number parse ends things; a currency failure alone
                // does not.
                throw new IllegalArgumentException(ex.getMessage());
            }
                        
            if (invalidMessage == null)
            {
                throw new IllegalArgumentException();
            }
            else
            {
                throw new IllegalArgumentException(invalidMessage.getString(stringValue));
            }
        }
        return null;
    }

    public static Integer parseInteger(final String stringValue, final IValidator numberValidator)
    {
        try
        {
            ResourceMessage invalidMessage = null;
            // Null input is not checked here; parse throws, since NumberFormat needs text.
            final double doubleValue = NumberFormat.getNumberInstance().parse(stringValue).doubleValue();
            final int intValue = (int) doubleValue;
            // Fractions and values outside int range fail this check, for example 2.5 casts to 2,
            // and 1e10 clamps to Integer.MAX_VALUE, so both are rejected.
            if (intValue == doubleValue)
            {
                final Integer theInteger = Integer.valueOf(intValue);
                invalidMessage = numberValidator == null ? null : numberValidator.isValid(theInteger);
                if (invalidMessage == null)
                {
                    return theInteger;
                }
                else
                {
                    throw new IllegalArgumentException(invalidMessage.getString(stringValue));
                }
            }

            if (invalidMessage == null)
            {
                throw new IllegalArgumentException();
            }
            else
            {
                throw new IllegalArgumentException(invalidMessage.getString(stringValue));
            }
        }
        catch (ParseException ex)
        {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    private StringConverter()
    {
        // Static utility only; creating an instance is refused even through reflection.
        throw new UnsupportedOperationException();
    }
}
