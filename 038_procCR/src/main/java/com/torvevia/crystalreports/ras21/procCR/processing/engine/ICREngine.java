/*
 * Declares how jobs are made from an engine: createJob builds one for a report path and processor
 * info, createJobSharingData does the same while also taking an existing job, and close ends the
 * engine.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

/**
 * Public API for the Crystal Engine
 * 
 */
public interface ICREngine {
    public ICRJob createJob(CRJobConfiguration i_jobConfig, ProcessorInfo i_procInfo, String i_reportPath, Locale productLocale) throws PSSException;
    public ICRJob createJobSharingData(ICRJob i_job, CRJobConfiguration i_jobConfig, ProcessorInfo i_procInfo, String i_reportPath, Locale productLocale) throws PSSException;
    public void close();
}
