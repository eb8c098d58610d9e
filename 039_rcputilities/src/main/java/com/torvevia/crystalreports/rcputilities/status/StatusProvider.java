package com.torvevia.crystalreports.rcputilities.status;

/**
 * Contract for accessing the <code>IStatusService</code>.
 * The goal is to have a list of providers across the UI.
 * 
 *
 */
public interface StatusProvider
{
    /**
     * Retrieves the status service.
     *
     * @return the status service.
     */
    public IStatusService getStatusService();
}
