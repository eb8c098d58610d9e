// Stand-in for com.torvevia.ui.controls.common.ColorSchemeChangedListener of the outside SWT
// control library (not served by any registry).
package com.torvevia.ui.controls.common;

public interface ColorSchemeChangedListener {

	void colorSchemeChanged(ColorScheme newColorScheme);
}
