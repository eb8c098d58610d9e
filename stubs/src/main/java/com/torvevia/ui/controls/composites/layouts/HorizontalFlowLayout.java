// Stand-in for com.torvevia.ui.controls.composites.layouts.HorizontalFlowLayout of the outside
// SWT control library (not served by any registry): children side by side at their preferred
// sizes, the row aligned horizontally and each child aligned vertically.
package com.torvevia.ui.controls.composites.layouts;

import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class HorizontalFlowLayout extends Layout {

	public int leftMargin = 2, rightMargin = 2, topMargin = 2, bottomMargin = 2;
	/** Gap between children. */
	public int horizontalMargin = 2;
	/** SWT.TOP, SWT.CENTER or SWT.BOTTOM. */
	public int verticalAlignment = SWT.TOP;

	private final Enums.HorizontalAlignment alignment;

	public HorizontalFlowLayout() {
		this(Enums.HorizontalAlignment.LEFT);
	}

	public HorizontalFlowLayout(Enums.HorizontalAlignment alignment) {
		this.alignment = alignment;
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
		width += leftMargin + rightMargin + Math.max(0, children.length - 1) * horizontalMargin;
		height += topMargin + bottomMargin;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] children = composite.getChildren();
		Point[] sizes = new Point[children.length];
		int total = 0;
		for (int i = 0; i < children.length; i++) {
			sizes[i] = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			total += sizes[i].x + (i > 0 ? horizontalMargin : 0);
		}
		int free = area.width - leftMargin - rightMargin - total;
		int x = area.x + leftMargin;
		if (alignment == Enums.HorizontalAlignment.CENTER) {
			x += Math.max(0, free / 2);
		} else if (alignment == Enums.HorizontalAlignment.RIGHT) {
			x += Math.max(0, free);
		}
		int top = area.y + topMargin;
		int rowHeight = area.height - topMargin - bottomMargin;
		for (int i = 0; i < children.length; i++) {
			int h = Math.min(sizes[i].y, Math.max(0, rowHeight));
			int y = top;
			if (verticalAlignment == SWT.CENTER) {
				y += (rowHeight - h) / 2;
			} else if (verticalAlignment == SWT.BOTTOM) {
				y += rowHeight - h;
			}
			children[i].setBounds(x, y, sizes[i].x, h);
			x += sizes[i].x + horizontalMargin;
		}
	}
}
