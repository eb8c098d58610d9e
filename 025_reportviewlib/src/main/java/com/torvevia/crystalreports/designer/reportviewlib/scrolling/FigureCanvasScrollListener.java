/*
 * Converts canvas vertical scroll values into a page number and a slider position. The page starts
 * at (page-1) times the page increment. The viewport's fraction through that page's canvas range
 * is scaled by the scroll divisions per page and added to that start.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FigureCanvasScrollListener implements PropertyChangeListener {
	
	private final IContinuousScrollingManager mgr;
	private boolean isScrollingToPage = false;

	public FigureCanvasScrollListener(IContinuousScrollingManager mgr) {
		this.mgr = mgr;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// 'value' is the property name for range model values.
		if (!"value".equals(evt.getPropertyName())) { //$NON-NLS-1$
			return;
		}
		
        // Skipped while either direction is already syncing, so scrolls made by the slider
        // listener don't feed back into the slider.
        if (mgr.isScrollingToPage()) return;
        
		assert evt.getNewValue() instanceof Number;
		int newY = ((Number)evt.getNewValue()).intValue();
		
		viewportPositionChanged(newY);
	}
	
	boolean isScrollingToPage() {
		return isScrollingToPage;
	}
	
	void viewportPositionChanged(int viewportY) {
		try {
			isScrollingToPage = true;
			int pageNumber = mgr.getPageNumberAt(viewportY);
			
			// A position before the first page resets to page 1 and slider position 0.
			if (pageNumber <= 0) {
				mgr.gotoPage(1);
				mgr.setContinuousScrollPosition(0);
				return;	
			}
			
	
			// get scrollbar position at page start
		    int pageScroll = (pageNumber - 1) * mgr.getPageIncrement();
	
			// how long does this page get?
			long startY = mgr.getFirstScrollPosition(pageNumber);
			long endY = mgr.getLastScrollPosition(pageNumber);
	
			// Now relatively how far are we into the page?
			int div = mgr.getScrollDivisionsPerPage();
			// With startY 10000, endY 14000 and viewportY 11000, the viewport is 25% of the way
			// through the page, so remainderScroll is a quarter of div.
			double scrollPercent = (viewportY - startY)*1.0 / (endY - startY);
			int remainderScroll = (int) (scrollPercent*div);
			
			mgr.gotoPage(pageNumber);
			mgr.setContinuousScrollPosition(pageScroll + remainderScroll);
		} finally {
			isScrollingToPage = false;
		}
	}
}
