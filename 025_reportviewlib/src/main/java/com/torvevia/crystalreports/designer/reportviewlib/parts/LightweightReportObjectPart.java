package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This reportObject part does not need to listen to the model like the
 * normal BasicReportObject Parts do because it is only refreshed when
 * the entire ReportRendering model is refreshed. 
 * 
 *
 */
public class LightweightReportObjectPart extends BasicCanvasElementPart
{	
	
	private String customAccessibleText =  null;

    /**
     * Returns the report element bounds that correspond to the
     * requested page
     */
	protected Rectangle getElementBounds() {

		IReportObjectElement elt = (IReportObjectElement) getModel();
		int x = elt.getLeft();
		int y = elt.getTop();
		int width = elt.getWidth();
		int height = elt.getHeight();
		// The bounds come straight from the element's own left, top, width and height, with no
		// offset applied.
		return new Rectangle(x, y, width, height);
	}
	
	@Override
	protected String getAccessibleName() {
		
		IReportObjectElement model = (IReportObjectElement)getModel();
				
		String text = AccessibilityAnnouncer.getInstance().getAccessibleText(model);
		
		// The custom text is appended directly to the announced text, with no separator added.
		if (customAccessibleText != null)
			text += customAccessibleText;
		
		return text;
	}
	
	public void setCustomAccessibleText(String input)
	{
		customAccessibleText = input;
	}

	

}
