/*
 * Gives any tree viewer a tree with no roots and no children, using one shared instance that holds
 * no state.
 */
package com.torvevia.crystalreports.designer.outline;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content of an outline whose editor offers none: an empty tree.
 */
final class EmptyTreeProvider implements ITreeContentProvider
{
	private static final EmptyTreeProvider INSTANCE = new EmptyTreeProvider();
	/**
	 * A single zero-length array serves every call; an empty array has no slots to change, so
	 * sharing it is harmless.
	 */
	private static final Object[] NONE = new Object[0];

	private EmptyTreeProvider()
	{
	}

	static EmptyTreeProvider getInstance()
	{
		return INSTANCE;
	}

	public Object[] getElements(Object inputElement)
	{
		return NONE;
	}

	public Object[] getChildren(Object parentElement)
	{
		return NONE;
	}

	public Object getParent(Object element)
	{
		// No element has a parent, because no element is ever shown.
		return null;
	}

	public boolean hasChildren(Object element)
	{
		return false;
	}

	public void dispose()
	{
	}

	/**
	 * There is no state to update when the input changes.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
