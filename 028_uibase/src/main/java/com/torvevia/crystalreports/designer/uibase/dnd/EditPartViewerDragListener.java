package com.torvevia.crystalreports.designer.uibase.dnd;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.transfer.ElementTransfer;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;

import java.util.List;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drags the elements of the edit parts selected in a graphical viewer as data of one transfer:
 * the viewer's output transfer adapter picks the elements when the drag starts (no elements, no
 * drag), the transfer's helper turns them into the dragged data. Other selection providers (the
 * element trees) drag the same way.
 */
public class EditPartViewerDragListener extends DragSourceAdapter implements TransferDragSourceListener
{
    private final ISelectionProvider viewer;
    private final Transfer transfer;
    private final IOutputTransferAdapter<IElement> adapter;
    private final ITransferHelper<IElement> helper;
    protected List<IElement> elements;

    public EditPartViewerDragListener(GraphicalViewer viewer, Transfer transfer, IOutputTransferAdapter<IElement> adapter)
    {
        // The cast makes this call resolve to the protected constructor and not back to this one.
        this((ISelectionProvider) viewer, transfer, adapter);
    }

    protected EditPartViewerDragListener(ISelectionProvider viewer, Transfer transfer, IOutputTransferAdapter<IElement> adapter)
    {
        this.viewer = viewer;
        this.transfer = transfer;
        this.adapter = adapter;
        this.helper = TransferHelperFactory.getTransferHelper(transfer);
    }

    public Transfer getTransfer()
    {
        return transfer;
    }

    public void dragStart(DragSourceEvent event)
    {
        // The elements are kept until dragFinished, so dragSetData converts what was selected when
        // the drag started, not the current selection.
        elements = adapter.getSelectedElements(viewer.getSelection(), helper);
        event.doit = elements != null && !elements.isEmpty();
        // Local data is set at start, so drop targets in this program can read it while dragging,
        // before any dropped data exists.
        if (event.doit && transfer instanceof ElementTransfer)
        {
            ((ElementTransfer) transfer).setLocalTransferData(helper.getTransferData(elements));
        }
    }

    public void dragSetData(DragSourceEvent event)
    {
        // If no drag started with elements, the data is null.
        event.data = elements == null ? null : helper.getTransferData(elements);
    }

    public void dragFinished(DragSourceEvent event)
    {
        // Cleared so a later drag, or a drop target, never sees this drag's data.
        elements = null;
        if (transfer instanceof ElementTransfer)
        {
            ((ElementTransfer) transfer).setLocalTransferData(null);
        }
    }
}
