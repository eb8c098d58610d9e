package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import org.eclipse.osgi.util.NLS;

/**
 * This class serves as a resource manager for internationalized strings.
 * All strings are externalized in the messages.properties file of this package.
 */
public class NLSResourceManager extends NLS {
	
	/** The NLS bundle name. */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.facets.shared.messages"; //$NON-NLS-1$

	/** Action label. */
	public static String action;
	/** Path label. */
	public static String path;
	/** Delete action label. */
	public static String delete;
	/** Add action label. */
	public static String add;
	/** Update action label. */
	public static String update;
	
	/** Error dialog title. */
	public static String facet_error_dialog_title;
	/** Error dialog message. */
	public static String facet_error_dialog_message;
	/** Error no source directory. */
	public static String facet_error_no_src_dir;
	/** Update keycode title. */
	public static String update_keycode_title;
	/** Update keycode successful. */
	public static String update_keycode_successful;
	/** Update keycode failed. */
	public static String update_keycode_failed;
	
	/**
	 * Caches the Class so the lookup below runs only once.
	 */
	static Class nlsResourceManagerClass;

	static {
		//	initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, (nlsResourceManagerClass == null 
				? (nlsResourceManagerClass = classForName("com.torvevia.crystalreports.integration.eclipse.facets.shared.NLSResourceManager"))
						: nlsResourceManagerClass));
	}

	/**
	 * A missing class is raised as NoClassDefFoundError so the static initializer needs no checked
	 * exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}	
	}
}
