/*
 * Public creation point for engines: it delegates to the package-private CREngineImpl.newCREngine
 * and exposes only the ICREngine interface, passing the locale on for error messages.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

public class CREngineFactory {

    public static ICREngine newCREngine(final CREngineConfiguration i_engineConfig, final boolean i_warmEngine,
                                        final Locale i_serverLocale)
            throws PSSException {
        final ICREngine retCREngine = CREngineImpl.newCREngine(i_engineConfig, i_warmEngine, i_serverLocale);
        return retCREngine;
    }

}
