/*
 * Draws outline feedback for filter elements: a hover outline while a location request is over the
 * host, and a selection outline around the open cell editor. Selecting the host makes it perform a
 * DirectEditRequest. The selection outline then appears when that request's source feedback is
 * shown and goes away when it is erased. At most one figure of each kind exists, and hover is
 * suppressed while a selection outline is shown. Target feedback is also passed up to the parent
 * edit part.
 */
package com.torvevia.crystalreports.designer.filter.parts;

import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.LocationRequest;

/**
 * Provides visual feedback for all data filtering UI elements except the left
 * side of the root condition.
 */
class DataFilterFeedbackPolicy extends SelectionEditPolicy {
	/**
	 * Null whenever the matching feedback is not shown; the create methods test these fields to
	 * avoid adding duplicates.
	 */
	private IFigure hoverFeedback = null;
	private IFigure selectionFeedback = null;

	/**
	 * The box grows by the border width on every side. For example, bounds (10,10,100,20) with
	 * width 2 become (8,8,104,24), so the border draws outside the element.
	 */
	private IFigure createFeedback(Rectangle bounds, Border border) {
		assert bounds != null;
		assert border != null;

		IFigure feedback = new Figure();
		feedback.setBorder(border);
		int width = SelectionBorders.getWidth(border, getHostFigure());
		feedback.setBounds(bounds.getExpanded(width, width));
		addFeedback(feedback);
		return feedback;
	}

	private void createHoverFeedback() {
		// No hover outline while a selection outline exists, and none added twice.
		if (hoverFeedback == null && selectionFeedback == null) {
			hoverFeedback = createFeedback(getHostFigure().getBounds(),
					SelectionBorders.DATA_FILTER_HOVER);
		}
	}

	private void removeHoverFeedback() {
		if (hoverFeedback != null) {
			removeFeedback(hoverFeedback);
			hoverFeedback = null;
		}
	}

	private void createSelectionFeedback(Rectangle bounds) {
		// Selection replaces hover, so the two outlines never overlap.
		removeHoverFeedback();
		if (selectionFeedback == null) {
			selectionFeedback = createFeedback(bounds,
					SelectionBorders.SECTION);
			// Runs translateToRelative on the feedback bounds, since they come from the cell
			// editor control and not from the host figure.
			selectionFeedback.translateToRelative(selectionFeedback.getBounds());
		}
	}

	private void removeSelectionFeedback() {
		if (selectionFeedback != null) {
			removeFeedback(selectionFeedback);
			selectionFeedback = null;
		}
	}

	/**
	 * Left empty, because erasing the direct edit source feedback is what removes the selection
	 * outline.
	 */
	protected void hideSelection() {
		// Canceling the editor request will remove the selection feedback
	}

	protected void showSelection() {
		// Selecting the host opens its editor; for example, FieldPart answers this request by
		// showing its edit manager.
		getHost().performRequest(new DirectEditRequest());
	}

	public void showSourceFeedback(Request request) {
		super.showSourceFeedback(request);
		if (request instanceof DirectEditRequest) {
			// Show selection feedback for editors.
			DirectEditRequest edit = (DirectEditRequest) request;
			// The outline wraps the editor control's bounds, which may differ from the host
			// figure's.
			org.eclipse.swt.graphics.Rectangle swtBounds = edit.getCellEditor()
					.getControl().getBounds();
			Rectangle draw2dBounds = new Rectangle(swtBounds.x, swtBounds.y,
					swtBounds.width, swtBounds.height);
			createSelectionFeedback(draw2dBounds);
		}
	}

	public void eraseSourceFeedback(Request request) {
		// Only direct edit requests remove the selection outline; other source feedback leaves it
		// in place.
		if (request instanceof DirectEditRequest) {
			removeSelectionFeedback();
		}
		super.eraseSourceFeedback(request);
	}

	public void showTargetFeedback(Request request) {
		super.showTargetFeedback(request);
		// Propagate target feedback to the parent edit part.
		getHost().getParent().showTargetFeedback(request);

		// show hover feedback on location request
		if (request instanceof LocationRequest) {
			// Only location-bearing requests, such as mouse hover or drags, get the hover outline.
			createHoverFeedback();
		}
	}

	public void eraseTargetFeedback(Request request) {
		// Any target feedback erase drops the hover outline, whatever the request type.
		removeHoverFeedback();
		super.eraseTargetFeedback(request);
	}
}
