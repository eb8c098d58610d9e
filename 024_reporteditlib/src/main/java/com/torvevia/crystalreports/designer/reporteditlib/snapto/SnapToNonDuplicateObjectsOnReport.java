package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.List;

import org.eclipse.gef.GraphicalEditPart;

/**
 * This is a Layout Snap Strategy that derives and gets help from it's partner in crime SnapToObjectsOnReport.
 * Parts that share a report object with one of the excluded parts (for example because the object is broken
 * into another one) are filtered from the parts contributing anchors to the Snap Layout.
 * 
 */
public class SnapToNonDuplicateObjectsOnReport extends SnapToObjectsOnReport {
    
    public SnapToNonDuplicateObjectsOnReport(GraphicalEditPart container, boolean excludeThisSection) {
        super(container, excludeThisSection);
    }


    protected List generateSnapPartsList(List exclusions) {
    	
     	List partsList = super.generateSnapPartsList(exclusions);
        
        // Because the super call gathers parts across all sections, linked copies in other
        // sections are removed too.
        return ReportObjectSnapToHelper.removeInstancesOfReportObjects(exclusions, partsList);    
     
    }

}
