package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

/**
 * The base class that all POJO tree nodes must implement. The state indicates
 * whether or not this node's POJO object is reported on. Keep in mind that if
 * any children are enabled, this node is enabled as well. Setting or unsetting
 * state on children will affect state of parents.
 */
public abstract class POJOTreeNode {

  /**
   * The parent of this node. A parent is a type, never another field.
   * This class only stores a reference to a parent.
   */
  private POJOITypeWrapper parent;

  /**
   * Set the parent of this node.
   * 
   * @param _parent The parent of the field
   */
  public POJOTreeNode(POJOITypeWrapper _parent) {
    // Null marks the root of the tree; updateParentItems stops there.
    parent = _parent;
  }

  /**
   * @return The parent POJOITypeWrapper.
   */
  public POJOITypeWrapper getParent() {
    return parent;
  }

  /**
   * @return whether or not this POJOTreeNode is being reported on.
   */
  public abstract boolean isSelected();

  /**
   * Perform an inclusion operation on this node and its children.
   */
  public abstract void includeinHashmap();

  /**
   * Perform an exclusion operation on this node and its children.
   */
  public abstract void excludeFromHashmap();
}
