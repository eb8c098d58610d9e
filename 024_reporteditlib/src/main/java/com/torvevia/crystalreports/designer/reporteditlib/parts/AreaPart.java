package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AbstractAreaFigure;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AreaFigure;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * This is the part that represents the area and makes sure that sections are created.
 *  An area in the area-floats case need some things to be updated with some changes to the individual sections.
 * These are determined by which sections will be within that area, and by which contents are within that area.
 * Basically, these are on creation and on the general refresh().
 * 
 * On refreshVisuals(), twiplayout and height have to be kept updated, so that the figure can recreate layouts correctly.
 *
 */
public class AreaPart extends AbstractAreaPart
{

	/** Refresh is exclusively for updating children of the area itself, typically the sections and the elements within the sections themselves. */
	@Override
	public void refresh()
    {
		// After the standard refresh, each child of the area that has a registered part is
		// refreshed too. Children without a part are skipped.
		super.refresh();
		for( IElement g : ((AreaElement)getModel()).getChildren() )
		{
			EditPart gp = (EditPart) getViewer().getEditPartRegistry().get(g);
	        if( gp != null )
	        	gp.refresh();
		}
    }
	
	
	@Override
    protected AbstractAreaFigure createFigure()
	{
	    IAreaElement model = (IAreaElement) getModel();
		// The figure takes its caption and footer flag once, at creation; a later change to either
		// is not reflected in the existing figure.
		return new AreaFigure(model.getDisplayName(), model.isFooter());
	}
	
	/** This answers the question, "what does the figure need to layout correctly", and it's a bit more complicated than it otherwise would be since layouts are not computable
	 * beforehand because of the twipHandlers.
	 */
	@Override
	protected void refreshVisuals()
	{
		// The superclass sets the bounds first; the area figure then gets its twip height so it
		// can rebuild its layout.
		super.refreshVisuals();
		int height = getTwipHeight();
		AreaFigure fig = (AreaFigure) getFigure();
		fig.setTwipHeight(height, true);
	}

	/**
	 * A plain selection tracker, so dragging an area selects it rather than moving it.
	 */
	public DragTracker getDragTracker(Request req) {
		return new SelectEditPartTracker(this);
	}
    
    @Override
    protected int getTwipHeight()
    {
    	IAreaElement e = ((IAreaElement)getModel());

		return e.getHeight();
    }

	/**
	 * A plain area has only a primary side; secondary requests get null.
	 */
	@Override
	public final IAreaElement getArea(boolean primary) {
		if(primary)
			return (IAreaElement) getModel();
		else
			return null;
	}


	/**
	 * Every request maps to the single area this part represents.
	 */
	@Override
	protected final boolean isRequestForPrimary(Request req) {
		return true;
	}


	@Override
	protected final int getIndentLevel() {
		// Nested areas indent by their enclosing group header's level; top-level areas use 0.
		EditPart parent = getParent();
		if( parent != null && parent instanceof GroupPart )
		{
			AreaGroupElement ag = (AreaGroupElement) parent.getModel();
			return ag.getHeader().getGroupLevel();
		}
		else
			return 0;
	}
}
