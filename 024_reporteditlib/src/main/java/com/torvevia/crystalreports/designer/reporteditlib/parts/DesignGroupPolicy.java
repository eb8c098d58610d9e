/*
 * Layout policy that places and moves group elements within sections. A new GroupElement becomes
 * an add command, inserted at the group level of the section's area, or at -1 for a details area
 * or a section with no area. A move request carrying exactly one GroupPart is passed on to the
 * enclosing area part, or to that part's parent when the area is details. Feedback for group
 * creation, or for any change-bounds request, goes to the same area part, or to its GroupPart
 * parent. The show and erase methods choose their target the same way, so feedback is erased from
 * the part that drew it.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy for sections in design mode.
 */
class DesignGroupPolicy extends DesignXYLayoutEditPolicy {

	/**
	 * @see DesignXYLayoutEditPolicy#getMoveCommand(ChangeBoundsRequest)
	 */
	protected Command getMoveCommand(ChangeBoundsRequest request) {
        List parts = request.getEditParts();
        // A null list or a list of more than one part yields no command, so only a single moved
        // part is handled.
        if (parts == null || parts.size() != 1)
        {
            return null;
        }
        
        EditPart source = (EditPart)parts.get(0);
        // Only group parts are moved through this policy; any other part type gets no command.
        if (!(source instanceof GroupPart))
        {
            return null;
        }
        
        AbstractAreaPart parent = findAreaPart();
        if (parent == null) {
            return null;
        }
        
        // For a details area, the request goes to the area part's parent instead of the area part
        // itself.
        if(parent instanceof AreaPart  && 
                ((IAreaElement) parent.getModel()).isDetails())
        {
            return ((AreaPart) parent).getParent().getCommand(request);
        } else {
            return parent.getCommand(request);            
        }
	}
	
	/**
	 * Returns the command used by the parent's layout edit policy to insert a
	 * new <code>Group</code> in the specified section.
	 */
	protected Command getCreateCommand(Object newObject, Rectangle rect, GraphicalEditPart targetSectionHost)
	{
        ISectionElement targetSection = (ISectionElement) targetSectionHost.getModel();

        // With a non-details area at group level 2, insertIndex becomes 2; otherwise -1 is passed
        // to the command factory.
        int insertIndex = -1;
        IAreaElement area = (IAreaElement) targetSection.getParent();
        if (area != null && !(area.isDetails())) {
            insertIndex = area.getGroupLevel();
        }

        // The cast relies on canHandleCreate below, which admits only GroupElement objects.
        return EditorCommandFactory.createAddCommand((GroupElement)newObject, targetSection.getDocument(), insertIndex);		
	} 
	private AbstractAreaPart findAreaPart()
	{
		EditPart section = getHost();
        // The host's model must be an ISectionElement; the area part is found through the host's
        // viewer.
        return AreaHelper.findAbstractAreaPart(section.getViewer(), (ISectionElement) section.getModel());	
	}
    
    /**
     * @see DesignLayoutEditPolicy#canHandleChange(IElement)
     */
    protected boolean canHandleChange(IElement elt) {
        // Only AreaGroupElement changes are handled by this policy.
        return elt instanceof AreaGroupElement;
    }
    
    /**
     * @see DesignLayoutEditPolicy#canHandleCreate(Object, ISectionElement)
     */
    protected boolean canHandleCreate(Object newObject, ISectionElement section) {
        return newObject instanceof GroupElement;
    }        
    

    protected void showLayoutTargetFeedback(Request request)
    {
        boolean creatingGroup = false;
        
        if (request instanceof CreateRequest)
        {
            creatingGroup = ((CreateRequest)request).getNewObject() instanceof GroupElement;
        }
        
        // even if we are not creating a group, we could be trying to move an existing group
        if(creatingGroup || request instanceof ChangeBoundsRequest) {
        	AbstractAreaPart container = findAreaPart();
        	if (container != null) 
        	{
        		// An area nested directly under a GroupPart shows its feedback through that group
        		// part.
        		if (container instanceof AreaPart	&&  container.getParent() instanceof GroupPart) 
        		{
        			container.getParent().showTargetFeedback(request);
        		} 
        		else 
        		{
        			container.showTargetFeedback(request);
        		}
        	}
        }
    }

    protected void eraseLayoutTargetFeedback(Request request)
    {
        boolean creatingGroup = false;
        
        if (request instanceof CreateRequest)
        {
            creatingGroup = ((CreateRequest)request).getNewObject() instanceof GroupElement;
        }
        
        // even if we are not creating a group, we could be trying to move an existing group
        if(creatingGroup || request instanceof ChangeBoundsRequest) {

            
        	AbstractAreaPart container = findAreaPart();
        	if (container != null) 
        	{
        		if (container instanceof AreaPart	&&  container.getParent() instanceof GroupPart) 
        		{
        			// This mirrors the show method, so feedback is erased from the same part that
        			// displayed it.
        			container.getParent().eraseTargetFeedback(request);
        		} 
        		else 
        		{
        			container.eraseTargetFeedback(request);
        		}
        	}
        }
    }
}
