package com.torvevia.crystalreports.designer.reporteditlib.snapto;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This Class is used with a SnapToLayout strategy to snap a summary field object
 * to the field objects whose data source is the field the summary is based on.
 * 
 * 
 */
class SnapToSummary extends SnapToMatchingElement {

	private String summarizedFieldDataSource = null;
		
    /**
     * Constructor
     * 
     * @param container
     *            the container EditPart of the current context
     */
    public SnapToSummary(GraphicalEditPart container) {
        super(container);
    }


    protected IElement determinePrimary(Request request) {

    	// The reset comes first so that every early return leaves isMatch rejecting everything.
    	summarizedFieldDataSource = null;

    	// insertions are ignored, none found
    	if (request instanceof CreateRequest) {
    		return null;
    	}
    	
    	// base determination of the primary field object 
    	IElement p = super.determinePrimary(request);
		if (!(p instanceof IFieldObjectElement)) {
			return null;
		}
		
		// it must be a summary field 
		if (!((IFieldObjectElement)p).isSummaryField()) {
			return null;
		}

		// cast the field of the field object to the summary
		SummaryElement sum = (SummaryElement)((IFieldObjectElement)p).getFieldElement();
		if (sum == null) {
			return null;
		}
		
		// get the base field that the sum is based on
		FieldElement basedOn = sum.getSummarizedField();
		
		if (basedOn == null) {
			return null;
		}
		
		// ensure that we have something to match against
		summarizedFieldDataSource = basedOn.getFormulaForm();
		return basedOn;		
	}
	
	protected boolean isMatch(Object model) {
		if (summarizedFieldDataSource != null && model instanceof IFieldObjectElement) {
		 	IFieldObjectElement field = (IFieldObjectElement) model;
            //compare here
            String dataSource = field.getDataSourceName();
            // Matching ignores case, and a null data source never matches.
            return summarizedFieldDataSource.equalsIgnoreCase(dataSource);
		}

		return false;
	}
}
