// Stand-in for the BI platform web services client (com.torvevia.dsws / com.torvevia.enterprise, not served by any registry): a report of the repository.
package com.torvevia.enterprise.crystalreport;

import com.torvevia.enterprise.infoobject.InfoObject;

public class CrystalReport extends InfoObject
{
    private ReportProcessingInfo processingInfo = new ReportProcessingInfo();

    public ReportProcessingInfo getPluginProcessingInterface() { return processingInfo; }
    public void setPluginProcessingInterface(ReportProcessingInfo info) { this.processingInfo = info; }
}
