package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.util.Unit;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * Holds constants relating to areas and the values that are displayed within them.
 * This class statically stores information on document sidebar widths (for interactions with SideBarPart and AreaResizableEditPolicy)
 * And contains functions for finding areaparts based on an editpart 
 *
 */
public class AreaHelper
{
	/** The default height for each section in an area */
	public static final int defaultHeaderHeight = /*twips*/300;
	
	/**
	 * The header height converted to pixels, computed once when the class is loaded.
	 */
	public static final int pixelHeaderHeight= Unit.realToPixels(defaultHeaderHeight);

	/**
	 * Keyed weakly, so a closed document's entry can be dropped without explicit removal. Every
	 * access synchronizes on this map.
	 */
	private static final Map<ReportDocument, Integer> documentToSidebarWidth = new WeakHashMap<ReportDocument, Integer>();
	
	/** How much each indent level is offset by */
	public static final int indentAmount = /*twips*/75;
	/** The maximum level to indent */
	public static final int maxIndentLevel = 7;
	
	/**
	 * Used for any document that has no stored width yet.
	 */
	public static final int DefaultSideBarWidth = /* twips */1350;
	
	/** 
	 * The minimum width of a sidebar. Theoretically this should be the width of the sidebar that a document without areaparts would have, since dragging a
	 * sidebar to the left of that would make no sense.
	 */
	public static final int SideBarMinimumWidth = /* twips */190;
	
	/**
	 * The key joins the element's runtime class with its name, so two areas of different types
	 * that share a name get different keys.
	 */
	protected static final String makeKey(IAreaElement sec)
	{
		return sec.getClass() + sec.getName();
	}
	
    static final AbstractAreaPart findAbstractAreaPart(EditPartViewer viewer, ISectionElement element){
        if (element == null) {
            return null;
        }
        // Resolves through the section's parent, which must be an IAreaElement or the cast fails.
        return findAbstractAreaPart(viewer, (IAreaElement)element.getParent());
    }
    
    public static final AbstractAreaPart findAbstractAreaPart(EditPartViewer viewer, IAreaElement element){
    	if ( viewer == null || element == null ) return null;
    	
    	Map map = viewer.getEditPartRegistry();
    	assert map != null;
    	
    	// A direct registry hit wins. Otherwise only group-level areas (level > 0) fall back to
    	// the part registered for their group.
    	AbstractAreaPart app = (AbstractAreaPart) map.get(element);
    	if(app != null) return app;
    	
        int lev = element.getGroupLevel();
        if( lev <= 0 )
        	return null; //headers, footers, and details areas only have their own parts.
    	
        AreaGroupElement group = element.getGroup();
        
        if( group == null )
        	return null;
        
    	return (AbstractAreaPart) map.get(group);
    }

	static final void setSidebarWidth(ReportDocument doc, int width)
	{
		synchronized(documentToSidebarWidth)
		{
			documentToSidebarWidth.put(doc, width);
		}
	}
	
	static final int getSidebarWidth(ReportDocument doc)
	{
		synchronized(documentToSidebarWidth)
		{
			Integer ret = documentToSidebarWidth.get(doc);
			if( ret != null )
				return ret.intValue();
			else
				return DefaultSideBarWidth;
		}
	}
	
	protected AreaHelper()
	{
		// Throws so the class is never instantiated; it only holds static helpers.
		throw new IllegalArgumentException();
	}
	
	/**
	 * Returns all the parts that are derived from AbstractAreaPart
	 * @return the list of all the abstractareaparts.
	 */
	static List<AbstractAreaPart> getAllAreaParts(EditPart editPart)
	{
		SideBarPart sbar = getSidebarPart(editPart);
		if(sbar == null)
			return Collections.emptyList();
		else
			return sbar.getAllAbstractAreaParts();
	}
	
	
	/**
	 * Returns the relevant sidebar part for the given editpart. Since there can be only one sidebarpart that can be an
	 * ancestor for an editpart this is completely unambiguous.
	 * @param editPart
	 * @return the sidebarpart that will be relevant to editPart. May be null.
	 */
	static SideBarPart getSidebarPart(EditPart editPart)
	{
		// Walks up from the part itself and returns null when no SideBarPart ancestor exists.
		EditPart parent = editPart;
		while(parent != null)
		{
			if(parent instanceof SideBarPart)
				break;
			parent = parent.getParent();
		}
		return (SideBarPart) parent;
	}
	
	/**
	 * Changes the sidebar width of the given editpart's document. Will never set the sidebar width to be smaller than the minimum width.
	 * @param doc
	 * @param delta
	 */
	public static void changeSidebarWidth( final ReportDocument doc, final int delta )
	{
		// The read and the write lock separately, so a concurrent change in between can be lost.
		// The result is clamped, so 200 with a delta of -50 becomes 190, not 150.
		int oldWidth = AreaHelper.getSidebarWidth(doc);
		int width = oldWidth + delta;
		if( width < SideBarMinimumWidth ) width = SideBarMinimumWidth;
		AreaHelper.setSidebarWidth(doc, width);
	}

}
