package com.dranetor.Utilities;

/**************************************************************************************************
 * interface ClickObserver
 *************************************************************************************************/
public interface ClickObserver
{
  /** Called when a node is selected. */
  void nodeSelected(NodeContent nc);

  /**
   * Called when a node is toggled.
   */
  void nodeToggled(NodeContent nc);

}
