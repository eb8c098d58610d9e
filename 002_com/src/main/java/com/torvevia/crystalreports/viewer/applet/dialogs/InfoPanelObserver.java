package com.torvevia.crystalreports.viewer.applet.dialogs;

interface InfoPanelObserver {

    // Called when the ready state of the info panel changes.
    void onReadyChanged(InfoPanel panel, boolean state);
}
