package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.swtutilities.draw2d.InsertionHighlight;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This edit policy is used while an object is being dragged over the container.
 * It is responsible for drawing the highlight illustrating exactly where the
 * object will be placed.
 */
class SectionInsertionHighlightEditPolicy extends GraphicalEditPolicy
{
	/**
	 * Holds the figure currently on the feedback layer, or null when none is shown.
	 */
	private IFigure highlight			= null;
	/**
	 * Which edge the current highlight marks; compared with each new mouse position so the
	 * highlight is rebuilt only when the half changes.
	 */
	private boolean isNorth				= false;
	
	/*
	 * Removes the highlight, if one is shown.
	 */
    private void removeAllFeedback()
    {
        if ( highlight != null )
        {
            removeFeedback( highlight );
            highlight = null;
        }
    }

	/*
	 * @see org.eclipse.gef.EditPolicy#deactivate()
	 */
	public void deactivate()
	{
		// Feedback is cleared on deactivation so no highlight stays on the layer after the policy
		// stops receiving requests.
		super.deactivate();
        removeAllFeedback();
	}

	/*
	 * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(Request)
	 */
	public void eraseTargetFeedback( Request request )
	{
		removeAllFeedback();
	}
	
	/*
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#getFeedbackLayer()
	 */
	protected IFigure getFeedbackLayer( ) {
		// Uses the scaled layer so the highlight zooms together with the section figures.
		return getLayer( LayerConstants.SCALED_FEEDBACK_LAYER );
}

    /**
     * Shows the insertion highlight above or below the host section, depending
     * on which half of the section the given point lies in.
     *
     * @param mousePosition the absolute mouse position
     */
    protected void showHighlight( Point mousePosition )
	{
		GraphicalEditPart section = (GraphicalEditPart)getHost();
		
		if ( section != null )
		{
			// Figure out whether we're on the top or botom of the section.
			IFigure figure = section.getFigure();
			Point relativePoint = mousePosition.getCopy( );
			// The mouse position is absolute; it is made relative to the section figure before the
			// upper or lower half is judged.
			figure.translateToRelative( relativePoint );
			boolean onUpperHalf = DesignSectionPolicy.isOnUpperHalf( section, relativePoint.y );
			
			// If we've changed positions, update the feedback.
			if ( highlight == null || onUpperHalf != isNorth )
			{
				isNorth = onUpperHalf;
				removeAllFeedback();

				// Get the bounds of the thing we're editing.
				Rectangle bounds = figure.getBounds().getCopy();
				Border b = figure.getBorder( );
				if( b != null )
				{
					// Border insets are removed so the highlight lines up with the section's
					// content area.
					bounds.crop( b.getInsets( figure ) );
				}
				
				// Bounds go from section coordinates to absolute and then into the feedback
				// layer's coordinates, since the two figures may be scaled differently.
				figure.translateToAbsolute( bounds );
				IFigure f = getFeedbackLayer( );
				f.translateToRelative( bounds );

				// A selected section gets a more opaque highlight than an unselected one.
				if ( section.getSelected( ) != EditPart.SELECTED_NONE )
				{					
					highlight = new InsertionHighlight( bounds,
												   	   isNorth,
												   	   60,
												   	   135
												   	   );
				}
				else
				{
					highlight = new InsertionHighlight( bounds,
						   	   							isNorth,
						   	   							30,
						   	   							75
						   	   							);
				}
			
				f.add( highlight );
			}
		}
	}
	
	/*
	 * @see org.eclipse.gef.EditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback( Request request )
	{
		if( request instanceof CreateRequest )
		{	
			// For creation requests, show a highlight only if the request can be
			// handled. If the request is split into subrequests, all of them
			// must be handled.
			CreateRequest creq = (CreateRequest) request;
			// Always null here, so the helper checks each request without a specific section
			// element.
			ISectionElement sectionElement = null;
			
			// A null list means the request is not split, so the request itself is checked
			// instead.
			List<CreateRequest> requestLst = SectionCreationPolicyHelper.makeCreateSubrequests( creq, this );
			if ( requestLst == null )
			{
				if ( !SectionCreationPolicyHelper.canHandleCreateRequest( creq, sectionElement ) )
				{
					return;
				}				
			}
			else
			{
				Iterator<CreateRequest> reqIt = requestLst.iterator();
				while ( reqIt.hasNext() )
				{
					if ( !SectionCreationPolicyHelper.canHandleCreateRequest( reqIt.next(), sectionElement ) )
					{
						return;
					}					
				}
			}
			showHighlight( creq.getLocation( ) );	// Show highlight
			return;
		}
		else if( request instanceof ChangeBoundsRequest )
		{
			// If we have a ChangeBoundsRequest, show a highlight if we are dragging
			// a single section that has the same parent as the current section.
			ChangeBoundsRequest cbReq = (ChangeBoundsRequest) request;
			// Only a drag of exactly one section is intercepted; dragging several parts falls
			// through to the superclass.
			List editParts = cbReq.getEditParts();
			if( editParts.size() == 1 )		// Single ChangeBoundsRequest.
			{
				if( ( (EditPart) editParts.get(0) ).getModel() instanceof ISectionElement )
				{
					GraphicalEditPart sectionPart = (GraphicalEditPart) editParts.get(0);
					GraphicalEditPart hostSection = (GraphicalEditPart) getHost();
					ISectionElement modelSection = (ISectionElement) sectionPart.getModel();
					ISectionElement hostModelSection = (ISectionElement) hostSection.getModel();
					// The highlight is shown only for reordering among sections that share the
					// same parent.
					if( modelSection.getParent() == hostModelSection.getParent() )
					{
						showHighlight( cbReq.getLocation() );
						return;
					}
				}
			}
		}
		
		// If we can reach this point, we didn't intercept the request. Simply pass
		// on the method call to our superclass.
		super.showTargetFeedback( request );
	}

	/*
	 * @see org.eclipse.gef.EditPolicy#getTargetEditPart(Request)
	 */
	public EditPart getTargetEditPart( Request request )
	{
		// This policy only draws feedback and never claims a request as its target.
		return null;
	}
}
