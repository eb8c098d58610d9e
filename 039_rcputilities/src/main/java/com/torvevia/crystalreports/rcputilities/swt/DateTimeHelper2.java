package com.torvevia.crystalreports.rcputilities.swt;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.widgets.DateTime;

/**
 * Moves values between dates and SWT DateTime widgets.
 */
public final class DateTimeHelper2 {

    private DateTimeHelper2() {
    }

    /** Shows the date's day and time in the widget (it shows the fields its style has). */
    public static void toDateTime(Date value, DateTime widget) {
        // The default time zone is used both ways, so a round trip keeps the same fields.
        Calendar cal = Calendar.getInstance();
        cal.setTime(value);
        // Calendar months and DateTime months both start at 0, so no conversion is needed.
        widget.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        widget.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    /** Copies the value of one widget into another. */
    public static void toDateTime(DateTime source, DateTime target) {
        // The copy goes through a date, so only the fields down to the second carry over.
        toDateTime(fromDateTime(source), target);
    }

    /** @return the widget's day and time as a date, to the second. */
    public static Date fromDateTime(DateTime widget) {
        Calendar cal = Calendar.getInstance();
        // Cleared so milliseconds are zero rather than those of the current time.
        cal.clear();
        cal.set(widget.getYear(), widget.getMonth(), widget.getDay(), widget.getHours(),
                widget.getMinutes(), widget.getSeconds());
        return cal.getTime();
    }
}
