/*
 * Selection policy that toggles the hover state of filter figures. It sets hover on when target
 * feedback is shown and off when it is erased, before deferring to ShowSelectionPolicy. Figures of
 * other types get only the inherited behaviour.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.filter.figures.AbstractFilterFigure;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;

import org.eclipse.gef.Request;

/**
 * Selection feedback policy that supports hover.
 */
public class FilterHoverSelectionPolicy extends ShowSelectionPolicy {
	/*
	 * @see ShowSelectionPolicy#eraseTargetFeedback(Request request)
	 */
	public void eraseTargetFeedback(Request request) {
		// Hover is cleared before the inherited erase runs.
		if (getHostFigure() instanceof AbstractFilterFigure) {
			((AbstractFilterFigure) getHostFigure()).setHover(false);
		}
		super.eraseTargetFeedback(request);
	}

	/*
	 * @see ShowSelectionPolicy#showTargetFeedback(Request request)
	 */
	public void showTargetFeedback(Request request) {
		// Only AbstractFilterFigure hosts can show hover.
		if (getHostFigure() instanceof AbstractFilterFigure) {
			((AbstractFilterFigure) getHostFigure()).setHover(true);
		}
		super.showTargetFeedback(request);
	}
}
