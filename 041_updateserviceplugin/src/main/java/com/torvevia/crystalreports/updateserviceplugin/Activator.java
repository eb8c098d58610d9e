package com.torvevia.crystalreports.updateserviceplugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{
    /**
     * Identifier of this plug-in, equal to its package name.
     */
    public static final String UPDATE_PLUGIN_ID = "com.torvevia.crystalreports.updateserviceplugin"; //$NON-NLS-1$
}
