/*
 * Base XY layout policy for the design view that answers only creation and bounds-change requests
 * it accepts, and turns GEF's generic hooks into model-level hooks for subclasses. Both getCommand
 * and getTargetEditPart run the same acceptance check first. A creation request must land on a
 * section part found through LayoutHelper and pass canHandleCreate, and a change request needs
 * every moved model to pass canHandleChange. Accepted moves go to getMoveCommand. Add,
 * constraint-change and create requests are unwrapped into the model, a Rectangle and, for
 * creation, the section part under the drop point. Each of these hooks returns null unless
 * overridden.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISizableElement;
import com.torvevia.crystalreports.gefutilities.editpolicies.SlightlyEnhancedXYLayoutEditPolicy;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

abstract class DesignXYLayoutEditPolicy extends SlightlyEnhancedXYLayoutEditPolicy
{
    /**
     * The default accepts any selection, and DesignSectionPolicy narrows it.
     */
    protected boolean canAddParts( List editParts )
    {
        return true;
    }


    protected final void decorateChild( EditPart child )
    {
        //no resize handles, even constrained.
    }


    @Override
    protected void showSizeOnDropFeedback( CreateRequest request )
    {
        doShowSizeOnDropFeedback( request );
    }

    /**
     * Size-on-drop feedback is drawn only for creation requests this policy would accept, and the
     * return value reports whether it was shown.
     */
    protected final boolean doShowSizeOnDropFeedback( CreateRequest request )
    {
        if ( canHandleCreateRequest( request ) )
        {
            super.showSizeOnDropFeedback( request );
            return true;
        }
        return false;
    }

    @Override
    public final Command getCommand( Request request )
    {
        // Requests that are neither create nor change-bounds requests, or that fail the checks,
        // get no command.
        if ( canHandleRequest( request ) )
        {
            // Moves skip the superclass handling and go to getMoveCommand, which returns null
            // here.
            if ( RequestConstants.REQ_MOVE.equals( request.getType() ) )
            {
                return getMoveCommand( ( ChangeBoundsRequest ) request );
            }

            return super.getCommand( request );
        }
        return null;
    }

    protected Command getMoveCommand( ChangeBoundsRequest request )
    {
        return null;
    }


    protected final Command createAddCommand( ChangeBoundsRequest request, EditPart child, Object constraint )
    {
        assert child != null;

        // Constraints that are not rectangles produce no command.
        if ( constraint instanceof Rectangle )
        {
            Rectangle rect = ( Rectangle ) constraint;
            Object model = child.getModel();

            return getAddCommand( request, model, rect );
        }
        return null;
    }

    protected Command getAddCommand( ChangeBoundsRequest request, Object model, Rectangle rect )
    {
        return null;
    }

    protected final Command createChangeConstraintCommand( ChangeBoundsRequest request, EditPart child,
                                                           Object constraint )
    {
        assert child != null;

        if ( constraint instanceof Rectangle )
        {
            Rectangle rect = ( Rectangle ) constraint;
            Object model = child.getModel();

            return getChangeConstraintCommand( model, rect );
        }

        return null;
    }

    protected Command getChangeConstraintCommand( Object model, Rectangle rect )
    {
        return null;
    }

    protected Command getCreateCommand( CreateRequest request )
    {
        Object newObject = request.getNewObject();
        Object constraint = getConstraintFor( request );

        if ( !( constraint instanceof Rectangle ) )
        {
            return null;
        }

        Rectangle rect = ( Rectangle ) constraint;

        // The top-left corner is converted to parent coordinates because the section lookup runs
        // against the host's parent part.
        Point p = rect.getTopLeft();

        getHostFigure().translateToParent( p );

        GraphicalEditPart targetSectionHost = LayoutHelper.getSectionPart( p, getHost().getParent() );

        if ( targetSectionHost == null )
        {
            return null;
        }

        // The rectangle passed to the hook carries the converted location, so overrides receive
        // parent coordinates.
        rect.setLocation( p );

        return getCreateCommand( newObject, rect, targetSectionHost );
    }

    protected Command getCreateCommand( Object newObject,
                                        Rectangle rect,
                                        GraphicalEditPart targetSectionHost )
    {
        return null;
    }

    @Override
    protected final Dimension getMinimumSizeFor( GraphicalEditPart child )
    {
        IElement element = ( IElement ) child.getModel();
        // Sizable models get their minimum size from LayoutHelper, and all other models keep the
        // inherited minimum.
        if ( element instanceof ISizableElement )
        {
            return LayoutHelper.getMinimumSizeFor( ( ISizableElement ) element );
        }
        return super.getMinimumSizeFor( child );
    }

    @Override
    public final EditPart getTargetEditPart( Request request )
    {
        EditPart ret = super.getTargetEditPart( request );
        // Returning null for unhandled requests keeps this host from becoming their target.
        if ( ret != null && canHandleRequest( request ) )
        {
            return ret;
        }
        return null;
    }

    private final boolean canHandleRequest( Request request )
    {
        if ( request instanceof CreateRequest )
        {
            return canHandleCreateRequest( ( CreateRequest ) request );
        }

        if ( request instanceof ChangeBoundsRequest )
        {
            return canHandleChangeRequest( ( ChangeBoundsRequest ) request );
        }

        return false;
    }

    protected boolean canHandleCreateRequest( CreateRequest request )
    {
        // Without a location no section can be found, so the request is refused.
        Point location = request.getLocation();
        if ( location == null )
        {
            return false;
        }

        // A copy is converted so the request's own location stays unchanged.
        location = location.getCopy();
        getHostFigure().translateToRelative( location );
        GraphicalEditPart targetPart = LayoutHelper.getSectionPart( location, getHost().getParent() );

        if ( targetPart == null )
        {
            return false;
        }

        ISectionElement section = ( ISectionElement ) targetPart.getModel();
        Object newObject = request.getNewObject();

        return canHandleCreate( newObject, section );
    }

    private final boolean canHandleChangeRequest( ChangeBoundsRequest cbr )
    {
        // Every selected part must be an element the subclass accepts. One failure refuses the
        // whole request, and an empty selection is accepted.
        for ( int i = 0; i < cbr.getEditParts().size(); i++ )
        {
            Object model = ( ( EditPart ) cbr.getEditParts().get( i ) ).getModel();

            if ( !( model instanceof IElement ) )
            {
                return false;
            }

            IElement elt = ( IElement ) model;

            if ( !canHandleChange( elt ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Decides whether one selected model may be moved or resized through this policy.
     */
    protected abstract boolean canHandleChange( IElement elt );

    /**
     * Decides whether the new object may be created in the section found under the drop point.
     */
    protected abstract boolean canHandleCreate( Object newObject, ISectionElement section );
}
