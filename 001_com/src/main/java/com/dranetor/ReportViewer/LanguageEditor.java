package com.dranetor.ReportViewer;

import com.torvevia.crystalreports.viewer.core.ViewerLocaleTable;

import java.beans.PropertyEditorSupport;

/**
 * A property editor for languages.
 */
public class LanguageEditor extends PropertyEditorSupport {
  
  /**
   * A valid ISO language code.
   * @see com.torvevia.crystalreports.viewer.core.ViewerLocaleTable#languageCodes
   */
  private String languageCode = "";

  public Object getValue() {
    return languageCode;
  }

  public void setValue(Object value) {
	// No check is made here, so a non-String value throws ClassCastException and null leaves
	// getAsText to throw NullPointerException; no change event is fired.
	languageCode = (String)value;
  }

  public String[] getTags() {
    return ViewerLocaleTable.LANGUAGE_NAMES;
  }

  public String getAsText() {
	String  name = findLanguageName(languageCode);
	if (name != null) {
	  return name;
	}
	else {
	  System.err.println("Unknown language code: " + languageCode);
	  return "English";
	}
  }
  
  /**
   * Look up a language code in the table.
   * If no exact match is found, the part before the last underscore is tried.
   * @return null if the code wasn't found.
   * @see com.torvevia.crystalreports.viewer.core.ViewerLocaleTable#languageCodes
   */
  private String findLanguageName(String code) {
	for (int i = 0; i < ViewerLocaleTable.LANGUAGE_CODES.length; i ++) {
	  if (code.equals(ViewerLocaleTable.LANGUAGE_CODES[i])) {
		return ViewerLocaleTable.LANGUAGE_NAMES[i];
	  }
	}
	
	// Try again with the part before the last underscore
	int i = code.lastIndexOf('_');
	if (i >= 0) {
	  // Strips one underscore-separated suffix per call, so "de_CH_x" tries "de_CH" and then "de";
	  // recursion ends when no underscore remains.
	  return findLanguageName(code.substring(0, i));
	}
	return null; // not found
  }
  
  public void setAsText(String text) {
	languageCode = null;
	for (int i = 0; i < ViewerLocaleTable.LANGUAGE_NAMES.length; i ++) {
	  if (text.equals(ViewerLocaleTable.LANGUAGE_NAMES[i])) {
        // Relies on LANGUAGE_NAMES and LANGUAGE_CODES being parallel arrays of the same length.
        languageCode = ViewerLocaleTable.LANGUAGE_CODES[i];
        break;
      }
    }
    if (languageCode == null) {
	  System.err.println("Unknown language: " + text);
	  // Unmatched text falls back to "en", so the property is never left null after this call.
	  languageCode = "en";
	}
	
	firePropertyChange();
  }

  public String getJavaInitializationString() {
	// The code is quoted verbatim with no escaping, so it must not contain quotes or backslashes.
	return "\"" + languageCode + "\"";
  }

}
