/*
 * Holds the plug-in's localized texts as public static String fields that callers read directly.
 * CRDCHandler takes its upload progress title, its upload error texts and its browse failure text
 * from here, and CRDCLogonAdapter takes its logon progress title and its invalid credentials text.
 * All fields are filled together when the class is first initialized.
 */
package com.torvevia.crystalreports.viewer.crdc;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings of the online sharing and data exploring plug-in; every field is filled from
 * the key of the same name in the properties bundle.
 */
public class Messages extends NLS
{
    /**
     * Base name of the properties resource, looked up in this package as CRDC.properties along
     * with its locale variants.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.viewer.crdc.CRDC"; //$NON-NLS-1$

    public static String anonymous_access;
    public static String anonymous_access_explanation;
    public static String anonymous_postings_exceeded;
    public static String browse;
    public static String browse_dialog_message;
    public static String browse_dialog_title;
    /**
     * CRDCHandler.getErrorMessage returns this text for every exception.
     */
    public static String browse_failed_message;
    public static String browse_failed_title;
    public static String change_user_text;
    public static String check_filesystem;
    public static String click_here_to_get_a_new_account;
    public static String close;
    public static String document_heading;
    public static String downloading;
    public static String ensure_connectivity_to_webserver;
    public static String ensure_report_has_valid_saved_data;
    public static String err_accessing_ondemand_dataset_service;
    public static String err_cannot_create_browser_msg;
    public static String err_cannot_create_browser_msg2;
    public static String err_cannot_create_browser_title;
    public static String err_download_message;
    public static String err_download_title;
    public static String err_explorer_title;
    public static String err_extracting_dataset;
    public static String err_from_ondemand_dataset_service;
    public static String explorer_browser_title;
    public static String explorer_login_dialog_title;
    public static String explorer_submit_data_button;
    public static String extracting_data;
    public static String folders_header;
    public static String header_last_modified;
    /**
     * CRDCLogonAdapter.logon falls back on this text when the logon yields neither login info nor
     * an exception.
     */
    public static String invalid_user_or_password;
    public static String invite_users;
    public static String logged_in_as_user;
    /**
     * Title of the progress dialog that runs a logon.
     */
    public static String logging_in;
    public static String login_dialog_title;
    public static String maximum_polestar_columns_exceeded;
    public static String maximum_polestar_columns_exceeded_instructions;
    public static String maximum_polestar_records_exceeded;
    public static String maximum_polestar_records_exceeded_instructions;
    public static String no_records_found;
    public static String no_records_found_instructions;
    public static String no_right_to_download;
    public static String no_saved_data;
    public static String not_cr;
    public static String not_registered_with_cr;
    public static String ondemand_account_explanation;
    public static String ondemand_dataset_errhandling;
    public static String parameters;
    public static String password_prompt;
    public static String polestar_find_out_more_link;
    public static String polestar_upload_failed;
    public static String polestar_uses_remaining;
    public static String reports;
    public static String repository_name;
    public static String resource_exists_message;
    public static String resource_exists_title;
    public static String save_location_prompt;
    public static String sending_data;
    public static String size_heading;
    public static String success_report_sharing_message;
    public static String success_report_sharing_title;
    public static String take_offline;
    public static String take_offline_dialog_title;
    public static String uploading;
    /**
     * Title of the progress dialog that runs an upload in CRDCHandler.saveTo.
     */
    public static String upload_report_title;
    /**
     * This title and the message below head the problem report when an upload throws, and the
     * exception text is passed in as the details.
     */
    public static String err_upload_title;
    public static String err_upload_message;
    public static String url_problem;
    public static String username_prompt;

    /**
     * The class is only a holder of static fields, so it is never instantiated.
     */
    private Messages()
    {
    }

    static
    {
        // Runs once, when the class is first used, so reading any field loads the whole bundle.
        // Because fields are matched by name, renaming a field means renaming its key in the
        // properties files too.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
