package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.awt.Component;

/**
 * Common editor for a parameter value; getValue returns null when the input is invalid.
 */
interface ParameterEditor {
    String getValue();

    void setValue(String string);

    void focusInput();

    void addObserver(ParameterObserver parameterObserver);

    void removeObserver(ParameterObserver parameterObserver);

    int getType();

    Component getComponent();
}
