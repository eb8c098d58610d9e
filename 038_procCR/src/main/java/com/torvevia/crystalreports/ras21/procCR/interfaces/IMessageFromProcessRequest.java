/*
 * Carries four boolean flags about the report, its saved data and its parameters, plus a list of
 * parameter property records, each through a setter and getter pair. The interface holds no state
 * of its own and requires no order of calls.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;

import java.util.List;

/**
 * Interface for objects used by the engine to
 * communicate control and/or process information
 * back to ProcessRequest.
 */
public interface IMessageFromProcessRequest
{
    public void setIsBaseReportInfo (boolean i_isBaseReportInfo);
    public boolean getIsBaseReportInfo ();

    public void setReportHasSavedData (boolean i_reportHasSavedData);
    public boolean getReportHasSavedData ();

    public void setReportHasAllSavedData (boolean i_reportHasAllSavedData);
    public boolean getReportHasAllSavedData ();

    public void setReportHasStaticParametersOnly (boolean i_reportHasStaticParametersOnly);
    public boolean getReportHasStaticParametersOnly ();

    /**
     * The list holds ReportProperties.ParameterProperties entries; whether it is copied or shared
     * is left to the implementation.
     */
    public void setParameters (List<ReportProperties.ParameterProperties> i_parameters);
    public List<ReportProperties.ParameterProperties> getParameters ();
}
