/*
 * Exposes localized text as public static String fields that Eclipse NLS fills from a properties
 * bundle when the class first loads.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.jdbc.resources;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle, which NLS looks up on the classpath along with its
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.dataconnectivity.jdbc.resources.JDBCResources"; //$NON-NLS-1$

	/**
	 * NLS assigns each field by matching its name to a bundle key, so renaming a field also
	 * requires renaming its key.
	 */
	public static String jdbc_page_title;
	public static String jdbc_properties_tab;
	public static String jndi_properties_tab;
	public static String jdbc_driver_classname;
	public static String jdbc_database_jars_link;
	public static String jdbc_database_jars_link_tooltip;
	public static String jdbc_connection_url;
	public static String jdbc_database_name;


	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class is only used through its static fields.
	 */
	private Messages()
	{
	}
}
