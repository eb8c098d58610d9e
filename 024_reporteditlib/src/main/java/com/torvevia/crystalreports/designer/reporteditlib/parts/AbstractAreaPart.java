package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.AbstractAreaFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;

/**
 * Abstract AreaPart that manages AreaFigure creation.
 * This page makes some assumptions:
 * 1) That the root editpart contains the sidebar.
 *  This class assumes a chain of parts derived from AbstractAreaPart will contain this figure along the way, and all of these parts will be derived from AbstractLayoutEditPart.
 *  The individual areaparts and groupparts consult the sidebarpart in order to see how much they need to indent their contents
 *  If the hierarchy is changed, the communication mechanism needs to be changed rather than getClosestParent(Class<T>) giving a wrong-ish answer.
 * 2) That FieldElement is the only IFieldObjectElement ever dropped on an area.
 *  We need to extract such requests to figure out the field to be grouped by. If the callback for "what are you groupable by" changes to top-level fields only or other results,
 *  we need to update this class as well as AreaLayoutEditPolicy.
 *
 */
public abstract class AbstractAreaPart extends AbstractLayoutPart
{

	
	/**
	 * Sets the area's bounds from its own height, the sidebar-derived width and the top of its
	 * first section. It runs after the superclass refresh so these values are the last ones
	 * written.
	 */
	@Override
    protected void refreshVisuals()
    {
		super.refreshVisuals();
		AbstractAreaFigure fig = (AbstractAreaFigure) getFigure();
		int height = getTwipHeight();
		int width = getWidth();		//this is what changes between a highlight getsize and its display
		int top = getTop();	//this is what changes when the first constituent section of an area has its height changed; such changes do not inherently result in a refreshVisuals for the area present.
		// figure bounds have to be written as bounds(set in report space), because the gridlayout needs to figure out if the figure will be visible
		Rectangle bounds = new Rectangle(0, top, width, height);
		// The same rectangle serves as the figure bounds and as the parent's layout constraint, so
		// the two always agree.
		fig.setBounds(bounds);
		// layout constraints have to be written as draw2d points because they're used directly for layout
		((GraphicalEditPart)getParent()).setLayoutConstraint(this, fig, bounds);
        
        // The twip layer's preferred size mirrors the bounds, so its contents lay out against the
        // current width and height.
        fig.getTwipLayer().setPreferredSize(width, height);
	}
	
	
	/** Returns either the area or the footer of this area depending on the result of the primary flag
	 * If this class ever allows for multiple section trees this needs to be modified
	 */
	public abstract IAreaElement getArea(boolean primary);
	
	/** Returns whether this request targets the primary area */
	protected abstract boolean isRequestForPrimary(Request req);
	
	/** The height of the model that we will be displaying, in twips. */
	protected abstract int getTwipHeight();
	
	/** The top of the model that we will be displaying. because of changes to sections' heights that aren't directly contained within this area a call to refreshVisuals may have a different 
	 * return value for this function. */
	private int getTop()
	{
		// Only the primary area's sections decide the top; an area with no sections is placed at
		// 0.
		List<IElement> sections = getArea(true).getChildren();
	
		if( sections.isEmpty())
			return 0;
		else
		{
			// The first child is cast to ISectionElement, so every child of an area must be a
			// section.
			ISectionElement section = (ISectionElement) sections.get(0);
			return section.getTop();
		}
	}
	
	/**
	 * @return the indent level of this area relative to the current doc's sidebar
	 */
	protected abstract int getIndentLevel();
	
	/**
	 * Width is the document's sidebar width less one indent step per level, with the level capped
	 * at maxIndentLevel. With the default 1350 and indent level 3, that is 1350 - 75*3 = 1125
	 * twips. Any level of 7 or more gives 1350 - 525 = 825.
	 */
	protected final int getWidth()
	{
		return (AreaHelper.getSidebarWidth(getArea(true).getDocument())) 
			- AreaHelper.indentAmount * Math.min(getIndentLevel(), AreaHelper.maxIndentLevel);
	}

}
