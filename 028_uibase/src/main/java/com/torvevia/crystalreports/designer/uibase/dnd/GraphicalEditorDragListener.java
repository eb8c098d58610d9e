package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drags the selected elements of a graphical editor to other windows. A drag that the editor's
 * own tools take stays in the editor (from a handle, from a part not selected, from a selected part
 * the editor can move itself), so no native drag starts there.
 */
public class GraphicalEditorDragListener extends EditPartViewerDragListener
{
    /**
     * Kept as a GraphicalViewer for findObjectAt and findHandleAt.
     */
    private final GraphicalViewer viewer;

    public GraphicalEditorDragListener(GraphicalViewer viewer, Transfer transfer, IOutputTransferAdapter<IElement> adapter)
    {
        super(viewer, transfer, adapter);
        this.viewer = viewer;
    }

    public void dragStart(DragSourceEvent event)
    {
        Point where = new Point(event.x, event.y);
        EditPart part = viewer.findObjectAt(where);
        // a handle resizes, a part not selected takes a creation or marquee drag, a selected part it can move moves
        if (viewer.findHandleAt(where) != null || part == null || part.getSelected() == EditPart.SELECTED_NONE
                || part.understandsRequest(new ChangeBoundsRequest(RequestConstants.REQ_MOVE)))
        {
            // This vetoes only the native drag. The editor's tools still get the mouse.
            event.doit = false;
            return;
        }
        // Only a selected part that cannot be moved reaches the native drag.
        super.dragStart(event);
    }
}
