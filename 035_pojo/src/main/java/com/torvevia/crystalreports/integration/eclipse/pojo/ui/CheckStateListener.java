package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

/**
 * This listener handles a click on the "check box" within a tree view. This
 * listener changes the POJOTreeNode states and then tells the
 * content provider to update the view.
 */
public class CheckStateListener implements ICheckStateListener {

  /** Content provider whose view is updated */
  private POJOTreeContentProvider provider;

  /**
   * Initialize the listener with the content provider that needs to be
   * updated based on this listeners events
   * 
   * @param _provider the content provider needing update after using this
   *        listener
   */
  public CheckStateListener(POJOTreeContentProvider _provider) {
    provider = _provider;
  }

  /**
   * Operate on the POJOTreeNodes associated to this
   * changeEvent to change the underlying check settings. After the change is
   * done, update the view using the content provider.
   */
  public void checkStateChanged(CheckStateChangedEvent event) {
    // The check box state is not read from the event; the node's own selection is inverted, so the
    // model stays the source of truth.
    if (event.getElement() instanceof POJOTreeNode) {
      POJOTreeNode treeNode = (POJOTreeNode) event.getElement();
      if (treeNode.isSelected()) {
        treeNode.excludeFromHashmap();
      } else {
        treeNode.includeinHashmap();
      }
      // Must follow the state change so the viewer shows the node, its children and its ancestors
      // in their new state.
      provider.updatePOJOTreeNode(treeNode);
    } else {
      assert (false);
    }
  }
}
