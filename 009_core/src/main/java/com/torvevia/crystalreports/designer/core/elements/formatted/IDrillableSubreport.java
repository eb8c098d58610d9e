package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

/**
 * Represents to the UI a Subreport in a state good enough to navigate through the report in the formatted engine model.
 */
public interface IDrillableSubreport extends IGroupBasedFormattedElement, ISubreportElement {

    /**
     * Returns the subreport document described by this element.
     * 
     * @return  the ReportDocument for the subreport document.
     */
    public ReportDocument getSubreportDocument();
    
    /**
     * Returns the FCM subreport object.
     */
    public IFCMSubreportObject getSubreportObject();
    
    /**
     * Unlike getFullGroupPath(), this returns the top path this subrep can drill through.
     * Should we not allow this kind of drilling, this will return null
     */
    IXGroupPath getContainingDrillPath();
    
    /**
     * Describes whether a subreport can be drilled.
     */
    boolean allowDrilling();
}
