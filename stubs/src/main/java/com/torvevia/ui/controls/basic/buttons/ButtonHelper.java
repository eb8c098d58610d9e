// Stand-in for com.torvevia.ui.controls.basic.buttons.ButtonHelper of the outside SWT control
// library (not served by any registry): paints the rounded gradient background of a button state.
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.basic.buttons.AbstractButton.ButtonState;
import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public final class ButtonHelper {

	private static final int CORNER_ARC = 5;

	private ButtonHelper() {
	}

	public static void drawButtonBackground(GC gc, Rectangle rect, ButtonState state, ColorScheme scheme) {
		Color top, bottom, border;
		switch (state) {
		case HOT:
			top = scheme.secondaryArea1Color;
			bottom = scheme.secondaryArea3Color;
			border = scheme.secondaryArea5Color;
			break;
		case CLICKED:
			top = scheme.secondaryArea3Color;
			bottom = scheme.secondaryArea2Color;
			border = scheme.selectedItemsColor;
			break;
		case DISABLED:
			top = bottom = scheme.primaryArea0Color;
			border = scheme.primaryArea2Color;
			break;
		default:
			top = scheme.primaryArea0Color;
			bottom = scheme.primaryArea2Color;
			border = scheme.primaryArea3Color;
		}
		gc.setForeground(top);
		gc.setBackground(bottom);
		gc.fillGradientRectangle(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2, true);
		gc.setForeground(border);
		gc.drawRoundRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1, CORNER_ARC, CORNER_ARC);
	}
}
