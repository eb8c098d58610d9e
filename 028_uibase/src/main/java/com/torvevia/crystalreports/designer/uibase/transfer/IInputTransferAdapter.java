package com.torvevia.crystalreports.designer.uibase.transfer;

import com.torvevia.crystalreports.designer.core.transfer.ITransferHelper;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import org.eclipse.swt.dnd.Transfer;

/**
 * What a part can take in by paste or drop: the transfers it reads, where the data goes and
 * the command that puts it there.
 */
public interface IInputTransferAdapter<T>
{
    Transfer[] getSupportedInputTransfers();

    /** The element that takes data dropped or pasted on the given element. */
    T getTargetElement(T element);

    /**
     * The same helper is passed to transfer afterwards.
     */
    boolean canTransfer(Object transferData, ITransferHelper<T> helper);

    CoreCommand transfer(T target, Object transferData, ITransferHelper<T> helper);
}
