/*
 * Loads the localized strings used by the report relocation dialogs: the static block fills each
 * public static String field from the messages bundle named by BUNDLE_NAME, matching fields to
 * keys by name. Renaming a field needs the same key renamed in the properties files.
 */
package com.torvevia.crystalreports.integration.eclipse.crjspeditor;

import org.eclipse.osgi.util.NLS;

public class NLSResourceManager extends NLS {

	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.crjspeditor.messages";

	public static String err_file_cannot_be_moved_title;
	public static String err_file_cannot_be_moved_message;
	public static String warning_report_exists_in_new_location_title;
	public static String warning_report_exists_in_new_location_message;
	public static String warning_report_exists_in_new_location_overwrite;
	public static String warning_report_exists_in_new_location_rename;
	public static String warning_report_exists_in_new_location_cancel;
	public static String warning_report_exists_in_new_location_new_name_title;
	public static String warning_report_exists_in_new_location_new_name_message;
	
	static
	{
		// Use Eclipse NLS (National Language Support) to initialize messages
		// from messages.properties file.
		NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
	}
}
