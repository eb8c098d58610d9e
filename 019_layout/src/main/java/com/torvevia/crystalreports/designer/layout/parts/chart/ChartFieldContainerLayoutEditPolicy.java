/*
 * Flow layout edit policy for a chart field container part, turning drops and reorderings into
 * model commands. Fields arriving as create requests or as added parts are resolved to
 * FieldElements, checked with isValidChild and passed to the subclass's createInsertCommand. Moves
 * within the container become reorder commands when the container is a ReorderableParent. Target
 * feedback is either GEF's insertion line, clamped for moves to the top of the drop zone's content
 * figure, or a feedback figure from the host figure for other drags. That figure is held in the
 * feedback field until erased, and getTargetEditPart claims a request only when it resolves to at
 * least one field element.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IChartDataFieldElement;
import com.torvevia.crystalreports.designer.core.elements.IChartFieldContainerElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ReorderableParent;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartDropZoneFigure;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.FlowLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

////$non-gen-class$
abstract class ChartFieldContainerLayoutEditPolicy extends FlowLayoutEditPolicy
{
    /**
     * Figure borrowed from the host figure for non-move drags. It is non-null only between showing
     * and erasing target feedback.
     */
    private IFigure feedback = null;

    private boolean sameContainerDND( Request request )
    {
        // Only a ChangeBoundsRequest of type move counts. Create requests and add requests return
        // false and so get the host's drag-target feedback instead of the line.
        if( !( request instanceof ChangeBoundsRequest ) )
        {
            return false;
        }

        ChangeBoundsRequest changeBounds = (ChangeBoundsRequest)request;
        return RequestConstants.REQ_MOVE.equals( changeBounds.getType() );
    }

    @Override
    protected final Command createAddCommand( EditPart child, EditPart after )
    {
        // -1 means append and is used when the drop point has no following sibling.
        int index = -1;
        if( after != null )
        {
            IChartDataFieldElement afterElement = (IChartDataFieldElement)after.getModel();
            // For example, dropping before the field at index 2 inserts the new field at index 2.
            index = afterElement.getIndex();
        }

        // Resolves the dragged part's model to a FieldElement, either directly or through its
        // field object or chart data field. Null rejects the add.
        FieldElement newField = ChartEditPolicyHelper.getFieldElement( child, getHost() );
        if( newField == null )
        {
            return null;
        }

        IChartFieldContainerElement container = (IChartFieldContainerElement)getHost().getModel();

        // An invalid child yields a null command, which GEF treats as a drop that cannot be
        // executed.
        if( container.isValidChild( newField ) )
        {
            return createInsertCommand( container, newField, index );
        }
        else
        {
            return null;
        }
    }

    /**
     * Subclasses build the model command, and index is -1 for appends.
     */
    protected abstract CoreCommand createInsertCommand( IChartFieldContainerElement parent, FieldElement child, int index );

    /**
     * Do nothing as there's no figure for this part.
     * @see FlowLayoutEditPolicy#decorateChild(EditPart)
     */
    @Override
    protected void decorateChild( EditPart child )
    {
    }

    @Override
    protected final Command createMoveChildCommand( EditPart child, EditPart after )
    {
        IChartDataFieldElement insertElement = (IChartDataFieldElement)child.getModel();
        int currentIndex = insertElement.getIndex();
        // With no following sibling the target is the child count, which moves the field to the
        // end.
        int insertIndex = ( (IChartFieldContainerElement)getHost().getModel() ).getChildren().size();

        if( after != null )
        {
            IChartDataFieldElement afterElement = (IChartDataFieldElement)after.getModel();
            insertIndex = afterElement.getIndex();
        }

        // A forward move targets the list without the moved child, so the target drops by one.
        // Moving index 1 before the field at index 3 gives 2, and with after null and 4 children,
        // 4 becomes 3, the last slot.
        if( insertIndex > currentIndex )
        {
            insertIndex--;
        }

        // A container that is not reorderable gets a null command, so moves within it are refused.
        if( getHost().getModel() instanceof ReorderableParent )
        {
            return EditorCommandFactory.createReorderChildCommand( (ReorderableParent)getHost().getModel(), (IElement)child.getModel(), insertIndex );
        }

        return null;
    }

    /**
     * Remove the line feedback and the feedback figure, if any.
     * @see LayoutEditPolicy#eraseLayoutTargetFeedback(Request)
     */
    @Override
    protected final void eraseLayoutTargetFeedback( Request request )
    {
        if( feedback != null )
        {
            // Clears the borrowed feedback figure so the next non-move drag fetches it again from
            // the host figure.
            removeFeedback( feedback );
            feedback = null;
        }

        // The superclass removes GEF's insertion line feedback.
        super.eraseLayoutTargetFeedback( request );
    }

    @Override
    protected final Command getCreateCommand( CreateRequest request )
    {
        Collection fields = ChartEditPolicyHelper.getDroppedFieldElements( request, getHost() );
        // The helper returns an empty collection when the request type is unsupported or any item
        // is not a field, and no command is built in that case.
        if( fields.size() == 0 )
        {
            return null;
        }
        IChartFieldContainerElement container = (IChartFieldContainerElement)getHost().getModel();
        CoreCommand command = null;
        for( Iterator iter = fields.iterator(); iter.hasNext(); )
        {
            FieldElement newField = (FieldElement)iter.next();
            if( container.isValidChild( newField ) )
            {
                // Each field gets its own append command, and these are chained by
                // CoreCommandFactory.addCommand starting from null.
                command = CoreCommandFactory.addCommand( command, createInsertCommand( container, newField, -1 ) );
            }
            else
            {
                // One invalid field rejects the whole drop, even if the others were valid.
                return null;
            }
        }
        // Reached only after at least one field passed validation.
        assert command != null;
        return command;
    }

    @Override
    protected final void showLayoutTargetFeedback( Request request )
    {
        // Moves within this container show GEF's insertion line. Every other drag, including
        // create requests and adds, shows the host figure's drag-target feedback.
        if( !( request instanceof CreateRequest ) && sameContainerDND( request ) )
        {
            super.showLayoutTargetFeedback( request );

            // insert the line on top of the description label.
            Polyline fb = getLineFeedback();
            Point start = fb.getStart();
            Point end = fb.getEnd();

            IFigure fig = ( (AbstractGraphicalEditPart)getHost() ).getFigure();
            assert fig instanceof ChartDropZoneFigure;
            Figure fieldsFig = (Figure)( (ChartDropZoneFigure)fig ).getContentFigure();

            Rectangle rect = fieldsFig.getBounds().getCopy();
            fieldsFig.translateToAbsolute( rect );

            // If the line would sit above the content figure, for instance over the description
            // label, it is moved down to the content's top edge with its x range kept.
            if( start.y < rect.y )
            {
                start.y = rect.y;
                end.y = rect.y;
                fb.setStart( start );
                fb.setEnd( end );
            }

        }
        else
        {
            if( feedback == null )
            {
                // Host figures that do not provide a feedback figure show no feedback for these
                // drags.
                if( getHostFigure() instanceof IFeedbackFigureProvider )
                {
                    feedback = ( (IFeedbackFigureProvider)getHostFigure() ).getDragTargetFeedback();
                    addFeedback( feedback );

                    // Converting relative to the figure's parents needs the parent set by
                    // addFeedback, so this must follow it.
                    feedback.translateToRelative( feedback.getBounds() );
                }
            }
        }
    }

    @Override
    public final EditPart getTargetEditPart( Request request )
    {
        // Requests that resolve to no field element leave this policy without a target, so the
        // host is not offered as a drop target for them.
        if( ChartEditPolicyHelper.getDroppedFieldElements( request, getHost() ).size() > 0 )
        {
            return getHost();
        }
        return null;
    }
}
