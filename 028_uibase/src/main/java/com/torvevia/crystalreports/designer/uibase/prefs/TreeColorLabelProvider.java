package com.torvevia.crystalreports.designer.uibase.prefs;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the preference tree: each {@link TreeItem} shows its name.
 */
public class TreeColorLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		// Any element that is not a TreeItem throws ClassCastException.
		return ((TreeItem) element).getName();
	}
}
