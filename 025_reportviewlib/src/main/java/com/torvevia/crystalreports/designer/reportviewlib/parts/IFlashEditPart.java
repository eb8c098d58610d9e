package com.torvevia.crystalreports.designer.reportviewlib.parts;

/**
 * Interface for edit part containing the flash figure.
 * This edit part also needs to allow user inputs
 * when in pan mode.
 */
public interface IFlashEditPart {
    /**
     * Resets the flash properties on the current figure.
     */
    public void initialize();
    
    /**
     * Turns on/off user inputs on the flash component
     * @param enabled If set to <code>true</code>,
     *                user input is allowed on the current
     *                flash component;otherwise, it is set 
     *                to read-only state.
     */
    public void enableTemporaryUserInput(boolean enabled);
}
