/*
 * Builds a label figure from the element's name and its display text; getDisplayText is the hook
 * that subclasses override to show other text.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.layout.figures.LabelBasedReportObjectFigure;

class BasicLabelPart extends ReportObjectPart
{
	@Override
	protected LabelBasedReportObjectFigure createFigure()
	{
    	IElement model = (IElement)getModel();
        return new LabelBasedReportObjectFigure(model.getName(), getDisplayText());
	}
	
	protected String getDisplayText()
	{
		return ((IElement)getModel()).getDisplayName();
	}
}
