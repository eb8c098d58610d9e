package com.torvevia.crystalreports.designer.uibase.transfer;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.Collections;
import java.util.List;

/**
 * The veto managers contributed to the extension point {@value #EXTENSION_POINT_ID} (each an
 * ITransferCommandVetoManager named by its "class" attribute); a paste or drop asks each of them
 * before it creates its objects.
 */
public final class TransferVetoManager
{
    public static final String EXTENSION_POINT_ID = "com.torvevia.crystalreports.designer.uibase.TransferVetoManager"; //$NON-NLS-1$

    /**
     * Filled on the first call and then kept, so extensions added later are not seen.
     */
    private static List<ITransferCommandVetoManager> instances = null;

    private TransferVetoManager()
    {
    }

    /**
     * @return the contributed veto managers, created on the first call; empty when none is contributed
     */
    public static synchronized List<ITransferCommandVetoManager> getInstances()
    {
        if (instances == null)
        {
            // Made unmodifiable so that every caller can share the one list without changing it.
            instances = Collections.unmodifiableList(
                    ExtensionHelper.getClassExtensionInstances(EXTENSION_POINT_ID, ITransferCommandVetoManager.class));
        }
        return instances;
    }
}
