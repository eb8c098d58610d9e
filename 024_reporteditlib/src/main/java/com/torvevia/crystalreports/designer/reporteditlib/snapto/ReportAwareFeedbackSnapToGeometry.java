package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.List;

import org.eclipse.gef.GraphicalEditPart;

/**
 * This Class is like FeedbackSnapToGeometry, but has smarts about Report Objects, and what it means to be linked.
 * Linked Report Objects are parts that share the same Report Object, for example because it is broken
 * across a Report Page boundary.
 * 
 * Parts that share a Report Object with one of the excluded parts are filtered from the parts to snap to.
 */
public class ReportAwareFeedbackSnapToGeometry extends FeedbackSnapToGeometry {
    
    public ReportAwareFeedbackSnapToGeometry(GraphicalEditPart container) {
        super(container);
    }


    protected List generateSnapPartsList(List exclusions) {
     	List partsList = super.generateSnapPartsList(exclusions);
        
        // The list from super is filtered in place and the same list is returned.
        return ReportObjectSnapToHelper.removeInstancesOfReportObjects(exclusions, partsList);         
    }
}
