package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.jface.layout.GridLayoutFactory;

/**
 * Starting points for grid layouts used throughout the UI.
 */
public final class GridLayoutHelper {

    private GridLayoutHelper() {
    }

    /** A one column grid layout without margins. */
    public static GridLayoutFactory noMargins() {
        // Each call returns a new factory, so callers can change it without affecting others.
        return GridLayoutFactory.fillDefaults();
    }

    /** A one column grid layout with SWT's standard margins and spacing. */
    public static GridLayoutFactory standardMargins() {
        return GridLayoutFactory.swtDefaults();
    }
}
