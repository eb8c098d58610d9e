package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.core.MessageFormatter;

import java.beans.PropertyEditorSupport;

/**
 *
 * <p>Title: LanguageEditor.java</p>
 *
 * <p>Description: A class to allow editing of the 'Language' parameter for the Crystal Report
 * Viewer applet in a graphical development environment.</p>
 *
 */
public class LanguageEditor extends PropertyEditorSupport {

    private String languageCode;

    /**
     * Constructor
     */
    public LanguageEditor() {
        languageCode = "";
    }

    /**
     * Overrides PropertyEditorSupport.getValue to return the currently selected language code.
     *
     * @return Object The currently selected language code.
     */
    public Object getValue (){
        return languageCode;
    }

    /**
     * Overrides PropertyEditorSupport.setValue to set the currently selected language code.
     *
     * @param value Object The language code to be set.
     */
    public void setValue(Object value) {
        languageCode = (String)value;
    }

    /**
     * Overrides PropertyEditorSupport.getTags to return the array of language names.
     *
     * @return String[] The array of language names.
     */
    public String[] getTags() {
        return MessageFormatter.languageNames;
    }

    /**
     * Overrides PropertyEditorSupport.getAsText to return the name of the currently
     * selected language.
     *
     * @return String The name of the currently selected language.
     */
    public String getAsText() {
        // Unknown codes are logged and shown as "English", so the property sheet always has a name
        // to display.
        String languageName = findLanguageName(languageCode);
        if (languageName == null) {
            System.err.println("Unknown language code: " + languageCode);
            return "English";
        }
        else
            return languageName;
    }

    /**
     * Looks up an exact code first, then drops the last "_" suffix and tries again. For example
     * "en_gb_x" is tried as "en_gb_x", then "en_gb", then "en". Returns null only once no "_" is
     * left and nothing matched.
     */
    private String findLanguageName(String code) {
        for (int i=0; i<MessageFormatter.languageCodes.length; i++)
            if (code.equals(MessageFormatter.languageCodes[i]))
                return MessageFormatter.languageNames[i];

        // fall back to the code without its last "_" suffix
        int underscore = code.lastIndexOf('_');
        // A code with no underscore ends the recursion, so each call is on a strictly shorter
        // string and the search always finishes.
        if (underscore >= 0)
            return findLanguageName(code.substring(0, underscore));
        else
            return null;
    }

    /**
     * Overrides PropertyEditorSupport.setAsText to set the current language code.
     *
     * @param text String The name of the desired language.
     */
    public void setAsText(String text) {
        // Cleared first so a name missing from the table can be told apart from a match and
        // replaced with "en".
        languageCode = null;
        // The names and codes tables are read by the same index, so they must stay the same length
        // and order.
        for (int i=0; i<MessageFormatter.languageNames.length; i++) {
            if (text.equals(MessageFormatter.languageNames[i])) {
                languageCode = MessageFormatter.languageCodes[i];
                break;
            }
        }
        if (languageCode == null) {
            System.err.println("Unknown language: " + text);
            languageCode = "en";
        }
        // Fired on every call, including the fallback to "en", so the editor always refreshes.
        firePropertyChange();
    }

    /**
     * Overrides PropertyEditorSupport.getJavaInitializationString to convert the current
     * language code to a form useable in porgramming.
     *
     * @return String The language code enclosed in double quotes.
     */
    public String getJavaInitializationString() {
        // The code is wrapped in quotes without escaping, so it yields a Java string literal only
        // for codes with no quote or backslash.
        return "\"" + languageCode + "\"";
    }

} // End class LanguageEditor

/*
 *
 * END: LanguageEditor.java
 *
 */
