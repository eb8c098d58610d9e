/*
 * Localized UI strings loaded through NLS. The static initializer fills each public static String
 * field from the properties bundle entry whose key matches the field name, so a value is available
 * once the class is initialized.
 */
package com.torvevia.crystalreports.viewer.integrationbase;

import org.eclipse.osgi.util.NLS;

/**
 * Message helper.
 * 
 */
public class Messages extends NLS
{
    /**
     * Base name of the properties bundle. NLS finds the file by this name, so moving or renaming
     * the properties file means changing this string.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.viewer.integrationbase.IntegrationBase";

    /* column header labels for document list */
    public static String document_heading;
    public static String size_heading;

    /* labels for dialog title and button texts. */
    public static String save_online_dialog_title;
    public static String take_offline_dialog_title;
    public static String open_from_server_dialog_title;
    public static String take_offline;
    public static String open;

    public static String logged_in_as_user;
    public static String change_user_text;

    public static String browse_failed_title;
    public static String browse_failed_message;

    /* Labels for BrowseForm */
    public static String folders_header;
    public static String save_dialog_name_prompt;
    public static String save_location_prompt;
    public static String confirm_duplicate_name;
    public static String browse;
    public static String save_online;
    public static String close;
    public static String err_publish_no_rights_message;
    public static String err_publish_title;
    /**
     * Field names double as bundle keys, so this uppercase name must match its key's case exactly.
     */
    public static String ERR_INVALID_OBJECT_NAME;

    public static String size_in_kb;
    public static String header_last_modified;
    public static String header_date_created;

    public static String parameters;

    public static String browse_dialog_message;
    public static String browse_dialog_title;

    public static String remember_and_do_not_ask;

    // from the login dialog
    public static String password_prompt;
    public static String username_prompt;
    public static String login_btn_text;

    public static String downloading;

    // ---------------- constructor
    /**
     * File cannot be instantiated. Only use static method.
     */
    private Messages()
    {

    }

    /**
     * Runs when the class loads and binds each public static String field above to the bundle
     * entry with the same name. If a field is renamed, it no longer matches its key.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
