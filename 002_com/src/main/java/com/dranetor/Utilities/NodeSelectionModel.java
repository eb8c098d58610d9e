package com.dranetor.Utilities;

import java.util.Enumeration;
import java.util.Vector;

/** NodeSelectionModel keeps track of what node (if any) is selected
 */
public class NodeSelectionModel
{
    /** Creates a new node selection model. */
    public NodeSelectionModel() {
      selected = null;
    }

    /** Returns the currently selected node, or null if no selection.
     */
    public NodeContent getSelected() {
      return selected;
    }

    /** Selects a node and notifies the observers.
     *  If already selected, leaves the selection unchanged but still notifies.
     */
    public void selectNode(NodeContent node) {
      // If a different node is chosen, the old node is deselected first. A null node would throw
      // here unless nothing is selected yet.
      if (selected != node) {
        // Toggle the selection state
        if (selected != null)
          selected.setSelected(false);
        selected = node;
        selected.setSelected(true);
      }

      // Notify that the node was selected
      @SuppressWarnings("unchecked")
      Vector<NodeObserver> copy = (Vector<NodeObserver>)observers.clone();
      for (@SuppressWarnings("unchecked")
      Enumeration<NodeObserver> e = copy.elements(); e.hasMoreElements(); ) {
        NodeObserver observer = e.nextElement();
        try {
          observer.onNodeSelected(node);
        }
        catch (ThreadDeath death) {
          // ThreadDeath is passed on; any other failure is logged, and the remaining observers are
          // still notified.
          throw death;
        }
        catch (Throwable t) {
          System.err.println("Problem notifying node click observers:");
          t.printStackTrace();
        }
      }
    }

    /** Notifies that a node was toggled.
     */
    public void notifyToggled(NodeContent node) {
      @SuppressWarnings("unchecked")
      Vector<NodeObserver> copy = (Vector<NodeObserver>)observers.clone();
      for (@SuppressWarnings("unchecked")
      Enumeration<NodeObserver> e = copy.elements(); e.hasMoreElements(); ) {
        NodeObserver observer = e.nextElement();
        try {
          observer.onNodeToggled(node);
        }
        catch (ThreadDeath death) {
          throw death;
        }
        catch (Throwable t) {
          System.err.println("Problem notifying node toggled observers:");
          t.printStackTrace();
        }
      }
    }

    /** Adds an observer to be notified when a node is clicked.
     *  @param obs - the interface to add
     */
    public void addObserver(NodeObserver obs) {
       // Duplicates are allowed; an observer added twice is notified twice.
       observers.addElement(obs);
    }

    /** Removes an observer.
     *  @param obs - the interface to remove
     */
    public void removeObserver(NodeObserver obs) {
      // This removes only the first matching entry.
      observers.removeElement(obs);
    }

    //
    // Data members
    //

    private NodeContent selected;
    private Vector<NodeObserver> observers = new Vector<NodeObserver> ();
}
