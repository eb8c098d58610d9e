package com.torvevia.crystalreports.swtutilities.clipboard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

/**
 * The designer's clipboard. What is put is offered on the system clipboard in every transfer that
 * takes it; the designer's own objects are also kept here, so they paste within the program even in
 * transfers the system clipboard cannot carry. Kept objects count only while the system clipboard
 * still holds this program's copy (or the system clipboard took none of it).
 */
public final class CrystalClipboard
{
    /** Told when new contents are put on the clipboard. */
    public interface IClipboardListener
    {
        void clipboardChanged();
    }

    /**
     * Listeners may add or remove listeners while being notified without disturbing the loop.
     */
    private static final CopyOnWriteArrayList<IClipboardListener> listeners = new CopyOnWriteArrayList<IClipboardListener>();

    /**
     * Holds every transfer that was put, including those whose value is null.
     */
    private static Map<Transfer, Object> contents = new HashMap<Transfer, Object>();

    /** The transfers the system clipboard took on the last put. */
    private static Transfer[] systemTransfers = new Transfer[0];

    private static Clipboard clipboard;

    private CrystalClipboard()
    {
    }

    private static Clipboard getClipboard()
    {
        // Made again after disposal. SWT requires this to run on the UI thread.
        if (clipboard == null || clipboard.isDisposed())
        {
            clipboard = new Clipboard(Display.getDefault());
        }
        return clipboard;
    }

    /**
     * Replaces the clipboard's contents.
     * 
     * @throws SWTError when the system clipboard cannot be set
     */
    public static void put(ClipboardTransferData data)
    {
        // Copied so that later puts on the same ClipboardTransferData do not change these
        // contents.
        Map<Transfer, Object> values = new HashMap<Transfer, Object>(data.getData());
        java.util.List<Transfer> transfers = new java.util.ArrayList<Transfer>();
        java.util.List<Object> objects = new java.util.ArrayList<Object>();
        for (Map.Entry<Transfer, Object> entry : data.getData().entrySet())
        {
            if (entry.getValue() != null)
            {
                transfers.add(entry.getKey());
                objects.add(entry.getValue());
            }
        }
        // These are replaced before the system clipboard is set. If setContents throws, the new
        // contents stay here and listeners are not told.
        contents = values;
        systemTransfers = transfers.toArray(new Transfer[transfers.size()]);
        // With nothing for the system clipboard it keeps what it held, and holdsOwnCopy then
        // treats the kept objects as current.
        if (!transfers.isEmpty())
        {
            getClipboard().setContents(objects.toArray(), systemTransfers);
        }
        for (IClipboardListener listener : listeners)
        {
            listener.clipboardChanged();
        }
    }

    /**
     * @return the contents in the given transfer, or null when the clipboard has none in it
     */
    public static Object get(Transfer transfer)
    {
        // A kept value is returned only while the system clipboard still holds this program's
        // copy. Otherwise another program's copy is read.
        if (contents.containsKey(transfer) && holdsOwnCopy())
        {
            return contents.get(transfer);
        }
        return getClipboard().getContents(transfer);
    }

    public static void addListener(IClipboardListener listener)
    {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(IClipboardListener listener)
    {
        listeners.remove(listener);
    }

    private static boolean holdsOwnCopy()
    {
        // Nothing went to the system clipboard, so nothing there can have replaced it.
        if (systemTransfers.length == 0)
        {
            return true;
        }
        TransferData[] available = getClipboard().getAvailableTypes();
        for (Transfer transfer : systemTransfers)
        {
            boolean found = false;
            for (TransferData type : available)
            {
                if (transfer.isSupportedType(type))
                {
                    found = true;
                }
            }
            // Another program's copy lacks one of this program's formats or, in a text format that
            // it offers too, holds other text.
            Object value = contents.get(transfer);
            // Only String values are compared; other objects count as held whenever their format
            // is still present.
            if (!found || value instanceof String && !value.equals(getClipboard().getContents(transfer)))
            {
                return false;
            }
        }
        return true;
    }
}
