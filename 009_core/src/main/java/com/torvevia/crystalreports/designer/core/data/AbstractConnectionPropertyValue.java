package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An IPropertyValue implements a number of methods that all subclasses need.
 * This class provides those methods so that only the constructor, getValue() and
 * setValue() needs to be implemented by subclasses.
 */
abstract class AbstractConnectionPropertyValue
  implements IPropertyValue
{
  /**
   * Create a AbstractConnectionPropertyValue from a IPropertyIdentifier.
   */
  AbstractConnectionPropertyValue (IPropertyIdentifier pid)
  {
    this.pid = pid;
  }

  /**
   * Get the IPropertyIdentifier that this IPropertyValue describes.
   */
  public IPropertyIdentifier getDescriptor ()
  {
    return pid;
  }

  /**
   * Whether this IPropertyValue is read only or not. All Connection properties
   * are assumed to be editable.
   */
  public boolean     isReadOnly ()
  {
    return false;
  }

  /**
   * Whether this IPropertyValue is visible or not. All Connection properties
   * are assumed to be visible.
   */
  public boolean    isVisible ()
  {
    return true;
  }

  /**
   * Whether the given value is valid. The return value can indicate that it is
   * either valid or invalid. If null is returned, the value is valid. Otherwise
   * it is an error message why the value is invalid. All values are assumed
   * by this class to be valid.
   */
  public ResourceMessage  isValid (Object val)
  {
    return null;
  }

  /**
   * Add a UI listener to this IPropertyValue.
   */
  public void addPropertyListener (ConnectionPropertyListener l)
  {
    // Duplicates are skipped, so a listener added twice is still notified only once per update.
    if (!listeners.contains (l))
    {
      listeners.add (l);
    }
  }

  /**
   * Send an update to the listeners for this IPropertyValue.
   */
  protected void fireUpdate (UIProperty property, UIMessage message)
  {
    // The copy-on-write list lets a listener add further listeners while an update is being sent
    // without a concurrent modification error; listeners added during the loop are not called for
    // this update.
    for (ConnectionPropertyListener l : listeners)
    {
      l.onPropertyChange (property, message);
    }
  }

  // Contains the IPropertyIdentifier that this value describes.
  private final IPropertyIdentifier pid;

  // Listeners for this data value.
  private final List<ConnectionPropertyListener> listeners = new CopyOnWriteArrayList<ConnectionPropertyListener>();
}
