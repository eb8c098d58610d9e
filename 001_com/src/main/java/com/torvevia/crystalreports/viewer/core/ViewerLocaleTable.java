package com.torvevia.crystalreports.viewer.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class ViewerLocaleTable
{
    /*
     * Public
     */

    // Well-known languages
    public static final String ENGLISH = "English";
    public static final String DUTCH = "Dutch";
    public static final String FRENCH = "French";
    public static final String GERMAN = "German";
    public static final String ITALIAN = "Italian";
    public static final String JAPANESE = "Japanese";
    public static final String KOREAN = "Korean";
    public static final String POLISH = "Polish";
    public static final String PORTUGUESE = "Portuguese";
    public static final String RUSSIAN = "Russian";
    public static final String SPANISH = "Spanish";
    public static final String SWEDISH = "Swedish";
    public static final String CHINESE = "Chinese";
    public static final String SIMPLIFIED_CHINESE = "Simplified Chinese";
    public static final String TRADITIONAL_CHINESE = "Traditional Chinese";
    public static final String HONG_KONG_CHINESE = "Hong Kong Chinese";
    public static final String MACAU_CHINESE = "Macau Chinese";
    public static final String MALAYSIAN_CHINESE = "Malaysian Chinese";
    /**
     * Has no entry in LANGUAGE_NAMES, just as CODE_XX has none in LANGUAGE_CODES.
     */
    public static final String PSEUDO_LOC = "Pseudo-Loc";

    // ISO 3166 country codes
    private static final String countryCN = "CN";
    private static final String countryTW = "TW";
    private static final String countryHK = "HK";
    private static final String countryMO = "MO";
    private static final String countryMY = "MY";

    // ISO 639 language codes
    public static final String CODE_EN = "en";
    public static final String CODE_NL = "nl";
    public static final String CODE_FR = "fr";
    public static final String CODE_DE = "de";
    public static final String CODE_IT = "it";
    public static final String CODE_JA = "ja";
    public static final String CODE_KO = "ko";
    public static final String CODE_PL = "pl";
    public static final String CODE_PT = "pt";
    public static final String CODE_RU = "ru";
    public static final String CODE_ES = "es";
    public static final String CODE_SV = "sv";

    public static final String CODE_ZH = "zh";
    /**
     * These use the underscore form that Locale.toString() produces, which is the form setLocale
     * compares.
     */
    public static final String CODE_ZH_CN = "zh_CN";
    public static final String CODE_ZH_TW = "zh_TW";
    public static final String CODE_ZH_HK = "zh_HK";
    public static final String CODE_ZH_MO = "zh_MO";
    public static final String CODE_ZH_MY = "zh_MY";
    public static final String CODE_XX = "xx";          /* For pseudo-localization */

    // The name of each locale corresponds to an index into LANGUAGE_CODES.
    public static final String[] LANGUAGE_NAMES = {
        ENGLISH,
        DUTCH,
        FRENCH,
        GERMAN,
        ITALIAN,
        JAPANESE,
        KOREAN,
        POLISH,
        PORTUGUESE,
        RUSSIAN,
        SPANISH,
        SWEDISH,
        CHINESE,
        SIMPLIFIED_CHINESE,
        TRADITIONAL_CHINESE,
        HONG_KONG_CHINESE,
        MACAU_CHINESE,
        MALAYSIAN_CHINESE,
    };

    // The code that corresponds to a language name.
    public static final String[] LANGUAGE_CODES = {
        CODE_EN,
        CODE_NL,
        CODE_FR,
        CODE_DE,
        CODE_IT,
        CODE_JA,
        CODE_KO,
        CODE_PL,
        CODE_PT,
        CODE_RU,
        CODE_ES,
        CODE_SV,
        CODE_ZH,
        CODE_ZH_CN,
        CODE_ZH_TW,
        CODE_ZH_HK,
        CODE_ZH_MO,
        CODE_ZH_MY,
    };

    /**
     * Locale has no predefined constants for these languages, so they are built here with no
     * country.
     */
    public static final Locale LOCALE_NL = new Locale(CODE_NL, "");
    public static final Locale LOCALE_PL = new Locale(CODE_PL, "");
    public static final Locale LOCALE_PT = new Locale(CODE_PT, "");
    public static final Locale LOCALE_RU = new Locale(CODE_RU, "");
    public static final Locale LOCALE_ES = new Locale(CODE_ES, "");
    public static final Locale LOCALE_SV = new Locale(CODE_SV, "");
    public static final Locale LOCALE_XX = new Locale(CODE_XX, "");

    private Locale locale;
    private String localeName;

    protected ViewerLocaleTable()
    {
        locale = Locale.ENGLISH;
        localeName = CODE_EN;
        // Runs before any subclass field initializer or constructor body, so overrides must not
        // depend on subclass state.
        onLocaleChanged(Locale.ENGLISH);
    }

    /*
     * Locale parsing methods
     */

    /**
     * Returns the locale to be used in localizing the viewer.
     *
     * @return A Locale object identifying the current locale.
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Returns the locale name to be used in localizing the viewer.
     *
     * @return A locale string.
     */
    public String getLocaleName()
    {
        return this.localeName;
    }

    /**
     * Converts the taken string into a Locale object.
     *
     * @return A Locale object.
     * @param name A string identifying the locale.
     */
    public static Locale parseLocale(String name)
    {
        // Language is lower-cased; country and variant are upper-cased. For example, "EN_us_posix"
        // gives en, US, POSIX.
        return new Locale(languageOf(name), countryOf(name), variantOf(name));
    }

    private static String languageOf(String name)
    {
        String result = name.toLowerCase();
        int index = result.indexOf('_');
        if (index >= 0)
            result = result.substring(0, index);
        return result;
    }

    private static String countryOf(String name)
    {
        String result = name;
        int mark = name.indexOf('_');
        if (mark < 0)
            return "";
        result = name.substring(mark + 1).toUpperCase();
        // The country ends at the next underscore, if there is one.
        int index = result.indexOf('_');
        if (index >= 0)
            result = result.substring(0, index);
        return result;
    }

    private static String variantOf(String name)
    {
        int first = name.indexOf('_');
        if (first < 0)
            return "";
        int second = name.indexOf('_', first + 1);
        if (second < 0)
            return "";
        // Everything after the second underscore becomes the variant, including further
        // underscores: "a_b_c_d" gives variant "C_D".
        return name.substring(second + 1).toUpperCase();
    }

    /**
     * Sets the viewer locale name.
     *
     * @param localeName Locale object representing a locale that should be used in localizing the viewer.
     */
    public void setLocale(Locale localeName)
    {
        // This field keeps the locale exactly as given; only localeName reflects the Chinese
        // mapping below.
        this.locale = localeName;

        // Chinese locales map to either traditional or simplified Chinese.
        String language = localeName.getLanguage();
        if (language.equals(CODE_ZH))
        {
            if (localeName.getCountry().equals(countryTW) ||
            	localeName.getCountry().equals(countryHK) ||
                localeName.getCountry().equals(countryMO) ||
                localeName.getCountry().equals(countryMY))
            {
                // TW, HK, MO and MY map to zh_TW; any other country, or none, maps to zh_CN.
                localeName = Locale.TRADITIONAL_CHINESE;
            }
            else
            {
                localeName = Locale.SIMPLIFIED_CHINESE;
            }
        }

        String newLocaleName = localeName.toString();
        // The callback runs only when the mapped name changes, so switching from zh_HK to zh_MO
        // does not trigger it.
        if (!newLocaleName.equals(this.localeName))
        {
            onLocaleChanged(localeName);
            // Updated after the callback, so getLocaleName still returns the previous name during
            // onLocaleChanged.
            this.localeName = newLocaleName;
        }
    }

    /*
     * Utility methods
     */

    protected abstract void onLocaleChanged(Locale locale);

    /**
     * Gets a string from a bundle of strings used as a language table; returns the
     * taken string if not found.
     *
     * @return A string
     * @param bundle A bundle of strings as a language table
     * @param stringID A string as a key to get its mapping value from a language table.
     */
    protected String getString(ResourceBundle bundle, String stringID)
    {
        try
        {
            // A leading '.' is removed and the rest of the string is returned.
            String value = bundle.getString(stringID);
            if (value.startsWith("."))
            {
                // Only one dot is removed: ".Hello" gives "Hello", and "..x" gives ".x".
                value = value.substring(1);
            }
            return value;
        }
        catch (MissingResourceException mre)
        {
        }
        // A missing key returns the key itself.
        return stringID;
    }

    /**
     * Gets a string array from a bundle of strings used as a language table.
     *
     * @return A string array.
     * @param bundle A bundle of strings as a language table.
     * @param stringID A string as a key to get its mapping value from a language table.
     */
    protected String[] getStringArray(ResourceBundle bundle, String stringID)
    {
        List array = new ArrayList();
        int index = 0;

        try
        {
            // Reads keys stringID_0, stringID_1 and so on, stopping at the first missing key or
            // the value "..". A gap in the numbering ends the list.
            for (;;)
            {
                String temp = bundle.getString(stringID + "_" +  index++);
                // The ".." terminator is not included. A missing stringID_0 gives an empty array.
                if (temp.equals(".."))
                    break;

                // A leading '.' is removed and the rest of the string is kept.
                if (temp.startsWith("."))
                {
                 	temp = temp.substring(1);
               	}
                array.add(temp);
            }
        }
        catch (MissingResourceException mre)
        {
        }
        return (String[])array.toArray(new String[array.size()]);
    }

    /**
     * Format parameters into the given string.  "%1" - "%9" is substituted with a parameter value,
     * and "%%" is interpreted as "%".  Other "%" are left in the output string without change.
     * @param template The template string.
     * @param params Array of strings to be substituted into %1 %2 ... %9 placeholders in the given string template.
     * @return The formatted string.
     */
    public static String format(String template, String[] params)
    {
        // With null params, every %1-%9 placeholder is dropped.
        int paramCount = 0;
        if (params != null)
        {
            paramCount = params.length;
        }
        StringBuffer result = new StringBuffer();
        boolean substitutionMode = false;
        int len = template.length();
        for (int i = 0; i < len; i++)
        {
            char ch = template.charAt(i);
            if (substitutionMode)
            {
                substitutionMode = false;
                switch (ch)
                {
                case '%':
                    result.append('%');
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // '1' maps to params[0]. Only one digit is read, so "%12" gives params[0]
                    // followed by "2", and "%0" stays literal.
                    int index = ch - '1';
                    if (index < paramCount)
                    {
                        result.append(params[index]);
                    }
                    // else we don't have an arg, so leave it out of the string.
                    break;
                default:
                    // Didn't expect this char.  Treat it as a literal.
                    result.append('%').append(ch);
                    break;
                }
            }
            else if (ch == '%')
            {
                substitutionMode = true;
            }
            else
            {
                result.append(ch);
            }
        }
        // For example, "%1 of %2 (100%%)" with {"3", "7"} gives "3 of 7 (100%)".
        return result.toString();
    }

}
