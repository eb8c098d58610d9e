package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.AreaGroupElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.reporteditlib.figures.GroupingFieldLabel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This editpolicy is responsible for dispatching out layout  functions.
 * These functions are as follows, and their targets should be resolved by getTargetEditPart when 
 * 1) a group part is potentially being added by dragging a field onto an area.
 * 2) a field is potentially being added to an area by dragging an area onto the area.
 * 3) a group part is being added by dragging the groupnavigator onto an area.
 *
 */
public class AreaLayoutEditPolicy extends LayoutEditPolicy
{

	/**
	 * Slots 0 and 1 hold the outer pair of highlights and slots 2 and 3 the inner pair; see
	 * showPartHighlight.
	 */
	private IFigure[] highlights = new IFigure[]{null,null,null,null};
	
	
	private void removeAllFeedback()
	{
		for( int i = 0; i< highlights.length; i++ )
		{
			if( highlights[i] != null )
			{
				removeFeedback(highlights[i]);
				highlights[i] = null;
			}
		}
	}
	
	@Override
	public void deactivate()
	{
		// All highlight figures are dropped on deactivation, so none stay on the feedback layer.
		super.deactivate();
		removeAllFeedback();
	}
	
	/** 
	 * Don't fold entire area when dropping something out of range. */
	@Override
	public EditPart getTargetEditPart(Request request) 
	{
		// Only area parts are valid targets. Any other request returns null, so an out-of-range
		// drop never targets or folds a whole area.
		EditPart ret = super.getTargetEditPart(request);
		if( ! (ret instanceof AbstractAreaPart))
			return null;
		
		if( request instanceof CreateRequest )
		{
			Object objs = ((CreateRequest) request).getNewObject();
			// A list drop is judged by its first element only; an empty list stays a List and is
			// rejected below.
			if(objs instanceof List && ! ((List)objs).isEmpty())
				objs = ((List)objs).get(0); //this is a very ugly hack but it's the only way we can be sure the list is valid in the first place.
			
			if( objs instanceof IFieldObjectElement )
			{
				// A field is accepted only where canAdd allows it; a GroupElement is accepted on
				// any area part.
				if(canAdd((IFieldObjectElement)objs, (AbstractAreaPart)ret))
					return ret;
			}
			else if( objs instanceof GroupElement )
				return ret;
		}
			
		return null;
	}
	
	/**
	 * Returns true if the given part is a group or a details area and elt is groupable, false otherwise.
	 */
	private boolean canAdd(IFieldObjectElement elt, AbstractAreaPart part)
	{	
		// Group parts and the details area accept a field; other plain areas such as report or
		// page headers do not.
		if( (! (part instanceof AreaPart)) || ((IAreaElement)part.getModel()).isDetails())
		{
			FieldElement f = elt.getFieldElement();
			if(f == null)
				return false;
			
			return f.isGroupable();	
		}
		else
			return false;
	}
	
	/**
	 * Unused.
	 */
	@Override
	protected void decorateChild(EditPart child)
	{
		// This policy creates no child policies and decorates no children.
		return;
	}
	
	/**
	 * Unused.
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child)
	{
		return null;
	}
	
	/** Get the feedback layer */
	@Override
	protected IFigure getFeedbackLayer()
	{
		// Feedback goes on the scaled layer so it follows zoom along with the areas.
		return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
	}

	@Override
	protected Command getCreateCommand(CreateRequest request)
	{
		Object objs = request.getNewObject();
		
		// Unlike getTargetEditPart, there is no empty check here, so an empty list would throw on
		// get(0).
		if(objs instanceof List)
			objs = ((List)objs).get(0);
		
		if(objs instanceof IFieldObjectElement) 
		{	
			AbstractAreaPart aap = (AbstractAreaPart) getHost();
			
			// A field drop on a plain area creates no command; it only changes a group's group-by
			// property.
			if(aap instanceof AreaPart)
				return null;
			
			FieldElement fe = ((IFieldObjectElement)objs).getFieldElement();
			if( fe == null || ! fe.isGroupable())
				return null;
			
			AreaGroupElement group = (AreaGroupElement) aap.getModel();
			Map props = group.getProperties();
			IPropertyValue prop = (IPropertyValue) props.get(PropertyIdentifier.groupBy);
			ReportDocument doc = group.getDocument();
			
			if(prop == null || doc == null)
				return null;

			return EditorCommandFactory.createModifyCommand(doc, prop, fe);
		}
		else if (objs instanceof GroupElement)
		{
			// The target is re-resolved so the area comes from the same primary/secondary choice
			// the request hit.
			EditPart p = getTargetEditPart(request);
			IAreaElement area = null;
			
			if(p instanceof AbstractAreaPart)
			{
				AbstractAreaPart aap = (AbstractAreaPart) p;				
				area = aap.getArea(aap.isRequestForPrimary(request));
			}
			
			if(area != null)
			{
				int index = area.getGroupLevel();
				
				// A non-zero level inserts at that level. The details area (level 0) appends after
				// all existing groups, so a document with 2 groups gets index 2.
				if(index != 0 || (! area.isDetails()))
				{
					return EditorCommandFactory.createAddCommand((GroupElement)objs, area.getDocument(), index);
				}
				else
				{
					List<IElement> groups = area.getDocument().getAreaGroupContainer().getChildren();
					return EditorCommandFactory.createAddCommand((GroupElement) objs, area.getDocument(), groups.size());
				}
			}
		}

		return null;
	}

