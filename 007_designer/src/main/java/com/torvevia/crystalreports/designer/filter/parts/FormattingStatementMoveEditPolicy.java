package com.torvevia.crystalreports.designer.filter.parts;

import java.util.Collections;
import java.util.List;

import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * Lets a formatting statement be dragged to another place in the formatting expert. It draws no
 * handles (FormattingStatementSelectionPolicy shows the selection) and no target feedback (the
 * root's layout policy shows where the statement goes).
 */
class FormattingStatementMoveEditPolicy extends NonResizableEditPolicy {

	/**
	 * An empty list instead of handles: the statement draws no handles but can still be dragged.
	 */
	protected List createSelectionHandles() {
		return Collections.emptyList();
	}

}
