// Stand-in for the report engine SDK (not served by any registry): patterns taken from the JDK's locale data.
package com.dranetor.reports.common.locale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DefaultCrystalLocale implements ICrystalLocale
{
    public String getShortDatePattern(Locale locale)
    {
        return pattern(DateFormat.getDateInstance(DateFormat.SHORT, locale));
    }

    public String getTimePattern(Locale locale)
    {
        return pattern(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
    }

    private static String pattern(DateFormat format)
    {
        return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "";
    }
}
