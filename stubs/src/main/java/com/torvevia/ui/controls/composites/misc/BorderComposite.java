// Stand-in for com.torvevia.ui.controls.composites.misc.BorderComposite of the outside SWT control
// library (not served by any registry): a composite with a one pixel border on chosen sides; the
// client area lies inside the visible borders.
package com.torvevia.ui.controls.composites.misc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BorderComposite extends Composite {

	private boolean left = true, top = true, right = true, bottom = true;
	private RGB borderColor;

	public BorderComposite(Composite parent, int style) {
		super(parent, style);
		borderColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW).getRGB();
		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				Rectangle r = BorderComposite.super.getClientArea();
				Color color = new Color(getDisplay(), borderColor);
				e.gc.setForeground(color);
				int x2 = r.x + r.width - 1, y2 = r.y + r.height - 1;
				if (left) {
					e.gc.drawLine(r.x, r.y, r.x, y2);
				}
				if (top) {
					e.gc.drawLine(r.x, r.y, x2, r.y);
				}
				if (right) {
					e.gc.drawLine(x2, r.y, x2, y2);
				}
				if (bottom) {
					e.gc.drawLine(r.x, y2, x2, y2);
				}
			}
		});
	}

	public void setBorderColor(RGB color) {
		borderColor = color;
		redraw();
	}

	/** Chooses the sides with a border: left, top, right, bottom. */
	public void setBordersVisible(boolean left, boolean top, boolean right, boolean bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		layout();
		redraw();
	}

	@Override
	public Rectangle getClientArea() {
		Rectangle r = super.getClientArea();
		int l = left ? 1 : 0, t = top ? 1 : 0;
		return new Rectangle(r.x + l, r.y + t, Math.max(0, r.width - l - (right ? 1 : 0)),
				Math.max(0, r.height - t - (bottom ? 1 : 0)));
	}

	@Override
	public Rectangle computeTrim(int x, int y, int width, int height) {
		Rectangle r = super.computeTrim(x, y, width, height);
		int l = left ? 1 : 0, t = top ? 1 : 0;
		return new Rectangle(r.x - l, r.y - t, r.width + l + (right ? 1 : 0), r.height + t + (bottom ? 1 : 0));
	}
}
