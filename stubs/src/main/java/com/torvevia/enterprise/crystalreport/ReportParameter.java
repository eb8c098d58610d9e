// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): one parameter of a report.
package com.torvevia.enterprise.crystalreport;

public class ReportParameter
{
    private String reportName;
    private String parameterName;
    private Boolean promptOnDemandViewing = Boolean.TRUE;

    /** @return the subreport holding the parameter, empty for the main report. */
    public String getReportName() { return reportName; }
    public void setReportName(String reportName) { this.reportName = reportName; }
    public String getParameterName() { return parameterName; }
    public void setParameterName(String parameterName) { this.parameterName = parameterName; }
    public Boolean getPromptOnDemandViewing() { return promptOnDemandViewing; }
    public void setPromptOnDemandViewing(Boolean promptOnDemandViewing) { this.promptOnDemandViewing = promptOnDemandViewing; }
}
