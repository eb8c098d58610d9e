package com.torvevia.crystalreports.designer.core.data;

import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.dblogoninfo.UIPropertyOptions;
import com.dranetor.reports.common.dblogoninfo.UIUpdateType;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.sdk.occa.report.application.ConnectionExplorer;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A proxy for the UIProperties coming from a ConnectionExplorer.
 * Provides some level of general processing for these UIProperties.
 */
class ConnectionUIProxy
{
  /**
   * Create a proxy based on the given ConnectionExplorer object.
   */
  ConnectionUIProxy (ConnectionExplorer explorer)
    throws ReportSDKException
   {
    this.explorer = explorer;
    refreshConnectionUI();
  }

  /**
   * Build a list of the properties contained within this UIProxy.
   */
  void refreshConnectionUI() throws ReportSDKException
  {
    connectionUI.clear();
    // The list is refilled in place rather than replaced, because callers may hold the list
    // returned by getConnectionUI.
    connectionUI.addAll (Collections.unmodifiableList (processConnectionUI (null)));
    // A freshly fetched UI needs no test until a caller reads it again.
    needToTestConnection = false;
  }

  /**
   * Return the cached UI properties contained within this UIProxy.
   */
  List<UIProperty> getConnectionUI()
  {
    // The returned UI may be changed by the caller, so the connection
    // needs to be tested afterwards
    needToTestConnection = true;
    return connectionUI;
  }

  /**
   * Call ConnectionExplorer.processConnectionUI(...) with the given parameter
   * and return the resulting list of UIProperties.
   */
  private List<UIProperty> processConnectionUI (PropertyBag uiProperties)
    throws ReportSDKException
  {
    PropertyBag ui = explorer.processConnectionUI(uiProperties);
    List<UIProperty> props = new ArrayList<UIProperty>();
    for (Object obj : ui.values())
    {
      assert obj instanceof UIProperty;
      // Non-UIProperty entries are dropped when assertions are off.
      if (obj instanceof UIProperty)
      {
        props.add((UIProperty)obj);
      }
    }
    return props;
  }

  /**
   * Test the UI changes by sending the current state of the UI properties
   * to the connection for processing.
   */
  public void testConnectionUI () throws ReportSDKException
  {
    // do this only if we need to
    if (!needToTestConnection) return;

    PropertyBag request = new PropertyBag();

    // Reading the UI through getConnectionUI leaves the test flag set, so a later call tests
    // again.
    request.put ("PropInfo_HR_UIPropertyList", getConnectionUI());

    PropertyBag attributes = explorer.testConnectionUI (request);
    IConnectionInfo info = (IConnectionInfo)attributes.get ("ConnectionInfo");
    explorer.setConnectionInfo (info);
  }

  /**
   * Close the underlying connection for this object. Eats all Exceptions.
   */
  private void closeConnection()
  {
    try
    {
      explorer.closeConnection();
    }
    catch (ReportSDKException ex)
    {
      // do nothing here, as this is just cleanup
    }
  }

  /**
   * Send an update to the processConnectionUI() method which will pass these updates
   * to the server for further processing.
   */
  public boolean sendUpdate (UIProperty property, UIMessage message)
  {
    // The open connection is closed before every update, and any error while closing is ignored.
    closeConnection();

    int requestId = getRequestHandlerId (property);
    if (requestId < 0)
    {
      // if there is no information associated with this property,
      // then there is no work to be done here.
      return false;
    }

    PropertyBag requestHandler = new PropertyBag();

    requestHandler.put ("PropInfo_HR_RequestHandler_ID", Integer.valueOf(requestId));

    requestHandler.put ("PropInfo_HR_UIMessage", message);
    // The full cached UI goes with each request so the handler sees the current state of every
    // page.
    requestHandler.put ("PropInfo_HR_UIPropertyList", connectionUI);

    boolean propertiesChanged = false;

    try
    {
      List<UIProperty> uiUpdates = processConnectionUI (requestHandler);
      Iterator<UIProperty> iterator = uiUpdates.iterator ();
      while (iterator.hasNext ())
      {
        Object o = iterator.next ();
        // Each returned update is applied in turn; the result is true if any one of them changed
        // something.
        propertiesChanged |= handleUpdate ((UIProperty) o);
      }
    }
    catch (ReportSDKException ex)
    {
      // a failed update leaves the UI unchanged
    }
    return propertiesChanged;
  }

  /**
   * Get the id of the request handler of the given property; a negative
   * value means the property has none.
   */
  private int getRequestHandlerId (UIProperty property)
  {
    UIProperty requestProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_RequestHandler", property);
    return UIPropertyHelper.getIntegerPropertyValue (requestProperty);
  }

