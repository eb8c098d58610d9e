package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.SWT;

/**
 * This class overrides how a drag is handled for the chart data fields (field
 * definition on the chart dialog not the actual designer).
 */
final class ChartFieldPartDragTracker extends DragEditPartsTracker
{
    /**
     * @see DragEditPartsTracker#DragEditPartsTracker(EditPart)
     */
    public ChartFieldPartDragTracker( EditPart sourceEditPart )
    {
        super( sourceEditPart );
    }

    /**
     * Override this method so the correct commands are executed when a data
     * field is dragged from a field container to a label dialog figure.
     *
     * @see DragEditPartsTracker#getCommand()
     */
    @Override
    @SuppressWarnings( "unchecked" )
    protected Command getCommand()
    {
        CompoundCommand cmd = new CompoundCommand();

        // A drop on a container or a field runs the normal command. If the target is neither the
        // dragged part nor its parent, the source is deleted afterwards, which turns the copy into
        // a move.
        if( ( getTargetEditPart() instanceof ChartDataContainerPart ) || ( getTargetEditPart() instanceof ChartFieldPart ) )
        {

            cmd.add( super.getCommand() );

            // Each part of the operation set is deleted from its source unless the target is that
            // part or its parent.
            List selectedParts = getOperationSet();
            for( Iterator iterator = selectedParts.iterator(); iterator.hasNext(); )
            {
                EditPart part = (EditPart)iterator.next();
                if( getTargetEditPart() != part && getTargetEditPart() != part.getParent() )
                {
                    CoreCommand delCommand = EditorCommandFactory.createDeleteCommand( (IDeletableElement)part.getModel() );
                    cmd.add( delCommand );
                }
            }
        }
        else if( getTargetEditPart() == null )
        {
            List selectedParts = getOperationSet();
            for( Iterator iterator = selectedParts.iterator(); iterator.hasNext(); )
            {
                EditPart part = (EditPart)iterator.next();
                CoreCommand delCommand = EditorCommandFactory.createDeleteCommand( (IDeletableElement)part.getModel() );
                cmd.add( delCommand );
            }
        }

        return cmd;
    }

    /**
     * Handle click and multi-select of shift keys.
     *
     * @see DragEditPartsTracker#performSelection()
     */
    @Override
    protected void performSelection()
    {
        if( hasSelectionOccurred() )
        {
            return;
        }

        // Shift without the primary modifier selects a range; every other combination keeps the
        // default selection.
        if( getCurrentInput().isShiftKeyDown() && !getCurrentInput().isModKeyDown( SWT.MOD1 ) )
        {
            selectRange( getPrimarySelection(), getSourceEditPart() );
        }
        else
        {
            super.performSelection();
        }
    }

    /**
     * Selects the sibling parts from toPart up to fromPart.
     */
    private void selectRange( EditPart fromPart, EditPart toPart )
    {
        assert toPart != null;
        // Setting this flag before any return marks the selection as done, so performSelection
        // does not run again for this drag.
        setFlag( 64, true );
        EditPartViewer viewer = getCurrentViewer();
        // With no primary selection, or one under a different parent, the clicked part is only
        // appended.
        if( fromPart == null || fromPart.getParent() != toPart.getParent() )
        {
            getCurrentViewer().appendSelection( toPart );
            return;
        }
        viewer.deselectAll();
        List siblings = fromPart.getParent().getChildren();
        int start = siblings.indexOf( toPart );
        int end = siblings.indexOf( fromPart );
        if( start != end )
        {
            // The walk runs from the clicked part toward the anchor and stops before it. Example:
            // start 4, end 1 selects 4, 3 and 2, then the anchor is appended last.
            int direction = start > end ? -1 : 1;
            for( int i = start; i != end; i += direction )
            {
                viewer.appendSelection( (EditPart)siblings.get( i ) );
            }
        }
        viewer.appendSelection( fromPart );
    }

    /**
     * Returns the primary selected edit part, or null if there is none.
     */
    private EditPart getPrimarySelection()
    {
        EditPartViewer viewer = getCurrentViewer();
        EditPart prev = null;
        for( Iterator iter = viewer.getSelectedEditParts().iterator(); iter.hasNext(); )
        {
            EditPart part = (EditPart)iter.next();
            if( part.getSelected() == EditPart.SELECTED_PRIMARY )
            {
                prev = part;
                break;
            }
        }
        return prev;
    }

}
