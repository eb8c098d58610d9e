/*
 * Handles section-level drag and drop in the design view: creating a new section, reordering a
 * section within its own area, and changing a section's height. Drop positions are compared with
 * the midpoint of the section under the pointer, so the upper half inserts before that section and
 * the lower half inserts after it. The inherited layout policy decides which requests are accepted
 * and calls the create, add and change-constraint hooks here. SectionCreationPolicyHelper supplies
 * the creation checks, the subrequests and the report objects that come with a new section.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.design.ReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.SectionElement;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

class DesignSectionPolicy extends MultiCreateLayoutEditPolicy
{
    /**
     * Returns false when several parts are added at once and one of them is a section.
     */
    @Override
    protected boolean canAddParts( List editParts )
    {
        int size = editParts.size( );

        //a single part can always be added
        if ( size > 1 )
        {
            for ( int i = 0; i < size; i++ )
            {
                GraphicalEditPart childPart =  ( GraphicalEditPart ) editParts.get( i );
                if ( childPart.getModel( ) instanceof ISectionElement )
                {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Returns the request's pointer location in layout coordinates. The point is copied so the
     * request's own point does not move, converted from absolute to the container's relative
     * coordinates, moved from the parent's space into the container's, and offset by the layout
     * origin. Other request types, or a missing location, fall back to the rectangle's top-left,
     * which is already in layout coordinates.
     */
    private final Point getMouseLocation( Request request, Rectangle rect )
    {
        Point mouseLocation = null;

        if ( request instanceof CreateRequest )
        {
            mouseLocation = ( ( CreateRequest ) request ).getLocation();
        }
        else if ( request instanceof ChangeBoundsRequest )
        {
            mouseLocation = ( ( ChangeBoundsRequest ) request ).getLocation();
        }

        if ( mouseLocation != null)
        {
            mouseLocation = mouseLocation.getCopy();
            getLayoutContainer().translateToRelative( mouseLocation );
            getLayoutContainer().translateFromParent( mouseLocation );
            mouseLocation.translate( getLayoutOrigin().getNegated() );
        }
        else
        {
            //No mouse location specified, use the section top
            mouseLocation = rect.getTopLeft();
        }
        return mouseLocation;
    }


    @Override
    protected Command getCreateCommand( Object newObject,
                                        Rectangle rect,
                                        GraphicalEditPart targetSectionHost )
    {
        // Only section creation reaches here, and the index starts at the target's own position,
        // which means inserting before it.
        assert newObject instanceof SectionElement;
        ISectionElement targetSection = ( ISectionElement ) targetSectionHost.getModel();
        int targetIndex = targetSection.getIndex();

        // A translated copy keeps the caller's rectangle unchanged while the test uses the same
        // parent coordinates as the section figure's bounds.
        Rectangle checkHalf = rect.getCopy();
        targetSectionHost.getFigure().translateToParent( checkHalf );

        // A drop below the middle inserts after the target, so a drop on the lower half of the
        // section at index 2 gives index 3.
        if ( !isOnUpperHalf( targetSectionHost, checkHalf.y ) )
        {
            targetIndex++;
        }
        IAreaElement area = ( IAreaElement ) targetSection.getParent();

        // take care of dropping fields or objects on a section
        List<ReportObjectElement> newReportObjects = SectionCreationPolicyHelper.getReportObjectsInSection( getCurrentCreateRequest() );

        // Fields or objects carried by the same create request are passed with the new section to
        // the add command.
        return EditorCommandFactory.createAddCommand( ( SectionElement ) newObject, area, targetIndex, newReportObjects );
    }


    @Override
    protected Command getAddCommand( ChangeBoundsRequest request, Object model, Rectangle rect )
    {
        //Target is the section under this policy
        GraphicalEditPart targetSection = ( GraphicalEditPart ) getHost();
        // Only section parts pass canHandleChange, so the moved model can be cast to a section.
        ISectionElement movingSectionElement = ( ISectionElement ) model;

        //Find the mouse position (not position relative to a selected section)
        Point mouseLocation = getMouseLocation( request, rect ).getCopy();
        // Converted to parent coordinates to match the figure bounds that isOnUpperHalf reads.
        getHostFigure().translateToParent( mouseLocation );

        return createMoveSectionCommand( mouseLocation.y, targetSection, movingSectionElement);
    }

    public static boolean isOnUpperHalf(  GraphicalEditPart targetSection, int yPos )
    {
        Rectangle targetBounds = targetSection.getFigure().getBounds();
        // The comparison is strict. For y=100 and height=40 the midpoint is 120, so y=119 is in
        // the upper half and y=120 is in the lower half. Integer division rounds an odd height
        // down.
        int testLoc =  targetBounds.y + targetBounds.height/2;
        return  testLoc > yPos;
    }

    /**
     * Returns null when there is no target, when the section would move to another area, or when
     * the computed index equals the current one, so such drops produce no command.
     */
    private Command createMoveSectionCommand( int yPos, GraphicalEditPart targetSection, ISectionElement movingSectionElement )
    {

        if (targetSection != null)
        {
            boolean insertBeforeTarget = false;

            if (isOnUpperHalf(targetSection,yPos))
            {
                insertBeforeTarget = true;
            }

            ISectionElement targetSectionElement = ( ISectionElement ) targetSection.getModel();
            IAreaElement  targetAreaElement = ( IAreaElement ) targetSectionElement.getParent();
            IAreaElement  movingSectionAreaElement = ( IAreaElement ) movingSectionElement.getParent();

            if (targetAreaElement.equals( movingSectionAreaElement))
            {
                // Adjusts for the slot the moving section vacates. Moving from 1 to before target
                // 4 gives 3, and from 4 to after target 1 gives 2. Moving from 1 to after target 4
                // stays 4, and from 3 to before target 1 stays 1.
                int toIndex = targetSectionElement.getIndex();
                int fromIndex = movingSectionElement.getIndex();
                if (insertBeforeTarget && (toIndex > fromIndex))
                {
                    toIndex --;
                }
                else if ((!insertBeforeTarget) && (toIndex < fromIndex))
                {
                    toIndex++;
                }
                // Dropping a section on itself, on the upper half of its next sibling, or on the
                // lower half of its previous sibling gives toIndex equal to fromIndex.
                if (toIndex != fromIndex)
                {
                    return EditorCommandFactory.createMoveSectionCommand( movingSectionElement, toIndex );
                }
            }
        }
        return null;
    }

    @Override
    protected Command getChangeConstraintCommand( Object model, Rectangle rect )
    {
        // Only the constraint's height is used; position and width changes are ignored for
        // sections.
        return EditorCommandFactory.createModifyCommand( ( ISectionElement ) model,
                                                         rect.height );
    }

    @Override
    protected boolean canHandleChange( IElement elt )
    {
        return elt instanceof ISectionElement;
    }

    @Override
    protected boolean canHandleCreate( Object newObject,
                                       ISectionElement section )
    {
        return SectionCreationPolicyHelper.canHandleCreateRequest( getCurrentCreateRequest(),
                                                                   section );
    }

    /**
     * Uses the subrequests built by the section creation helper, or the default ones when it builds none.
     */
    @Override
    protected List <CreateRequest> makeCreateSubrequests( CreateRequest request )
    {
        List<CreateRequest> subrequests = SectionCreationPolicyHelper.makeCreateSubrequests( request,
                                                                                             this );
        if( subrequests != null)
        {
            return subrequests;
        }
        return super.makeCreateSubrequests( request );
    }

    @Override
    protected CreateRequest makeCreateRequestForFeedback( CreateRequest original )
    {
        // A location stored in the extended data under the Point class key takes priority over the
        // request's location.
        Point loc = ( Point ) original.getExtendedData().get(Point.class);
        if ( loc == null)
        {
            loc = original.getLocation();
        }
        // Copies are passed so the feedback request cannot move the original's location or size.
        return SectionCreationPolicyHelper.makeCreateRequest( original.getNewObject(),
                                                              loc.getCopy(),
                                                              original.getSize().getCopy() );
    }

}
