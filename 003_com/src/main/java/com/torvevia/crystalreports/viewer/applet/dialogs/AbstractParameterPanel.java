/*
 * Base for single-field parameter editors. Subclasses supply getValue, while this class keeps the
 * observer list, checks a value against an optional range and sends change and commit events.
 * Subclasses call notifyChanged on each edit and notifyCommitted when the user confirms.
 */
package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.FieldFormatter;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

abstract class AbstractParameterPanel
  extends JPanel
  implements ParameterEditor
{
  protected boolean allowEmpty;
  protected FieldFormatter range;
  private Vector observers = new Vector();
  
  protected AbstractParameterPanel(boolean allowEmpty)
  {
    this.allowEmpty = allowEmpty;
  }
  
  /**
   * The comparison is by string, and an empty bound means no limit on that side: with min
   * "2000-01-01" and max "", the value "1999-12-31" fails and "2000-01-01" passes.
   */
  boolean isInRange(String value)
  {
    if (this.range == null) {
      return true;
    }
    String min = this.range.getMinValue();
    String max = this.range.getMaxValue();
    if (((min.length() == 0) || (value.compareTo(min) >= 0)) && ((max.length() == 0) || (value.compareTo(max) <= 0))) {
      return true;
    }
    return false;
  }
  
  void notifyChanged()
  {
    // Iterating a clone lets an observer add or remove observers inside its callback without
    // disturbing this loop.
    Enumeration e = ((Vector)this.observers.clone()).elements();
    while (e.hasMoreElements())
    {
      ParameterObserver pto = (ParameterObserver)e.nextElement();
      try
      {
        pto.valueChanged(this);
      }
      catch (ThreadDeath td)
      {
        // ThreadDeath is rethrown so stopping the thread still works. Any other failure is logged,
        // and the remaining observers are still notified.
        throw td;
      }
      catch (Throwable t)
      {
        System.err.println("Problem notifying parameter text observers:");
        t.printStackTrace();
      }
    }
  }
  
  void notifyCommitted()
  {
    // A null value marks invalid input, so no commit is announced. An empty string "" still counts
    // as a value and is committed.
    if (getValue() == null) {
      return;
    }
    Enumeration e = ((Vector)this.observers.clone()).elements();
    while (e.hasMoreElements())
    {
      ParameterObserver pto = (ParameterObserver)e.nextElement();
      try
      {
        pto.valueCommitted(this);
      }
      catch (ThreadDeath td)
      {
        throw td;
      }
      catch (Throwable t)
      {
        System.err.println("Problem notifying parameter text observers:");
        t.printStackTrace();
      }
    }
  }
  
  public void addObserver(ParameterObserver observer)
  {
    this.observers.addElement(observer);
  }
  
  public void removeObserver(ParameterObserver observer)
  {
    this.observers.removeElement(observer);
  }
  
  public int getType()
  {
    return 1;
  }
  
  public Component getComponent()
  {
    return null;
  }
}
