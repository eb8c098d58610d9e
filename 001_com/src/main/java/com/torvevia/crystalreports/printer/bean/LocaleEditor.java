package com.torvevia.crystalreports.printer.bean;

import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;

import java.beans.PropertyEditorSupport;
import java.util.Locale;

/**
 * The PropertyEditor for the locale property.
 * It is used by some bean management tools to edit and
 * inspect the locale property name.
 *
 */
public class LocaleEditor extends PropertyEditorSupport {
    
    /**
     * Current locale.
     */
    private Locale locale;
    
    /**
     * Constructor.
     */
    public LocaleEditor() {
    }
    
    /**
     * Get the current locale.
     *
     * @return Current locale.
     */
    public Object getValue() {
        return locale;
    }
    
    /**
     * Set the locale.
     *
     * @param o New locale.
     */
    public void setValue(Object o) {
        locale = (Locale) o;
    }
    
    /**
     * Get all available locale names.
     *
     * @return All available locale names.
     */
    public String[] getTags() {
        return (ViewerLocaleTable.LANGUAGE_NAMES);
    }
    
    /**
     * Get the name of the current locale.
     * 
     * @return Name of the current locale.
     */
    public String getAsText() {
        // Throws NullPointerException if no locale has been set yet, because the field starts as
        // null and only setValue or setAsText fill it.
        String localeName = lookupTag(locale.toString());
        if (localeName == null) {
            // shouldn't happen
            System.err.println("Unknown locale: " + locale);
            // An unmatched locale is shown as "English", matching the Locale.ENGLISH fallback in
            // setAsText.
            localeName = "English";
        }
        return (localeName);
    }
    
    /**
     * Find the localized name from a Java locale name.
     * Recursively backs off until a suitable name is found.
     *
     * @param localeKey Java locale name.
     * @return Localized name for the locale.
     */
    private String lookupTag(String localeKey) {
        for (int i = 0; i < ViewerLocaleTable.LANGUAGE_CODES.length; i++) {
            if (localeKey.equals(ViewerLocaleTable.LANGUAGE_CODES[i])) {
                return (ViewerLocaleTable.LANGUAGE_NAMES[i]);
            }
        }
        
        // Backs off one component at a time, so "fr_CA_X" is tried as "fr_CA" and then "fr"; with
        // no underscore left the lookup ends with null.
        int lastUnderscore = localeKey.lastIndexOf('_');
        return (lastUnderscore >= 0)
            ? lookupTag(localeKey.substring(0, lastUnderscore))
            : null;
    }
    
    /**
     * Set the current locale to the locale specified by the input string.
     *
     * @param localeName Name of the locale to use.
     */
    public void setAsText(String localeName) {
        locale = null;
        // LANGUAGE_NAMES and LANGUAGE_CODES are parallel arrays, so index i in one must describe the same
        // locale as index i in the other.
        for (int i = 0; i < ViewerLocaleTable.LANGUAGE_NAMES.length; i++) {
            if (localeName.equals(ViewerLocaleTable.LANGUAGE_NAMES[i])) {
                locale = ViewerLocaleTable.parseLocale(
                        ViewerLocaleTable.LANGUAGE_CODES[i]);
                break;
            }
        }
        // An unknown name falls back to English and still fires a change event, so the editor
        // never holds null after this call.
        if (locale == null) {
            System.err.println("Unknown locale: " + localeName);
            locale = Locale.ENGLISH;
        }
        firePropertyChange();
    }
    
    /**
     * Get the java initialization string for setting
     * this locale. For example:
     * <CODE>"new Locale (\"en\", \"US\"...".
     * @return The Java initialization string for this locale.
     */
    public String getJavaInitializationString() {
        // Builds source text such as new Locale ("en", "US", ""); empty country or variant parts
        // come out as empty strings.
        return "new Locale (\"" + locale.getLanguage() + 
            "\", \"" + locale.getCountry() + "\", \"" +
            locale.getVariant() + "\")";
    }
}
