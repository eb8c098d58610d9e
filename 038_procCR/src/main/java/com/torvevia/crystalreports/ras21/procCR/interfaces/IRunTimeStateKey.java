/*
 * Holds two RTS hash strings, one for the data stage and one for the analysis stage.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

public interface IRunTimeStateKey
{
    public void setDataStageRTSHash (String i_dataStageRTSHash);
    public String getDataStageRTSHash ();

    public void setAnalysisStageRTSHash (String i_analysisStageRTSHash);
    public String getAnalysisStageRTSHash ();
}
