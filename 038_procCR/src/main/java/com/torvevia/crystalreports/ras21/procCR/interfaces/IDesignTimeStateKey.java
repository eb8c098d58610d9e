/*
 * Groups two DTS hash strings, one for the data stage and one for the analysis stage, with an
 * integer request count; each is exposed through a setter and getter.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

public interface IDesignTimeStateKey
{
    public void setDataStageDTSHash (String i_dataStageDTSHash);
    public String getDataStageDTSHash ();

    public void setAnalysisStageDTSHash (String i_analysisStageDTSHash);
    public String getAnalysisStageDTSHash ();

    public void setRequestCount (int i_requestCount);
    public int getRequestCount ();
}
