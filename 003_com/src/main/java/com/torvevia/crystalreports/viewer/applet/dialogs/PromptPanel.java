/*
 * Declares what a parameter prompt panel offers: indexed field values, a readiness check,
 * formatting, applying, and exchanging values with a ParameterListener.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.FieldFormatter;

interface PromptPanel {
    int getCount();

    FieldFormatter getFieldValue(int i);

    void setFieldValue(FieldFormatter fieldFormatter);

    boolean isReady();

    void setFormatted(FieldFormatter fieldFormatter);

    void apply();

    void setValues(ParameterListener parameterListener);

    void loadValues(ParameterListener parameterListener);
}
