/*
 * Tree node for shapes addressed by an int path, where a null or empty path is the root. addChild
 * descends one path element per level and stores the shape in the children slot named by its last
 * element. It also gives the child a NodeKey: a plain child gets the parent key plus its slot,
 * while a gradient child gets a key built by insertChild from the index values of earlier
 * siblings. Negative key elements point into an earlier sibling's nextChildren. iterator() visits
 * prevSiblings and then nextChildren, and findNode looks a node up by path.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Shape {
    private String label;
    private int[] path;
    /**
     * Supplies the position that getDisplayName prints before the path.
     */
    private ReportDocument numbering;

    // Children are indexed by the path element below this shape's path.
    // prevSiblings and nextChildren are iterated together by iterator().
    // If a shape has no such children, the relevant field is null.

    private Shape[] children;
    Shape[] prevSiblings;
    private Shape[] nextChildren;

    /**
     * Stays -1 until setIndex runs; insertChild compares these values among siblings.
     */
    private int index = -1;
    private NodeKey nodeKey;

    // Create a shape

    public Shape(String label, int[] path, ReportDocument document) {
        this.label = label;
        this.path = path;
        this.numbering = document;

        // An empty label becomes "-"; a null label throws here.
        if (this.label.length() == 0) {
            this.label = "-";
        }
    }

    // Label

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        StringBuffer buffer = new StringBuffer();
        // With position 3 and path {1, 4} the result is "3-1-4"; a null path gives only the
        // position.
        buffer.append(numbering.getPosition());
        if (path != null) {
            for (int i = 0; i < path.length; ++i) {
                buffer.append("-");
                buffer.append(path[i]);
            }
        }
        return buffer.toString();
    }

    // Path.

    public int[] getPath() {
        return path;
    }

    public int getPathLength() {
        // A null path counts as depth 0, the root.
        return (path == null) ? 0 : path.length;
    }

    public ReportDocument getNumbering() {
        return numbering;
    }

    public boolean hasChildren() {
        return (children != null);
    }

    private int getChildCount() {
        return ((children == null) ? 0 : children.length);
    }

    void ensureChildCapacity(int requiredCount) {
        // Any positive request also ensures prevSiblings has at least one slot.
        if (requiredCount > 0) {
            ensurePrevCapacity(1);
        }

        int childCount = getChildCount();

        // The array never shrinks, and existing children keep their indices when it grows.
        if (requiredCount <= childCount) {
            return;
        }

        Shape[] oldShapes = children;

        children = new Shape[requiredCount];

        if (childCount > 0) {
            System.arraycopy(oldShapes, 0, children, 0, childCount);
        }
    }

    void addChild(Shape shape, boolean isGradient) {
        // subIndex is this node's depth. For this path {2} and child path {2, 5}, subIndex is 1
        // and childIndex is 5. The child path length is 2, so the shape goes into children[5]; a
        // longer path recurses into children[5] instead.
        int subIndex = getPathLength();
        int[] childPath = shape.getPath();
        int childIndex = childPath[subIndex];
        if (childPath.length == subIndex + 1) {
            ensureChildCapacity(childIndex + 1);
            // An occupied slot is replaced only if it has no children, so a subtree that already
            // holds descendants is kept and the new shape is dropped.
            if (children[childIndex] == null || !children[childIndex].hasChildren()) {
                children[childIndex] = shape;
                if (isGradient) {
                    insertChild(shape, childIndex);
                } else {
                    assignKey(shape);
                    setPrev(shape, childIndex);
                }
            }
        } else {
            // The intermediate node at childIndex must already exist, or this throws.
            children[childIndex].addChild(shape, isGradient);
        }
    }

    private void assignKey(Shape shape) {
        int[] shapePath = shape.getPath();
        int childIndex = shapePath[getPathLength()];
        // For example, parent key 0.2 and slot 5 give the child key 0.2.5.
        shape.setKey(new NodeKey(nodeKey, toIndex(childIndex)));
    }

    // Builds the child's key by walking back over earlier children; a
    // negative key element marks a slot in an earlier child's nextChildren.

    private void insertChild(Shape child, int insertIndex) {
        int keyLength = getKeyLength();
        int index = child.getIndex();
        // The key is the parent key plus index + 1 more elements, which are filled from the last
        // one backwards.
        int[] path = new int[keyLength + index + 1];
        if (keyLength > 0) {
            System.arraycopy(nodeKey.getPathArray(), 0, path, 0, keyLength);
        }

        int skipCount = 0;
        boolean insertionDone = false;

        // Walks earlier slots from right to left. Siblings with the same index are counted. Each
        // sibling with a lower index fixes one key element as insertionPoint(skipCount), lowers
        // index and resets the count, and the first such sibling also receives the child in its
        // nextChildren. Every earlier slot must be filled and that nextChildren sized by
        // setNextCapacity.
        for (int i = insertIndex - 1; i >= 0; --i) {
            if (children[i].getIndex() == index) {
                ++skipCount;
            } else {
                if (children[i].getIndex() < index) {
                    path[keyLength + index] = insertionPoint(skipCount);
                    if (!insertionDone) {
                        children[i].nextChildren[skipCount] = child;
                        insertionDone = true;
                    }
                    --index;
                    skipCount = 0;
                }
            }
        }
        // Example with parent key length 0: a child of index 1 goes into slot 2, after siblings of
        // index 0 and 1. The loop sets path[1] to -2 and stores the child in
        // children[0].nextChildren[1]; this line then sets path[0] to 0, giving key 0.-2.
        path[keyLength + index] = toIndex(skipCount);
        if (!insertionDone) {
            // Only when no lower-index sibling took the child does it go into prevSiblings, at the
            // count of same-index siblings.
            setPrev(child, skipCount);
        }

        child.setKey(new NodeKey(path));
    }

    public Shape findNode(int[] path) {
        // A null path from a node with a path throws. Elements before this node's depth are not
        // checked, so the path must begin with this node's own path.
        if (this.path == null && path == null) {
            return this;
        }

        int subIndex = getPathLength();

        if (subIndex == path.length) {
            return this;
        }

        int ix = path[subIndex];

        // Returns null when the slot lies past the array or is empty.
        if (ix >= getChildCount() || children[ix] == null) {
            return null;
        }

        return children[ix].findNode(path);
    }

    /**
     * Orders by length first, then element by element, and a null path sorts first; so {1, 9} is
     * less than {0, 0, 0}, and {1, 2} is greater than {1, 1}.
     */
    public int comparePath(int[] path) {
        if (this.path == null) {
            return (path == null) ? 0 : -1;
        }
        if (path == null) {
            return 1;
        }

        if (this.path.length < path.length) {
            return -1;
        }
        if (this.path.length > path.length) {
            return 1;
        }

        for (int i = 0; i < this.path.length; ++i) {
            if (this.path[i] < path[i]) {
                return -1;
            }
            if (this.path[i] > path[i]) {
                return 1;
            }
        }

        return 0;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getNextCount() {
        return ((nextChildren == null) ? 0 : nextChildren.length);
    }

    void setNextCapacity(int requiredCount) {
        // Replaces rather than grows, so shapes already in nextChildren are discarded; zero or a
        // negative count leaves it null.
        nextChildren = (requiredCount > 0 ? new Shape[requiredCount] : null);
    }

    int getPrevCount() {
        return (prevSiblings == null) ? 0 : prevSiblings.length;
    }

    void ensurePrevCapacity(int requiredCount) {
        int capacity = getPrevCount();

        if (requiredCount <= capacity) {
            return;
        }

        Shape[] oldShapes = prevSiblings;

        prevSiblings = new Shape[requiredCount];

        if (capacity > 0) {
            System.arraycopy(oldShapes, 0, prevSiblings, 0, capacity);
        }
    }

    private void setPrev(Shape shape, int insertIndex) {
        ensurePrevCapacity(insertIndex + 1);

        prevSiblings[insertIndex] = shape;
    }

    public NodeKey getKey() {
        return nodeKey;
    }

    private void setKey(NodeKey nodeKey) {
        this.nodeKey = nodeKey;
    }

    public int getKeyLength() {
        return nodeKey == null ? 0 : nodeKey.getLength();
    }

    public boolean isLeaf() {
        if (children == null) {
            return true;
        }
        for (int i = 0; i < children.length; ++i) {
            if (children[i] == null) {
                return true;
            }
        }
        return false;
    }

    public Iterator iterator() {
        // Both arrays are copied when the iterator is created, so later changes are not seen, and
        // empty slots are returned as null.
        return new ChildIterator(prevSiblings, nextChildren);
    }

    public static boolean isNonNegative(int index) {
        return index >= 0;
    }

    public static int encodeIndex(int index) {
        return index;
    }

    private static int toIndex(int arrayIndex) {
        return arrayIndex;
    }

    public static boolean isEncoded(int index) {
        return index < 0;
    }

    public static int complementIndex(int index) {
        // Pairs with insertionPoint: -n-1 maps 0 to -1 and 2 to -3, and applying it again gives
        // back n.
        return -index - 1;
    }

    private static int insertionPoint(int arrayIndex) {
        return -arrayIndex - 1;
    }

    public static class NodeKey {
        private int[] path;

        NodeKey(int[] path) {
            this.path = path;
        }

        /**
         * Copies the parent's elements and appends one, so the parent key is left unchanged; a
         * null parent gives a one-element key.
         */
        NodeKey(NodeKey parentKey, int indexInParent) {
            int length = 0;
            if (parentKey != null && parentKey.path != null) {
                length = parentKey.path.length;
            }
            this.path = new int[length + 1];
            if (length > 0) {
                System.arraycopy(parentKey.path, 0, path, 0, length);
            }
            path[length] = indexInParent;
        }

        public int getLength() {
            return (path == null) ? 0 : path.length;
        }

        public int getElement(int i) {
            return path[i];
        }

        public int getLast() {
            return path[path.length - 1];
        }

        int[] getPathArray() {
            return path;
        }

        /**
         * Joins the elements with dots, for example 0.2.5; a null path gives an empty string.
         */
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            if (path != null) {
                for (int i = 0; i < path.length; ++i) {
                    if (i > 0) {
                        stringBuffer.append(".");
                    }
                    stringBuffer.append(path[i]);
                }
            }
            return stringBuffer.toString();
        }
    }

    private static class ChildIterator implements Iterator {
        private Shape[] items;
        private int position;

        ChildIterator(Shape[] prevArray) {
            this(prevArray, null);
        }

        ChildIterator(Shape[] prevArray, Shape[] nextArray) {
            int prevCount = 0;
            int nextCount = 0;
            if (prevArray != null) {
                prevCount = prevArray.length;
            }
            if (nextArray != null) {
                nextCount = nextArray.length;
            }
            items = new Shape[prevCount + nextCount];

            if (prevCount > 0) {
                System.arraycopy(prevArray, 0, items, 0, prevCount);
            }
            if (nextCount > 0) {
                System.arraycopy(nextArray, 0, items, prevCount, nextCount);
            }
        }

        public boolean hasNext() {
            if (items == null) {
                return false;
            }

            return position < items.length;
        }

        public Object next() {
            if (items != null && position < items.length) {
                return items[position++];
            }
            // Thrown once every prev and next item has been returned.
            throw new NoSuchElementException();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
