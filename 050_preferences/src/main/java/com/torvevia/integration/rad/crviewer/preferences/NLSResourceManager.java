/*
 * Holds the localized strings shown by these preference pages. The static initializer has NLS fill
 * each public static String field from the bundle entry whose key matches the field's name, so
 * adding a string needs both a field here and a same-named key in the bundle.
 */
package com.torvevia.integration.rad.crviewer.preferences;

import org.eclipse.osgi.util.NLS;

public class NLSResourceManager extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.integration.rad.crviewer.preferences.messages"; //$NON-NLS-1$

    static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
}
    public static String version_preference_title, version_preference_prompt;
    public static String taglib_preference_title, taglib_preference_instruction;
    public static String  property_category_label_appearance;
    public static String property_category_label_behaviour;
    public static String property_category_label_toolbar;
    public static String table_column_header_name;
    public static String table_column_header_value;
    public static String default_version;
    public static String property_modify_prompt;
    public static String cover_title;
    public static String preferences_cover_page_description;
	
}
