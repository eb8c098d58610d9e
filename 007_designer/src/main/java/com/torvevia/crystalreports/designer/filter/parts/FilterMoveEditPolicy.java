/*
 * Drag policy for condition parts. It shows no selection handles. When another condition is
 * dragged over a condition, it places a ConditionDropFigure over the host as a drop target marker.
 * The marker is skipped when both conditions share a parent that has exactly two children. It is
 * built once per hover and removed when target feedback is erased.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.designer.filter.figures.ConditionDropFigure;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Provides visual feedback when hovering over a condition statement that is
 * being moved. No visual feedback if the move operation is not permitted.
 */
class FilterMoveEditPolicy extends NonResizableEditPolicy {
	/**
	 * Null when no marker is shown; keeps repeated showTargetFeedback calls during one hover from
	 * adding more markers.
	 */
	private IFigure dropFigure;

	/**
	 * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#createSelectionHandles()
	 */
	protected List createSelectionHandles() {
		// An empty list means a selected condition gets no resize or move handles.
		return Collections.emptyList();
	}

	/*
	 * @see EditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback(Request request) {
		if (getHost() instanceof ConditionStatementPart) {
			if (request instanceof ChangeBoundsRequest) {
				ChangeBoundsRequest req = (ChangeBoundsRequest) request;
				// Nothing is dragged, so there is nothing to mark.
				if (req.getEditParts().size() == 0) {
					return;
				}
				if (req.getEditParts().get(0) instanceof ConditionStatementPart) {
					ConditionStatementPart sourcePart = (ConditionStatementPart) req
							.getEditParts().get(0);
					// Can't move between a list of two statements
					if (getHost().getParent() == sourcePart.getParent()) {
						// For example, with the source and host as the only two children of one
						// parent, no marker appears.
						if (sourcePart.getParent().getChildren().size() == 2) {
							return;
						}
					}

					if (dropFigure == null) {
						dropFigure = new ConditionDropFigure();
						IFigure condFig = ((GraphicalEditPart) getHost())
								.getFigure();
						// The marker takes the host figure's current bounds and is not resized
						// while shown.
						dropFigure.setBounds(condFig.getBounds());
						// Inserted at index 0 of the feedback layer, below other feedback figures.
						getFeedbackLayer().add(dropFigure, 0);
					}
				}
			}
		}
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		super.eraseTargetFeedback(request);
		// The marker is cleared so the next hover creates a fresh one at current bounds.
		if (dropFigure != null) {
			removeFeedback(dropFigure);
			dropFigure = null;
		}
	}

}
