/*
 * Keeps a report object's figure in step with its element on each visual refresh. This covers the
 * border, the background color and opacity, and a hatched suppressed overlay. The overlay figures
 * come from SuppressedFigure's factory and are drawn by a rendering manager on the suppress layer.
 * That layer is bound while the part is attached to the viewer. refreshVisuals asks the manager to
 * show or hide the overlay according to shouldRenderSuppressed.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.layout.LayoutPageRootEditPart;
import com.torvevia.crystalreports.designer.layout.figures.ReportObjectFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightReportObjectPart;
import com.torvevia.crystalreports.designer.uibase.borders.ReportObjectBorder;
import com.torvevia.crystalreports.gefutilities.draw2d.LayeredPartRenderingManager;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;

import java.awt.Color;

/**
 * this class is the base class for all report objects
 * it updates the border, background and suppression rendering of the
 * actual report object figure. 
 */
public abstract class ReportObjectPart
		extends
		LightweightReportObjectPart
{
	private final LayeredPartRenderingManager suppressionManager;
	
	public ReportObjectPart()
	{
		suppressionManager = new LayeredPartRenderingManager( this, SuppressedFigure.getFactory() );
	}


	/**
	 * handles needed figure manipulation when refreshing the model
	 */
	@Override
	protected void refreshVisuals()
	{
		super.refreshVisuals();
		
		IReportObjectElement elt = (IReportObjectElement) getModel();
		ReportObjectFigure fig = (ReportObjectFigure) getFigure();
		
		updateBorder( elt, fig.getBorder() );
		
		Color awtColor = elt.getBackgroundColor();
		org.eclipse.swt.graphics.Color swtColor = SWTColorRegistry.getColor( awtColor );
		fig.setBackgroundColor( swtColor );
		// A null SWT color means no background, so the figure is made non-opaque and whatever lies
		// behind it shows through.
		fig.setOpaque( swtColor != null );
		
		suppressionManager.updateRendering( shouldRenderSuppressed() );
		
		fig.repaint();
	}


	@Override
	public void addNotify()
	{
		super.addNotify();
		// The suppress layer is looked up here, once the part is attached, rather than in the
		// constructor.
		suppressionManager.setRenderingLayer( getLayer(LayoutPageRootEditPart.SUPPRESS_LAYER ) );
	}
	
	@Override
	public void removeNotify()
	{
		// The layer is cleared before the base detach runs, while the part is still attached.
		suppressionManager.setRenderingLayer(null );
		super.removeNotify();
	}
	
	
	/**
	 * Shows the overlay only for a suppressed object whose suppression is not already shown by an
	 * enclosing suppressed object, its section or its area. For example, a suppressed object in an
	 * area marked hide-for-drill-down returns false, because SectionPart already hatches that
	 * whole section.
	 */
	protected boolean shouldRenderSuppressed()
	{
		IReportObjectElement model = (IReportObjectElement) getModel();
		if( model == null || model.isSuppressed() == false )
		{
			return false;
		}
		
		IElement parent = model.getParent();
		// Walk up to the nearest enclosing section or report object.
		while( parent != null )
		{
			if( parent instanceof ISectionElement || parent instanceof IReportObjectElement )
			{
				break;
			}
			parent = parent.getParent();
		}
		
		if( parent == null )
		{
			assert false;
			return false;
		}
		
		// A suppressed enclosing report object already draws its own overlay. Otherwise step up
		// once, and the cast below requires that parent to be a section.
		if( parent instanceof IReportObjectElement )
		{
			if( ((IReportObjectElement) parent).isSuppressed() )
			{
				return false;
			}
			parent = parent.getParent();
		}
		ISectionElement sectionElement = (ISectionElement) parent;
		if( sectionElement.getEnableSuppress() )
		{
			return false;
		}
		
		// The section's parent is cast to an area, repeating the checks SectionPart uses for its
		// own overlay.
		IAreaElement area = (IAreaElement) parent.getParent();
		if (area.getEnableSuppress() || area.getEnableHideForDrillDown())
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * update the border style to match the element
	 * @param elt
	 */
	protected void updateBorder( IReportObjectElement elt, ReportObjectBorder bord )
	{
		if( elt != null )
		{
			// A null element leaves the border as it was.
			bord.update( elt.getBorder(), showBorderTicks() );	
		}
	}
	
	
	/**
	 * should this part display border "handles" to identify border end?
	 * defaults to true
	 */
	protected boolean showBorderTicks()
	{
		return true;
	}
	
}