	@Override
	protected void showLayoutTargetFeedback(Request request)
	{
        if( request instanceof CreateRequest )
        {
        	Object objs = ((CreateRequest) request).getNewObject();
        	EditPart target = getTargetEditPart(request);
        	
        	if (! (target instanceof AbstractAreaPart))
        		return;
        	
        	if(objs instanceof List)
    			objs = ((List)objs).get(0);
        	
	        // Both grouping labels of the group are highlighted, but only the ones currently
	        // visible.
	        if(objs instanceof IFieldObjectElement && target instanceof GroupPart) 
	        {
	        	GroupingFieldLabel label = ((GroupPart) target).getGroupingLabel(true);
	        	if( label != null && label.isVisible() )
	        		label.showFeedback();

	        	label = ((GroupPart) target).getGroupingLabel(false);
	        	if( label != null && label.isVisible())
	        		label.showFeedback();
	        }
	        else if (objs instanceof GroupElement)
	        {
	        	if (target instanceof AreaPart)
	            {
	        		if( ! ((IAreaElement) target.getModel()).isDetails())
	        		{
	        			// For a non-details area, the highlight goes on the first sibling that is
	        			// a group or the details area.
	        			for( Iterator iter = target.getParent().getChildren().iterator(); iter.hasNext(); )
	        			{
	        				AbstractAreaPart p = (AbstractAreaPart) iter.next();
	        				if(p instanceof GroupPart)
	        				{
	        					 showPartHighlight(p, true); 
	        					return;
	        				}
	        				else if (p instanceof AreaPart && ((IAreaElement)p.getModel()).isDetails())
	        				{
	        					showPartHighlight(p, true);
	        					return;
	        				}
	        			}
	        			return; //something's wrong here, we shouldn't actually get down here.
	        		}
	        		
	        		AbstractAreaPart p = (AbstractAreaPart) target;
	        		showPartHighlight(p, true);
	            }
	           else
	           {        			
					// A target that is not an AreaPart is treated as a group part, and its first
					// child is highlighted.
					AbstractAreaPart p = (AbstractAreaPart) target.getChildren().get(0);
					showPartHighlight(p, true);
	           }
	        }
        }
	}
	
	/**
	 * This should be refactored so that highlights can be based on simple Rectangles rather than on IAreaElements.
	 */
	private void showPartHighlight(AbstractAreaPart part, boolean outer)
    {
		// Index 0 is used for an outer pair and 2 for an inner pair. Each slot is filled only when
		// it is empty, so repeated calls do not stack figures.
		int width = GroupDragEditPolicy.getSectionWidth(part);
		
		IFigure feedback = getFeedbackLayer();
		int index = (outer) ? 0 : 2;
		
		if(part instanceof GroupPart)
		{
			if(highlights[index] == null)
					highlights[index] = GroupDragEditPolicy.createHighlight(feedback, (GroupPart)part, true, outer, width);

			if(highlights[index+1] == null)
				highlights[index+1] =  GroupDragEditPolicy.createHighlight(feedback, (GroupPart)part, false, ! outer, width); 
		}
		else 
		{
			// An area inside a group delegates to the group's inner highlight, so the group's pair
			// is drawn instead.
			if(outer && part.getParent() instanceof GroupPart)
			{
				showPartHighlight((AbstractAreaPart) part.getParent(), false);
			}
			else
			{
				assert outer;
				
				if(highlights[index] == null)
					highlights[index] = GroupDragEditPolicy.createHighlight(feedback, (AreaPart)part, true, width);

				if(highlights[index+1] == null)
					highlights[index+1] =  GroupDragEditPolicy.createHighlight(feedback, (AreaPart)part, false, width);
			}
		}
    }

	@Override
    protected void eraseLayoutTargetFeedback(Request request)
    {
        if (request instanceof CreateRequest)
        {
        	// Labels are erased without a visibility check, because visibility may have changed
        	// since feedback was shown.
        	EditPart target = getTargetEditPart(request);
        	
        	if(target != null)
	        {
        		Object objs = ((CreateRequest) request).getNewObject();
        		
            	if(objs instanceof List)
        			objs = ((List)objs).get(0);
        		
	        	if(objs instanceof IFieldObjectElement && target instanceof GroupPart)
	            {
	        		GroupingFieldLabel label = ((GroupPart) target).getGroupingLabel(true);
	        		if( label != null)
	            		label.eraseFeedback();

	        		label = ((GroupPart) target).getGroupingLabel(false);     	
	            	if(label != null)
	            		label.eraseFeedback();
	            }
	        	
	        }
        	
        	//this will remove a lot of feedback figures that were supposed to been removed,
        	//because this function may be (probably is) called without the original feedback
        	//request. We don't know how much feedback we actually need to remove, and removing
        	//all is the cheap way.
        	removeAllFeedback();  
        }

	}


	@Override
	protected Command getMoveChildrenCommand(Request request) {
		return null;
	}
	
	@Override
	protected Command getDeleteDependantCommand( Request request )
	{
		return null;
	}



}
