/*
 * Enables cross tab commands only for a single selected cross tab member or formatted cross tab.
 * The insert and pivot handlers depend on this to find a CrossTabElement from the selection.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

/**
 * SelectionAdapter for CrossTab related commands
 */
public class CrossTabSelectionAdapter extends SingleElementSelectionAdapter {
	/**
	 * Constructs a CrossTabSelectionAdapter
	 */
	public CrossTabSelectionAdapter() {
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter#canHandle(java.lang.Object)
	 */
	@Override
	protected boolean canHandle(final Object obj) {
		// A member of any kind passes here, so handlers must resolve it to its root.
		return (obj instanceof CrossTabMember || 
				obj instanceof FormattedCrossTabElement);
	}
}
