package com.torvevia.crystalreports.viewer.applet.dialogs;

interface ValueListener {

    // This method is expected to be called whenever the complete state of
    // the reader changes.
    void onStateChanged(InputPanel reader, boolean valid);

    // Called when a value of the reader changes.
    void onValueChanged(InputPanel reader);
}
