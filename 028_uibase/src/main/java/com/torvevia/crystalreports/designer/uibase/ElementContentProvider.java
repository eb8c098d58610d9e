package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Shows the element tree of a report: an element's children and parent are its own. Subclasses
 * give the top-level elements of their input.
 */
public abstract class ElementContentProvider implements ITreeContentProvider
{
    /**
     * The empty array is shared; a length of zero leaves nothing in it to change.
     */
    private static final Object[] NO_CHILDREN = new Object[0];

    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof IElement)
        {
            List<IElement> children = ((IElement) parentElement).getChildren();
            // An element whose child list is null shows as a leaf.
            if (children != null)
            {
                return children.toArray();
            }
        }
        return NO_CHILDREN;
    }

    public Object getParent(Object element)
    {
        // Objects that are not elements have no parent in the tree.
        return element instanceof IElement ? ((IElement) element).getParent() : null;
    }

    public boolean hasChildren(Object element)
    {
        return getChildren(element).length > 0;
    }
}
