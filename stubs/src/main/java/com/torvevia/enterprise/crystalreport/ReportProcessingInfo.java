// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): the processing information of a report (SI_PROCESSINFO).
package com.torvevia.enterprise.crystalreport;

public class ReportProcessingInfo
{
    private Boolean hasSavedData = Boolean.FALSE;
    private Boolean keepSavedData = Boolean.FALSE;
    private ReportParameters reportParameters = new ReportParameters();

    public Boolean getHasSavedData() { return hasSavedData; }
    public void setHasSavedData(Boolean hasSavedData) { this.hasSavedData = hasSavedData; }
    public Boolean getKeepSavedData() { return keepSavedData; }
    public void setKeepSavedData(Boolean keepSavedData) { this.keepSavedData = keepSavedData; }
    public ReportParameters getReportParameters() { return reportParameters; }
    public void setReportParameters(ReportParameters reportParameters) { this.reportParameters = reportParameters; }
}
