package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

/**
 * Maps between scroll positions and page numbers for a view that scrolls continuously across
 * pages.
 */
interface IContinuousScrollingManager
{

    //
    // Get / Is Methods
    //
    int getPageIncrement();

    boolean isScrollingToPage();

    //
    // Public Utility Methods
    //
    void gotoPage( int pageNum );

    long getFirstScrollPosition( int pageNumber );

    /**
     * For the multi-page manager this is the y of the following page, so a page spans from its
     * first position up to the start of the next.
     */
    long getLastScrollPosition( int pageNumber );

    int getScrollDivisionsPerPage();

    /**
     * Returns zero when y lies past the last page.
     */
    int getPageNumberAt( int y );

    //
    // Canvas Event Methods
    //
    void setCanvasScrollPosition( int scrollY );

    //
    // Continuous Scrolling Manager Methods
    //
    void setContinuousScrollPosition( int scrollY );

    boolean isActive();
}
