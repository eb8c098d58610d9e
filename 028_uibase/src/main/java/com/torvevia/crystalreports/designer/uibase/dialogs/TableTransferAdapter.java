package com.torvevia.crystalreports.designer.uibase.dialogs;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.transfer.IOutputTransferAdapter;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Copy and paste of a dialog table as rows of cell texts. By default nothing is copied or
 * pasted; subclasses name their transfers and give the selected rows, or the command that pastes
 * rows.
 */
public abstract class TableTransferAdapter implements IOutputTransferAdapter<String[]>
{
    public Transfer[] getSupportedOutputTransfers()
    {
        // An empty array makes the copy loop do nothing.
        return new Transfer[0];
    }

    public List<String[]> getSelectedElements(ISelection selection, ITransferHelper<String[]> helper)
    {
        // Null makes copy skip the transfer.
        return null;
    }

    public Transfer[] getSupportedInputTransfers()
    {
        // An empty array makes paste do nothing.
        return new Transfer[0];
    }

    /**
     * @param rows the pasted rows, each the texts of its cells
     * @return the command that adds them, or null when nothing can be pasted
     */
    public Command paste(List<? extends String[]> rows)
    {
        return null;
    }

    /**
     * @return the helper converting rows to and from the data of the given transfer, or null when
     *         rows can't travel through it
     */
    static ITransferHelper<String[]> getTransferHelper(Transfer transfer)
    {
        // Only HTML carries rows, and each call makes a new helper.
        return transfer instanceof HTMLTransfer ? new HTMLTableTransferHelper() : null;
    }
}
