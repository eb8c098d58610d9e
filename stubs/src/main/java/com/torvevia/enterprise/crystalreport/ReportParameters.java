// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): the parameters of a report.
package com.torvevia.enterprise.crystalreport;

public class ReportParameters
{
    private ReportParameter[] parameters = new ReportParameter[0];

    public ReportParameter[] getParameters() { return parameters; }
    public void setParameters(ReportParameter[] parameters) { this.parameters = parameters; }
}
