package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

/**
 * This Container Snapping policy is a base class used for categorizing models
 * that are saught after, and filtering out the ones that are not.
 * For a sample, see {@link SnapToFieldHeading}
 * 
 * 
 */
abstract class SnapToMatchingElement extends SnapToObjectsOnReport {

	// the model element of the request currently being snapped
	private IElement primary = null;
	
	/**
	 * Constructor
	 * 
	 * @param container
	 *            the container EditPart of the current context
	 */
	protected SnapToMatchingElement(GraphicalEditPart container) {
	    // The matching strategies always include their own section.
	    super(container, false);
	}

	/**
	 * Is this model element the model element that we're looking for?
	 * @param model
	 */
	protected abstract boolean isMatch(Object model);
	
	
	protected IElement getPrimary() {
		// Only valid during and after snapRectangle, since it is null until the first snap.
		return primary;
	}
	
	
	/**
	 * Get the primary element of the request: the model of the last selected part, or the last created object
	 * @return the primary element, or <code>null</code> if it is not an IElement
	 */
	protected IElement determinePrimary(Request request) {
		Object p = null;
		//get the single select or move request
		if (request instanceof GroupRequest) {
			List selection = ((GroupRequest)request).getEditParts();
			// With several selected parts, the last one in the selection decides the match.
			if (selection != null  && selection.size() >= 1) {
				p = ((EditPart) selection.get(selection.size()-1)).getModel();				
			}
		}
		// get the drawing request
		//right now the easiest way to get at this is through the CreateRequest
		else if (request instanceof CreateRequest) {			
			Object obj = ((CreateRequest)request).getNewObject();
			// An empty list is not an IElement, so it leads to a null primary.
			if (obj instanceof List && ((List)obj).size() >= 1) {
				p = ((List)obj).get(((List)obj).size()-1);
			} else {
				p = obj;
			}
		}
		
		if (p instanceof IElement) {
			return (IElement) p;
		}
		
		return null;
	}
	
	
    /**
     * Determines the primary element of the request before snapping.
     */
	public int snapRectangle(Request request, int snapOrientation, PrecisionRectangle baseRect, PrecisionRectangle result) {		
		// The primary is recomputed before every snap so that the parts list built during super
		// matches the current request.
		primary = determinePrimary(request);
		
		return super.snapRectangle(request, snapOrientation, baseRect, result);
	}
	
			
	/**
	 * Ask the Super class to create the list of Parts that we will use to filter.
	 * Add an additional filtering on the return to eliminate any values that 
	 * don't look like the IElement that we are expecting
	 */
	protected List generateSnapPartsList(List exclusions) {
		List partsList = super.generateSnapPartsList(exclusions);

		List toRemove = new ArrayList();
		// loop over parts and remove field objects that we don't match
		{
			Iterator iter = partsList.iterator();
			for (; iter.hasNext();) {
				GraphicalEditPart child = (GraphicalEditPart) iter.next();
				// isMatch sees each child's model, not the edit part itself.
				if (!isMatch(child.getModel()))
				    toRemove.add(child);
			}
		}

		// remove all non matching child parts from the parts list
		partsList.removeAll(toRemove);

		return partsList;
	}
	
}
