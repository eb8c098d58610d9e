/*
 * Copy command handler for palette entries. It listens for workbench selection changes, keeps the
 * latest selection, and enables itself when any supported output transfer yields selected
 * elements. Running it collects, for each transfer from PaletteTransferAdapter, the selected
 * elements, converts them with that transfer's helper, and puts all resulting data on the
 * clipboard as one ClipboardTransferData.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.actions.StateListenerHandler;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.torvevia.crystalreports.swtutilities.clipboard.ClipboardTransferData;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class enable the copy command to the palette context menu.
 */
public class PaletteCopyHandler extends StateListenerHandler implements ISelectionListener
{
    /** The view transfer adapter */
    private static final IOutputTransferAdapter<IElement> xferAdapter = new PaletteTransferAdapter();

    /** The selection. */
    private ISelection selection;

    /**
     * Constructor
     */
    public PaletteCopyHandler()
    {
        // Enablement is not fixed at construction; selectionChanged recomputes it for each new
        // selection.
        super(null);
    }

    /**
     * Compute the enabled state of the handler.
     * @return if the handler is enabled.
     */
    private boolean calculateEnabled()
    {
        // A null or empty selection disables the handler without consulting any transfer.
        if (selection != null && !selection.isEmpty())
        {
            for (Transfer xfer : xferAdapter.getSupportedOutputTransfers())
            {
                ITransferHelper<IElement> helper = TransferHelperFactory.getTransferHelper(xfer);
                List<IElement> elts = xferAdapter.getSelectedElements(selection, helper);
                // The first transfer that yields a non-empty element list is enough to enable
                // copy.
                if ((elts != null) && !elts.isEmpty())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @see org.eclipse.core.commands.IHandler#dispose()
     */
    public void dispose()
    {
        // With the selection cleared, calculateEnabled reports false until a new selection
        // arrives.
        selection = null;
    }

    /**
     * Execute the copy.
     * @param event The execution event.
     */
    public void run(ExecutionEvent event)
    {
        ClipboardTransferData xferData = new ClipboardTransferData();
        for (Transfer xfer : xferAdapter.getSupportedOutputTransfers())
        {
            ITransferHelper<IElement> helper = TransferHelperFactory.getTransferHelper(xfer);
            List<IElement> elements = xferAdapter.getSelectedElements(selection, helper);
            // A transfer that yields no element list or no data is skipped, so the clipboard
            // receives only the formats that produced data.
            if (elements != null)
            {
                Object data = helper.getTransferData(elements);
                if (data != null)
                {
                    xferData.put(xfer, data);
                }
            }
        }

        // All collected formats are placed on the clipboard in a single call.
        CrystalClipboard.put(xferData);
    }

    /**
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel)
    {
        selection = sel;
        // Enablement is recomputed right away from the stored selection.
        setEnabled(calculateEnabled());
    }
}
