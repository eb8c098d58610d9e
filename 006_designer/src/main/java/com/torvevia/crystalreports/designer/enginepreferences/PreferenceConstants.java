/*
 * Preference store keys; changes to externalLibraries and javaUFLs are forwarded to the engine by
 * the plugin's listener.
 */
package com.torvevia.crystalreports.designer.enginepreferences;

public class PreferenceConstants
{
    public static final String externalLibraries = "com.torvevia.crystalreports.designer.engine.preferences.externalLibraries";

    public static final String javaUFLs = "com.torvevia.crystalreports.designer.engine.preferences.javaUFLS";

    public static final String pojoDialogDisabled = "com.torvevia.crystalreports.designer.engine.preferences.pojoGUI";

    public static final String sampleDatabaseLocation = "com.torvevia.crystalreports.designer.engine.preferences.sampleDataBaseLocation";
}
