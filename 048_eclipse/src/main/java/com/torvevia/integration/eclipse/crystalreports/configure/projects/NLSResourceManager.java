/*
 * Holds the user-facing message strings for this bundle. NLS.initializeMessages, run once in the
 * static block when the class loads, fills each public static String field from the messages
 * bundle by matching field names to keys. Dialogs, page errors and NLS.bind calls elsewhere then
 * read these fields directly.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects;

import org.eclipse.osgi.util.NLS;

public class NLSResourceManager extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.integration.eclipse.crystalreports.configure.projects.messages"; //$NON-NLS-1$

    public static String operation_interrupted_message;
    public static String operation_interrupted_title;
    public static String operation_successful_message;
    public static String operation_successful_title;
    public static String setup_error_title;
    
    public static String updating_keycodes;
    public static String update_keycode_title;
    public static String update_keycode_successful;
    public static String project_name_joiner;
    public static String update_error;
    public static String update_no_CRProjects;
    
    public static String NOT_SUPPORTED_ON_PLUGIN_PROJECT;
    public static String NOT_SUPPORTED_ON_WEB_PROJECT;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
    }
}
