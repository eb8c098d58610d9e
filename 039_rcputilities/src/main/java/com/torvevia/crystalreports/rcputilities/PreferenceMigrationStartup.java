package com.torvevia.crystalreports.rcputilities;

import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.io.IOException;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

/**
 * Takes over the preferences of earlier product versions once, on the first start: every
 * contributed {@link IPreferenceMigration} runs against every contributed
 * {@link IPreferenceSource}. Registered with org.eclipse.ui.startup.
 */
public class PreferenceMigrationStartup implements IStartup {

    private static final String SOURCES_EXTENSION_ID = Activator.PLUGIN_ID + ".preferenceSources"; //$NON-NLS-1$
    private static final String MIGRATIONS_EXTENSION_ID = Activator.PLUGIN_ID + ".preferenceMigrations"; //$NON-NLS-1$

    /** Set once the migration has run, so it never runs again. */
    private static final String MIGRATED_KEY = "preferencesMigrated"; //$NON-NLS-1$

    /**
     * Returns at once; the migration runs later, when the UI thread gets to it.
     */
    public void earlyStartup() {
        // Migrations write preference stores of the UI, so they run on the UI thread.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                migrateOnce();
            }
        });
    }

    static void migrateOnce() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        // Once the flag is saved, everything is skipped, including sources and migrations added
        // since.
        if (store.getBoolean(MIGRATED_KEY)) {
            return;
        }
        for (IPreferenceSource source : ExtensionHelper.getClassExtensionInstances(SOURCES_EXTENSION_ID,
                IPreferenceSource.class)) {
            // Every migration sees every source: two sources and three migrations make six migrate
            // calls.
            for (IPreferenceMigration migration : ExtensionHelper.getClassExtensionInstances(
                    MIGRATIONS_EXTENSION_ID, IPreferenceMigration.class)) {
                try {
                    migration.migrate(source);
                } catch (RuntimeException e) {
                    // one failing migration must not stop the others
                    ErrorService.handleErrorDiscreet(e);
                }
            }
        }
        // Set even when a migration failed, so a failed migration is not retried on the next
        // start; saved at once so the flag outlasts this session.
        store.setValue(MIGRATED_KEY, true);
        try {
            ((IPersistentPreferenceStore) store).save();
        } catch (IOException e) {
            ErrorService.handleErrorDiscreet(e);
        }
    }
}
