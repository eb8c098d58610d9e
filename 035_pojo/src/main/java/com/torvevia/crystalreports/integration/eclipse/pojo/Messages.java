/*
 * Holds the plugin's localised strings as public static fields that Eclipse NLS fills in.
 */
package com.torvevia.crystalreports.integration.eclipse.pojo;

import org.eclipse.osgi.util.NLS;

public class Messages
{
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.pojo.messages";//$NON-NLS-1$

	public static String need_open_report;

	public static String crystal_reports;

	public static String INTERFACE_POPUP_UNDO_ADD_RPT;

	public static String ERROR_NO_FIELDS_IN_POJO;

	public static String POJO_CLASS_NOT_FOUND;

	public static String POJO_GUI_CLASSLOCATION;

	public static String POJO_GUI_TABLEFIELDS;

	public static String POJO_GUI_SET_TABLE_LOCATION;

	public static String POJO_GUI_DIALOG_TITLE;

	public static String POJO_GUI_CHOOSE_A_CLASS;

	public static String POJO_DATASOURCE;

	public static String POJO_NEW_CONNECTION;

	public static String POJO_ELIPSES;

	/**
	 * Runs once when the class is initialised. It copies each entry from the bundle named above
	 * into the static field of the same name, so the fields are set before any caller reads them.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
