package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.reportviewlib.parts.MultiPageReportPart;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.GraphicalEditPart;

/*
 * Continuous scrolling for a view which shows several pages stacked on one canvas. Scroll
 * positions are translated into page numbers (or vice-versa) using the positions of the
 * page figures on the canvas.
 */
public class MultiPageContinuousScrolling extends ContinuousScrollingManager
{
    public MultiPageContinuousScrolling( ContinuousScrollBar scrollBar, AbstractReportView view )
    {
        super( scrollBar, view );
    }

    public void setDocument( ReportDocument doc )
    {
        super.setDocument( doc );

        if ( getDocument() != null )
        {
            navigateToCurrentPage();
        }
    }

    public void tpcChanged( int pages )
    {
        updateScrollRange( pages );
    }

    protected void pageSizeChanged()
    {
        // The range is recomputed before the superclass reacts so it sees the new range.
        updateScrollRange( getPageCount() );
        super.pageSizeChanged();
    }

    private void updateScrollRange( int totalPageCount )
    {
        int pageIncrement = getPageIncrement();

        GraphicalEditPart contents = (GraphicalEditPart)getGraphicalViewer().getContents();
        assert contents instanceof MultiPageReportPart;

        // one child is not a page, so it is not counted
        int pagesOnCanvas = contents.getChildren().size() - 1;
        if ( pagesOnCanvas <= 0 )
        {
            return;
        }

        // y position at which the last page on the canvas starts
        long lastPageY = getYPos( pagesOnCanvas );

        // y position of the child following the last page
        long lastPageEndY = getYPos( pagesOnCanvas + 1 );

        // pixels covered by one scroll division of a page
        double scrollIncrement = ( lastPageEndY - lastPageY ) * 1.0 / pageIncrement;

        // take the height of the view, divide by the length of a scroll increment to get the view size in scroll increments
        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();

        int viewportHeight = canvas.getViewport().getBounds().height;

        // At least one so the range never exceeds the full page total; a 550 pixel viewport with
        // 11 pixel divisions takes 50.
        int viewportIncrement = Math.max( 1, (int)( viewportHeight / scrollIncrement ) );

        // The maximum stops short of the full length by one viewport, so the last scroll position
        // shows the bottom of the last page.
        getScrollBar().setScrollRange( ( pageIncrement * totalPageCount ) - viewportIncrement );
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getFirstScrollPosition(int)
     */
    public long getFirstScrollPosition( int pageNumber )
    {
        return getYPos( pageNumber );
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getLastScrollPosition(int)
     */
    public long getLastScrollPosition( int pageNumber )
    {
        return getYPos( pageNumber + 1 );
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getScrollDivisionsPerPage()
     */
    public int getScrollDivisionsPerPage()
    {
        return getPageIncrement();
    }

    /*
     * returns the y position of the figure of the given page, relative to the viewport.
     */
    private long getYPos( int pageNumber )
    {
        int pageIndex = pageNumber - 1;

        GraphicalEditPart contents = (GraphicalEditPart)getGraphicalViewer().getContents();
        // An index past the children is clamped to the last child, the one after the last page, so
        // getYPos(pagesOnCanvas + 1) still answers.
        if ( contents.getChildren().size() <= pageIndex )
        {
            assert false;
            pageIndex = contents.getChildren().size() - 1;
        }
        GraphicalEditPart pagePart = (GraphicalEditPart)contents.getChildren().get( pageIndex );
        IFigure target = pagePart.getFigure();

        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();
        Viewport port = canvas.getViewport();

        // use precise rectangle for extra accuracy. otherwise truncating causes
        // problems that may cause the page down operation to not work properly
        PrecisionRectangle exposeRegion = new PrecisionRectangle( target.getBounds() );

        // Walk up to the viewport, translating into each parent's coordinates so the result is
        // relative to the viewport.
        target = target.getParent();
        while ( target != null && target != port )
        {
            target.translateToParent( exposeRegion );
            target = target.getParent();
        }

        // The fraction is truncated only here, after all translations.
        return (long)exposeRegion.preciseY;
    }

    /*
     * calculates the page number of the page which lies on the supplied vertical scroll position,
     */
    public int getPageNumberAt( int y )
    {
        GraphicalEditPart contents = (GraphicalEditPart)getGraphicalViewer().getContents();
        int pagesOnCanvas = contents.getChildren().size() - 1;

        FigureCanvas canvas = (FigureCanvas)getGraphicalViewer().getControl();

        // vertical range model max is used as our max scroll area
        int portHeight = canvas.getViewport().getVerticalRangeModel().getMaximum();

        // A first estimate that assumes pages of equal height; the loops below correct it using
        // real page positions.
        double percentScroll = y * 1.0 / portHeight;
        int childPageIndex = (int)( percentScroll * pagesOnCanvas );

        // return zero if the position lies past the last page
        if ( childPageIndex >= pagesOnCanvas )
        {
            // An estimate at or past the page count means past the last page, and zero stands for
            // no page.
            return 0;
        }

        int childPageNumber = childPageIndex + 1;
        long currentPageY = getYPos( childPageNumber );

        // if the estimated page starts at or above the y desired, search forward
        if ( currentPageY <= y )
        {
            do
            {
                // increment until the next child page is either non-existent or outside the search area
                currentPageY = getYPos( ++childPageNumber );
            }
            while ( childPageNumber <= pagesOnCanvas && currentPageY <= y );

            // return the last page starting at or above y
            return childPageNumber - 1;
        }
        else
        {
            do
            {
                // decrement until the next child page is either non-existent or outside of the search area
                currentPageY = --childPageNumber > 0 ? getYPos( childPageNumber ) : 0;
            }
            while ( childPageNumber > 0 && currentPageY > y );

            // return the first page starting at or above y, or zero if none
            return childPageNumber;
        }
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#shouldReveal()
     */
    protected boolean shouldReveal()
    {
        // While a goto-page is in progress, navigation does not reveal, so the scroll position set
        // by the goto is kept.
        return !isScrollingToPage();
    }

    /*
     * @see com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollingManager#getReportHeight()
     */
    protected long getReportHeight()
    {
        // the accuracy of this method to predict the report height will not be 100% on documents which
        // have pages of differing sizes.
        return ( getYPos( 2 ) - getYPos( 1 ) ) * getPageCount();
    }
}
