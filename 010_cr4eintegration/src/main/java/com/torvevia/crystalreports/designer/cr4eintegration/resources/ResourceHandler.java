/*
 * Holds localized UI strings: the static initializer has NLS fill each public static String field
 * from the Resources bundle, matching property keys to field names.
 */
package com.torvevia.crystalreports.designer.cr4eintegration.resources;

import org.eclipse.osgi.util.NLS;

public final class ResourceHandler extends NLS
{
    private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.cr4eintegration.resources.Resources";

    public static String editor_action_export;
    public static String editor_action_export_menuText;
    public static String all_pages;
	
	// Dont' instantiate this!
    private ResourceHandler(){}

    static
    {
        NLS.initializeMessages( BUNDLE_NAME, ResourceHandler.class );
    }

 }
