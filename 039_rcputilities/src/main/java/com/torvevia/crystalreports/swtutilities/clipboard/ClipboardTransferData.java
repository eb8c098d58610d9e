package com.torvevia.crystalreports.swtutilities.clipboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.dnd.Transfer;

/**
 * The data of one copy, in each of the transfers it is offered in; put on the clipboard with
 * {@link CrystalClipboard#put(ClipboardTransferData)}.
 */
public class ClipboardTransferData
{
    /**
     * Insertion order is kept, so transfers are offered to the system clipboard in the order they
     * were put.
     */
    private final Map<Transfer, Object> data = new LinkedHashMap<Transfer, Object>();

    public void put(Transfer transfer, Object value)
    {
        // Putting a transfer again replaces its value. A null value is kept by CrystalClipboard
        // but not offered to the system clipboard.
        data.put(transfer, value);
    }

    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    Map<Transfer, Object> getData()
    {
        return data;
    }
}
