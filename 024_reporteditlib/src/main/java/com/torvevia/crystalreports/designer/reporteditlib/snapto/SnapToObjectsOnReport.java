package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;

/**
 * This class overrides the generateSnapPartsList method of FeedbackSnapToGeometry.
 * It asks it's super for the list of parts of every section of the parent of the original section
 * this is constructed on, optionally skipping the original section itself, and collects them into one list.
 */
class SnapToObjectsOnReport extends FeedbackSnapToGeometry {


    private boolean excludeThisSection = false;
    
    /**
     * Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     */
    public SnapToObjectsOnReport(GraphicalEditPart container, boolean excludeThisSection) {
        super(container);
        this.excludeThisSection = excludeThisSection;
    }


	protected List generateSnapPartsList(List exclusions) {

	    // The field container is swapped temporarily for each section so the super call collects
	    // that section's parts. Other code that reads container during this loop sees the swapped
	    // value.
	    GraphicalEditPart originalSection = container;

		List children = new ArrayList();
		
		GraphicalEditPart sectionParent = (GraphicalEditPart)originalSection.getParent(); 
		List sections = sectionParent.getChildren();
		for (Iterator i = sections.iterator(); i.hasNext();){
			GraphicalEditPart child = (GraphicalEditPart) i.next();
		
			// Sections are compared by identity, so only this exact edit part is skipped.
			if (excludeThisSection && child == originalSection)
			    continue;
			
			container = child;		
			children.addAll(super.generateSnapPartsList(exclusions));
		}
		
		// The original container must be restored, or later snaps would run against the last
		// sibling.
		container = originalSection;
		
		return children;
	}	
    
}
