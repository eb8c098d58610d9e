// Stand-in for com.torvevia.ui.controls.common.GraphicsHelper of the outside SWT control library
// (not served by any registry): text measuring and aligned drawing.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public final class GraphicsHelper {

	private GraphicsHelper() {
	}

	/** @return the size of the text drawn in the font. */
	public static Point measureString(String text, Font font) {
		GC gc = new GC(Display.getDefault());
		try {
			gc.setFont(font);
			return gc.textExtent(text);
		} finally {
			gc.dispose();
		}
	}

	/** Draws the text transparently, aligned in the rectangle and clipped to it. */
	public static void drawText(GC gc, String text, Rectangle rect, Enums.HorizontalAlignment horizontal,
			Enums.VerticalAlignment vertical) {
		Point size = gc.textExtent(text);
		int x = rect.x;
		if (horizontal == Enums.HorizontalAlignment.CENTER) {
			x += (rect.width - size.x) / 2;
		} else if (horizontal == Enums.HorizontalAlignment.RIGHT) {
			x += rect.width - size.x;
		}
		int y = rect.y;
		if (vertical == Enums.VerticalAlignment.CENTER) {
			y += (rect.height - size.y) / 2;
		} else if (vertical == Enums.VerticalAlignment.BOTTOM) {
			y += rect.height - size.y;
		}
		Rectangle oldClip = gc.getClipping();
		gc.setClipping(rect.intersection(oldClip));
		gc.drawText(text, x, y, true);
		gc.setClipping(oldClip);
	}
}
