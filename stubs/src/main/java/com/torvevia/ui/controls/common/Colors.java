// Stand-in for com.torvevia.ui.controls.common.Colors of the outside SWT control library
// (not served by any registry): shared colours taken from the default display.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class Colors {

	public static final Color ListBackground = system(SWT.COLOR_LIST_BACKGROUND);
	public static final Color ListForeground = system(SWT.COLOR_LIST_FOREGROUND);
	public static final Color ListSelection = system(SWT.COLOR_LIST_SELECTION);
	public static final Color ListSelectionText = system(SWT.COLOR_LIST_SELECTION_TEXT);
	public static final Color DarkGray = system(SWT.COLOR_DARK_GRAY);
	public static final Color White = system(SWT.COLOR_WHITE);
	public static final Color Black = system(SWT.COLOR_BLACK);
	public static final Color Red = system(SWT.COLOR_RED);

	private Colors() {
	}

	private static Color system(int id) {
		return Display.getDefault().getSystemColor(id);
	}
}
