package com.torvevia.crystalreports.rcputilities;

/**
 * Takes over preferences from an earlier product version.
 */
public interface IPreferenceMigration {

    /**
     * Stores asked of the source may be null.
     */
    void migrate(IPreferenceSource source);
}
