/*
 * Handles drops on a tree viewer in three steps. isEnabled admits a drag only while the tree's
 * control is alive and the data type is one the transfer supports. dragOver sets tree feedback and
 * refuses the drop where the adapter finds no target. drop asks the transfer's helper and the
 * adapter for a command and executes it directly.
 */
package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;

import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Item;

/**
 * Drops data of one transfer onto an element tree: the element under the pointer (none when over
 * empty space) goes to the tree's input transfer adapter, which picks the real target and gives
 * the command that adds the dropped data; the command runs on drop.
 */
public class TreeViewerDropListener extends DropTargetAdapter implements TransferDropTargetListener
{
    private final TreeViewer viewer;
    private final Transfer transfer;
    private final IInputTransferAdapter<IElement> adapter;

    public TreeViewerDropListener(TreeViewer viewer, Transfer transfer, IInputTransferAdapter<IElement> adapter)
    {
        this.viewer = viewer;
        this.transfer = transfer;
        this.adapter = adapter;
    }

    public Transfer getTransfer()
    {
        return transfer;
    }

    public boolean isEnabled(DropTargetEvent event)
    {
        // Both must hold: a disposed tree cannot take a drop, and if the transfer cannot read the
        // current data type, false keeps this listener from handling it.
        return !viewer.getControl().isDisposed() && transfer.isSupportedType(event.currentDataType);
    }

    public void dragOver(DropTargetEvent event)
    {
        // Set on every move, so the item under the pointer is highlighted, the tree scrolls near
        // its edges and collapsed items expand while hovered.
        event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
        // Only detail is changed, so the operation the user chose stays where a target exists.
        // getElement gives null over empty space, and the adapter decides whether that still has a
        // target.
        if (adapter.getTargetElement(getElement(event)) == null)
            event.detail = DND.DROP_NONE;
    }

    public void drop(DropTargetEvent event)
    {
        ITransferHelper<IElement> helper = TransferHelperFactory.getTransferHelper(transfer);
        // event.data holds the dropped data only in drop. The adapter gets the element under the
        // pointer, not the target it chose while dragging, and picks the target again.
        CoreCommand command = adapter.transfer(getElement(event), event.data, helper);
        // A null command, or one that cannot execute, sets DROP_NONE so the drag source sees the
        // drop as refused.
        if (command != null && command.canExecute())
            command.execute();
        else
            event.detail = DND.DROP_NONE;
    }

    private IElement getElement(DropTargetEvent event)
    {
        // Gives null both for a null item (empty space) and for an item whose data is not an
        // element.
        if (event.item instanceof Item && ((Item) event.item).getData() instanceof IElement)
            return (IElement) ((Item) event.item).getData();
        return null;
    }
}
