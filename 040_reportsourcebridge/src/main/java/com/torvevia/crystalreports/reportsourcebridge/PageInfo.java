/*
 * Holds a page index and a page count, both -1 until their setters are called; the setters store
 * any value without checking it.
 */
package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Class contains information pertaining the number of pages.
 */
class PageInfo {
    
    private int pageIndex = -1;
    private int pageCount = -1;
    
    /**
     * Constructor
     */
    PageInfo()
    {
        super();
    }
    
    int getPageIndex()
    {
        return pageIndex;
    }

    void setPageIndex(int pIndex)
    {
        pageIndex = pIndex;
    }
    
    int getPageCount()
    {
        return pageCount;
    }

    void setPageCount(int pgCount)
    {
        pageCount = pgCount;
    }
    
}
