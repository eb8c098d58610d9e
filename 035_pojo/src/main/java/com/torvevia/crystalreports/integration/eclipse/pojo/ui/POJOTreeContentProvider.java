package com.torvevia.crystalreports.integration.eclipse.pojo.ui;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class supplies content for the tree specified in a POJO viewer.
 * Rendering a tree requires that the system know the hierarchical nature of
 * that tree. This content provider is responsible for providing that
 * information.
 */
public class POJOTreeContentProvider implements ITreeContentProvider {

  /**
   * The root of the tree, used to provide leaf nodes that contain all of the
   * reportable members.
   */
  private POJOITypeWrapper rootElement = null;

  /** Array indicating that there are no children */
  public static Object[] EMPTY_ARRAY = new Object[0];

  /**
   * The viewer that we are operating on.
   */
  private CheckboxTreeViewer checkBoxViewer;

  /**
   * Returns a list that contains the child elements of the given parent element
   * 
   * @param parentElement the parent
   * @return an array of child objects
   */
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof POJOITypeWrapper) {
      // Only type wrappers have children; every other node is a leaf.
      return ((POJOITypeWrapper) parentElement).getChildren();
    }
    return EMPTY_ARRAY;
  }

  /**
   * Returns the parent of the given element.
   * 
   * @param element the element
   * @return the parent element
   */
  public Object getParent(Object element) {
    if (element instanceof POJOTreeNode) {
      return ((POJOTreeNode) element).getParent();
    } else {
      assert (false); // must be a POJOTreeNode
    }
    return null;
  }

  /**
   * Returns if a node contains children or not
   * 
   * @param element the Object to test
   * @return returns true if a node has children and false if no children are
   *         present
   */
  public boolean hasChildren(Object element) {
    // For a type wrapper this builds its children on first call.
    return getChildren(element).length > 0;
  }

  /**
   * Returns the elements to use for this tree
   * 
   * @param inputElement the input element
   * @return an array of Object instances
   */
  public Object[] getElements(Object inputElement) {
    // return an array of a single object, s.t. the entire
    // table can be walked relative to the returned root node.
    return new Object[] { rootElement };
  }

  /**
   * Disposes any resources used by this provider
   */
  public void dispose() {
  }

  /**
   * Perform an update of the given POJOTreeNode.
   * 
   * @param node The node needing an update.
   */
  public void updatePOJOTreeNode(POJOTreeNode node) {
    // The viewer is only known after inputChanged; before that no update can be drawn.
    if (checkBoxViewer == null) {
      assert (false);
      return;
    }
    checkBoxViewer.setChecked(node, node.isSelected());
    // Children are refreshed before ancestors because a type's checked state is derived from its
    // children.
    updateChildItems(node);
    updateParentItems(node);
  }

  /**
   * Recursively update parent items which might have changed based on some event
   * happening in a child node.
   * 
   * @param node the node to start updating from
   */
  private void updateParentItems(POJOTreeNode node) {
    // update the parents
    if (node.getParent() != null) {
      // Walks up to the root, re-reading each ancestor's derived state after a change below it.
      checkBoxViewer.setChecked(node.getParent(),
          node.getParent().isSelected());
      updateParentItems(node.getParent());
    }
  }

  /**
   * Given a certain POJOTreeNode, update its children based on a event that
   * this node experienced.
   * 
   * @param node Node that needs to update its children.
   */
  private void updateChildItems(POJOTreeNode node) {
    if (node instanceof POJOITypeWrapper) {
      // update the children of the node firing the event
      POJOITypeWrapper typeNode = (POJOITypeWrapper) node;
      // Only direct children are redrawn; deeper descendants of nested types are not refreshed
      // here.
      for (POJOTreeNode tempNode : typeNode.getChildrenAsHashMap().values()) {
        checkBoxViewer.setChecked(tempNode, tempNode.isSelected());
      }
    }
  }

  /**
   * Set the root element for this content provider.
   * 
   * @param _rootElement the root node from which we should display contents.
   */
  public void setRootElement(POJOITypeWrapper _rootElement) {
    rootElement = _rootElement;
  }

  /**
   * Notification that the input to this content provider has changed. We use
   * this to grab the viewer that we are operating upon.
   * 
   * @param viewer Viewer upon which we are operating
   * @param oldInput Old value
   * @param newInput New value
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    if (viewer instanceof CheckboxTreeViewer) {
      // Any other viewer type leaves the previous viewer in place and updates keep targeting it.
      checkBoxViewer = (CheckboxTreeViewer) viewer;
    } else {
      assert (false);
    }
  }
}
