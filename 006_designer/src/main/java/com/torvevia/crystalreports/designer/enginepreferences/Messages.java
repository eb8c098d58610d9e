/*
 * Holds the localized UI strings. When the class loads, its static block fills each public static
 * String field from the messages bundle, with the field's name as the key.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class used to retrieve strings based on a particular locale
 * 
 */
public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.enginepreferences.messages";//$NON-NLS-1$

    public static String engine_preferences_description;

    public static String engine_external_libraries;

    public static String engine_java_ufls;

    public static String engine_user_libraries;

    public static String engine_user_libraries_message;

    public static String engine_file;

    public static String engine_path;

    public static String developer_advantage_message;

    public static String estore_url;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, since only the static fields are used.
     */
    private Messages()
    {
    }

}
