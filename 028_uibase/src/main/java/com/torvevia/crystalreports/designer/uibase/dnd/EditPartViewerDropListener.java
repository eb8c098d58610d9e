package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drops data of one transfer onto an edit part viewer as a creation: the objects come from the
 * factory the subclass makes for the dropped data, the edit part under the pointer gives the
 * command that creates them, and a setup command (if any) runs before it in one undo unit.
 * While dragging, the data is the transfer's local data (a drag from this program), on drop the
 * dropped data.
 */
public abstract class EditPartViewerDropListener extends AbstractTransferDropTargetListener
{
    public EditPartViewerDropListener(EditPartViewer viewer, Transfer transfer)
    {
        super(viewer, transfer);
    }

    /**
     * @param transferData the dragged data, null when not known yet
     * @return the factory of the objects the data stands for
     */
    protected abstract CreationFactory getObjectFactory(Object transferData);

    /**
     * @return a command to run before the creation command, or null
     */
    protected Command getSetupCommand()
    {
        return null;
    }

    protected Request createTargetRequest()
    {
        CreateRequest request = new CreateRequest();
        // While dragging, event.data is normally null, so the factory gets the local data, or null
        // for a drag from another program.
        request.setFactory(getObjectFactory(getTransferData()));
        return request;
    }

    protected CreateRequest getTargetRequest()
    {
        // The cast holds only while createTargetRequest returns a CreateRequest. An override must
        // keep returning one.
        return (CreateRequest) super.getTargetRequest();
    }

    private Object getTransferData()
    {
        DropTargetEvent event = getCurrentEvent();
        // Dropped data wins over local data.
        if (event != null && event.data != null)
        {
            return event.data;
        }
        if (getTransfer() instanceof ElementTransfer)
        {
            return ((ElementTransfer) getTransfer()).getLocalTransferData();
        }
        return null;
    }

    protected void updateTargetRequest()
    {
        getTargetRequest().setLocation(getDropLocation());
    }

    protected void handleDragOver()
    {
        // A drop always creates new objects, so the source is told copy, never move.
        getCurrentEvent().detail = DND.DROP_COPY;
        super.handleDragOver();
    }

    protected void handleDrop()
    {
        // the request made while dragging had no dropped data (or only the local data): make it
        // again for the data dropped
        unloadRequest();
        updateTargetRequest();
        updateTargetEditPart();
        // With no target edit part there is no command. DROP_NONE tells the source nothing was
        // dropped.
        Command command = getTargetEditPart() == null ? null : getCommand();
        if (command != null && command.canExecute())
        {
            executeCommand(command);
        }
        else
        {
            getCurrentEvent().detail = DND.DROP_NONE;
        }
    }

    private void unloadRequest()
    {
        // GEF's unload also clears the current event, which handleDrop still needs, so it is saved
        // and restored.
        DropTargetEvent event = getCurrentEvent();
        super.unload();
        setCurrentEvent(event);
    }

    /**
     * Runs the creation command, after the setup command, on the viewer's command stack.
     */
    protected void executeCommand(Command c)
    {
        Command setup = getSetupCommand();
        // Setup runs first and the creation second, as one command, so a single undo reverts both.
        getViewer().getEditDomain().getCommandStack().execute(CoreCommandFactory.addCommand(setup, c));
    }
}
