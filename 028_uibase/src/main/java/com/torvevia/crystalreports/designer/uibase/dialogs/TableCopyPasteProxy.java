/*
 * Copy asks the adapter for the selected rows once for each output transfer. Each non-empty result
 * is converted by that transfer's helper, and all of them go into one clipboard write. Paste walks
 * the input transfers in the adapter's order and stops at the first whose clipboard contents yield
 * a command. Both methods dispose the Clipboard they open before returning.
 */
package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;

/**
 * Copies the selected rows of a table or list viewer to the clipboard and pastes rows from it, through
 * the table's transfer adapter. Pasting runs the adapter's command on the command stack when one
 * is given, directly otherwise. Cut copies; tables that can remove rows extend it.
 */
public class TableCopyPasteProxy implements CopyPasteProxy
{
    private final StructuredViewer viewer;
    private final TableTransferAdapter adapter;
    /**
     * May be null; paste then executes the command directly, so it is not recorded on any stack.
     */
    private final CommandStack commandStack;

    public TableCopyPasteProxy(StructuredViewer viewer, TableTransferAdapter adapter, CommandStack commandStack)
    {
        this.viewer = viewer;
        this.adapter = adapter;
        this.commandStack = commandStack;
    }

    public void copy()
    {
        List<Object> data = new ArrayList<Object>();
        List<Transfer> transfers = new ArrayList<Transfer>();
        for (Transfer transfer : adapter.getSupportedOutputTransfers())
        {
            // Transfers without a helper are skipped, which per getTransferHelper means anything
            // other than HTMLTransfer.
            ITransferHelper<String[]> helper = TableTransferAdapter.getTransferHelper(transfer);
            if (helper == null)
                continue;
            List<String[]> rows = adapter.getSelectedElements(viewer.getSelection(), helper);
            if (rows == null || rows.isEmpty())
                continue;
            data.add(helper.getTransferData(rows));
            transfers.add(transfer);
        }
        // With nothing to offer, no Clipboard is opened, so an empty selection leaves whatever was
        // copied before in place.
        if (data.isEmpty())
            return;
        Clipboard clipboard = new Clipboard(viewer.getControl().getDisplay());
        try
        {
            // The two arrays stay parallel because an entry is only ever appended to both
            // together.
            clipboard.setContents(data.toArray(), transfers.toArray(new Transfer[transfers.size()]));
        }
        finally
        {
            clipboard.dispose();
        }
    }

    public void cut()
    {
        copy();
    }

    public void paste()
    {
        Clipboard clipboard = new Clipboard(viewer.getControl().getDisplay());
        try
        {
            for (Transfer transfer : adapter.getSupportedInputTransfers())
            {
                ITransferHelper<String[]> helper = TableTransferAdapter.getTransferHelper(transfer);
                // The helper is checked first, so clipboard contents are fetched only for
                // transfers that can be converted back to rows.
                Object contents = helper == null ? null : clipboard.getContents(transfer);
                if (contents == null)
                    continue;
                Command command = adapter.paste(helper.getElements(contents, null));
                if (command == null)
                    continue;
                if (commandStack != null)
                    commandStack.execute(command);
                else
                    command.execute();
                // Only the first transfer that produces a command is pasted; the remaining
                // transfers are not tried.
                return;
            }
        }
        finally
        {
            clipboard.dispose();
        }
    }
}
