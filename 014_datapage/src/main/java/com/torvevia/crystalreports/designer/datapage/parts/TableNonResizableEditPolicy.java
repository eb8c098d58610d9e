/*
 * Edit policy for data-view tables that can be moved but not resized. A selected table shows one
 * move handle without a border. Dragging a table shows a feedback figure built from the table's
 * own figure instead of a plain outline.
 */
package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.designer.datapage.figures.TableFigure;
import com.torvevia.crystalreports.designer.datapage.figures.TableFigureFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.handles.MoveHandle;

/**
 * TableNonResizableEditPolicy
 */
class TableNonResizableEditPolicy
    extends NonResizableEditPolicy
{

    /**
     * Creates the selection handles: a single borderless move handle.
     * 
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#createSelectionHandles()
     */
    protected List createSelectionHandles()
    {
        List<MoveHandle> list = new ArrayList<MoveHandle>();
        MoveHandle moveHandle = new MoveHandle( (GraphicalEditPart) getHost() );
        // With the border set to null the handle draws no outline of its own but still lets the
        // table be dragged.
        moveHandle.setBorder( null );
        list.add( moveHandle );
        return list;
    }

    /**
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#createDragSourceFeedbackFigure()
     */
    protected IFigure createDragSourceFeedbackFigure()
    {
        IFigure feedback;
        EditPart part = getHost();
        if ( part instanceof TablePart )
        {
            TablePart tablePart = ( (TablePart) part );
            // The feedback figure is made from the table figure, starts at the initial feedback
            // bounds and is placed on the feedback layer before it is returned.
            feedback = TableFigureFactory.createTableFeedbackFigure( (TableFigure) tablePart.getFigure() );
            feedback.setBounds( getInitialFeedbackBounds() );
            addFeedback( feedback );
            return feedback;
        }
        // A host that is not a TablePart gets the feedback figure from NonResizableEditPolicy.
        return super.createDragSourceFeedbackFigure();
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#getFeedbackLayer()
     */
    protected IFigure getFeedbackLayer()
    {
        // Feedback goes on the scaled feedback layer, which is scaled with the viewer's zoom, so
        // it lines up with zoomed tables.
        return getLayer( LayerConstants.SCALED_FEEDBACK_LAYER );
    }

}
