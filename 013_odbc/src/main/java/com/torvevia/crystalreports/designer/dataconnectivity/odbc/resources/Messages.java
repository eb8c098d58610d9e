/*
 * Loads the ODBC connectivity extension's translated labels, titles and messages into static
 * string fields, filled once through Eclipse NLS when the class is first used.
 */
package com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources;

import org.eclipse.osgi.util.NLS;

/**
 * A simple wrapper around the translated strings used in this Connectivity
 * Extension.
 */
public class Messages extends NLS
{
    /**
     * Base name of the ODBCResources properties bundle in this package, from which NLS picks the
     * locale-specific file.
     */
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.dataconnectivity.odbc.resources.ODBCResources"; //$NON-NLS-1$

    /**
     * Each field name must match a key in the bundle exactly, or NLS cannot fill it.
     */
    public static String odbc_category_name;
    public static String odbc_manager_link;

    public static String dsn_label;
    public static String dsn_page_title;

    public static String file_dsn;
    public static String file_dsn_description;
    public static String file_dsn_label;
    public static String file_dsn_page_title;

    public static String connection_string;
    public static String connection_string_description;
    public static String connection_string_label;
    public static String connection_string_page_title;

    public static String username_label;
    public static String password_label;
    public static String database_label;
    public static String use_trusted_connection_label;

    public static String odbc_manager_crashed;

    static {
        // Runs during class initialization, so every field is set before any code reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
