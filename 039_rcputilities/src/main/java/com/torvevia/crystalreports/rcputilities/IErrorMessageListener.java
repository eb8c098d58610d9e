package com.torvevia.crystalreports.rcputilities;

/**
 * Told when the error message of an {@link IErrorMessageProvider} changes.
 */
public interface IErrorMessageListener {

    /**
     * @param errorDescription the new error message, or <code>null</code> when the error is gone.
     */
    void onErrorMessageChanged(String errorDescription);
}
