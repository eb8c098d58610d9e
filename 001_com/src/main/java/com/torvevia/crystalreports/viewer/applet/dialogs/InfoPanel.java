/*
 * Base class for wizard pages that collect input, holding the applet strings and the wizard that
 * owns the page. Subclasses say whether their input is complete through isInfoPanelReady.
 * updateReadyState stores that answer and notifies the observers only when it changes.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import com.torvevia.crystalreports.viewer.applet.ViewerApplet;

abstract class InfoPanel extends JPanel
{
    static final int margin = 5;
    ViewerApplet context;
    WizardDialog controller;
    private Vector observers = new Vector();
    /**
     * Starts false, so observers hear nothing until a page first becomes ready.
     */
    private boolean ready;

    public InfoPanel(ViewerApplet context, WizardDialog wizard)
    {
        this.context = context;
        controller = wizard;
    }

    public abstract void commit();

    public abstract void init();

    public void setDefaultFocus()
    {
    }

    public boolean showHelpButton()
    {
        return false;
    }

    public void showHelp()
    {
    }

    public abstract boolean isInfoPanelReady();

    void updateReadyState()
    {
        setReady(isInfoPanelReady());
    }

    private void setReady(boolean newReady)
    {
        if(ready == newReady)
        {
            return;
        }
        ready = newReady;
        // Iterating a copy lets an observer add or remove observers during the notification
        // without disturbing the loop.
        for(Enumeration enumeration = ((Vector)observers.clone()).elements(); enumeration.hasMoreElements();)
        {
            InfoPanelObserver observer = (InfoPanelObserver)enumeration.nextElement();
            try
            {
                observer.readyStateChanged(this, newReady);
            }
            catch(ThreadDeath threaddeath)
            {
                // ThreadDeath is rethrown so a thread stop still works; any other failure is
                // printed and the remaining observers are still notified.
                throw threaddeath;
            }
            catch(Throwable throwable)
            {
                System.err.println("Problem notifying info panel observers:");
                throwable.printStackTrace();
            }
        }

    }

    public void addObserver(InfoPanelObserver infopanelobserver)
    {
        observers.addElement(infopanelobserver);
    }

    public void removeObserver(InfoPanelObserver infopanelobserver)
    {
        observers.removeElement(infopanelobserver);
    }
}
