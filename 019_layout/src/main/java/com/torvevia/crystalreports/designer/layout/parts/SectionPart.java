/*
 * Edit part for a section that paints its figure in the section's background color. Like report
 * object parts, it shows a suppressed overlay on the suppress layer when the section or its area
 * is suppressed or hidden for drill-down. Each visual refresh re-applies the color and
 * re-evaluates the overlay. The overlay's layer is bound between addNotify and removeNotify.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.layout.LayoutPageRootEditPart;
import com.torvevia.crystalreports.designer.layout.figures.SectionFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightSectionPart;
import com.torvevia.crystalreports.gefutilities.draw2d.LayeredPartRenderingManager;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.awt.Color;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;

/**
 * Section figure part
 */

class SectionPart
		extends
		LightweightSectionPart
{

	private final LayeredPartRenderingManager suppressionManager;
	
	public SectionPart()
	{
		suppressionManager = new LayeredPartRenderingManager( this, SuppressedFigure.getFactory() );
	}

	
	protected IFigure createFigure()
	{
		return new SectionFigure();
	}

	
	@Override
	protected void refreshVisuals()
	{
		super.refreshVisuals();
		
		ISectionElement model = (ISectionElement) getModel();
		assert model != null;
		
		refreshBackgroundColor();
		
		manageExtraRendering();
	}
	
	
	protected void refreshBackgroundColor()
	{
		ISectionElement model = (ISectionElement) getModel();
		Color awtColor = model.getBackgroundColor();
		
		org.eclipse.swt.graphics.Color swtColor = SWTColorRegistry.getColor( awtColor );
		// Unlike report objects, which become non-opaque, a section with no color is painted
		// white.
		if (swtColor == null)
		{
			swtColor = ColorConstants.white;
		}
		getFigure().setBackgroundColor(swtColor);
	}
	
	
	protected void manageExtraRendering()
	{
		suppressionManager.updateRendering( shouldRenderSuppression() );
	}
	
	
	@Override
	public void addNotify()
	{
		super.addNotify();
		suppressionManager.setRenderingLayer( getLayer(LayoutPageRootEditPart.SUPPRESS_LAYER ) );
	}
	
	@Override
	public void removeNotify()
	{
		suppressionManager.setRenderingLayer(null );
		super.removeNotify();
	}
	

	protected boolean shouldRenderSuppression()
	{
		ISectionElement model = (ISectionElement) getModel();
		// The section's parent must be an area element, or this cast throws a ClassCastException.
		IAreaElement  areaElement = (IAreaElement) model.getParent();
		// Example: an unsuppressed section in an area marked hide-for-drill-down still shows the
		// overlay, since any one of the three flags is enough.
		return model.getEnableSuppress() 
				|| areaElement.getEnableSuppress() 
				|| areaElement.getEnableHideForDrillDown();
	}
}
