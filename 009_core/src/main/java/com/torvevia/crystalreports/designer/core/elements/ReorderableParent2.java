package com.torvevia.crystalreports.designer.core.elements;

/**
 * Extensible interface for {@link ReorderableParent}
 */
public interface ReorderableParent2 extends ReorderableParent
{
    /**
     * Returns index of previous child, specified by index.
     * If child has no previous child, but has a next, return lower bound of index range.
     * If child has neither next not previous children return -1.
     * If specified child is already previous of all children, return index of next.
     * If parent IsUnlayoutable return lower bound of index range.
     * @param child reference child
     * @return previous child or lower bound of index range, or -1
     */
    public int getPreviousChildIndex(IElement child);

    /**
     * Returns index of next child, specified by index.
     * If child has no next child, but has a previous, return upper bound of index range.
     * If child is the last child, returns index of it.
     * If child has neither next not previous children return -1.
     * If parent IsUnlayoutable return upper bound of index range.
     * @param child reference child
     * @return next child or upper bound of index range, or -1
     */
    public int getNextChildIndex(IElement child);

}
