package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;

/**
 * Moves the report to the position selected on the continuous scrollbar.
 */
final class ContinuousScrollBarListener implements IScrollListener {
    /**
     * Maps a continuous scrollbar position to a page and an offset inside that page, then scrolls
     * the canvas to match.
     */
    private final IContinuousScrollingManager mgr;
	private boolean isScrollingToPage = false;

    public ContinuousScrollBarListener(IContinuousScrollingManager mgr) {
        this.mgr = mgr;
    }

	boolean isScrollingToPage() {
		return isScrollingToPage;
	}

    public void scrollTo(int value) {
        updateViewport(value);
    }

    /**
     * Report-wide scrollbar.
     * @param scrollY ScrollBar value
     */
    private void updateViewport(int scrollY) {
        // get the page number
        int pageNumber = (scrollY / mgr.getPageIncrement()) + 1;

        // get the page-level scrollbar remainder
        int remainderScroll = scrollY % mgr.getPageIncrement();
        try {
            // The flag is set while scrolling so the canvas listener ignores the scroll this
            // change causes.
            isScrollingToPage = true;
            mgr.gotoPage(pageNumber);
            // only scroll once we know our page number.

            if(!mgr.isActive()) return; // leave canvas untouched.

            scrollInPage(pageNumber, remainderScroll);
        } finally {
            isScrollingToPage = false;
        }
    }

    private void scrollInPage(int pageNumber, int remainderScroll) {
        // Scroll inside the page
        int div = mgr.getScrollDivisionsPerPage();
        // Example: remainder 500 out of 2000 divisions is 0.25 of the page.
        double scrollPercent = remainderScroll*1.0 / div; // 1.0 forces to double

        // how long does this page get?
        long startY = mgr.getFirstScrollPosition(pageNumber);
        long endY = mgr.getLastScrollPosition(pageNumber);

        // This is our viewport position
        long viewportY = ((long) (startY + (scrollPercent * (endY - startY))));
        int viewportYI = UIBasePlugin.safeTwipify(viewportY);
        

        // No need to update the scrollbar - we got here FROM the scrollbar.
        // set the canvas scroll position
        mgr.setCanvasScrollPosition(viewportYI);
    }
}
