/*
 * Applies a finished sidebar drag. It changes the document's sidebar width by the request's width
 * delta, converted out of zoomed coordinates, and then refreshes every area part so each one
 * redraws.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * This command is executed when we release the mouse button after having resized
 * the sidebar.
 */
class SidebarResizeCommand extends Command
{
    private AbstractAreaPart part;
    private ChangeBoundsRequest request;
    
    public SidebarResizeCommand(AbstractAreaPart part, ChangeBoundsRequest request)
    {
        this.part = part;
        this.request = request;
    }
    
    /**
     * @see org.eclipse.gef.commands.Command#execute()
     */
    public void execute()
    {
        // Copied so that translating it leaves the request's own delta untouched.
        Dimension dim = request.getSizeDelta().getCopy();
        
        // At 200% zoom a 40 pixel drag becomes a width change of 20.
        part.getFigure().translateToRelative(dim);
        
        AreaHelper.changeSidebarWidth(((IElement)part.getModel()).getDocument(), dim.width);
        
        List<AbstractAreaPart> areaParts = AreaHelper.getAllAreaParts(part);
        for (AbstractAreaPart areaPart : areaParts)
        {
            areaPart.refresh();
        }
    }
}
