package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.swtutilities.AutohideTooltip;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Decorate a control in such a way that it displays problems associated with the control. 
 * The current example implementation displays a tooltip near the picker for displaying errors.
 * 
 * @see {@link PromptPickerProblemDecorator} for an example implementation
 */
abstract class PromptProblemDecorator {

	private AutohideTooltip tip;

	/**
	 * Return the Control that represents the picker in the UI layout.
	 * @param picker The given picker.
	 */
	protected abstract Control getPickerControl(IProblemAwarePicker picker);

	/**
	 * Creates a tooltip for parent to draw itself.
	 */
	private AutohideTooltip createTip(Control parent) {
		// The tooltip is created lazily and rebuilt after disposal; it stays tied to the first
		// parent it was given.
		if (null == tip || tip.isDisposed()) {
			tip = new AutohideTooltip(parent, SWT.BALLOON);
		}
		return this.tip;
	}

	/**
	 * Hide the error tooltip.
	 */
	protected void hideTip() {
		if (null != tip && !tip.isDisposed()) {
			tip.hide();
		}
	}

	/**
	 * Update the error display to reflect the current status.
	 */
	protected void update(PromptProblemManager mgr) {
		
		// Note that the PromptProblemManager will not notify us unless
		// there's been a change in state.
		
		if (mgr.hasProblem()) {
			// A problem hides the tip when the picker does not want balloons, so a stale tip never
			// lingers.
			if (mgr.getPicker().shouldShowProblemBalloon()) {
				Control pickerControl = getPickerControl(mgr.getPicker());
				// No control yet means no tip, and any old tip is left as it was.
				if (pickerControl == null) {
					return;
				}
				createTip(pickerControl);
				tip.setText(mgr.getProblem().getDescription());
				tip.show(getTooltipLocation(mgr.getPicker()));
			} else {
				hideTip();
			}
		} else {
			hideTip();
		}
	}

	/**
	 * Return the location for the middle of the tooltip
	 * 
	 * @param picker picker for which to show a problem
	 * @return a Point in display space indicating the midpoint of the tooltip 
	 */
	protected abstract Point getTooltipLocation(IProblemAwarePicker picker);

	/**
	 * Dispose the decorator. Must be called before the decorator is GC'ed.
	 */
	public void dispose() {
		// Only hides the tip; the tooltip widget itself is not disposed here.
		hideTip();
	}
}
