package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterValue;

/**
 * Defines the interface implemented by the entry widgets.
 * The entry widgets return the value they accept along with the mode.
 */
interface ParameterField3
{
    /**
     * Returns the value.
     * @param mode the mode of the value
     */
    public ParameterValue getValue(int mode);

    /**
     * Sets the value.
     */
    public void setValue(ParameterValue value);

    /**
     * Determines whether the field's value is valid.
     */
    public boolean hasValidValue();

    /**
     * Sets the default value.
     */
    public void setDefault(ParameterValue value);

    /**
     * Gives the keyboard focus to the panel.
     */
    public void focus();

    /**
     * Initializes the field with the given panel.
     */
    public void init(ParameterChangeListener panel);

    /**
     * Attaches the field to the given panel.
     */
    public void attach(ParameterChangeListener panel);

    /**
     * Returns the mode used to enter the value.
     */
    public int getMode();

}
