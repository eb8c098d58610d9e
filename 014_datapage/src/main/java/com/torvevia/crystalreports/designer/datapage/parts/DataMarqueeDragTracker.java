package com.torvevia.crystalreports.designer.datapage.parts;

import com.torvevia.crystalreports.gefutilities.tools.MarqueeSelectionTool2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Tool of the database view for selecting multiple elements using a marquee (rubberband)
 */
public class DataMarqueeDragTracker
    extends MarqueeSelectionTool2
    implements DragTracker
{
    private EditPart sourceEditPart;

    /**
     * Creates and initialize a DataMarqueeDragTracker with a given source EditPart
     * 
     * @param part
     *            The selected part that begins the drag
     */
    public DataMarqueeDragTracker( EditPart part )
    {
        sourceEditPart = part;
        setMarqueeBehavior( BEHAVIOR_NODES_TOUCHED );
    }

    /**
     * Returns the selected EditPart that is the source of this drag
     * 
     * @return The source EditPart
     */
    public EditPart getSourceEditPart()
    {
        return sourceEditPart;
    }

    /**
     * Overriden to select the table part on pressing the right mouse button (to display the context menu of the part
     * and not of the viewer).
     * 
     * @see org.eclipse.gef.tools.SelectionTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown( int button )
    {
        // Buttons 1 and 3 on an unselected source part first make it the viewer selection, so a
        // right click shows the part's context menu rather than the viewer's.
        if ( ( button == 3 || button == 1 ) && isInState( STATE_INITIAL )
            && getSourceEditPart().getSelected() == EditPart.SELECTED_NONE )
        {
            EditPartViewer viewer = getCurrentViewer();

            viewer.select( getSourceEditPart() );
        }
        if ( button == 3 )
        {
            // A right click resets the default cursor to the arrow, because a move cursor is
            // otherwise shown.
            this.setDefaultCursor( Cursors.ARROW ); // no clue why the move
            // handle sets the MOVE cursor
            // when we right click but it does
            // apparently
        }
        // The selection change runs before the superclass handling, so the marquee and drag logic
        // already see the part selected.
        return super.handleButtonDown( button );
    }

    /**
     * Overriden to keep only TablePart in selection
     * 
     * @see org.eclipse.gef.tools.DragEditPartsTracker#handleFinished()
     */
    protected void handleFinished()
    {
        // After the marquee finishes, the selection is cut down to TablePart instances; columns,
        // links and other parts touched by the rubberband are dropped.
        List selectedEditParts = sourceEditPart.getViewer().getSelectedEditParts();
        List<TablePart> newSel = new ArrayList<TablePart>();
        Iterator it = selectedEditParts.iterator();
        while ( it.hasNext() )
        {
            Object part = it.next();
            if ( part instanceof TablePart )
            {
                newSel.add( (TablePart) part );
            }
        }

        // An empty list gives an empty selection, which clears the viewer selection.
        sourceEditPart.getViewer().setSelection( new StructuredSelection( newSel ) );
    }
}
