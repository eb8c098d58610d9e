/*
 * Pastes clipboard contents into the active editor part, at the selected element or, by default,
 * with no target. Whether an element is a paste target and how data is turned into a command are
 * both delegated to the active part's input transfer adapter. That adapter also lists the transfer
 * types it accepts. The command is built by trying those transfer types in order against the
 * clipboard and returning the first command the adapter produces. A clipboard listener re-runs the
 * selection handling so that enablement tracks clipboard changes, and dispose removes it.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.transfer.IInputTransferAdapter;
import com.torvevia.crystalreports.designer.uibase.transfer.TransferHelperFactory;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard;
import com.torvevia.crystalreports.swtutilities.clipboard.CrystalClipboard.IClipboardListener;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class PasteHandler extends StaticSelectionCommandHandler
{    
    private final IClipboardListener clipboardListener = new IClipboardListener()
    {
        public void clipboardChanged()
        {
            // sadness. we need to manually force an update, so we call into
            // our current selection. argh.
            //
            selectionChanged(null , ActionState.getInstance().getCurrentSelection());
        }
    };
    
    public PasteHandler()
    {
        CrystalClipboard.addListener(clipboardListener);
    }

    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new PasteSelectionAdapter();
    }

    // !!! elements refers to the drop target.
    public static class PasteSelectionAdapter extends ElementSelectionAdapter
    {
        /**
         * An element is a paste target only if the active part has an input transfer adapter and
         * that adapter maps the element to a target element. Any object that is not an element is
         * rejected.
         */
        protected boolean canHandle(Object obj)
        {
            if (!(obj instanceof IElement))
            {
                return false;
            }
            
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IAdaptable activePart = page.getActivePart();
            if (activePart == null)
            {
                return false;
            }

            IInputTransferAdapter xferAdapter = activePart.getAdapter(IInputTransferAdapter.class);
            if (xferAdapter == null)
            {
                return false;
            }

            return xferAdapter.getTargetElement((IElement) obj) != null;
        }
    }

    @SuppressWarnings("unchecked")
    protected CoreCommand generateDefaultCommand()
    {
        // The cast selects the single-target overload rather than the list overload, so the
        // adapter receives a null drop target.
        return generateCommand((IElement)null);
    }

    @SuppressWarnings("unchecked")
    protected CoreCommand generateCommand(List elements)
    {
        if (elements == null || elements.isEmpty())
        {
            return null;
        }

        // With several elements selected, only the last one is used as the drop target; for a
        // selection of a, b, c the paste goes to c.
        IElement target = (IElement) elements.get(elements.size() - 1);
        return generateCommand(target);
    }

    protected CoreCommand generateCommand(IElement target)
    {
        // Each step back to the active part's adapter can come up empty, and any missing link
        // yields no command.
        IWorkbenchPage page= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (page == null)
        {
            return null;
        }
        IAdaptable activePart = page.getActivePart();
        if (activePart == null)
        {
            return null;
        }

        IInputTransferAdapter xferAdapter = activePart.getAdapter(IInputTransferAdapter.class);
        if (xferAdapter == null || xferAdapter.getSupportedInputTransfers() == null)
        {
            return null;
        }

        // Transfers are tried in the order the adapter lists them. A transfer with no clipboard
        // data is skipped, as is one whose data the adapter cannot turn into a command, so a later
        // transfer type can still succeed.
        for (Transfer xfer : xferAdapter.getSupportedInputTransfers())
        {
            Object data = CrystalClipboard.get(xfer);
            if (data != null)
            {
                ITransferHelper<IElement> helper = TransferHelperFactory.getTransferHelper(xfer);
                CoreCommand cmd = xferAdapter.transfer(
                        target, // drop target
                        data, // generic transfer data
                        helper); // transfer helper
                if (cmd != null)
                {
                   return cmd;
                }
            }
        }
        // Reached when no supported transfer has clipboard data that the adapter can paste at this
        // target.
        return null;
    }

    public void dispose()
    {
        // Unregistering before the superclass cleanup stops clipboard changes from reaching a
        // disposed handler.
        CrystalClipboard.removeListener(clipboardListener);

        super.dispose();
    }
}
