package com.torvevia.crystalreports.designer.core;

/**
 * This is the interface is what would be needed to be implemented to receive
 * the events that signify the begin and the end of a validation.
 */
public interface ValidationListener
{

    /**
     * This signifies the beginning of a validation.
     */
    void beginValidation();

    /**
     * This signifies the completion of a validation.
     */
    void endValidation();
}
