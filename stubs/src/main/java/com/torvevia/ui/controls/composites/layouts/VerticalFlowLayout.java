// Stand-in for com.torvevia.ui.controls.composites.layouts.VerticalFlowLayout of the outside SWT
// control library (not served by any registry): children one below the other at their preferred
// heights, as wide as the composite.
package com.torvevia.ui.controls.composites.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class VerticalFlowLayout extends Layout {

	public int leftMargin = 2, rightMargin = 2, topMargin = 2, bottomMargin = 2;
	/** Gap between children. */
	public int verticalMargin = 2;

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int innerWidth = wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - leftMargin - rightMargin);
		int width = 0, height = 0;
		Control[] children = composite.getChildren();
		for (Control child : children) {
			Point p = child.computeSize(innerWidth, SWT.DEFAULT, flushCache);
			width = Math.max(width, p.x);
			height += p.y;
		}
		width += leftMargin + rightMargin;
		height += topMargin + bottomMargin + Math.max(0, children.length - 1) * verticalMargin;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int width = Math.max(0, area.width - leftMargin - rightMargin);
		int y = area.y + topMargin;
		for (Control child : composite.getChildren()) {
			int h = child.computeSize(width, SWT.DEFAULT, flushCache).y;
			child.setBounds(area.x + leftMargin, y, width, h);
			y += h + verticalMargin;
		}
	}
}
