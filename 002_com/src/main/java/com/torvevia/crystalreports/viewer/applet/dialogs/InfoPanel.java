/*
 * Serves as the base for a dialog page that edits data and reports whether it is ready, so the
 * host can enable its OK button. Subclasses build their controls in init, write back in commit,
 * and decide readiness in isInfoPanelReady. Calling checkReady recomputes readiness and notifies
 * the registered observers only when the value actually flips.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.LocaleSource;

import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

abstract class InfoPanel extends Panel {

    static final int VGAP = 5;

    LocaleSource viewer;

    InfoPanelDialog host;

    private Vector observers = new Vector();

    /**
     * Starts false, so a first checkReady that finds the panel not ready notifies nobody.
     */
    private boolean ready;

    public InfoPanel(LocaleSource viewer, InfoPanelDialog host) {
        this.viewer = viewer;
        this.host = host;
    }

    public abstract void commit();

    public abstract void init();

    // Set the default (initial) focus.
    public void setDefaultFocus() {
    }

    // Enable the Help button, if there's an associated topic.
    public boolean showHelpButton() {
        return false;
    }

    public void showHelp() {
    }

    // Enable the OK button.
    public abstract boolean isInfoPanelReady();

    void checkReady() {
        setReady(isInfoPanelReady());
    }

    private void setReady(boolean ready) {
        if (this.ready == ready) {
            return;
        }

        this.ready = ready;
        // Observers are read from a copy, so one that adds or removes observers during
        // notification does not disturb the loop.
        Enumeration observersEnum = ((Vector) observers.clone()).elements();
        while (observersEnum.hasMoreElements()) {
            InfoPanelObserver observer = (InfoPanelObserver) observersEnum.nextElement();
            try {
                observer.onReadyChanged(this, ready);
            } catch (ThreadDeath tde) {
                throw tde;
            } catch (Throwable t) {
                System.err.println("Problem notifying info panel observers:");
                t.printStackTrace();
            }
        }
    }

    public void addObserver(InfoPanelObserver observer) {
        observers.addElement(observer);
    }

    public void removeObserver(InfoPanelObserver observer) {
        observers.removeElement(observer);
    }
}
