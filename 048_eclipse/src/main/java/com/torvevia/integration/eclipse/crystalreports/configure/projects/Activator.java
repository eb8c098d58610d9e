/*
 * Eclipse UI plugin class for this bundle; PLUGIN_ID tags log messages from its classes.
 */
package com.torvevia.integration.eclipse.crystalreports.configure.projects;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Activator extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "com.torvevia.integration.eclipse.crystalreports.configure.projects";
}
