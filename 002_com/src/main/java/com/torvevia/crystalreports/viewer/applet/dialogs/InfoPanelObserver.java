package com.torvevia.crystalreports.viewer.applet.dialogs;

interface InfoPanelObserver {

    // Called when the ready state of the info panel changes.
    void readyStateChanged(InfoPanel panel, boolean state);
}
