package com.torvevia.crystalreports.viewershellext;

import com.torvevia.crystalreports.rcputilities.IPreferenceSource;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * A class to retrieve the user's preferences from Crystal Reports Viewer XI.
 */
public final class CrXIPreferenceSource implements IPreferenceSource
{
    /** The path to the directory containing CrXI's settings, relative to the CrXI directory. */
    private static final String SETTINGS_PATH = "/workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/"; //$NON-NLS-1$

    /** The full version of this product. */
    private static final String VERSION_NAME = "Crystal Reports Viewer XI"; //$NON-NLS-1$

    /** The file name extension of Eclipse preference files. */
    private static final String PREFS_EXTENSION = ".prefs"; //$NON-NLS-1$

    /** The Eclipse settings directory for CrXI. */
    private final IPath settingsDirectory;

    /**
     * Constructor.
     */
    public CrXIPreferenceSource()
    {
        // We expect our settings to live in the parallel directory "Crystal Reports Viewer XI".
        final Location instanceLocation = Platform.getInstanceLocation();
        // The instance location URL is taken as a file path and climbed two levels, so the XI
        // settings are looked for in a sibling of the directory two levels above this product's
        // workspace; the "../.." stays unresolved in the path.
        this.settingsDirectory = new Path(new File(instanceLocation.getURL().getFile().toString(), "../../" + VERSION_NAME + SETTINGS_PATH).toString()); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVersion()
    {
        // Same name as the sibling directory searched for settings.
        return VERSION_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPreferenceStore getPreferenceStore(final String pluginId)
    {
        // Only IOException is caught; a null instance location or URL in the constructor would
        // fail earlier, outside this method.
        try
        {
            // If there's no settings directory for CrXI, there's no settings.  Let the caller know.
            if (!this.settingsDirectory.toFile().exists())
                return null;

            // Construct a path to the expected file.
            final IPath settingsFilePath = this.settingsDirectory.append(pluginId + PREFS_EXTENSION);

            // Make a PreferenceStore object to read the settings and return it.
            final PreferenceStore preferenceStore = new PreferenceStore(settingsFilePath.toOSString());
            // load() throws IOException when the plugin's .prefs file is missing or unreadable, so
            // a settings directory without that plugin's file also returns null.
            preferenceStore.load();
            return preferenceStore;
        }
        catch (IOException e)
        {
            // Null means "no XI settings" to callers, whether absent or unreadable.
            return null; // If we can't read the settings file, signal that to the caller.
        }
    }
}
