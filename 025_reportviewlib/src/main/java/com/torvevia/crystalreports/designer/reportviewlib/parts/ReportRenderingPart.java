/*
 * A non-selectable part whose figure is sized to the formatted report's width and height whenever
 * its model is a ReportRenderingModel.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.reportviewlib.figures.LightweightLayoutFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class ReportRenderingPart extends AbstractLayoutPart {
	
	public ReportRenderingPart() {
		setSelectable(false);
	}
	
	protected IFigure createFigure() {
		return new LightweightLayoutFigure();
	}
	
	protected void refreshVisuals() {
		super.refreshVisuals();
		
		Object report = getModel();
		// Any other model type leaves the bounds and preferred size as they were.
		if (report instanceof ReportRenderingModel) {
			FormattedReportElement elt = ((ReportRenderingModel)report).getElement();
			int width = elt.getWidth();
			int height = elt.getHeight();
			
			// The bounds use the element's width and height directly, while the preferred size
			// converts them with Unit.realToPixels, so the layout sees pixel dimensions.
			Rectangle bounds = new Rectangle(0,0,width, height);
			
			((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), bounds); 
	        getFigure().setBounds(bounds);
	        
	        Dimension prefSize = new Dimension( Unit.realToPixels(width),
	        									Unit.realToPixels(height));
	        getFigure().setPreferredSize(prefSize);
		}
	}
}
