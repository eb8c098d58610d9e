/*
 * Shows a picker's validation problem on its button bar. It adds a red border glow while the
 * problem manager reports a problem and removes it otherwise, on top of the balloon tooltip that
 * the base update handles. The tooltip sits at the bar's bottom centre.
 */
package com.torvevia.crystalreports.promptingui.widgets;

import com.torvevia.crystalreports.rcputilities.swt.InputBoxButtonBar;
import com.torvevia.ui.controls.common.Colors;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Decorates an {@link InputBoxButtonBar} to show problems with the current picker.
 */
class PromptPickerProblemDecorator extends PromptProblemDecorator {
    @Override
	protected void update(PromptProblemManager mgr) {
		super.update(mgr);
		PromptPicker picker = (PromptPicker) mgr.getPicker();
		InputBoxButtonBar buttonBar = (InputBoxButtonBar) picker.getContainingControl();
		// Before createControl runs, the picker has no button bar yet, so there is nothing to
		// decorate.
		if (buttonBar == null) {
			return;
		}
		if (mgr.hasProblem()) {
			// Glow and border change only when the state flips, so repeated updates in the same
			// state leave the bar alone.
			if (!buttonBar.isGlowing()) {
				buttonBar.setGlowing(true);
				buttonBar.setCustomBorderColor(Colors.Red);
			}
		} else {
			if (buttonBar.isGlowing()) {
				buttonBar.setGlowing(false);
				buttonBar.setCustomBorderColor(null);
			}
		}
	}

	@Override
	protected Control getPickerControl(IProblemAwarePicker picker) {
		PromptPicker p = (PromptPicker) picker;
		return p.getContainingControl();
	}

	@Override
	protected Point getTooltipLocation(IProblemAwarePicker picker) {
		return getTooltipLocation((PromptPicker) picker);
	}
	
	static Point getTooltipLocation (PromptPicker picker) {
		Control control = picker.getContainingControl();
		Rectangle r = control.getBounds();
		// A 200x24 bar gives (100, 24), its bottom centre in its own coordinates, which toDisplay
		// then converts to screen coordinates.
		Point p = new Point(r.width / 2, r.height);
		return control.toDisplay(p);
	}
	
}
