package com.torvevia.crystalreports.designer.uibase.prefs;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the preference tree: the input is the list of root {@link TreeItem}s, each item's
 * children are its own.
 */
public class TreeColorContentProvider implements ITreeContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		// The input must be a List. Any other input throws ClassCastException.
		return ((List<?>) inputElement).toArray();
	}

	public Object[] getChildren(Object parentElement)
	{
		return ((TreeItem) parentElement).getChildren().toArray();
	}

	public Object getParent(Object element)
	{
		// Items keep only their children, so no parent can be given.
		return null;
	}

	public boolean hasChildren(Object element)
	{
		// Every element must be a TreeItem.
		return !((TreeItem) element).getChildren().isEmpty();
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
