/*
 * One node in a tree of page keys addressed by integer paths; each node's path gives its position
 * below the root, which has a null path. insertNode walks down the tree by path elements and
 * places a node in its parent's children array, growing the array as needed. It then records a
 * parent path, either plainly through buildPath or, in extend mode, from depth levels through
 * linkNode. linkNode also fills the sibling and ancestor arrays, which are exposed through
 * read-only iterators. findNode looks nodes up by path, and comparePath orders them.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class PageKey
{
  private String label;
  private int[] path;
  private PageOwner owner;
  private PageKey[] children;
  private PageKey[] siblings;
  private PageKey[] ancestors;
  private int depth = -1;
  private int[] parentPath;

  public PageKey(String label, int[] path, PageOwner owner) {
    this.label = label;
    this.path = path;
    this.owner = owner;

    // An empty label is replaced with a dash, so getLabel never returns empty text; a null label
    // would throw here.
    if (this.label.length() == 0) {
      this.label = "-";
    }
  }

  public String getLabel() {
    return label;
  }

  /**
   * Example: page index 3 with path {0, 2} gives 3-0-2; a null path gives just 3.
   */
  public String toPathString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(owner.getPageIndex());

    if (path != null) {
      for (int i = 0; i < path.length; ++i) {
        buffer.append("-");
        buffer.append(path[i]);
      }
    }
    return buffer.toString();
  }

  public int[] getPath() {
    return path;
  }

  public int getPathLength() {
    return path == null ? 0 : path.length;
  }

  public PageOwner getOwner() {
    return owner;
  }

  public Iterator childIterator() {
    return new NodeIterator(children);
  }

  public int getChildCount() {
    return children == null ? 0 : children.length;
  }

  /**
   * Only grows, copying existing entries; new slots stay null until filled.
   */
  void ensureChildCapacity(int newSize) {
    int oldSize = getChildCount();
    if (newSize <= oldSize) {
      return;
    }
    PageKey[] oldList = children;
    children = new PageKey[newSize];
    for (int i = 0; i < oldSize; ++i)
      children[i] = oldList[i];
  }

  public PageKey getChild(int i)
  {
    return children[i];
  }

  void insertNode(PageKey node, boolean extendFlag) {
    int nodeParentDepth = getPathLength();

    int[] childPath = node.getPath();

    // The path element at this node's depth selects the child slot. Example: the root (path length
    // 0) inserting path {1, 4} descends into child 1, which places the node in slot 4.
    int i = childPath[nodeParentDepth];
    if (childPath.length == nodeParentDepth + 1) {
      ensureChildCapacity(i + 1);

      // An existing leaf in the slot is replaced, but a slot whose node already has children is
      // kept and the new node is not stored.
      if ((children[i] == null) || 
        (children[i]
        .getChildCount() == 0)) {
        children[i] = node;

        if (extendFlag)
          linkNode(node, i);
        else
          buildPath(node);
      }
    }
    else {
      // Precondition: the intermediate node for this path element has already been inserted.
      children[i].insertNode(node, extendFlag);
    }
  }

  private void buildPath(PageKey node) {
    // The node's parent path is this key's parent path plus the node's own slot index; example:
    // parent path {2} and slot 5 give {2, 5}.
    int pathOrigin = parentPath == null ? 0 : parentPath.length;
    int[] path = new int[pathOrigin + 1];
    int pathOffset;
    for (pathOffset = 0; pathOffset < pathOrigin; ++pathOffset) {
      path[pathOffset] = parentPath[pathOffset];
    }
    path[pathOffset] = node.getPath()[getPathLength()];
    node.setParentPath(path);
  }

  // Walks the preceding children by depth to build the node's parent path and
  // links the node to the nearest shallower child, or adds it as a sibling.
  private void linkNode(PageKey node, int linkNodePosition) {
    int pathOrigin = parentPath == null ? 0 : parentPath.length;
    int nodeDepth = node.getDepth();

    // Leaves room for the inherited prefix plus one entry per depth level, from 0 up to nodeDepth.
    int[] path = new int[pathOrigin + nodeDepth + 1];
    int pathOffset;
    for (pathOffset = 0; pathOffset < pathOrigin; ++pathOffset) {
      path[pathOffset] = parentPath[pathOffset];
    }
    int currentDepth = nodeDepth;
    int previousPageIndex = 0;
    int pathIndex = 0;
    // Scans leftward counting same-depth children. A shallower child fixes the entry for the
    // current depth as its child count plus that tally, then the scan moves up one level and
    // resets the tally.
    for (pathOffset = linkNodePosition - 1; pathOffset >= 0; --pathOffset) {
      if (children[pathOffset].getDepth() == currentDepth)
      {
        ++pathIndex;
      } else {
        if ((children[pathOffset]
          .getDepth() >= currentDepth))
          continue;
        path[
          (pathOrigin + currentDepth)] = (children[pathOffset].getChildCount() + pathIndex);
        if (previousPageIndex == 0) {
          // Only the first shallower child found records the node, at the slot given by the
          // same-depth tally; its ancestors array must already be sized through setAncestorCount.
          children[pathOffset].ancestors[pathIndex] = node;
          previousPageIndex = 1;
        }
        --currentDepth;
        pathIndex = 0;
      }
    }
    path[(pathOrigin + currentDepth)] = pathIndex;

    // With no shallower child before it, the node becomes a sibling of this key.
    if (previousPageIndex == 0) {
      addSibling(node);
      previousPageIndex = 1;
    }
    node.setParentPath(path);
  }

  public PageKey findNode(int[] path)
  {
    if ((this.path == null) && (path == null)) {
      return this;
    }

    int nodeParentDepth = getPathLength();
    // The search stops at the node whose path length equals the requested length.
    if (nodeParentDepth == path.length) {
      return this;
    }

    int i = path[nodeParentDepth];
    // Returns null when the path points past the children array or to an empty slot.
    if ((i >= getChildCount()) || (children[i] == null)) {
      return null;
    }

    return children[i].findNode(path);
  }

  /**
   * Shorter paths come first, then comparison goes element by element, and a null path comes
   * before any other. Example: {1} < {0, 5} and {0, 5} < {0, 6}.
   */
  public int comparePath(int[] otherPath) {
    if (path == null)
      return otherPath == null ? 0 : -1;
    if (otherPath == null) {
      return 1;
    }

    if (path.length < otherPath.length)
      return -1;
    if (path.length > otherPath.length) {
      return 1;
    }
    for (int i = 0; i < path.length; ++i) {
      if (path[i] < otherPath[i]) {
        return -1;
      }
      if (path[i] > otherPath[i])
        return 1;
    }
    return 0;
  }

  public int getDepth() {
    return depth;
  }

  void setDepth(int d) {
    depth = d;
  }

  public Iterator ancestorIterator() {
    return new NodeIterator(ancestors);
  }

  public int getAncestorCount() {
    return ancestors == null ? 0 : ancestors.length;
  }

  void setAncestorCount(int count) {
    // A count of zero or less leaves ancestors null, which the count and iterator methods treat as
    // empty.
    ancestors = count > 0 ? new PageKey[count] : null;
  }

  public PageKey getAncestor(int i) {
    return ancestors[i];
  }

  public Iterator siblingIterator() {
    return new NodeIterator(siblings);
  }

  public int getSiblingCount() {
    return siblings == null ? 0 : siblings.length;
  }

  public PageKey getSibling(int i) {
    return siblings[i];
  }

  private void addSibling(PageKey sibling) {
    int oldSize = getSiblingCount();

    PageKey[] oldList = siblings;
    // Each addition copies the siblings into an array one element longer.
    siblings = new PageKey[oldSize + 1];

    for (int i = 0; i < oldSize; ++i) {
      siblings[i] = oldList[i];
    }

    siblings[oldSize] = sibling;
  }

  public int[] getParentPath() {
    return parentPath;
  }

  private void setParentPath(int[] path) {
    parentPath = path;
  }

  public int getParentPathLength() {
    return parentPath == null ? 0 : parentPath.length;
  }

  public boolean hasNullChild() {
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        if (children[i] == null)
          return true;
      }
      return false;
    }
    return false;
  }

  private static class NodeIterator implements Iterator
  {
    private int position;
    private PageKey[] items;

    NodeIterator(PageKey[] items)
    {
      // Keeps the given array itself rather than a copy; a null array iterates as empty.
      this.items = items;
    }

    public boolean hasNext() {
      if (items == null) {
        return false;
      }
      return this.position < this.items.length;
    }

    public Object next() {
      if ((items == null) || (this.position >= items.length)) {
        throw new NoSuchElementException();
      }
      return items[(this.position++)];
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
