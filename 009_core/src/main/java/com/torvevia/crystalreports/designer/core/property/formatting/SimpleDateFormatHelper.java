/*
 * Translates between the report definition's integer format codes and SimpleDateFormat pattern
 * fragments, one field at a time. Each field has a pair of methods: a get...String method turns a
 * code into letters, and a get...Format method turns letters back into the definition's enum. The
 * reverse methods look only at a fragment's length, never its letters. All methods are static and
 * stateless, and a null input always yields an empty fragment or the field's no-value constant.
 */
package com.torvevia.crystalreports.designer.core.property.formatting;

import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.DayFormat;
import com.dranetor.sdk.occa.report.definition.DayOfWeekType;
import com.dranetor.sdk.occa.report.definition.HourFormat;
import com.dranetor.sdk.occa.report.definition.MinuteFormat;
import com.dranetor.sdk.occa.report.definition.MonthFormat;
import com.dranetor.sdk.occa.report.definition.SecondFormat;
import com.dranetor.sdk.occa.report.definition.YearFormat;

/**
 * Converts between the report definition's date/time format codes and
 * SimpleDateFormat pattern fragments.
 */
abstract class SimpleDateFormatHelper {

    /**
     * Null is checked before the switch because unboxing a null Integer there would throw. Code 2
     * gives an empty fragment and 0 gives "yy". Any other value, such as 1 or 7, falls through to
     * "yyyy".
     */
    static String getYearString( Integer yearFormat )
    {
        if ( yearFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( yearFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 0 :
                return "yy";
        }
        return "yyyy";
    }

    /**
     * Lengths 1 to 3 count as short, so "yy" maps to shortYear and "yyyy" maps to longYear. An
     * empty string maps to noYear, as null does.
     */
    static YearFormat getYearFormat( String format )
    {
        if ( format == null )
        {
            return YearFormat.noYear;
        }
        switch ( format.length() )
        {
            case 0 :
                return YearFormat.noYear;
            case 1 :
            case 2 :
            case 3 :
                return YearFormat.shortYear;
        }
        return YearFormat.longYear;
    }

    /**
     * Code 4 yields an empty fragment, and codes 0, 1 and 2 give one to three letters. Any other
     * code, such as 3, gives "MMMM".
     */
    static String getMonthString( Integer monthFormat )
    {
        if ( monthFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( monthFormat ) )
        {
            case 0 :
                return "M";
            case 1 :
                return "MM";
            case 2 :
                return "MMM";
            case 4 :
                return StringUtil.EMPTY_STRING;
        }
        return "MMMM";
    }

    /**
     * Each length matches a letter count from getMonthString, so "MMM" (length 3) maps back to
     * shortMonth. Any length above 3 means longMonth.
     */
    static MonthFormat getMonthFormat( String format )
    {
        if ( format == null )
        {
            return MonthFormat.noMonth;
        }
        switch ( format.length() )
        {
            case 0 :
                return MonthFormat.noMonth;
            case 1 :
                return MonthFormat.numericMonth;
            case 2 :
                return MonthFormat.leadingZeroNumericMonth;
            case 3 :
                return MonthFormat.shortMonth;
        }
        return MonthFormat.longMonth;
    }

    /**
     * Codes other than 0 and 2 fall through to the two-digit "dd".
     */
    static String getDayString( Integer dayFormat )
    {
        if ( dayFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( dayFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 0 :
                return "d";
        }
        return "dd";
    }

    /**
     * Any length of 2 or more maps to leadingZeroNumericDay.
     */
    static DayFormat getDayFormat( String format )
    {
        if ( format == null )
        {
            return DayFormat.noDay;
        }
        switch ( format.length() )
        {
            case 0 :
                return DayFormat.noDay;
            case 1 :
                return DayFormat.numericDay;
        }
        return DayFormat.leadingZeroNumericDay;
    }

    static String getDayOfWeekString( Integer dayOfWeekFormat )
    {
        if ( dayOfWeekFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( dayOfWeekFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 0 :
                return "E";
        }
        return "EEEE";
    }

    /**
     * "E" and "EEEE" have lengths 1 and 4, so they land in the short and long branches.
     */
    static DayOfWeekType getDayOfWeekFormat( String format )
    {
        if ( format == null )
        {
            return DayOfWeekType.noType;
        }
        switch ( format.length() )
        {
            case 0 :
                return DayOfWeekType.noType;
            case 1 :
            case 2 :
            case 3 :
                return DayOfWeekType.shortType;
        }
        return DayOfWeekType.longType;
    }

    /**
     * The flag only picks the letter case: H for 24-hour or h for 12-hour. Code 0 gives two
     * letters, and any code other than 0 and 2 gives one.
     */
    static String getHourString( Integer hourFormat, boolean hoursIn24Hour )
    {
        if ( hourFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( hourFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 0 :
                return hoursIn24Hour ? "HH" : "hh";
        }
        return hoursIn24Hour ? "H" : "h";
    }

    /**
     * Only a two-letter fragment maps to numericHour, and every other non-null length, including
     * zero, maps to noLeadingZeroNumericHour. Because "HH" and "hh" have the same length, the
     * 24-hour choice is not recovered here.
     */
    static HourFormat getHourFormat( String format )
    {
        if ( format == null )
        {
            return HourFormat.noHour;
        }
        switch ( format.length() )
        {
            case 2 :
                return HourFormat.numericHour;
        }
        return HourFormat.noLeadingZeroNumericHour;
    }

    /**
     * Unlike the date fields, code 1 here gives the single-letter form, and every code other than
     * 1 and 2 gives "mm".
     */
    static String getMinuteString( Integer minutesFormat )
    {
        if ( minutesFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( minutesFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 1 :
                return "m";
        }
        return "mm";
    }

    /**
     * Length 1 ("m") maps to noLeadingZeroNumericMinute. Any other non-null length, including an
     * empty string, maps to numericMinute.
     */
    static MinuteFormat getMinuteFormat( String format )
    {
        if ( format == null )
        {
            return MinuteFormat.noMinute;
        }
        switch ( format.length() )
        {
            case 1 :
                return MinuteFormat.noLeadingZeroNumericMinute;
        }
        return MinuteFormat.numericMinute;
    }

    /**
     * Mirrors getMinuteString: code 1 gives "s", code 2 gives nothing, and other codes give "ss".
     */
    static String getSecondString( Integer secondsFormat )
    {
        if ( secondsFormat == null )
        {
            return StringUtil.EMPTY_STRING;
        }
        switch ( ( int ) ( secondsFormat ) )
        {
            case 2 :
                return StringUtil.EMPTY_STRING;
            case 1 :
                return "s";
        }
        return "ss";
    }

    /**
     * As with minutes, only a one-letter fragment selects noLeadingZeroNumericSecond.
     */
    static SecondFormat getSecondFormat( String format )
    {
        if ( format == null )
        {
            return SecondFormat.noSecond;
        }
        switch ( format.length() )
        {
            case 1 :
                return SecondFormat.noLeadingZeroNumericSecond;
        }
        return SecondFormat.numericSecond;

    }

}
