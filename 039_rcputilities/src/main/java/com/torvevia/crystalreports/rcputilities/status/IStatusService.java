package com.torvevia.crystalreports.rcputilities.status;

import org.eclipse.core.runtime.IStatus;

/**
 * Service that provides status services. Passes messages
 * like warning, info and error messages to the user.
 *
 */
public interface IStatusService
{
    /**
     * adds a listener for status change events
     *
     * @param listener
     */
    public void addStatusChangedListener(StatusChangeListener listener);

    /**
     * removes a listener for status change events
     *
     * @param listener
     */
    public void removeStatusChangedListener(StatusChangeListener listener);

    /**
     * gets the current status
     *
     * @return the current status.  Can be null if there no status.
     */
    public IStatus getStatus();
}
