/*
 * Maps a report onto one continuous vertical slider. Each page gets a fixed block of slider
 * positions, and a position inside that block maps linearly onto the page's canvas range.
 * ContinuousScrollBarListener turns slider moves into gotoPage plus a canvas scroll, and
 * FigureCanvasScrollListener turns canvas range-model changes back into a slider position.
 * isScrollingToPage lets each listener ignore the echo of the other. Resize, layout and zoom
 * events resize the thumb, and subclasses supply the report height.
 */
package com.torvevia.crystalreports.designer.reportviewlib.scrolling;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.TPCManager;
import com.torvevia.crystalreports.designer.reportviewlib.AbstractReportView;
import com.torvevia.crystalreports.designer.reportviewlib.resources.ReportViewLibResources;

import java.text.MessageFormat;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * <p>
 * An implementation of IScrolling Manager for use with the Continuous
 * scrolling.
 * </p>
 * Each page occupies a fixed number of scroll positions on the continuous scrollbar;
 * positions inside a page are mapped linearly onto the page's canvas range.
 * @see ContinuousScrollBarListener
 */
public abstract class ContinuousScrollingManager extends NavigationManager
        implements TPCManager.TPCListener, IContinuousScrollingManager {
    
    /* 
     * Number of scrollbar positions per page, and per single click.
     * See: getScrollDivisionsPerPage
     */
	private static final int POSITIONS_PER_PAGE = 2000;
    /**
     * With 2000 positions per page, slider position 4500 falls on page 4500/2000+1 = 3 with 500
     * left over. A single click of 100 moves a twentieth of a page.
     */
    private static final int POSITIONS_PER_CLICK = 100;
    
    /** The largest addressable number of pages. */
    public static final int MAX_SUPPORTED_PAGES = 1072800;
    
    /** The largest size of the last page. */
    public static final int MAX_LAST_PAGE_SIZE = 2880000;
    
    
    private final ContinuousScrollBar scrollBar;
    private final ContinuousScrollBarListener scrollBarListener = new ContinuousScrollBarListener(this);
    private final FigureCanvasScrollListener canvasScrollListener = new FigureCanvasScrollListener(this);
	/**
	 * True only inside performNavigation; gotoPage ignores every request while it is set.
	 */
	private boolean isNavigating = false;
    
    /**
     * Resize, layout and zoom changes all alter the viewport or report height, so each of them
     * recomputes the thumb.
     */
    private final Listener resizeListener = new Listener() {
        public void handleEvent(Event event) {
            pageSizeChanged();
        }
    };

  
	private final LayoutListener layoutListener = new LayoutListener.Stub() {
        @Override
        public void postLayout(IFigure container) {
            pageSizeChanged();
        }
    };
    
    private final ZoomListener zoomListener = new ZoomListener() {

        public void zoomChanged(double zoom) {
            pageSizeChanged();
        }

    };

    protected ContinuousScrollingManager(ContinuousScrollBar scrollBar, AbstractReportView view) {
    	super(view);
        this.scrollBar = scrollBar;
    	
        scrollBar.setPageIncrement(POSITIONS_PER_PAGE);
        scrollBar.setSingleIncrement(POSITIONS_PER_CLICK);
        scrollBar.addScrollListener(scrollBarListener);
        
        // The viewer's control must be a FigureCanvas, and scroll value changes are observed on
        // its vertical range model.
        FigureCanvas canvas = (FigureCanvas) getGraphicalViewer().getControl();
        canvas.getViewport().getVerticalRangeModel().addPropertyChangeListener(canvasScrollListener);
        canvas.addListener(SWT.Resize, resizeListener);
        
        ((GraphicalEditPart) getGraphicalViewer().getContents()).getFigure().addLayoutListener(layoutListener);
        
        RootEditPart root = getGraphicalViewer().getRootEditPart();
        // Zoom changes are observed only when the root is a ScalableRootEditPart.
        if (root instanceof ScalableRootEditPart) {
            ((ScalableRootEditPart) root).getZoomManager().addZoomListener(zoomListener);
        }
    }

    protected final ContinuousScrollBar getScrollBar() {
        return scrollBar;
    }

	/**
	 * This is the number of scrollbar positions per page.
	 */
	public final int getPageIncrement() {
		// Both listeners divide or multiply by this value, so it fixes where each page begins on
		// the slider.
		return POSITIONS_PER_PAGE;
	}


	public final boolean isScrollingToPage() {
		// FigureCanvasScrollListener checks this to drop value changes caused by either listener's
		// own scrolling. Without it, positions would bounce back and forth between slider and
		// canvas.
		return scrollBarListener.isScrollingToPage() || canvasScrollListener.isScrollingToPage();
	}
	
	@Override
	public void setDocument(ReportDocument doc) {
		// The TPC listener moves from the old document to the new one, so only the current
		// document notifies this manager.
		if (getDocument() != null) {
			getDocument().getFormattedDocumentModeller().getTPC().removeListener(this);
		}
		super.setDocument(doc);
		if (getDocument() != null) {
			getDocument().getFormattedDocumentModeller().getTPC().addListener(this);
			
			if (getDocument() != null) {
				// Inside performNavigation, gotoPage returns at once, so this only sets the slider
				// to match viewport position 0 and leaves the page unchanged.
				this.performNavigation(new Runnable() {
					public void run() {

						// synchronize the scrollbar with the top of the report.
						canvasScrollListener.viewportPositionChanged(0);
					}
				});
			}
		}
	}

	public final boolean isActive() {
		return getDocument() != null;
	}
	
    /**
     * Disposes of this ContinuousScrollingManager by removing all listeners 
     * from the graphical viewer. Note that this does not null the reference to the graphical viewer.
     */
	@Override
	public void dispose() {
		scrollBar.removeScrollListener(scrollBarListener);
        FigureCanvas canvas = (FigureCanvas) getGraphicalViewer().getControl();
        // Teardown mirrors the constructor. Each source is null-checked because the viewer may
        // have lost its control, contents or root by now.
        if (canvas != null) {
            canvas.getViewport().getVerticalRangeModel().removePropertyChangeListener(canvasScrollListener);
            canvas.removeListener(SWT.Resize, resizeListener);
            
            
        }

        GraphicalEditPart contents = (GraphicalEditPart) getGraphicalViewer().getContents(); 
        if (contents != null) {
        	contents.getFigure().removeLayoutListener(layoutListener);
        }

        RootEditPart root = getGraphicalViewer().getRootEditPart();
        if (root != null && root instanceof ScalableRootEditPart) {
            ((ScalableRootEditPart) root).getZoomManager().removeZoomListener(zoomListener);
        }
        super.dispose();
    }
    
	@Override
	protected final void performNavigation(Runnable navigation) {
		// The finally block clears the flag even if the navigation throws, so later gotoPage calls
		// are not blocked.
		try {
			isNavigating = true;
			super.performNavigation(navigation);
		} finally {
			isNavigating = false;
		}
	}

	public final void gotoPage(int pageNumber) {
	    if (getDocument() == null) return;
	    if (isNavigating) return; // a navigation is already in progress
		// Returning when the page is already current means the tooltip is rebuilt only on an
		// actual page change.
		if (getDocument().getFormattedDocumentModeller().getCurrentPageIndex() ==  pageNumber) {
			return;
		}
		getDocument().getFormattedDocumentModeller().goToPage(pageNumber);

		String tooltip = MessageFormat.format(
		        ReportViewLibResources.ContinuousScrolling_Tooltip,
                Integer.valueOf(pageNumber));
		scrollBar.setTooltip(tooltip);
	}

    public final void setCanvasScrollPosition(int y) {
    	((FigureCanvas) getGraphicalViewer().getControl()).scrollToY(y);
    }

    public final void setContinuousScrollPosition(int y) {
        getScrollBar().setScrollPosition(y);
    }

    protected void pageSizeChanged() {
        int viewportHeight = getViewportHeight();
        long reportHeight = getReportHeight();

        // the thumb is sized relative to the visible part of the report.
        int scrollbarSize = scrollBar.getScrollRange();
        // The thumb is the visible fraction of the report times the slider range, with a minimum
        // of 1. A 600-high viewport over a 60000-high report with range 20000 gives 0.01 * 20000 =
        // 200, and a hidden slider has range 0, which gives 1.
        int thumbSize = Math.max(1, (int)(((viewportHeight*1.0) / (reportHeight*1.0)) * scrollbarSize));
        scrollBar.setThumb(thumbSize);
    }

    protected final int getViewportHeight() {
        FigureCanvas canvas = (FigureCanvas) getGraphicalViewer().getControl();
        return canvas.getViewport().getBounds().height;
    }

    protected abstract long  getReportHeight();
}
