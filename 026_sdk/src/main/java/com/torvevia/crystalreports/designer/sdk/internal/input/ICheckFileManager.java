package com.torvevia.crystalreports.designer.sdk.internal.input;

import org.eclipse.core.runtime.IProgressMonitor;

/** Used in conjunction with executing Checkout/Checkin on save.
 *
*/
public interface ICheckFileManager {
    /**
     * Returns true if saving should stop, for example because checkout was cancelled.
     */
    boolean preSaveVeto();
    /**
     * Runs after the report file has been written successfully.
     */
    void postSave(IProgressMonitor progressMonitor);
}
