package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Strings used in the plug-in and their translated values.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file whose keys must match the field names below.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard.messages"; //$NON-NLS-1$

	public static String INTERFACE_WIZARD_INCLUDE_SAMPLE_APP;
	
	// Strings used in the third page of the NewJavaProjectWizard
	public static String PAGE_THREE_TITLE;
	public static String PAGE_THREE_DESC;

	// Strings used in jobs (progress monitors)
	public static String INTERFACE_MONITOR_MSG_ADDING_SAMPLE_CODE;
	public static String INTERFACE_MONITOR_MSG_ADDING_SAMPLE_FILE;

	public static String cr_library_description;

	// Window title for New Java Project Wizard
	public static String wizard_title;

	public static String wizard_page_one_title;
	
	public static String wizard_page_one_description;
	
	public static String wizard_page_two_title;

	// Error message in the AddNewProjectCodeOperation if no source folder is found
	public static String AddNewProjectCodeOperation_NoSourceFolder;

	// Error message when the engine jar library is not on the classpath
	public static String COULD_NOT_FIND_LIBRARY_FOR_ENGINE_JAR;

	// Warning shown when the selected compiler compliance is not supported
	public static String unsupported_java_compiler_title;
	public static String unsupported_java_compiler_message;
	
	// Text to display for a checkbox to say whether to create sample reports
	public static String INTERFACE_WIZARD_INCLUDE_SAMPLE_REPORTS;
	
	// Message to show when there is no source folder
	public static String no_source_folder_message;
	
	// Title for a message that is displayed when there is no source folder
	public static String no_source_folder_title;
	public static String INTERFACE_MONITOR_MSG_ADDING_DB;
	
	public static String INTERFACE_MONITOR_MSG_ADDING_SAMPLE_RPTS;
	
	public static String INTERFACE_MONITOR_MSG_ADDING_SAMPLE_RPT;

	// Text to display to users who have selected a driver, 
	// but the driver provides no information to load the driver
	public static String NO_DRIVER_INFO;
	public static String NO_DRIVER_INFO_NO_CLASSNAME;
	
	public static String POJO_NOT_ON_CLASSPATH;
	public static String LIBRARY_NOT_ON_CLASSPATH;
	public static String ADDED_LIBRARY;
	
	/**
	 * Each public static String is filled by NLS from the bundle key of the same name; a missing
	 * key leaves a placeholder message.
	 */
	public static String validator_run_on_non_java_project;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
