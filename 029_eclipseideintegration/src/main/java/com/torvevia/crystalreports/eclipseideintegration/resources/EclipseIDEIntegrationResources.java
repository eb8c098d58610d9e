package com.torvevia.crystalreports.eclipseideintegration.resources;

import org.eclipse.osgi.util.NLS;

/**
 * This is the class to use if you're going to pull resource text.
 * It makes use of the Eclipse resource supplier.
 *
 */
public final class EclipseIDEIntegrationResources extends NLS
{
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.eclipseideintegration.resources.EclipseIDEIntegrationResources";

	private EclipseIDEIntegrationResources()
	{
		 // do not instantiate
	}

	public static String wizard_new_report_name;
	public static String wizard_title;
	public static String wizard_description;
	public static String wizard_name_exists;

	static {
		// Fills each public static field from the bundle entry with the same name, so field names
		// must match the keys.
		initializeMessages(BUNDLE_NAME, EclipseIDEIntegrationResources.class);
	}
}
