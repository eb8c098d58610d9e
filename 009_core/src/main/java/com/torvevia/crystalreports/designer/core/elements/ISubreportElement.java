package com.torvevia.crystalreports.designer.core.elements;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.SubreportLink;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

/**
 * 
 * ISubreportObjectElement
 * 
 */
public interface ISubreportElement extends IReportObjectElement {

    /**
     * getSubreportDocument 
     * @return the report document associated with this subreport.
     * @throws ReportSDKException if an error occurred while retrieving
     * the source document associated with this subreport.
     */
    public ReportDocument getSubreportDocument() throws ReportSDKException;

    /**
     * getSubreportLinks  
     * @return the list of subreport links used to link this subreport to the main report.
     */
    public List<SubreportLink> getSubreportLinks();

    /**
     * Get the name of the subreport
     * 
     * @return subreport name
     */
    public String getSubreportName();
}
