package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

public class SinglePageContinuousScrolling extends ContinuousScrollingManager
{
    private MouseWheelListener singlePageScrollListener = new MouseWheelListener()
    {

        /*
         * @see org.eclipse.swt.events.MouseWheelListener#mouseScrolled(org.eclipse.swt.events.MouseEvent)
         */
        public void mouseScrolled( MouseEvent e )
        {
            int currentPageIndex = getDocument().getFormattedDocumentModeller().getCurrentPageIndex();
            int pageCount = getPageCount();
            // A positive count is wheel up, moving to the previous page; a zero count leaves the
            // index unchanged.
            if ( e.count > 0 )
            {
                currentPageIndex--;
            }
            else if ( e.count < 0 )
            {
                currentPageIndex++;
            }

            // out of page bounds check
            if ( currentPageIndex < 1 || currentPageIndex > pageCount )
            {
                return;
            }

            gotoPage( currentPageIndex );

            // this page is the last, set the continuous scroll bar to the max
            if ( currentPageIndex == pageCount )
            {
                setContinuousScrollPosition( getScrollBar().getScrollRange() );
            }
        }
    };

    public SinglePageContinuousScrolling( ContinuousScrollBar scrollBar, AbstractReportView view )
    {
        super( scrollBar, view );

        // add a listener so that when a mouse wheel is scrolled, the view moves to the previous or next page
        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();
        // Removed in dispose; the listener reads getDocument, which must be set before wheel
        // events arrive.
        canvas.addMouseWheelListener( singlePageScrollListener );
    }

    public final void dispose()
    {
        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();
        // The control may already be gone at dispose time.
        if ( canvas != null )
        {
            canvas.removeMouseWheelListener( singlePageScrollListener );
        }

        super.dispose();
    }

    public void tpcChanged( int pages )
    {
        // the page count has changed, so the scroll range follows it
        int pageIncrement = getPageIncrement();
        // Computed as long and minus one so the range stays within int; example: an increment of
        // 100 and 5 pages give 499.
        long scrollRangeL = (long)pageIncrement * ( pages ) - 1;
        int scrollRangeI = UIBasePlugin.safeTwipify( scrollRangeL );
        getScrollBar().setScrollRange( scrollRangeI );
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getFirstScrollPosition(int)
     */
    public long getFirstScrollPosition( int pageNumber )
    {
        // Each page is shown alone from the top of the canvas, so every page starts at zero.
        return 0;
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getLastScrollPosition(int)
     */
    public long getLastScrollPosition( int pageNumber )
    {
        // only one page is on the canvas, so every page ends at the bottom of the canvas
        return getCanvasHeight() - getViewportHeight();
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getScrollDivisionsPerPage()
     */
    public int getScrollDivisionsPerPage()
    {
        // One less than the increment, matching the range of increment times pages minus one.
        return getPageIncrement() - 1;
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getPageNumberAt(int)
     */
    public int getPageNumberAt( int y )
    {
        Object model = getGraphicalViewer().getContents().getModel();
        assert model instanceof FormattedReportElement;

        FormattedReportElement pageElement = (FormattedReportElement)model;
        IFCMPage page = pageElement.getFormattedObject();
        if ( page == null )
        {
            // Zero when the canvas holds no formatted page.
            return 0;
        }

        return page.getPageAttributes().getPageNumber();
    }

    //
    // Private Helper Methods
    //
    private int getCanvasHeight()
    {
        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();
        return canvas.getContents().getBounds().height;
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getReportHeight()
     */
    protected long getReportHeight()
    {
        // estimate, assuming every page has the height of the page currently on the canvas
        return (long)getCanvasHeight() * getPageCount();
    }
}
