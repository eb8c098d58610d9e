/*
 * Lays out page figures in one vertical column, each at its preferred size. Each page is centred
 * within the enclosing viewport's width and separated by the toolbar spacing. Without a viewport
 * ancestor the standard ToolbarLayout applies.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class MultiPageLayout extends ToolbarLayout {
	public MultiPageLayout() {
		// false selects vertical orientation.
		super(false);
	}

	private static Viewport getViewport(IFigure fig) {
		while (fig != null && !(fig instanceof Viewport)) {
			fig = fig.getParent();
		}

		return (Viewport) fig;
	}

	public void layout(IFigure container) {
		Viewport viewport = getViewport(container);
		if (viewport == null) {
			super.layout(container);
			return;
		}

		Rectangle viewportBounds = viewport.getBounds().getCopy();
		// The viewport bounds are converted into the container's coordinates, so the width used
		// for centring matches the container's scale.
		viewport.translateToAbsolute(viewportBounds);
		container.translateToRelative(viewportBounds);

		int top = 0;

		List children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IFigure child = (IFigure) children.get(i);

			Dimension pageSize = getChildPreferredSize(child, -1, -1);
			// A shared scratch rectangle, fully overwritten for each child.
			Rectangle rect = Rectangle.SINGLETON;

			// A page wider than the view is pinned to the left edge; otherwise it is centred, e.g.
			// width 600 in a 1000-wide view gets x = 200.
			if (pageSize.width > viewportBounds.width) {
				rect.x = 0;
			} else {
				rect.x = (viewportBounds.width - pageSize.width) / 2;
			}
			rect.y = top;
			rect.width = pageSize.width;
			rect.height = pageSize.height;
			child.setBounds(rect);

			top += pageSize.height + spacing;
		}
	}
}
