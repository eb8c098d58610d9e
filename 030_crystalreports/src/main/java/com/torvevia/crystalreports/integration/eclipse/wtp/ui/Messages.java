/*
 * Holds localized strings for the target-runtime warning dialog; NLS.initializeMessages fills each
 * public static String field from the bundle named by BUNDLE_NAME when the class loads.
 */
package com.torvevia.crystalreports.integration.eclipse.wtp.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.wtp.ui.messages";//$NON-NLS-1$

    private Messages()
    {
    }

	public static String TargetRuntimeNotDefined_ContinueMessage;
	public static String TargetRuntimeNotDefined_ContinueTitle;

    static
    {
        // initialize resource bundles
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
