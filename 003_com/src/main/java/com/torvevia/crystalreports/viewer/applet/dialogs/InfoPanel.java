/*
 * Base for the panels shown by a ParameterDialog. A subclass builds its widgets in init, writes
 * edited values in commit and reports readiness through isInfoPanelReady. checkReady sends
 * readiness to the registered observers only when it changes.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.applet.ViewerStrings;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

abstract class InfoPanel extends JPanel
{
  ViewerStrings strings;
  ParameterDialog dialog;
  private Vector observers;
  /**
   * Null until the first notification, so the first checkReady always informs observers; after
   * that, only changes do.
   */
  private Boolean readyState;

  public InfoPanel(ViewerStrings stringsP, ParameterDialog dialogP)
  {
    this.observers = new Vector();
    this.strings = stringsP;
    this.dialog = dialogP;
  }

  public abstract void init();

  public void setDefaultFocus()
  {
    // Do nothing by default.
  }

  public boolean showHelpButton()
  {
    return false;
  }

  public void showHelp()
  {
    // Do nothing by default.
  }

  public abstract void commit();
  public abstract boolean isInfoPanelReady();

  void checkReady()
  {
    this.notifyObservers(this.isInfoPanelReady());
  }

  private void notifyObservers(boolean readyP)
  {
    if (this.readyState != null && this.readyState.booleanValue() == readyP)
      return;
    this.readyState = readyP;

    // Walks a clone, so an observer may add or remove observers during its callback without
    // disturbing this loop.
    Enumeration e = ((Vector)this.observers.clone()).elements();
    while (e.hasMoreElements())
    {
      InfoPanelObserver observer = (InfoPanelObserver)e.nextElement();
      try
      { observer.readyChanged(this, readyP); }
      catch(ThreadDeath td)
      { throw td; }
      catch(Throwable t)
      {
        System.err.println("Problem notifying info panel observers:");
        t.printStackTrace();
      }
    }
  }

  public void addObserver(InfoPanelObserver observerP)
  {
    this.observers.addElement(observerP);
  }

  public void removeObserver(InfoPanelObserver observerP)
  {
    this.observers.removeElement(observerP);
  }
}
