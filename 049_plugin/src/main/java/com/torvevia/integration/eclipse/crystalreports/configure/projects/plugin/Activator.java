package com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{

   // The plug-in ID
   public static final String PLUGIN_ID = "com.torvevia.integration.eclipse.crystalreports.configure.projects.plugin"; //$NON-NLS-1$

}
