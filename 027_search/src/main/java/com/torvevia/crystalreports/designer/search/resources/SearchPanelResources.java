package com.torvevia.crystalreports.designer.search.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Class to contain the internationalization captions of the search panel.
 */
public class SearchPanelResources extends NLS {

    /** The bundle name */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.search.resources.SearchPanelResources"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the SearchPanelResources properties bundle. NLS fills
	 * these fields from that bundle, and a field with no matching key gets a placeholder message
	 * instead.
	 */
	public static String editor_action_search_button_overlay;
	public static String editor_action_search_button_new;
	public static String editor_action_search_status_foundOne;
	public static String editor_action_search_status_found;
	public static String editor_action_search_status_none;
	/**
	 * This string is a MessageFormat pattern; SearchResultListBox passes the page number as
	 * argument {0}.
	 */
	public static String editor_action_search_context_page;
	public static String editor_action_search_options;
	public static String editor_action_search_options_case;
	public static String editor_action_search_options_wholeword;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, SearchPanelResources.class);
    }

    /** Do not use the constructor. */
    private SearchPanelResources() {
        super();
    }
}
