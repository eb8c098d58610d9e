package com.torvevia.crystalreports.designer.uibase.transfer;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Transfer;

/**
 * What a part can hand out by copy or drag: the transfers it writes and the elements of a
 * selection to write.
 */
public interface IOutputTransferAdapter<T>
{
    Transfer[] getSupportedOutputTransfers();

    /**
     * Only elements this part can write are returned; the helper is the one for the chosen
     * transfer.
     */
    List<T> getSelectedElements(ISelection selection, ITransferHelper<T> helper);
}
