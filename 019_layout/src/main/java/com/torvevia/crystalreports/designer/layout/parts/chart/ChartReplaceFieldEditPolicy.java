package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;

import java.util.Collection;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.LocationRequest;

/**
 * Base class for edit policies that replace a field element with another one
 */
abstract class ChartReplaceFieldEditPolicy extends LayoutEditPolicy
{
    /**
     * Feedback shown while a field is dragged over the host
     */
    private IFigure feedback = null;

    /**
     * @return the chart container
     */
    private IChartFieldContainerElement getContainer()
    {
        // The host's field is expected to sit directly under a chart field container; the cast
        // fails otherwise.
        return (IChartFieldContainerElement)getField().getParent();
    }

    /**
     * @return the field element
     */
    private IChartDataFieldElement getField()
    {
        return (IChartDataFieldElement)getHost().getModel();
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
     */
    protected final EditPolicy createChildEditPolicy( EditPart child )
    {
        // Children of the host get no layout policy; this policy only handles drops onto the host
        // itself.
        return null;
    }

    /**
     * Creates a command to replace an existing dataFieldElement with a new one
     * @param dataFieldElement the data field element to replace
     * @param newField the field element to replace the replaced part with
     * @return the command to replace the field
     */
    protected abstract Command createReplaceCommand( IChartDataFieldElement dataFieldElement, FieldElement newField );

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getAddCommand(org.eclipse.gef.Request)
     */
    protected final Command getAddCommand( Request request )
    {
        // Replacement is one-for-one: dropping none or several fields yields no command, so the
        // drop is refused.
        Collection dropFields = ChartEditPolicyHelper.getDroppedFieldElements( request, getHost() );
        if( dropFields.size() != 1 )
        {
            return null;
        }
        // get the dropped field model
        FieldElement newField = (FieldElement)dropFields.iterator().next();
        if( newField == null )
        {
            return null;
        }

        IChartFieldContainerElement container = getContainer();
        // The container decides which field kinds it accepts; an invalid field leaves the current
        // field in place.
        if( container.isValidChild( newField ) )
        {
            // this is a valid chart field, so replace the current chart field
            // with this one
            return createReplaceCommand( getField(), newField );
        }

        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
     */
    protected final Command getCreateCommand( CreateRequest request )
    {
        // Creating from the palette and adding an existing field go through the same replace
        // rules.
        return getAddCommand( request );
    }

    /**
     * Does nothing
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getMoveChildrenCommand(org.eclipse.gef.Request)
     */
    protected final Command getMoveChildrenCommand( Request request )
    {
        // ignore move requests
        return null;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
     */
    public final void eraseTargetFeedback( Request request )
    {
        // Clears the cached feedback so the next hover builds and adds a fresh figure.
        if( feedback != null )
        {
            removeFeedback( feedback );
            feedback = null;
        }
        super.eraseTargetFeedback( request );
    }

    /**
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public final EditPart getTargetEditPart( Request request )
    {
        // The host claims the request only when it carries at least one droppable field; otherwise
        // targeting passes elsewhere.
        if( ChartEditPolicyHelper.getDroppedFieldElements( request, getHost() ).size() > 0 )
        {
            return getHost();
        }
        return null;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#showTargetFeedback(org.eclipse.gef.Request)
     */
    public final void showTargetFeedback( Request request )
    {
        // if this is a part selection request, don't show feedback
        if( RequestConstants.REQ_SELECTION.equals( request.getType() ) )
        {
            // Plain selection and hover requests show no drop feedback.
            return;
        }
        else if( ( request instanceof LocationRequest ) && request.getType() == RequestConstants.REQ_SELECTION_HOVER )
        {
            return;
        }

        // The feedback figure is created once per drag and reused until eraseTargetFeedback clears
        // it.
        if( feedback == null )
        {
            if( getHostFigure() instanceof IFeedbackFigureProvider )
            {
                feedback = ( (IFeedbackFigureProvider)getHostFigure() ).getDragTargetFeedback();
                addFeedback( feedback );
                feedback.translateToRelative( feedback.getBounds() );
            }
        }
        super.showTargetFeedback( request );
    }
}
