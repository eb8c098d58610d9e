/*
 * Contract for a parameter input that holds a string value, takes focus, reports a mode and
 * accepts observers.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;


interface ParameterField2 {
    String getValue();

    void setValue(String string);

    void focus();

    void addObserver(ParameterObserver parameterObserver);

    void removeObserver(ParameterObserver parameterObserver);

    int getMode();

}
