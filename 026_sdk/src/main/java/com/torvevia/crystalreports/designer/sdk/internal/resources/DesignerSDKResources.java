/*
 * Holds the SDK's localized strings for its wizard and save dialogs. The static initializer has
 * NLS fill each public static String field from the properties bundle entry whose key matches the
 * field's name.
 */
package com.torvevia.crystalreports.designer.sdk.internal.resources;

import org.eclipse.osgi.util.NLS;

public class DesignerSDKResources extends NLS {
	
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.sdk.internal.resources.DesignerSDKResources"; //$NON-NLS-1$
	
	/**
	 * Field names must match keys in the properties bundle exactly.
	 */
	public static String wizard_window_title;
	public static String wizard_new_report_name;
	public static String File_Not_Writable;
	public static String Save;
	public static String ExtensionDescription_CrystalReports;
	public static String ExtensionDescription_AllFiles;
	
	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, DesignerSDKResources.class);
	}
	
	private DesignerSDKResources() {
		// Do not instantiate
	}
	
}
