/*
 * Builds the processing subsystem and prepares request tracing first.
 */
package com.torvevia.crystalreports.ras21.procCR;

import com.torvevia.crystalreports.ras21.procCR.requests.RequestTraceHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;

/**
 * Entry point that creates the processing subsystem.
 */
public class procCR {
    /**
     * Initializes request tracing on every call, then returns a new CrystalReportSubsystem.
     */
    public static IProcessingSubsystem newProcessingSubsystem() {
        RequestTraceHelper.initialize();

        return new CrystalReportSubsystem();
    }
}
