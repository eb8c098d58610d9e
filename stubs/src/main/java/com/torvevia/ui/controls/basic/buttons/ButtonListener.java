// Stand-in for com.torvevia.ui.controls.basic.buttons.ButtonListener of the outside SWT control
// library (not served by any registry): told of clicks on a button.
package com.torvevia.ui.controls.basic.buttons;

public interface ButtonListener {

	void buttonLeftClicked(Object source, int x, int y);

	void buttonRightClicked(Object source, int x, int y);

	void buttonDoubleClicked(Object source, int x, int y);
}
