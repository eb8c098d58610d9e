package com.torvevia.crystalreports.rcputilities;

import org.eclipse.core.runtime.Adapters;

/**
 * Adapts objects to other types.
 */
public final class AdapterHelper {

    private AdapterHelper() {
    }

    /**
     * @return the object itself if it is of the type, else what the object (if adaptable) or the
     * platform's adapter manager adapt it to; <code>null</code> for a null object or no adapter.
     */
    public static <T> T getAdapter(Object object, Class<T> type) {
        // A null object gives null without any adapter lookup.
        return object == null ? null : Adapters.adapt(object, type);
    }
}
