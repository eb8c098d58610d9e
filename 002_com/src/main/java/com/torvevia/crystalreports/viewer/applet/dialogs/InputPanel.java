/*
 * Declares the contract for panels that show, fill in and apply ParameterDefinition fields, report
 * completeness and kind, take focus, and take a ValueListener for strings.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterDefinition;

interface InputPanel {
    public int getKind();

    public ParameterDefinition getField(int index);

    public void setFields(ParameterDefinition definition);

    public boolean isComplete();

    public void applyField(ParameterDefinition definition);

    public void focusField();

    public void bindStrings(ValueListener strings);

    public void setStrings(ValueListener strings);
}
