// Stand-in for com.torvevia.ui.controls.composites.layouts.HorizontalFillLayout of the outside
// SWT control library (not served by any registry): children side by side at full height; the
// first takes the width the others (at their preferred widths) leave.
package com.torvevia.ui.controls.composites.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class HorizontalFillLayout extends Layout {

	private final int margin;
	private final int spacing;

	/**
	 * @param margin space around the children
	 * @param spacing space between two children
	 */
	public HorizontalFillLayout(int margin, int spacing) {
		this.margin = margin;
		this.spacing = spacing;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = 0, height = 0;
		Control[] children = composite.getChildren();
		for (Control child : children) {
			Point p = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			width += p.x;
			height = Math.max(height, p.y);
		}
		width += 2 * margin + Math.max(0, children.length - 1) * spacing;
		height += 2 * margin;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] children = composite.getChildren();
		if (children.length == 0) {
			return;
		}
		int[] widths = new int[children.length];
		int others = 0;
		for (int i = 1; i < children.length; i++) {
			widths[i] = children[i].computeSize(SWT.DEFAULT, area.height - 2 * margin, flushCache).x;
			others += widths[i] + spacing;
		}
		widths[0] = Math.max(0, area.width - 2 * margin - others);
		int x = area.x + margin;
		for (int i = 0; i < children.length; i++) {
			children[i].setBounds(x, area.y + margin, widths[i], Math.max(0, area.height - 2 * margin));
			x += widths[i] + spacing;
		}
	}
}
