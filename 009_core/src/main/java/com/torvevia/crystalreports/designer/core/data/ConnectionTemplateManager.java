package com.torvevia.crystalreports.designer.core.data;

import com.torvevia.crystalreports.designer.core.transfer.ElementTransferData;
import com.torvevia.crystalreports.designer.core.transfer.PropertyBagTransferData;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.Connection;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection template manager allows other objects to share database connections.
 */
public class ConnectionTemplateManager
{

  private ConnectionTemplateManager ()
  {
  }

  /**
   * Add the given DatabaseConnection to the list of connections maintained
   * by the ConnectionTemplateManager.
   * @param connection  the given DatabaseConnection.
   */
  public static void addConnection (DatabaseConnection connection)
  {
    // The template keeps a clone, so later edits to the given connection do not reach the stored
    // template.
    boolean added = insertConnection (connection.getConnection ());
    if (added)
    {
      fireUpdate ();
    }
  }

  /**
   * Insert an IConnection object into the list of connections. If it is already 
   * in there will not add it again.
   * 
   * @param connection the IConnection to insert.
   * @return whether the connection was added to the list of templates.
   */
  private static boolean insertConnection (IConnection connection)
  {
    if (connection == null)
    {
      return false;
    }

    // see if the connection is already in the list
    for (DatabaseConnection conn : connections)
    {
      // isMatch is only available on the concrete Connection class, so every stored template must
      // be one.
      assert (conn.getConnection() instanceof Connection);
      
      // A match means the template already exists, so nothing is added and no update is fired.
      if ( ((Connection)conn.getConnection()).isMatch (connection, true) )
      {
        return false;
      }
    }

    // its not there, so add it.
    connections.add (new DatabaseConnection ((IConnection)connection.clone (true)));
    return true;
  }

  /**
   * Remove the given connection from the list of templates.
   */
  public static void removeConnection (DatabaseConnection connection)
  {
    // Listeners are notified even when the connection was not in the list.
    connections.remove (connection);
    fireUpdate ();
  }

  /**
   * Get the list of connections that are currently available in the template
   * manager. If there are no connections, returns an empty list
   */
  public static List<DatabaseConnection> getConnections ()
  {
    // The view is read-only but live, so it reflects later additions and removals.
    return Collections.unmodifiableList (connections);
  }

  /**
   * Serialize the connections represented by this object.
   */
  public static String serialize ()
  {
    // serialize the connections
    ElementTransferData data = new ElementTransferData ();
    for (DatabaseConnection connection : connections)
    {
      data.add((IXMLSerializable) connection.getConnection ());
    }

    if (!data.isEmpty ())
    {
      // An empty list serializes to the empty string rather than an empty property bag, which
      // deserialize treats as nothing to load.
      return PropertyBagTransferData.serialize (data);
    }
    return StringUtil.EMPTY_STRING;
  }

  /**
   * Deserialize the serialized connections into the manager.
   */
  public static void deserialize (String serializedConnections)
  {
    if ((serializedConnections == null) || (serializedConnections.length () == 0))
    {
      return;
    }
    ElementTransferData data = new ElementTransferData ();
    PropertyBagTransferData.deserialize (serializedConnections, data);
    // Loaded connections go through the same duplicate check as added ones, but no listener is
    // notified.
    for (IConnection connection : data.getConnections ())
    {
      ConnectionTemplateManager.insertConnection (connection);
    }
  }

  /**
   * Add a listener to receive notification when the set of available connections
   * changes.
   */
  public static void addListener (ConnectionsChangedListener l)
  {
    if (!listeners.contains(l))
    {
      listeners.add(l);
    }
  }

  /**
   * Remove a listener.
   */
  public static void removeListener (ConnectionsChangedListener l)
  {
    listeners.remove(l);
  }

  /**
   * Fire an update to update listeners.
   */
  private static void fireUpdate ()
  {
    for (ConnectionsChangedListener l : listeners)
    {
      l.connectionsUpdated();
    }

  }
  /**
   * Interface for classes that want to be notified if the set of connections
   * hosted by the ConnectionTemplateManager changes.
   */
  public interface ConnectionsChangedListener
  {
    /**
     * Notification that the connections in the ConnectionTemplateManager have
     * changed.
     */
    void connectionsUpdated ();
  }

  // A list of the connections currently in the connection templates.
  private static final List<DatabaseConnection> connections = new ArrayList<DatabaseConnection> ();
  // A list of listeners that will be notified of changes.
  private static final List<ConnectionsChangedListener> listeners = new CopyOnWriteArrayList<ConnectionsChangedListener>();
}
