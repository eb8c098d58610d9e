/*
 * Hides the overlay message of an image-button text field while its text control has keyboard
 * focus. A focus listener registered in the constructor keeps hasFocus current. shouldShowOverlay
 * shows the overlay only when the control lacks focus and the inherited condition also holds.
 */
package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.rcputilities.swt.ImageButtonTextOverlayMessage;
import com.torvevia.ui.controls.basic.texts.ImageButtonText;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class SearchTextOverlayMessage extends  ImageButtonTextOverlayMessage {

	/**
	 * Starts false, so the overlay can show before the control first gains focus.
	 */
	private boolean hasFocus;

	// --------------------------------------------------------------------------------------------
	public SearchTextOverlayMessage(ImageButtonText control, String message) {
		super(control, message);
		initialize(control);
	}

	// --------------------------------------------------------------------------------------------
	private void initialize(ImageButtonText control) {
		control.getTextControl().addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				hasFocus = true;
			}

			public void focusLost(FocusEvent e) {
				hasFocus = false;	
			}
			
		});
		
	}

	// --------------------------------------------------------------------------------------------
	@Override
	protected boolean shouldShowOverlay() {
		// Focus is checked first; with focus the inherited check is not even consulted.
		return !hasFocus && super.shouldShowOverlay();
	}
	
	
}
