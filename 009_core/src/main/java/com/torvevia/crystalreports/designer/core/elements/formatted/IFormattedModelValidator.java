package com.torvevia.crystalreports.designer.core.elements.formatted;

/**
 * Validates a Formatted Model.
 */
public interface IFormattedModelValidator {
    
    /**
     * Asks an implementor to verify a Formatted Model.
     */
    public void doValidation();

}
