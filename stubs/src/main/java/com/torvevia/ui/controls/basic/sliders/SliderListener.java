// Stand-in for com.torvevia.ui.controls.basic.sliders.SliderListener of the outside SWT control
// library (not served by any registry): told when a slider's value changes.
package com.torvevia.ui.controls.basic.sliders;

public interface SliderListener {

	/** The value changes while the user drags or steps the slider. */
	void sliderMoving(Object source, int value);

	/** The user released the slider at the value. */
	void sliderMoved(Object source, int value);
}
