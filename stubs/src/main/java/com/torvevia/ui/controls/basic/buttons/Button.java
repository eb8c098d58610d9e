// Stand-in for com.torvevia.ui.controls.basic.buttons.Button of the outside SWT control library
// (not served by any registry): a push button with a themed background, a centred image and/or
// text.
package com.torvevia.ui.controls.basic.buttons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class Button extends ImageButton {

	/** Space around the image, in pixels. */
	private static final int MARGIN = 4;

	private String text = ""; //$NON-NLS-1$

	public Button(Composite parent, int style) {
		super(parent, style);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
		redraw();
	}

	public String getText() {
		return text;
	}

	@Override
	protected Point getPreferredSize() {
		Point p = super.getPreferredSize();
		Point t = textSize();
		return new Point(p.x + t.x + (p.x > 0 && t.x > 0 ? MARGIN : 0) + 2 * MARGIN,
				Math.max(p.y, t.y) + 2 * MARGIN);
	}

	private Point textSize() {
		if (text.length() == 0) {
			return new Point(0, 0);
		}
		GC gc = new GC(this);
		try {
			return gc.textExtent(text, SWT.DRAW_MNEMONIC);
		} finally {
			gc.dispose();
		}
	}

	/** Centres the image followed by the text in the button. */
	@Override
	protected void paintContent(GC gc, Rectangle rect, ButtonState state, boolean isFocused) {
		Point image = super.getPreferredSize();
		Point t = gc.textExtent(text, SWT.DRAW_MNEMONIC);
		int width = image.x + (text.length() > 0 ? t.x + (image.x > 0 ? MARGIN : 0) : 0);
		int x = rect.x + Math.max(0, (rect.width - width) / 2);
		super.paintContent(gc, new Rectangle(x, rect.y + Math.max(0, (rect.height - image.y) / 2), image.x, image.y),
				state, isFocused);
		if (text.length() > 0) {
			gc.setForeground(isEnabled() ? getForeground() : getDisplay().getSystemColor(SWT.COLOR_GRAY));
			gc.drawText(text, x + width - t.x, rect.y + (rect.height - t.y) / 2, SWT.DRAW_MNEMONIC | SWT.DRAW_TRANSPARENT);
		}
	}
}
