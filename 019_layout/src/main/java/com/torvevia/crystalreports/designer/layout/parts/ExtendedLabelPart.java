/*
 * Shows text-based elements with an extended label that holds the element's text rather than its
 * display name.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabel;
import com.torvevia.crystalreports.designer.layout.figures.ExtendedLabelBasedReportObjectFigure;

class ExtendedLabelPart extends BasicLabelPart
{
	@Override
	protected ExtendedLabelBasedReportObjectFigure createFigure()
	{        	
    	ITextBasedElement model = (ITextBasedElement)getModel();
    	return new ExtendedLabelBasedReportObjectFigure(model.getName(), getDisplayText());
	}
	
	@Override
	protected String getDisplayText()
	{
		// createFigure also uses this, so the initial text and the refreshed text come from the
		// same source.
		return ((ITextBasedElement)getModel()).getText();
	}
	
    @Override
    protected void refreshVisuals()
    {
    	// Each refresh applies the element's font information and then its current text to the
    	// label, so changes made after the figure was created are shown.
    	super.refreshVisuals();

    	((ExtendedLabel)((ExtendedLabelBasedReportObjectFigure)getFigure()).getLabel()).setFontInformation((ITextBasedElement)getModel());
        ((ExtendedLabel)((ExtendedLabelBasedReportObjectFigure)getFigure()).getLabel()).setText(getDisplayText());
    }
}
