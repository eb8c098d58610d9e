package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;

/**
 * This Container Snapping policy allows snapping to all Siblings of the source Section.
 * 
 */
class SnapToProperSiblings extends SnapToProper {

	
    /**
     * Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     */
    public SnapToProperSiblings(GraphicalEditPart container) {
        super(container);
    }
    
	
	/**
	 * Returns a list of <code>EditParts</code> to
	 * potentially snap to. This is done by finding all siblings of
	 * our <code>container</code>
	 */
	protected List generateSnapPartsList(List exclusions) {
		List list = new ArrayList();
		
		// This includes the container itself and any non-section siblings.
		Iterator iter = container.getParent().getChildren().iterator();
		for (; iter.hasNext();) {
			Object sibling = iter.next();
			list.add(sibling);
		}
		
		// Exclusions are removed by equality, so only excluded parts that are direct siblings are
		// affected.
		list.removeAll(exclusions);
		return list;
	}
	
}
