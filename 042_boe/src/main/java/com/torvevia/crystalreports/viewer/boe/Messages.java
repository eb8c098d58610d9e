/*
 * Holds the bundle's translatable UI strings as public static fields that Eclipse NLS fills from a
 * properties bundle when the class loads. Each field name must match a key in that bundle. Other
 * classes read the fields directly, as FileHandler does for its dialogs, and use NLS.bind for
 * strings that take arguments.
 */
package com.torvevia.crystalreports.viewer.boe;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle; NLS resolves locale-specific variants of this name.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.viewer.boe.BOEIntegration"; //$NON-NLS-1$

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages()
	{
	}

	static
	{
		// Runs once when the class loads. NLS assigns each public static String field whose name
		// matches a key by reflection, so the fields must stay non-final. A field with no matching
		// key gets NLS's "missing message" text instead of staying null.
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}

	public static String BOEPreferencePage_all_files;

	public static String BOEPreferencePage_default;

	public static String BOEPreferencePage_server_config_files;

	public static String BOEServerManager_add;

	public static String BOEServerManager_delete;

	public static String BOEServerManager_export;

	public static String BOEServerManager_import;

	public static String BOEServerManager_server_name;

	public static String BOEServerManager_title;

	/**
	 * This field and FileHandler_success are the message and title FileHandler.handle shows after
	 * a successful import.
	 */
	public static String FileHandler_success_message;

	public static String FileHandler_success;

	public static String downloading;

	public static String opening;

	public static String not_crystal_report;

	public static String logging_in;

	public static String uploading;

	public static String no_right_to_download;

	public static String password_prompt;

	public static String username_prompt;

	public static String login_dialog_title;

	public static String auth_method_prompt;

	public static String report_no_saved_data;

	public static String cms_prompt;

	public static String err_download_title;

	public static String err_download_message;

	/**
	 * This field and the next are used by FileHandler.canWriteToFile. The message goes through
	 * NLS.bind with the file name as argument {0}.
	 */
	public static String confirm_overwrite_title;

	public static String confirm_overwrite_message;

	public static String success_report_sharing_message;

	public static String my_folders;

	public static String all_folders;

	public static String inbox;

	public static String public_folders;

	public static String false_str;

	public static String true_str;

	public static String upload_report_title;

	public static String download_report_title;

	public static String save_not_enabled_release_note_location;

	public static String open_from_server_title;

	public static String conn_url_prompt;

	public static String server_not_supported;

	public static String proxy_server_settings;

	public static String proxy_server;

	public static String proxy_port;

	public static String BOEWSPreferencePage_default;

	public static String error_logging_on_message;

	public static String err_upload_title;

	public static String err_upload_message;

	public static String err_upload_duplicate_objects;

	public static String default_server_name;

	public static String username_required;

	public static String system_addr_required;

	public static String service_url_required;

	public static String invalid_file;

	public static String cannot_find_file;

	public static String invalid_boe_config_file;

	/**
	 * canWriteToFile passes this field, cannot_write_to_readonly_file and specify_another_file to
	 * the problem dialog for a read-only file.
	 */
	public static String file_is_readonly;

	public static String cannot_write_to_readonly_file;

	public static String favorites;

	public static String boe_browse_failed_message;

	public static String server_not_connected;

	public static String unknown_server;

	public static String unknown_service_url;

	public static String refresh_report_title;

	public static String refreshing;

	public static String no_right_to_refresh;

	public static String percent_downloaded;

	public static String unable_to_open;

	public static String unable_to_refresh;

	public static String contact_admin;

	public static String cannot_prompt;

	public static String cannot_prompt_no_default_value;

	public static String cannot_db_logon;

	public static String download_error;

	public static String download_file_error;

	public static String cannot_find_report;

	public static String contact_admin_rights;

	public static String contact_admin_for_config_file;

	public static String report_try_again;

	public static String specify_another_file;

	public static String refresh_error;

	public static String open_error;

	public static String check_filesystem;

	public static String cannot_connect_to_server;

	public static String server_version_support_message;

	public static String server_version_support_details_ipl;

}
