package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldHeadingElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;

/**
 * 
 * This Container Snapping policy is for the purpose of finding other Field Headings and groups of Field Headings
 * that match the object being dragged
 * 
 */
class SnapToFieldHeading extends SnapToMatchingElement {

    /**
     * Default Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     */
    public SnapToFieldHeading(GraphicalEditPart container) {
        super(container);
    }


    protected IElement determinePrimary(Request request) {
        // The super call also resets the primary. Returning null here makes isMatch reject every
        // part, so this strategy then snaps to nothing.
        IElement p = super.determinePrimary(request);

        // stop matching if not related to field objects or field headings
        if (!(p instanceof IFieldObjectElement) && !(p instanceof IFieldHeadingElement)) {
            p = null;
        }

        return p;
    }


    protected boolean isMatch(Object model) {
        IElement p = getPrimary();

        if (p == null || !(model instanceof IFieldHeadingElement)) {
            return false;
        }

        // A primary without a name matches nothing, even when it is a field heading.
        if (p.getName() == null) {
            return false;
        }
        
        // A field object only matches headings that name it. A heading primary matches every
        // heading.
        if (p instanceof IFieldObjectElement) {
        	IFieldHeadingElement heading = (IFieldHeadingElement) model;
        	
	        // match the field object names
	        return heading.getFieldObjectName() != null && heading.getFieldObjectName().compareTo(p.getName()) == 0;
        }

        return true;
    }
}
