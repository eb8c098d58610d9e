/*
 * Loads localized strings from the messages bundle into the public static fields when the class
 * initializes, matching each field to the key of the same name.
 */
package com.torvevia.integration.eclipse.jdt.libraries.shared;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.torvevia.integration.eclipse.jdt.libraries.shared.messages"; //$NON-NLS-1$
	public static String ConfiguratorUtil_project_not_java_msg;
	public static String build_path_configuration_title;
	public static String build_path_configuration_description;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
