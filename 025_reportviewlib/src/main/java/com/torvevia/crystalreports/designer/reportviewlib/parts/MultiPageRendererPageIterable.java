package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.reportviewlib.figures.DrawingCanvasFigure;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Iterates over the union of the pages on screen and the pages that still have real models, so
 * pages that have scrolled off can be turned back into dummies.
 */
class MultiPageRendererPageIterable implements Iterable<Integer> {
	private final MultiPageReportPart part;
	private Viewport viewport;

	public MultiPageRendererPageIterable(MultiPageReportPart part) {
		this.part = part;
	}

	public Iterator<Integer> iterator() {
		final Set<Integer> pages = new HashSet<Integer>();
		pages.addAll(getPagesVisibleOnScreen());
		pages.addAll(part.getPageManager().getVisiblePages());
		return pages.iterator();
	}

	private Collection<Integer> getPagesVisibleOnScreen() {
		final Set<Integer> pageIndices = new HashSet<Integer>();

		// A binary search finds one on-screen page. Because pages stack in order, the rest lie
		// next to it, so the scan stops at the first one off screen in each direction.
		int index = findAnyOnScreenIndex();
		if (index < 0) {
			return Collections.emptySet();
		}
		pageIndices.add(index);

		for (int i = index + 1; i < part.getChildren().size(); i++) {
			if (!isOnScreen(i)) {
				break;
			}
			pageIndices.add(i);
		}
		for (int i = index - 1; i >= 0; i--) {
			if (!isOnScreen(i)) {
				break;
			}
			pageIndices.add(i);
		}
		return pageIndices;
	}

	private int findAnyOnScreenIndex() {
		int min = 0;
		// With no children, max is -1, the loop is skipped and the search returns -1.
		int max = part.getChildren().size() - 1;
		while (max >= min) {
			// This relies on pages being ordered top to bottom by y, as the layout places them.
			int index = (max + min) / 2;
			if (isOnScreen(index)) {
				return index;
			} else if (isAboveScreen(index)) {
				min = index + 1;
			} else {
				max = index - 1;
			}
		}
		return -1;
	}

	/**
	 * Retrieves the figure corresponding to page buddyIndex.
	 * 
	 * @param buddyIndex
	 *            page index
	 * @return the retrieved figure, or null if the child part does not provide a report figure.
	 */
	private IFigure getBuddyFigure(int buddyIndex) {
		Object child = part.getChildren().get(buddyIndex);
		// A child without a report figure returns null, and getPageBounds then passes that null
		// on.
		if (!(child instanceof IReportFigureProvider)) {
			return null;
		}
		return ((IReportFigureProvider) child).getReportFigure();
	}

	/**
	 * Computes and returns bounds of the page buddy.
	 * 
	 * @param index
	 *            index of the page buddy
	 * @return bounds of the page buddy.
	 */
	Rectangle getPageBounds(int index) {
		Rectangle buddyBounds = new Rectangle();
		IFigure buddyFigure = getBuddyFigure(index);
		buddyBounds.setBounds(FormattedObjectRendererHelper.getAbsoluteBounds(buddyFigure));
		return buddyBounds;
	}

	/**
	 * Computes and returns bounds of the page buddy without drop shadow border.
	 * 
	 * @param index
	 *            index of the page buddy borderless.
	 * @return bounds of the page buddy borderless.
	 */
	Rectangle getPageBoundsWithoutBorder(int index) {
		IFigure buddyFigure = getBuddyFigure(index);
		Rectangle buddyBounds = buddyFigure.getBounds().getCopy();

		// it is needed to subtract the size of the drop shadow (DSB)
		// that is now taken from the bounds of the figure - need to reduce the width
		// and height by two DSB values because these DSB values apply for
		// both sides left/right and top/bottom
		int shrinkAmount = 2 * DrawingCanvasFigure.getDropShadowBorderThickness();
		buddyBounds.shrink(shrinkAmount, shrinkAmount);

		// translate to absolute space
		buddyFigure.translateToAbsolute(buddyBounds);
		return buddyBounds;
	}

	boolean isOnScreen(int pageIndex) {
		Rectangle vb = getViewport().getBounds();
		Rectangle pageBounds = getPageBounds(pageIndex);
		// Only the vertical extent is compared
		pageBounds.x = 0;
		// The width is made unbounded so that a horizontally scrolled page still counts as on
		// screen.
		pageBounds.width = Integer.MAX_VALUE;
		return vb.intersects(pageBounds);
	}

	private boolean isAboveScreen(int pageIndex) {
		Rectangle vb = getViewport().getBounds();
		Rectangle pageBounds = getPageBounds(pageIndex);
		return pageBounds.y < vb.y;
	}

	private final Viewport getViewport() {
		if (viewport == null) {
			IFigure parent = part.getFigure().getParent();
			while (parent != null && !(parent instanceof Viewport)) {
				parent = parent.getParent();
			}

			viewport = (Viewport) parent;
			// The viewport is cached on first use, so the part is assumed to stay under the same
			// viewport.
			assert viewport != null;
		}
		return viewport;
	}
}
