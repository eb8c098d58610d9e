/*
 * Builds a tree of group nodes addressed by integer index paths. A node whose indices have length
 * d sits in its parent's children array at slot indices[d]. addChild walks down existing children
 * until the path is one index longer than the current node. It then either computes a path with
 * insertChild or appends one index to the parent's path and records a sibling. findNode walks the
 * same slots read-only, and childIterator copies the sibling and sub-node arrays;
 * ensureChildCapacity and ensureSiblingCapacity only ever grow their arrays.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Node in the group tree.
 */
public class ReportNode
{
    private String path;
    /**
     * indices[d] is the child slot at depth d, so the length is this node's depth; null counts as
     * depth zero.
     */
    private int[] indices;
    /**
     * Set by the parent during addChild; null until then, which getPathSize reports as size 0.
     */
    private NodePath pathInfo;
    private Owner owner;
    
    /**
     * An array of children of this node, ordered according to
     * index in the original path, and missing any index that is not present
     * as a direct child of this node.
     */
    private ReportNode[] children;

    // Each sibling should appear exactly once in this array.
    ReportNode[] siblings;

    // Each subnode should appear exactly once in this array.
    private ReportNode[] subNodes;

    /**
     * Level assigned through setLevel, -1 until set; unrelated to getIndexCount, which is the
     * indices length.
     */
    private int depth = -1;

