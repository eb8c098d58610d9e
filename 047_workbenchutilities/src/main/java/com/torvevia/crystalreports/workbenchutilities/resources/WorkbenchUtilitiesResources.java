package com.torvevia.crystalreports.workbenchutilities.resources;

import org.eclipse.osgi.util.NLS;

/**
 * <p>WorkbenchUtilitiesResources</p>
 */
public final class WorkbenchUtilitiesResources extends NLS {

    /**
     * The name of the resource bundle.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.workbenchutilities.resources.WorkbenchUtilitiesResources";

    //Single Public Resource Constant Container
    public static String workbenchutilities_editor_data_filter_delete;

    /**
     * Loads properties from the associated properties file.
     */
    static {
        // Fills the public static String fields from the properties file beside this class; each
        // field name must match a key in that file.
        initializeMessages (BUNDLE_NAME, WorkbenchUtilitiesResources.class);
    }

    /**
     * <p>Constructor</p>
     */
    private WorkbenchUtilitiesResources() {}
}
