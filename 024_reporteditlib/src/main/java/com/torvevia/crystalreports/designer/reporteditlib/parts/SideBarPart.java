package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.SideBarFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;
import com.torvevia.crystalreports.designer.reportviewlib.parts.SideBarModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;

/**
 * This class represents the sidebar of the section layout.
 */
public class SideBarPart extends AbstractLayoutPart
{
    /*
     * @see AbstractLayoutPart#getRealModelChildren()
     */
    protected List getRealModelChildren()
    {
        return ((SideBarModel) getModel()).getChildren();
    }
    
    /*
     * @see AbstractLayoutPart#addListeners()
     */
    protected void addListeners()
    {
        
    }
    
    /*
     * @see AbstractLayoutPart#removeListeners()
     */
    protected void removeListeners()
    {
        
    }
    
    /**
     * Create a figure representing the sidebar document part. The created
     * figure is a SidebarFigure with a vertical ToolBarLayout.
     */
    protected IFigure createFigure()
    {
        IFigure ret;
        
        ret = new SideBarFigure();
        
        ret.setLayoutManager(new ToolbarLayout(false));
        
        return ret;
    }
    
    /**
     * Returns group parts and area parts in order of descent; for each child, each nested group
     * comes before its area.
     */
    List<AbstractAreaPart> getAllAbstractAreaParts()
    {
    	List<AbstractAreaPart> list = new ArrayList<AbstractAreaPart>();
    	for (Object child : getChildren())
    	{
    		// Descend through nested group parts down to the area part.
    		while (child != null)
    		{
    			if (child instanceof AreaPart)
    			{
    				list.add((AreaPart) child);
    				break;
    			}
    			// Only the first child of a group is followed. A child that is neither an area
    			// part nor a group part is never changed, so this loop would not end.
    			if (child instanceof GroupPart)
    			{
    				list.add((GroupPart) child);
    				child = ((GroupPart) child).getChildren().get(0);
    			}
    		}
    	}
    	return list;
    }
    
    /**
     * This refreshes the sidebar and forces a refresh on each group part.
     */
    public void refresh()
    {
        super.refresh();
        
        // Every group in the document's area group container is refreshed, not just the sidebar's
        // direct children.
        for (IElement g : ((SideBarModel) getModel()).getDocument().getAreaGroupContainer().getChildren())
        {
            EditPart groupPart = (EditPart) getViewer().getEditPartRegistry().get(g);
            
            // Each group element is expected to already have an edit part registered in the
            // viewer.
            assert (groupPart != null);
            
            groupPart.refresh();
        }
        
    }
    
}
