package com.torvevia.integration.eclipse.jdt.libraries.shared;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the jar paths (a String[] input) as the table rows.
 */
public class ClasspathTableContentProvider implements IStructuredContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		// Any input that is not an array, null included, gives an empty table.
		if (inputElement instanceof Object[])
		{
			return (Object[]) inputElement;
		}
		return new Object[0];
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