    public ReportNode(String path, int[] indices, Owner owner)
    {
        this.path = path;
        // Stored without copying, so later changes by the caller show through getIndices.
        this.indices = indices;
        this.owner = owner;

        // An empty path is replaced by "-".
        if (this.path.length() == 0)
        {
            this.path = "-";
        }
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns a unique string based on the indices of this node.
     */
    public String getPathKey()
    {
        // Example: mode text M and indices {2, 0} give "M-2-0"; null or empty indices give just
        // the mode text.
        StringBuffer buf = new StringBuffer();
        buf.append(owner.getDisplayMode());
        if (indices != null)
        {
            for (int i = 0; i < indices.length; i++)
            {
                buf.append("-");
                buf.append(indices[i]);
            }
        }
        return buf.toString();
    }
    
    public int[] getIndices()
    {
        return indices;
    }

    public int getIndexCount()
    {
        return (indices == null) ? 0 : indices.length;
    }

    public Owner getOwner()
    {
        return this.owner;
    }

    /* ************
     * Child nodes
     * ***********/
    public boolean hasChildren()
    {
        return children != null;
    }

    private int childCount()
    {
        return (children == null) ? 0 : children.length;
    }

    void ensureChildCapacity(int minCapacity)
    {
        if (minCapacity > 0)
        {
            // Make sure the sibling array exists as well.
            ensureSiblingCapacity(1);
        }

        // Existing entries keep their positions; new slots are null, which hasMissingChild reports
        // as missing.
        int oldCapacity = childCount();
        if (minCapacity <= oldCapacity)
        {
            return;
        }
        ReportNode[] oldArray = children;
        children = new ReportNode[minCapacity];
        if (oldCapacity > 0)
        {
            System.arraycopy(oldArray, 0, children, 0, oldCapacity);
        }
    }

    /**
     * @param child
     * @param isNewNode is true if the child's path info is built by insertChild
     * rather than as a plain sibling.
     */
    void addChild(ReportNode child, boolean isNewNode)
    {
        int depth = getIndexCount();
        int[] indices = child.getIndices();
        // Example: this node has indices {1} and the child has {1, 3}: depth is 1 and index is 3.
        // The length is 2, equal to depth + 1, so the child goes into children[3].
        int index = indices[depth];

        if (indices.length == depth + 1)
        {
            ensureChildCapacity(index + 1);

            // A child that already has children of its own is kept.
            if (children[index] == null || !children[index].hasChildren())
            {
                children[index] = child;
        
                if (isNewNode)
                {
                    insertChild(child, index);
                }
                else
                {
                    // The child's path is derived from this node's pathInfo, so the parent's own
                    // path must be set first; a null parent path gives a one-element path.
                    attachPathInfo(child);
                    setSibling(child, index);
                }
            }
        }
        else
        {
            // The child is deeper, so the intermediate node at this slot must already exist;
            // parents have to be added before their descendants.
            children[index].addChild(child, isNewNode);
        }
    }

    private void attachPathInfo(ReportNode child)
    {
        int depth = getIndexCount();
        int[] indices = child.getIndices();
        int index = indices[depth];
        // Example: parent path 2.0 and slot 5 give child path 2.0.5, since decodeIndex returns the
        // index unchanged.
        child.setPathInfo(child.new NodePath(this.pathInfo, decodeIndex(index)));
    }

    private void setPathInfo(NodePath pathInfo)
    {
        this.pathInfo = pathInfo;
    }
    
    private void insertChild(ReportNode child, int index)
    {
        // Scans earlier slots backwards and counts children at the child's level. At each
        // shallower child it writes the count, and on the first such child it links the new node
        // into that child's subNodes. Relies on setLevel and allocSubNodes having run for earlier
        // children.
        int oldParentSize = getPathSize();
        int newSize = child.getLevel();
        int[] newPath = new int[oldParentSize + newSize +1];
        if (oldParentSize > 0)
        {
            System.arraycopy(pathInfo.getIndices(), 0, newPath, 0, oldParentSize);
        }
        int sibIndex = 0;
        boolean linked = false;
        for (int i = index - 1; i >= 0; i--)
        {
            if (children[i] == null)
            {
                continue;
            }
            if (children[i].getLevel() == newSize)
            {
                sibIndex ++;
            }
            else if (children[i].getLevel() < newSize)
            {
                // The stored count is negative via toNotIndex, marking a position under a
                // shallower node. Example: parent path size 0 and child level 1 at slot 3, with
                // children[1] and children[2] at level 1 and children[0] at level 0. Position 1
                // gets -3, children[0].subNodes[2] gets the child, and position 0 gets 0.
                newPath[oldParentSize + newSize] = toNotIndex(sibIndex);
                if (!linked)
                {
                    children[i].subNodes[sibIndex] = child;
                    linked = true;
                }
                sibIndex = 0;
                newSize--;
            }
        }
        // Final count is non-negative; when no shallower node was met, the child is stored as a
        // plain sibling at that count.
        newPath[oldParentSize + newSize] = decodeIndex(sibIndex);
        if (!linked)
        {
            setSibling(child, sibIndex);
            linked = true;
        }
        child.setPathInfo(child.new NodePath(newPath));
    }

    /**
     * @param indices Path to the child to search for in the child array.
     * @return The child if found, otherwise null.
     */
    public ReportNode findNode(int[] indices)
    {
        if (this.indices == null && indices == null)
        {
            return this;
        }
        int depth = getIndexCount();
        // Each call uses this node's depth to pick the next index; a match is decided by length,
        // and the values act only as slot positions on the way down.
        if (depth == indices.length)
        {
            return this;
        }
        int index = indices[depth];
        if (index >= childCount() || children[index] == null)
        {
            return null;
        }
        else
        {
            return children[index].findNode(indices);
        }
    }

    /**
     * @return -1 if "this" comes before "compareTo", +1 if "this" comes after "compareTo", 0 if they're the same.
     */
    public int compareIndices(int[] compareTo)
    {
        if (this.indices == null)
        {
            return (compareTo == null) ? 0 : -1;
        }
        else if (compareTo == null)
        {
            return 1;
        }

        // Shorter paths sort first regardless of values. Example: {5} vs {0, 1} gives -1, and {1,
        // 2} vs {1, 3} gives -1.
        if (this.indices.length < compareTo.length)
        {
            return -1;
        }
        else if (this.indices.length > compareTo.length)
        {
            return 1;
        }

        for (int i = 0; i < this.indices.length; i++)
        {
            if (this.indices[i] < compareTo[i])
            {
                return -1;
            }
            else if (this.indices[i] > compareTo[i])
            {
                return 1;
            }
        }
        return 0;
    }

    public int getLevel()
    {
        return depth;
    }

    void setLevel(int size)
    {
        this.depth = size;
    }

    /* ***************
     * Sub-node array.  see childIterator()
     * **************/
    public int getSubNodeCount()
    {
        return (subNodes == null) ? 0 : subNodes.length;
    }

    void allocSubNodes(int count)
    {
        // Replaces any existing array; zero or a negative count leaves none, so getSubNodeCount
        // reports 0.
        subNodes = (count > 0) ? new ReportNode[count] : null;
    }

    /* *************
     * Sibling list
     * ************/
    int siblingCount()
    {
        return (siblings == null) ? 0 : siblings.length;
    }

    void ensureSiblingCapacity(int minCapacity)
    {
        int oldCapacity = siblingCount();
        if (minCapacity <= oldCapacity)
        {
            return;
        }
        ReportNode[] oldArray = siblings;
        // Grows by copying into a new array of exactly minCapacity; new slots are null.
        siblings = new ReportNode[minCapacity];
        if (oldCapacity > 0)
        {
            System.arraycopy(oldArray, 0, siblings, 0, oldCapacity);
        }
    }

    private void setSibling(ReportNode sibling, int index)
    {
        // Grows the array to fit index and overwrites whatever was stored at that slot.
        ensureSiblingCapacity(index + 1);
        siblings[index] = sibling;
    }

    /* **************
     * Plain NodePath
     * *************/
    public NodePath getPathInfo()
    {
        return pathInfo;
    }

    public int getPathSize()
    {
        return pathInfo == null ? 0 : pathInfo.size();
    }
    
    public boolean hasMissingChild()
    {
        // A node without a children array counts as missing a child. Example: children at slots 0
        // and 2 leave slot 1 null, giving true.
        if (this.children == null)
        {
            return true;
        }

        for (int i = 0; i < this.children.length; i++)
        {
            if (this.children[i] == null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an iterator over this node's siblings followed by its sub-nodes.
     * This does not throw {@link java.util.ConcurrentModificationException}
     * if siblings or subnodes are added during the iteration.
     */
    public Iterator childIterator()
    {
        // The arrays are copied at this call, so nodes added afterwards are not seen.
        return new ChildIterator(
            this.siblings, this.subNodes);
    }

    /**
     * Helper class that traverses the list of sibling nodes
     * followed by the array of sub nodes.
     */
    private static class ChildIterator implements Iterator
    {
        private int position;
        private ReportNode[] items;

        ChildIterator(ReportNode[] array1)
        {
            this(array1, null);
        }

        ChildIterator(ReportNode[] array1, ReportNode[] array2)
        {
            // Concatenates the first array then the second; null arrays count as empty, and null
            // slots are copied too, so next can return null.
            int firstLen = 0;
            if (array1 != null)
            {
                firstLen = array1.length;
            }
            int secondLen = 0;
            if (array2 != null)
            {
                secondLen = array2.length;
            }
            items = new ReportNode[firstLen + secondLen];
            if (firstLen > 0)
            {
                System.arraycopy(array1, 0, items, 0, firstLen);
            }
            if (secondLen > 0)
            {
                System.arraycopy(array2, 0, items, firstLen, secondLen);
            }
        }

        public boolean hasNext()
        {
            if (items == null)
            {
                return false;
            }
            return position < items.length;
        }

        public Object next()
        {
            if ((items == null) || (position >= items.length))
            {
                throw new NoSuchElementException();
            }
            return items[position++];
        }

        public void remove()
        {
            // Always throws; the iterator walks a copy, so a removal would not reach the node
            // anyway.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Holds the index path to a report node.
     */
    public class NodePath
    {
        private int[] indices;
        
        NodePath(int[] indices)
        {
            // Stores the array without copying; insertChild passes a freshly built one.
            this.indices = indices;
        }

        NodePath(NodePath parentPath, int parentChildIndex)
        {
            // Example: parent path {2, 0} and index 5 give {2, 0, 5}; a null parent, or one with
            // null indices, gives {5}.
            int oldParentSize = 0;
            if (parentPath != null && parentPath.indices != null)
            {
                oldParentSize = parentPath.indices.length;
            }

            this.indices = new int[oldParentSize + 1];
            if (oldParentSize > 0)
            {
                System.arraycopy(parentPath.indices, 0, this.indices, 0, oldParentSize);
            }
            this.indices[oldParentSize] = parentChildIndex;
        }

        public int size()
        {
            return indices == null ? 0 : indices.length;
        }

        public int get(int index)
        {
            return indices[index];
        }

        public int last()
        {
            // Needs at least one element.
            return indices[indices.length - 1];
        }

        int[] getIndices()
        {
            return indices;
        }

        public String toString()
        {
            // Example: {2, 0, 5} prints "2.0.5"; a null path prints an empty string.
            StringBuffer buf = new StringBuffer();
            if (indices != null)
            {
                for (int i = 0; i < indices.length; i++)
                {
                    if (i > 0)
                    {
                        buf.append(".");
                    }
                    buf.append(indices[i]);
                }
            }
            return buf.toString();
        }
    }

    /* ***********
     * Index Vals
     * *********/
    
    public static boolean isValidIndex(int index)
    {
        return index >= 0;
    }

    public static int encodeIndex(int index)
    {
        // Identity mapping, matching decodeIndex.
        return index;
    }

    private static int decodeIndex(int index)
    {
        return index;
    }

    public static boolean isNegative(int number)
    {
        return number < 0;
    }

    public static int notIndex(int index)
    {
        // Maps n to -n-1, so 0 becomes -1 and 2 becomes -3. The result is always negative for a
        // valid index, and applying it twice returns the original.
        return (- index - 1);
    }

    private static int toNotIndex(int index)
    {
        return (- index - 1);
    }
}
