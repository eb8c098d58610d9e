/*
 * Holds the localized strings for this package. When the class loads, NLS fills each public static
 * String field from the "messages" bundle, matching each bundle key to a field name.
 */
package com.torvevia.crystalreports.designer.dseintegration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
		// do not instantiate
	}

	/**
	 * Each field name must match a bundle key exactly.
	 */
	public static String crystal_reports;
	public static String need_open_report;
	public static String no_data_connection;
	public static String add_command_table;
	public static String database_explorer;
	public static String pick_a_crystal_report;
	public static String select_cr_or_table_description;
	public static String workspace_reports;
	public static String opened_reports;
	public static String error_navigating;
	public static String fs_reports;
	public static String adding_table;
}
