package com.torvevia.crystalreports.rcputilities;

/**
 * Something whose error message listeners are told about error message changes.
 */
public interface IErrorMessageProvider {

    void addErrorMessageListener(IErrorMessageListener listener);

    void removeErrorMessageListener(IErrorMessageListener listener);
}
