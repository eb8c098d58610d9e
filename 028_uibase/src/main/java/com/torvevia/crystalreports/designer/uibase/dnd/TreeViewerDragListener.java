package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drags the elements selected in an element tree as data of one transfer: the tree's output
 * transfer adapter picks the elements when the drag starts (no elements, no drag), the transfer's
 * helper turns them into the dragged data.
 */
public class TreeViewerDragListener extends EditPartViewerDragListener
{
    /**
     * The adapter picks which selected elements are dragged, and the transfer's helper turns them
     * into data.
     */
    public TreeViewerDragListener(TreeViewer viewer, Transfer transfer, IOutputTransferAdapter<IElement> adapter)
    {
        super(viewer, transfer, adapter);
    }

    public void dispose()
    {
        elements = null;
    }
}