  /**
   * Handle updates to the UI;  return true if action was taken.
   */
  private boolean handleUpdate (UIProperty update)
  {
    // Locate the original UIProperty.
    UIProperty originalProperty = UIPropertyHelper.findUIProperty (update.getName(), connectionUI, true);
    if (originalProperty == null)
    {
      return false;
    }

    // Locate the update type property
    UIProperty updateTypeProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_UpdateMessageType", update);
    UIUpdateType updateType = UIPropertyHelper.getUIUpdateType (updateTypeProperty);
    if (updateType == null)
    {
      return false;
    }

    // Locate the update value
    CrystalValue updateValue = null;
    UIProperty updateValueProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_UpdateToValue", update);

    // some update properties don't have a value
    if (updateValueProperty != null)
    {
      updateValue = updateValueProperty.getValue();
    }

    // An original found at the top level of the UI is a page; anything deeper is a single
    // property.
    if (connectionUI.contains(originalProperty))
    {
      return handlePageUpdate (originalProperty, update, updateType, updateValue);
    }
    return handlePropertyUpdate (originalProperty, updateType, updateValue);
  }

  /**
   * Handle updates to pages of properties.    return true if updated
   */
  private boolean handlePageUpdate (UIProperty page, UIProperty uiUpdate, UIUpdateType updateType, CrystalValue updateValue)
  {
    switch (updateType)
    {
      case setVisibility :
      case setEnable :
        // Visibility and enable updates for a page change only its visibility property.
        if (updateValue == null) return false;
        UIProperty pageTypeProperty = UIPropertyHelper.findPageVisibilityProperty (page);
        if (pageTypeProperty == null)
        {
          return false;
        }

        pageTypeProperty.setValue(updateValue);
        return true;

      case clearPageContents :
        {
          UIProperty pageContentsProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_TabProperties", page);
          if (pageContentsProperty == null) return false;
          pageContentsProperty.clearChildProperties();
          return true;
        }

      case newProperties :
        {
          UIProperty pageContentsProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_TabProperties", page);
          // this should not happen
          if (pageContentsProperty == null)
          {
            return false;
          }

          UIProperty updatedPageContentsProperty = UIPropertyHelper.findUIProperty ("PropInfo_TabProperties",  uiUpdate.getChildProperties (), true);

          // this should not happen
          if (updatedPageContentsProperty == null)
          {
            return false;
          }

          // In place update of the "new properties"
          pageContentsProperty.clearChildProperties ();
          Iterator iterator = updatedPageContentsProperty.getChildProperties ().iterator ();
          while (iterator.hasNext ())
          {
            Object element = iterator.next ();
            pageContentsProperty.addChildProperty ((UIProperty) element);
          }

          return true;
        }
        default:
          return false;
    }
  }

  /**
   * Handle update to a single property;  return true if updated.
   */
  private boolean handlePropertyUpdate (UIProperty property, UIUpdateType updateType, CrystalValue updateValue)
  {
    if (updateValue == null)
    {
      return false;
    }

    switch (updateType)
    {
      case setVisibility :
      case setEnable :
        // The value for visibility or enable updates is assumed to be a BooleanValue; false makes
        // the property read-only.
        if (((BooleanValue) updateValue).getBoolean ())
        {
          property.setOptions (UIPropertyOptions.none);
        }
        else
        {
          property.setOptions (UIPropertyOptions.readOnlyValue);
        }
        return true;

      case updateList :
        {
          // create the list values child if it is missing, then store the new list
          UIProperty valuesListProperty = UIPropertyHelper.findUIPropertyChild ("PropInfo_ListValues", property);
          if (valuesListProperty == null)
          {
            valuesListProperty = UIProperty.newProperty ("PropInfo_ListValues");
            property.addChildProperty(valuesListProperty);
          }
          valuesListProperty.setValue(updateValue);
          // A new list returns false, so it alone does not clear the cached properties; the caller
          // still reads it through the cached combo values.
          return false;
        }

      case updateValue :
        property.setValue(updateValue);
        return true;

      default :
        return false;
    }
  }

  // The ConnectionExplorer that is hosting the UI for this connection.
  private final ConnectionExplorer explorer;
  // The collection of properties for this UI.
  private final List<UIProperty> connectionUI = new ArrayList<UIProperty> ();
  // Whether or not the connection has changed, and the test information needs
  // to be pushed from the UI to the server for processing.
  private boolean      needToTestConnection;
}
