package com.dranetor.Utilities;

import java.util.Enumeration;
import java.util.Vector;

/**************************************************************************************************
 * class ClickManager -- Handles coordination of node clicks and toggles.
 * Each time a node is clicked the previously selected node is deselected,
 * the new node is selected, and the observers are notified.
 *************************************************************************************************/
public class ClickManager
{
  private NodeContent selectedNode;
  private Vector observers = new Vector();

  public ClickManager()
  {
    selectedNode = null;
  }

  public NodeContent getSelectedNodeContent()
  {
    return selectedNode;
  }

  /** Call when a node is clicked.
   *  Makes the node the selected node.
   */
  public void clicked(NodeContent node)
  {
    // Clicking the selected node again skips the selection change but still notifies observers.
    if( selectedNode != node )
    {
      if( selectedNode != null )
      {
        selectedNode.setSelected( false );
      }

      selectedNode = node;
      // A null node throws NullPointerException here, but only when it differs from the current
      // selection.
      selectedNode.setSelected( true );
    }

    // Notifies observers after changing the node.
    Enumeration e = ((Vector)observers.clone()).elements();
    // Iterates a copy, so observers may add or remove observers during notification.
    while( e.hasMoreElements() )
    {
      ClickObserver c = (ClickObserver)e.nextElement();
      try
      {
        c.nodeSelected( node );
      }
      catch( ThreadDeath d )
      {
        // ThreadDeath is rethrown so a stopped thread really stops; any other failure is logged
        // and the remaining observers still run.
        throw d;
      }
      catch( Throwable t )
      {
        System.err.println("Problem notifying node click observers:");
        t.printStackTrace();
      }
    }
  }

  /** Call when the node is toggled. */
  public void toggled(NodeContent node)
  {
    // Toggling changes no selection; it only notifies a copy of the observer list.
    Enumeration e = ((Vector)observers.clone()).elements();
    while( e.hasMoreElements() )
    {
      ClickObserver c = (ClickObserver)e.nextElement();
      try
      {
        c.nodeToggled( node );
      }
      catch( ThreadDeath d )
      {
        throw d;
      }
      catch( Throwable t )
      {
        System.err.println("Problem notifying node toggled observers:");
        t.printStackTrace();
      }
    }
  }


  /** Adds an observer to this manager */
  public void addObserver(ClickObserver base)
  {
    observers.addElement(base);
  }

  /** Removes an observer from this manager */
  public void removeObserver(ClickObserver base)
  {
    observers.removeElement(base);
  }

}
