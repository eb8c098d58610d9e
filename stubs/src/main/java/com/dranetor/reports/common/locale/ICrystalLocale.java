// Stand-in for the report engine SDK (not served by any registry): locale-dependent date and time patterns.
package com.dranetor.reports.common.locale;

import java.util.Locale;

public interface ICrystalLocale
{
    String getShortDatePattern(Locale locale);

    String getTimePattern(Locale locale);
}
