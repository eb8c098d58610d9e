package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.util.TransferDropTargetListener;

/**
 * Gives every registered drop target the drop handlers contributed to the extension point
 * {@value #EXTENSION_POINT_ID} (each a TransferDropTargetListener named by its "class"
 * attribute). Each target gets its own handler instances, which it loses again when it is
 * unregistered.
 */
public final class DropHandlerExtensionManager
{
    public static final String EXTENSION_POINT_ID = "com.torvevia.crystalreports.designer.editor.dropHandlers"; //$NON-NLS-1$

    private static final DropHandlerExtensionManager singleton = new DropHandlerExtensionManager();

    /**
     * Keys compare by the wrapped target, so an adapter made anew for the same target finds the
     * existing entry.
     */
    private final Map<DropTargetListenerManagerAdapter, List<TransferDropTargetListener>> targets =
            new HashMap<DropTargetListenerManagerAdapter, List<TransferDropTargetListener>>();

    private DropHandlerExtensionManager()
    {
    }

    public static DropHandlerExtensionManager getInstance()
    {
        return singleton;
    }

    /**
     * Synchronized, so a register and an unregister of the same target cannot interleave.
     */
    public synchronized void registerDropTarget(DropTargetListenerManagerAdapter target)
    {
        // Registering a target twice adds no second set of handlers.
        if (targets.containsKey(target))
            return;
        // The handlers are kept per target, so unregistering removes exactly the instances that
        // were added.
        List<TransferDropTargetListener> handlers = new ArrayList<TransferDropTargetListener>(
                ExtensionHelper.getClassExtensionInstances(EXTENSION_POINT_ID, TransferDropTargetListener.class));
        for (TransferDropTargetListener handler : handlers)
            target.addDropTargetListener(handler);
        targets.put(target, handlers);
    }

    public synchronized void unRegisterDropTarget(DropTargetListenerManagerAdapter target)
    {
        List<TransferDropTargetListener> handlers = targets.remove(target);
        // Unregistering a target that was never registered does nothing.
        if (handlers == null)
            return;
        for (TransferDropTargetListener handler : handlers)
            target.removeDropTargetListener(handler);
    }
}
