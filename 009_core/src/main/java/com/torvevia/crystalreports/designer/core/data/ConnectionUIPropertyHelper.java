package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.sdk.occa.report.application.ConnectionExplorer;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper to create and manage UIProperties for connections.
 */
class ConnectionUIPropertyHelper
{
  /**
   * Create a helper for the connection UI of the given ConnectionExplorer.
   */
  ConnectionUIPropertyHelper (ConnectionExplorer explorer)
    throws ReportSDKException
  {
    uiProxy = new ConnectionUIProxy (explorer);
    assert uiProxy != null;
  }

  /**
   * Refresh the underlying UI and notify any listeners that the UI has changed.
   */
  void pushConnectionInfoToUI() throws ReportSDKException
  {
    // The cached property values are dropped before the refresh so getProperties rebuilds them
    // from the new UI.
    clearProperties ();
    uiProxy.refreshConnectionUI();
    fireUIUpdate();
  }

  /**
   * Push the updates in the UI to the ConnectionInfo and have them tested.
   */
  void pushUIToConnectionInfo() throws ReportSDKException
  {
    // Only sends when the UI was read since the last refresh; see
    // ConnectionUIProxy.testConnectionUI.
    uiProxy.testConnectionUI();
  }

  /**
   * Clear the list of properties from this object.
   */
  public void clearProperties ()
  {
    properties = null;
  }

  /**
   * Get the property values of all visible pages of the UI, building them
   * if they are not cached.
   */
  public List<ConnectionPropertyValue> getProperties ()
  {
    if (properties != null)
    {
      return properties;
    }

    properties = new ArrayList<ConnectionPropertyValue> ();

    // get the at dialog properties
    for (UIProperty prop : uiProxy.getConnectionUI())
    {
      // The caption and active-page entries are dialog settings rather than pages, so they are not
      // turned into properties.
      if (!"PropInfo_DialogCaption".equals(prop.getName())
          && !"PropInfo_ActivePage".equals(prop.getName()) )
      {
        properties.addAll(getPageProperties(prop));
      }
    }
    return properties;
  }

  /**
   * Get all the properties described by the passed in UIProperty. All properties
   * contained within the UIProperty children are placed in a collection an returned.
   */
  private List<ConnectionPropertyValue> getPageProperties (UIProperty page)
  {
    String pageName = page.getLabel ();
    // The label is preferred for the page name; the internal name is the fallback.
    if (pageName == null)
    {
      pageName = page.getName ();
    }

    assert pageName != null;

    // find the property that tells whether the page is shown
    UIProperty pageVisibilityProperty = UIPropertyHelper.findPageVisibilityProperty (page);

    // return an empty list if the page is not visible
    if (!UIPropertyHelper.getBooleanPropertyValue (pageVisibilityProperty))
    {
      return Collections.emptyList ();
    }

    UIProperty pageProperties = UIPropertyHelper.findUIPropertyChild ("PropInfo_TabProperties", page);
    List<UIProperty> pageUIProperties =  (pageProperties == null) ? null : pageProperties.getChildProperties ();
    if (pageUIProperties == null)
    {
      return Collections.emptyList ();
    }

    List<ConnectionPropertyValue> props = new ArrayList<ConnectionPropertyValue> ();

    // get the properties contained in the page
    for (UIProperty prop : pageUIProperties)
    {
      ConnectionPropertyValue value = createProperty (prop, pageName);
      if (value != null)
      {
        props.add (value);
      }
    }

    return props;
  }

  /**
   * Create a new connection property from the given UIProperty and listen to
   * its changes; returns null if no pid can be made for it.
   */
  private ConnectionPropertyValue createProperty (UIProperty property, String pageName)
  {
    PropertyIdentifier pid = UIPropertyHelper.createProperty (property, pageName);
    // UIProperties that cannot be described by a pid are silently left out of the page.
    if (pid == null) return null;

    ConnectionPropertyValue value = new ConnectionPropertyValue (pid, property);
    value.addPropertyListener(propertyListener);
    return value;
  }

  /**
   * Notify the listeners of an update to the UI.
   */
  private void fireUIUpdate ()
  {
    for (ConnectionUIUpdateListener l : uiPropertiesListeners)
    {
      l.connectionUIUpdated ();
    }
  }

  /**
   * Add a listener to this connection UI.
   */
  public void addUIListener (ConnectionUIUpdateListener l)
  {
    uiPropertiesListeners.add (l);
  }

  // Listen to changes to the UI and send updates to the explorer for
  // all of the properties being edited.
  private final ConnectionPropertyListener propertyListener = new ConnectionPropertyListener()
  {
    public void onPropertyChange (UIProperty property, UIMessage message)
    {
      boolean propertiesChanged = false;

      // send the original message for handling.
      propertiesChanged |= uiProxy.sendUpdate(property, message);

      // if it is the dropdown message, then do not send any more messages
      if (!UIMessage.dropDown.equals (message))
      {
        // ... plus send a pageActive message to all of the visible tabs
        // that do not contain the changed property.
        for (UIProperty page : uiProxy.getConnectionUI())
        {
          UIProperty tmp = UIPropertyHelper.findUIProperty (property.getName (), page.getChildProperties(), true);

          // Reference comparison: only the page that holds this exact UIProperty object is
          // skipped.
          if (tmp != property)
          {
            UIProperty pageVisibilityProperty = UIPropertyHelper.findPageVisibilityProperty (page);

            // only pages that are visible
            if (UIPropertyHelper.getBooleanPropertyValue (pageVisibilityProperty))
            {
              // Each other visible page gets a pageActive message so it can react to the change.
              propertiesChanged |= uiProxy.sendUpdate(page, UIMessage.pageActive);
            }
          }
        }
      }

      // if any items have changed, clear out our cached properties and fire out to
      // any of our listeners that the UI has changed.
      if (propertiesChanged)
      {
        // Cached values are discarded only when something actually changed, so a no-op edit keeps
        // the current property objects.
        clearProperties ();
        fireUIUpdate ();
      }
    }
  };

  // The UI Proxy at the base of this class.
  private final ConnectionUIProxy uiProxy;
  // Contains the ConnectionUIProperties that are being tracked by the UI.
  private List<ConnectionPropertyValue> properties;
  // Contains a collection of UI listeners.
  private final List<ConnectionUIUpdateListener> uiPropertiesListeners = new CopyOnWriteArrayList<ConnectionUIUpdateListener> ();
}
