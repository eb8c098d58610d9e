/*
 * Holds localized strings as public static fields that Eclipse's NLS mechanism fills from a
 * properties bundle when the class loads, so callers such as the facet delegates read them as
 * plain fields.
 */
package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import org.eclipse.osgi.util.NLS;

public class NLSResourceManager extends NLS {
    /**
     * Base name of the properties bundle; the static initializer passes it with this class so that
     * each field is set from the key with the same name.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.integration.eclipse.facets.shared.messages";
    
    /**
     * Each field name must match a bundle key exactly, so renaming a field without renaming its
     * key breaks that lookup.
     */
    public static String action;
    public static String path;
    public static String delete;
    public static String add;
    public static String update;
    public static String facet_error_dialog_title;
    public static String facet_error_dialog_message;
    public static String facet_error_no_src_dir;
    
    public static String InstallFacetPrompt_AddFacetConfirmMessage;
    public static String InstallFacetPrompt_AddFacetConfirmTitle;
    public static String InstallFacetPrompt_FacetCannotBeInstalledMessage;
    public static String InstallFacetPrompt_FacetCannotBeInstalledTitle;
    /** Update keycode title. */
    public static String update_keycode_title;
    /** Update keycode successful. */
    public static String update_keycode_successful;
    /** Update keycode failed. */
    public static String update_keycode_failed;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NLSResourceManager.class);
    }
}
