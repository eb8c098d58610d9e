/*
 * Supplies the text for the report drop options dialog and its database, parameter and output
 * groups, using NLS. Each public static String is set when the class loads, from the entry whose
 * key equals the field name.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets;

import org.eclipse.osgi.util.NLS;

public class NLSResourceManager extends NLS
{
	/**
	 * Points at the messages file in the snippets package, which is separate from the plugin-level
	 * bundle used by Messages.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.snippets.messages"; //$NON-NLS-1$

	/**
	 * Text for report drop options dialog strings
	 */
	public static String options_dialog_title;

	public static String options_dialog_message;

	public static String options_header_title;

	public static String options_insert_taglib;

	public static String options_insert_viewer_api;

	public static String options_group_database;

	public static String group_database_logon;

	public static String group_database_change_datasource;

	public static String group_database_populate_resultset;

	public static String group_database_populate_pojo;

	public static String options_group_parameters;

	public static String group_parameters_insert;

	public static String options_group_output;

	public static String group_output_pageviewer;

	public static String group_output_partviewer;

	public static String group_output_export_pdf;

	public static String group_output_export_rtf;

	public static String group_output_export_csv;

	public static String group_output_server_printer;

	public static String group_output_export_excel;

	public static String group_output_export;

	public static String group_output_export_rtf_editable;

	public static String group_output_export_excel_data_only;

	/**
	 * Fields are filled by reflection on this class, so keys in the properties file must match the
	 * field names exactly.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
	}
}
