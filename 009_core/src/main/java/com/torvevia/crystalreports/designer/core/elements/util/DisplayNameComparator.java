/*
 * Compares two elements by display name, case ignored, for sorting.
 */
package com.torvevia.crystalreports.designer.core.elements.util;

import com.torvevia.crystalreports.designer.core.elements.IElement;

import java.util.Comparator;

/**
 * Orders elements by their display names, ignoring case.
 */
public class DisplayNameComparator implements Comparator<IElement>
{
	public int compare(IElement e1, IElement e2)
	{
		// String.valueOf turns a null display name into the text "null", so it sorts as that word
		// instead of throwing.
		return String.valueOf(e1.getDisplayName()).compareToIgnoreCase(String.valueOf(e2.getDisplayName()));
	}
}
