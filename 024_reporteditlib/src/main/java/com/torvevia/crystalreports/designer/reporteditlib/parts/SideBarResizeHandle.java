/*
 * An invisible handle on the east edge of its owner that starts a sidebar width drag. It is as
 * wide as the handle thickness and as tall as the owner's absolute bounds. Its tracker resizes
 * toward east only and builds the request over all children of the sidebar part. It then asks the
 * owner alone for the command.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.tools.ResizeTracker;

/**
 * This handle, spanning the height of the sidebar and located to the right of
 * the sidebar will allow the user to resize the width of the sidebar.
 */
class SideBarResizeHandle extends ResizeHandle
{
    /**
     * East is the only direction, so a drag changes width and never height.
     */
    private static final int sectionAreaResizeDirection = PositionConstants.EAST;
    
    protected final static int sidebarResizeHandleThickness = 4;
    /**
     * The same instance is returned on every getPreferredSize call, with its height overwritten
     * each time.
     */
    private final Dimension myPrefSize = new Dimension(sidebarResizeHandleThickness, 0);

    // Constructor
    public SideBarResizeHandle(GraphicalEditPart owner)
    {
        super(owner, sectionAreaResizeDirection);
        
    }
    
    /**
     *  @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
     */
    public Dimension getPreferredSize(int wHint, int hHint)
    {
        IFigure fig = getOwner().getFigure();
        Rectangle ownerBounds = fig.getBounds().getCopy();
        // Translated to absolute, so at 200% zoom an owner 100 units high yields a handle 200
        // pixels high.
        fig.translateToAbsolute(ownerBounds);
        
        myPrefSize.height = ownerBounds.height;
        
        return myPrefSize;
    }
    
    /**
     *  @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    public void paintFigure(Graphics g)
    {
        // Does nothing in paint
    }
    
    /**
     *  @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
     */
    protected DragTracker createDragTracker()
    {
        return new SidebarResizeTracker(getOwner());
    }
    
    protected static class SidebarResizeTracker extends ResizeTracker
    {
        private GraphicalEditPart owner;

        public SidebarResizeTracker(GraphicalEditPart owner)
        {
            super(owner, sectionAreaResizeDirection);
            this.owner = owner;
        }
        
        /*
         * @see org.eclipse.gef.tools.AbstractTool#createOperationSet()
         */
        protected List createOperationSet()
        {
        	// Uses every child of the sidebar part rather than only the selected parts, so the
        	// request and its feedback cover the whole sidebar.
        	return AreaHelper.getSidebarPart(owner).getChildren();
        }

        protected Command getCommand()
        {
            // One command comes from the owner alone instead of one from each part in the
            // operation set.
            return owner.getCommand(getSourceRequest());
        }          
    }
}
