package com.torvevia.crystalreports.viewer.applet.dialogs;

/**
 * Receives updates from a ParameterField3 when its values or overall validity change.
 */
interface ParameterChangeListener {

    // This method is expected to be called whenever the complete state of
    // the reader changes.
    void onStateChanged(ParameterField3 reader, boolean valid);

    // Called when a value of the reader changes.
    void onValueChanged(ParameterField3 reader);
}
