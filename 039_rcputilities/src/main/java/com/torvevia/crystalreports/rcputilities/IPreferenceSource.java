package com.torvevia.crystalreports.rcputilities;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The preferences of an earlier product version, to migrate from.
 */
public interface IPreferenceSource {

    /** @return the name of the product version the preferences come from. */
    String getVersion();

    /**
     * @param pluginId the plug-in whose preferences are wanted.
     * @return that plug-in's preferences, or <code>null</code> when the version has none.
     */
    IPreferenceStore getPreferenceStore(String pluginId);
}
