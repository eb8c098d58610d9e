package com.dranetor.Utilities;

// ==============================================================
//
// Tab observer interface
//
// ==============================================================
public interface TabObserver {
    /**
     * panelN is the tab index as used by TabBar.
     */
    public void tabSelected(int panelN);    /* Notifies when the selected panel changes. */
    public void tabClosing(int panelN);     /* Notifies when a panel is about to close. */
}
