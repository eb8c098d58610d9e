/*
 * Localized UI strings: the static initializer has NLS fill each public static String field from
 * the properties bundle named by BUNDLE_NAME, matching bundle keys to field names.
 */
package com.torvevia.crystalreports.rcputilities.resources;

import org.eclipse.osgi.util.NLS;

public class CrystalGEFMessages extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.rcputilities.resources.crystalgefmessages";//$NON-NLS-1$

    private CrystalGEFMessages()
    {
    }

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, CrystalGEFMessages.class);
    }

    /**
     * Field names double as bundle keys, so renaming any field here needs the same change to its
     * key in the properties file.
     */
    public static String saveas_dialog_overwrite_title;

    public static String saveas_dialog_overwrite_message;

    public static String saveas_dialog_cannotwrite_message_newFile;

    public static String dialog_button_ok;

    public static String dialog_button_cancel;

    public static String show_all;

    public static String show_less;

    public static String editor_error_causedby;

    public static String editor_common_plugin_info;

    public static String editor_error_errorhandler_nullmessage;

    public static String exit;

    public static String open;
}
