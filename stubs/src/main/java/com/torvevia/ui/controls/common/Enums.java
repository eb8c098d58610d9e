// Stand-in for com.torvevia.ui.controls.common.Enums of the outside SWT control library (not
// served by any registry): alignment values.
package com.torvevia.ui.controls.common;

public final class Enums {

	public enum HorizontalAlignment {
		LEFT, CENTER, RIGHT
	}

	public enum VerticalAlignment {
		TOP, CENTER, BOTTOM
	}

	private Enums() {
	}
}
