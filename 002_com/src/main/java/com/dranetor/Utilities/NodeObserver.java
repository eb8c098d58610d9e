package com.dranetor.Utilities;

/** NodeObserver notifies a component when a new node label or marker is clicked.
 */
public interface NodeObserver {
  /** Notifies when a node is selected.
   *  @param node - the node content that was clicked
   */
  void onNodeSelected(NodeContent node);
  /** Notifies when a node is toggled.
   *  @param node - the node content that was toggled
   */
  void onNodeToggled(NodeContent node);
}
