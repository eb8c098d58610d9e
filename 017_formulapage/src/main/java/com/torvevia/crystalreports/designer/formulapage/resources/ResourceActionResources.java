/*
 * Loads one resource bundle when the class initializes and returns that same cached instance to
 * every getBundle caller.
 */
package com.torvevia.crystalreports.designer.formulapage.resources;

import java.util.ResourceBundle;

public final class ResourceActionResources {

	private ResourceActionResources() {
		//constants class
	}

	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.formulapage.resources.ResourceActionResources"; //$NON-NLS-1$
	private static final ResourceBundle bundle;

	static {
		// Uses the default locale; if no bundle is found, getBundle throws and class
		// initialization fails.
		bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static final ResourceBundle getBundle() {
		return bundle;
	}
}
