package com.torvevia.crystalreports.rcputilities.status;

import org.eclipse.core.runtime.IStatus;

/**
 * Listener that listens to changes of the status.
 * @see IStatus
 *
 */
public interface StatusChangeListener
{
    /**
     * Callback that is called upon status update.
     * 
     * @param status the new status. Can be <code>null</code>.
     */
    public void updateStatus(IStatus status);
}
