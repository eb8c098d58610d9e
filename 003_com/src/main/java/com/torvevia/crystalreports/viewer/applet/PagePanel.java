/*
 * Displays one report page from a ReportSession inside a scroll pane, centred with a margin, and
 * turns mouse presses into drill, selection and hyperlink callbacks on a DrillListener. Every page
 * request goes through a model request method into setPage. setPage may swap a partial or stale
 * page for a complete copy, clears search state when the page number changes, notifies the
 * PageCallback and recomputes the preferred size. updatePreferredSize works out the effective
 * zoom, stores it in ZoomUtil and sets pageOffset, which every view-to-page coordinate conversion
 * depends on. setScrollPane must be called before setViewerModel with a non-null model, because
 * loading the first page resets the scroll bars through the scroll pane.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.DocumentContainer;
import com.torvevia.crystalreports.viewer.core.ListenerRegistry;
import com.torvevia.crystalreports.viewer.core.PageEventListener;
import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.PageHit;
import com.torvevia.crystalreports.viewer.core.PageListener;
import com.torvevia.crystalreports.viewer.core.PageResult;
import com.torvevia.crystalreports.viewer.core.PrintJob;
import com.torvevia.crystalreports.viewer.core.ReportElement;
import com.torvevia.crystalreports.viewer.core.ReportSession;
import com.torvevia.crystalreports.viewer.core.ChangeEvent;
import com.torvevia.crystalreports.viewer.core.ZoomUtil;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.Environment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterAbortException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

/**
 * A PagePanel class shows a report page.
 */
public class PagePanel extends JComponent implements PageView, PageEventListener, ImageObserver, PageListener, DocumentContainer, Scrollable
{
    /* Constants. */

    private static final int MARGIN = 10;
    /**
     * Fixed pixel step for unit scrolling. It is also subtracted from the block increment so that
     * a full-page scroll keeps 15 pixels of overlap: a 500-pixel-high viewport scrolls 485 pixels.
     */
    private static final int SCROLL_UNIT = 15;

    /* Instance fields. */

    private ViewerUI viewer;

    /**
     * Receives hit, element and drill callbacks. While it is null, clicks only follow hyperlinks
     * and no hover highlight is computed.
     */
    private DrillListener drillListener;
    private boolean drillDownEnabled;
    private boolean hyperlinksEnabled;
    private boolean highlightEnabled;
    private boolean toolTipsEnabled;
    /**
     * Zoom percentage, or -1 for fit page and -2 for fit width. It keeps the fit code so that
     * updatePreferredSize recomputes the real zoom on every call.
     */
    private int zoomFactor;
    private ReportSession model;
    private PageResult currentPage;
    /**
     * Number of the page actually shown; 0 when there is none.
     */
    private int pageNumber;
    /**
     * Clamped number last asked for. Reload, refresh and reset reuse it even when the request
     * returned no page.
     */
    private int requestedPage;
    private boolean printing;
    /**
     * Red box drawn by paintComponent, already in view coordinates. It goes stale whenever
     * pageOffset or the zoom changes.
     */
    Rectangle highlightRect;
    private String textQuery;
    /**
     * Next match to find on the current page for textQuery. findText and findNext each clear the
     * other's query and index.
     */
    private int matchIndex;
    private String searchText;
    private int searchIndex;
    /**
     * Hides the "no report" text while the first page of a new model is still pending.
     */
    private boolean waitingForPage;
    /**
     * Set by cancelPageCommand, read by navigateTo and findText to suppress their not-found
     * messages.
     */
    private boolean commandCancelled;
    private PageCallback pageStatusListener;
    /**
     * Hit under the cursor or last selected, handed to paintHighlight.
     */
    private PageHit hitResult;
	private JScrollPane scrollPane;
	/**
	 * Recomputed by updatePreferredSize; it keeps the margin value until a page is shown.
	 */
	private Point pageOffset = new Point(MARGIN,MARGIN); // The location of the page (0,0) within the PagePanel


    /* Constructors. */

    public PagePanel(ViewerUI viewer, boolean drillDownEnabled, boolean hyperlinksEnabled, boolean highlightEnabled, boolean showToolTips)
    {
        this.viewer = viewer;

        this.drillDownEnabled = drillDownEnabled;
        this.hyperlinksEnabled = hyperlinksEnabled;
        this.highlightEnabled = highlightEnabled;
        // Goes through the setter rather than the field so that the panel is registered with
        // ToolTipManager. Because the field starts false, passing false registers nothing.
        setToolTipsEnabled(showToolTips);
        // The zoom is taken from the viewer only once; later changes arrive through setZoomFactor.
        zoomFactor = this.viewer.getZoomFactor();
        setBackground(ColorUtil.slightlyBrighter(Color.gray));

        addListeners();
    }

    private void addListeners()
    {
        // Uses mousePressed, so a double click arrives as two presses, with click counts 1 and
        // then 2.
        this.addMouseListener(new MouseAdapter()
        {
            @Override
			public void mousePressed(MouseEvent evt)
            {
                handleMouseClick(evt.getX(), evt.getY(), evt.getClickCount());
            }
        });

        // Each move updates both the cursor and the hover highlight.
        this.addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
			public void mouseMoved(MouseEvent evt)
            {
                updateCursor(evt.getX(), evt.getY());
            }
        });


    }

    public void setDrillListener(DrillListener drillListener)
    {
        this.drillListener = drillListener;
    }

    public void setPageStatusListener(PageCallback callback)
    {
        this.pageStatusListener = callback;
    }

    /**
     * Drops every page and search state of the previous model before notifying the listener and
     * resizing.
     */
    public void setViewerModel(ReportSession model)
    {
        this.model = model;
        highlightRect = null;
        matchIndex = 0;
        searchIndex = 0;
        hitResult = null;
        currentPage = null;
        pageNumber = 0;
        requestedPage = 0;
        if(pageStatusListener != null)
            pageStatusListener.pageChanged();
        updatePreferredSize();

        if(this.model == null)
        {
            repaint();
        }
        else
        {
            showFirstPage(true);
            // Set after showFirstPage so that a first page that has not arrived yet shows an empty
            // panel rather than the "no report" text.
            waitingForPage = true;
        }
    }

    public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;

	}

	/**
	 * Mouse coordinates are shifted into page space first. Without tooltips or a page, it falls
	 * back to the component's own tooltip text.
	 */
	@Override
	public String getToolTipText(MouseEvent event)
    {
        if(toolTipsEnabled && currentPage != null)
        {
			int x = toPageX(event.getX());
			int y = toPageY(event.getY());
            return currentPage.getToolTipText(x, y);
        } else
        {
            return super.getToolTipText();
        }
    }

	/**
	 * Update the mouse cursor for this page (e.g. as the cursor moves/hovers over a drill target)
	 * @param mx	view x
	 * @param my	view y
	 */
    void updateCursor(int mx, int my)
    {
        // A hover hit takes precedence over any cursor change. Hit types 1, 3, 4 and 5 give a
        // crosshair, and a hyperlink or hit type 6 replaces it with a hand.
        int cursorType = Cursor.DEFAULT_CURSOR;
        mx = toPageX(mx);
        my = toPageY(my);
        if(currentPage != null && !printing)
        {
            PageHit prevHit = hitResult;
            hitResult = null;
            if(highlightEnabled && drillListener != null)
            {
                hitResult = currentPage.getHitAt(mx, my);
                // Repaints only when the hovered hit object changes, not on every mouse move.
                if(prevHit != hitResult)
                    repaint();
            }
            if(hitResult == null)
            {
                int hitType = currentPage.getHitType(mx, my);
                if(drillDownEnabled && drillListener != null && (hitType == 1 || hitType == 3 || hitType == 4 || hitType == 5))
                    cursorType = Cursor.CROSSHAIR_CURSOR;
                // && binds tighter than ||, so hit type 6 gives the hand cursor whatever
                // hyperlinksEnabled is.
                if(hyperlinksEnabled && currentPage.hasHyperlinkAt(mx, my) || hitType == 6)
                    cursorType = Cursor.HAND_CURSOR;
            }
        }
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * A single press tries, in order, a highlighted hit, a type 6 element and then a hyperlink,
     * and stops at the first that applies. A second press in a double click first runs the
     * single-press path with count 1.
     */
    void handleMouseClick(int mx, int my, int clickCount)
    {
        if(currentPage == null || printing)
            return;

        mx = toPageX(mx);
        my = toPageY(my);

        if(clickCount == 1)
        {
            // Detect single click on drill target
            PageHit hitResult = null;
            // This local shadows the field; the field is updated only when a hit is found.
            if(highlightEnabled && drillListener != null)
                hitResult = currentPage.getHitAt(mx, my);
            if(hitResult != null)
            {
                // A hit that is already selected is not reported again, but it is still stored and
                // repainted.
                if(!currentPage.isHitSelected(hitResult))
                    drillListener.hitSelected(hitResult);
                this.hitResult = hitResult;
                repaint();
                return;
            }
            if(drillListener != null && currentPage.getHitType(mx, my) == 6)
            {
                ReportElement object = currentPage.getElementAt(mx, my);
                if(object != null)
                {
                    drillListener.elementSelected(object);
                    return;
                }
            }
            if(hyperlinksEnabled)
            {
                // Single click on hyperlink in page
                String hyperlink = currentPage.getHyperlinkAt(mx, my);
                if(hyperlink != null && hyperlink.length() > 0)
                    try
                    {
                        // mailto links are passed on unchanged. Other links resolve against the
                        // viewer's document URL, then the base location, then the report location.
                        if(hyperlink.startsWith("mailto:"))
                        {
                            viewer.hyperlinkClicked(new URL(hyperlink));

                        } else
                        {
                            URL documentURL = viewer.getDocumentURL();
                            if(documentURL == null)
                            {
                                String baseURL = model.getReportLocation();
                                if(model.getBaseLocation() != null)
                                    baseURL = model.getBaseLocation();
                                try
                                {
                                    // If this fails, documentURL stays null. new URL(null,
                                    // hyperlink) then accepts only absolute links and throws
                                    // otherwise, which leads to the invalid-hyperlink message.
                                    documentURL = new URL(baseURL);
                                }
                                catch(MalformedURLException e) { }
                            }
                            viewer.hyperlinkClicked(new URL(documentURL, hyperlink));
                        }
                    }
                    catch(MalformedURLException ex)
                    {
                        // Report targets that cannot be converted to a URL
                        viewer.showErrorMessage(viewer.getViewerStrings().invalidHyperlink);
                    }
            }

        } else
        if(clickCount == 2)
        {
            PageHit hitResult = null;
            if(highlightEnabled && drillListener != null)
                hitResult = currentPage.getHitAt(mx, my);
            // The press with count 1 already handled a highlighted hit, so the double click does
            // nothing more.
            if(hitResult != null)
                return;
            if(drillDownEnabled && drillListener != null)
            {
                int hitType = currentPage.getHitType(mx, my);
                if(hitType == 1 || hitType == 2)
                {
                    // Double click on drill target
                    PageFilter locator = currentPage.getFilterAt(mx, my);
                    if(locator != null)
                        drillListener.drillDown(locator);

                } else
                if(hitType == 3)
                {
                    Insets insets = currentPage.getPageInsets();
                    // The click's offset from the page's inset corner is converted from pixels to
                    // report units before drilling at that spot.
                    drillListener.drillDownAt(pageNumber, ZoomUtil.toReportUnits(null, mx - insets.left), ZoomUtil.toReportUnits(null, my - insets.top));

                } else
                if(hitType == 4)
                {
                    Insets insets = currentPage.getPageInsets();
                    drillListener.drillUpAt(pageNumber, ZoomUtil.toReportUnits(null, mx - insets.left), ZoomUtil.toReportUnits(null, my - insets.top));

                } else
                if(hitType == 5)
                {
                    ReportElement obj = currentPage.getElementAt(mx, my);
                    if(obj != null)
                        drillListener.elementSelected(obj);
                }
            }
        }
    }

    private boolean navigateToPage(int pageNumber)
    {
        return showPage(pageNumber, true, true, false);
    }

    /**
     * Clamps the number: anything below 1 becomes 1, and with a known count of 12 a request for 15
     * becomes 12. When the count is unknown, large numbers pass through unchanged.
     */
    private boolean showPage(int pageNumber, boolean displayAsTab, boolean wait, boolean reload)
    {
        if(pageNumber < 1)
            pageNumber = 1;
        else
        if(model.isPageCountKnown() && pageNumber > model.getPageCount())
            pageNumber = model.getPageCount();
        // Recorded before the request so that a failed request can still be retried by reloadPage
        // or resetViewer.
        requestedPage = pageNumber;
        return setPage(model.requestPage(this, pageNumber, displayAsTab, wait, true, reload));
    }

    private boolean loadObject(PageFilter locator)
    {
        return setPage(model.requestPageFor(this, locator));
    }

    private boolean searchPage(String text, int currentPage)
    {
        return setPage(model.requestPageWithText(this, text, currentPage));
    }

    private boolean loadCurrentPage()
    {
        return setPage(model.requestLastPage(this));
    }

    /**
     * Central entry point for every page that arrives. It returns false only for null, and true
     * without any notification when the same object is already shown.
     */
    private synchronized boolean setPage(PageResult newPage)
    {
        if(newPage == null)
            return false;

        if(currentPage == newPage)
            return true;

        // Highlights and match positions belong to the old page, so they are cleared only when the
        // page number changes.
        if(pageNumber != newPage.getPageNumber())
        {
            highlightRect = null;
            matchIndex = 0;
            searchIndex = 0;
        }

        if(newPage.isPartial() || newPage.isStale())
        {
            // Prefer a complete copy of the page if one is available
            PageResult betterPage = model.requestPage(this, newPage.getPageNumber(), false, newPage.needsWait(), false, false);
            if(betterPage != null && betterPage.isComplete())
                newPage = betterPage;
        }

        currentPage = newPage;
        pageNumber = newPage.getPageNumber();
        requestedPage = pageNumber;

        // Page status is initialized on the first page that arrives while a pageStatusListener
        // is set.
        if(pageStatusListener != null && !model.isPageStatusInitialized())
        {
            // Update page list / UI
            pageStatusListener.setPageStatus(model.getPageStatus(pageNumber));
            pageStatusListener.setDocumentStatus(model.getDocumentStatus());
            model.setPageStatusInitialized(true);
        }
        if(pageStatusListener != null)
            pageStatusListener.pageChanged();
        updatePreferredSize();
        return true;
    }

	/**
	 * Returns true only when the preferred size changed and a revalidate was issued. The local
	 * zoomFactor shadows the field, so fit modes are resolved here without overwriting -1 or -2.
	 */
	private boolean updatePreferredSize() {

		Dimension ps,cs;
		ps = getPreferredSize();
		cs = new Dimension(0,0);
		int zoomFactor = this.zoomFactor;
		if ((this.zoomFactor == -2) || (this.zoomFactor == -1))
		{
			//fit width (-2) or fit page (-1)
			if (currentPage == null || scrollPane==null)
				zoomFactor = this.zoomFactor;
			else {

				//get actual page size
				Dimension pageSize = currentPage.getPageSize();
				if (pageSize!=null) {

					//get enclosing scrollpane's view size
					Dimension viewSize = scrollPane.getViewport().getSize();

					//Calculate horz zoom-factor required to center page and fit width
					//along with single margin for left & right.
					int hZoomFactor = ZoomUtil.computeFitZoom(null, pageSize.width, viewSize.width - 20);

					//if fit page then use lowest zoom-factor (vert or horz)
					if (this.zoomFactor == -1) {
						int vZoomFactor = ZoomUtil.computeFitZoom(null, pageSize.height, viewSize.height - 20);
						// Fit page takes the smaller of the width and height zooms so that the
						// whole page is visible.
						if (hZoomFactor > vZoomFactor) hZoomFactor = vZoomFactor;
					}
					zoomFactor = hZoomFactor;
				} else zoomFactor = this.zoomFactor;
			}
		} else zoomFactor = this.zoomFactor;


		//default to 100% zoom if fit-width or fit-page fails
		if ((zoomFactor == -2) || (zoomFactor == -1)) zoomFactor = 100;

		//Update the shared zoom factor
		if(zoomFactor!=ZoomUtil.getZoomFactor(null)) ZoomUtil.setZoomFactor(null, zoomFactor);

		//calculate preferred size
		if (currentPage!=null) {

			Dimension pageSize = currentPage.getDisplaySize();
			// The page plus a 10-pixel margin on every side.
			cs.width  = MARGIN + pageSize.width + MARGIN;
			cs.height = MARGIN + pageSize.height + MARGIN;
			pageOffset = new Point(MARGIN,MARGIN);

			//center page in the scrollpane view if it is smaller than the view
			if (scrollPane!=null) {
				Dimension viewSize = scrollPane.getViewport().getSize();

				if (cs.width<viewSize.width) {
					cs.width = viewSize.width;
					// A page narrower than the viewport is centred: a 600-pixel page in a
					// 1000-pixel view gets offset x = 200.
					pageOffset.x = (cs.width - pageSize.width)/2;
				}
				if (cs.height<viewSize.height) {
					cs.height = viewSize.height;
					pageOffset.y = (cs.height - pageSize.height)/2;
				}
			}
		}

		if (cs.equals(ps)) return false;

		setPreferredSize(cs);
		revalidate();

		return true;
	}


    /**
     * Unlike setPage, this also clears the hover hit, turns a null result into an empty panel, and
     * always repaints. It returns whether a page was applied.
     */
    private boolean applyPage(PageResult newPage)
    {
        highlightRect = null;
        matchIndex = 0;
        searchIndex = 0;
        hitResult = null;

        if(newPage == null)
        {
            currentPage = null;
            pageNumber = 0;
            requestedPage = 0;
            if(pageStatusListener != null)
                pageStatusListener.pageChanged();
            updatePreferredSize();
        } else
        {
            setPage(newPage);
        }

        repaint();

        return newPage != null;
    }


	/**
	 * For example, with offset (200, 10), view point (250, 40) is page point (50, 30).
	 */
	private int toPageX(int viewX) { return viewX - pageOffset.x; }
	private int toPageY(int viewY) { return viewY - pageOffset.y; }
	private int toViewX(int pageX) { return pageX + pageOffset.x; }
	private int toViewY(int pageY) { return pageY + pageOffset.y; }

    public String getPanelName()
    {
        return "PagePanel";
    }

    @Override
	public boolean isOpaque()
    {
        return true;
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
	public void paintComponent(Graphics parentGraphics)
    {
    	// Called on every paint so that fit-width and fit-page zooms follow viewport resizes. It
    	// may also trigger a revalidate.
    	updatePreferredSize();

    	Rectangle cr = new Rectangle(0, 0, this.getSize().width, this.getSize().height);
		// Only the visible part of the view is cleared.
		if (scrollPane!=null) cr = scrollPane.getViewport().getViewRect();

        parentGraphics.setColor(getBackground());
        parentGraphics.fillRect(cr.x, cr.y, cr.width, cr.height);

		if (currentPage==null) {
			if (!waitingForPage) {
				ViewerStrings viewerStrings = viewer.getViewerStrings();
				parentGraphics.setColor(Color.white);
				parentGraphics.setFont(new Font("Dialog", Font.ITALIC, 10));
				parentGraphics.drawString(viewerStrings.statusStrings.noReport, 5, 15);
			}
			return;
		}

		// Nothing to paint until the page has a display size
		if (currentPage.getDisplaySize() == null) return;

		int ox = toViewX(0);
		int oy = toViewY(0);

		// Clip region in page coordinates, enlarged by a margin.
		Rectangle rect = new Rectangle(toPageX(cr.x),toPageY(cr.y),cr.width + MARGIN, cr.height + MARGIN);
        currentPage.paint((Graphics2D)parentGraphics, ox, oy, rect);

        if(highlightRect != null)
        {
            parentGraphics.setColor(Color.red);
            // highlightRect is already in view coordinates, so it is drawn without any offset.
            parentGraphics.drawRect(highlightRect.x, highlightRect.y, highlightRect.width, highlightRect.height);
        }

		if (highlightEnabled) {
	        currentPage.paintHighlight((Graphics2D)parentGraphics, ox, oy, hitResult, rect);
		}

    }


    /**
     * Takes a rectangle in page coordinates and turns it into a view-space highlight one pixel
     * larger on every side. Needs scrollPane to be set.
     */
    private void scrollToRect(Rectangle rect)
    {
        highlightRect = null;
        if(rect != null)
        {
            highlightRect = new Rectangle(toViewX(rect.x-1), toViewY(rect.y-1), rect.width+2, rect.height+2);

            final JViewport viewport = scrollPane.getViewport();
            // Deferred to the event thread so that the scroll happens after any pending layout
            // from a page change.
            EventQueue.invokeLater(new Runnable() { public void run()
            {
                int scrollMode = viewport.getScrollMode();
                viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
                Point viewPt = viewport.getViewPosition();
                // JViewport.scrollRectToVisible expects coordinates relative to the current view
                // position, so the view position is subtracted.
                viewport.scrollRectToVisible(
                        new Rectangle(highlightRect.x - viewPt.x, highlightRect.y - viewPt.y, highlightRect.width+1, highlightRect.height+1));
                // The viewport's previous scroll mode is restored after the jump.
                viewport.setScrollMode(scrollMode);
                repaint();

            }});
        }
    }

    public Component asComponent()
    {
        return this;
    }

    public String getCurrentPageName()
    {
        ReportElement page = model.getPageElement(pageNumber);
        // An empty name when the model has no element for this page.
        return page == null ? "" : page.getName();
    }

    public int getZoomFactor()
    {
        return zoomFactor;
    }

    public void setZoomFactor(int factor)
    {
        zoomFactor = factor;
        updatePreferredSize();
        // Any old highlight would sit in the wrong place once the offset and scale change.
        highlightRect = null;
        repaint();
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * With forceReset, after pending events both scroll bars move to their minimum, the top-left
     * of the page.
     */
    public void showFirstPage(boolean forceReset)
    {
        navigateToPage(1);
        if(forceReset)
        {
            final JViewport viewport = scrollPane.getViewport();
            final JScrollBar vsb = scrollPane.getVerticalScrollBar();
            final JScrollBar hsb = scrollPane.getHorizontalScrollBar();
            EventQueue.invokeLater(new Runnable() { public void run()
            {
                int scrollMode = viewport.getScrollMode();
                viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
                vsb.setValue(vsb.getMinimum());
                hsb.setValue(hsb.getMinimum());
                viewport.setScrollMode(scrollMode);
                repaint();
            }});
        } else
        {
            repaint();
        }
    }

    public void showLastPage(boolean forceReset)
    {
        // Requests the model's last page, then, with forceReset, scrolls to the bottom-left.
        loadCurrentPage();
        if(forceReset)
        {
            final JViewport viewport = scrollPane.getViewport();
            final JScrollBar vsb = scrollPane.getVerticalScrollBar();
            final JScrollBar hsb = scrollPane.getHorizontalScrollBar();
            EventQueue.invokeLater(new Runnable() { public void run()
            {
                int scrollMode = viewport.getScrollMode();
                viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
                vsb.setValue(vsb.getMaximum());
                hsb.setValue(hsb.getMinimum());
                viewport.setScrollMode(scrollMode);
                repaint();
            }});
        } else
        {
            repaint();
        }
    }

    public void showPreviousPage()
    {
        previousPage(true);
    }

    private void previousPage(boolean forceReset)
    {
        // Does nothing on page 1 or when there is no page.
        if(pageNumber <= 1)
        {
        } else
        {
            navigateToPage(pageNumber - 1);
            if(forceReset)
                repaint();
        }
    }

    public void showNextPage()
    {
        nextPage(true);
    }

    private void nextPage(boolean forceReset)
    {
        // On the last known page, showPage's clamp returns the same page and nothing changes.
        if(navigateToPage(pageNumber + 1) && forceReset)
            repaint();
    }

    public void showPageNumber(int pageNumber)
    {
        if(navigateToPage(pageNumber))
            repaint();
    }

    /**
     * Scrolls up by one block; if the bar did not move and a previous page exists, opens it
     * scrolled to the bottom.
     */
    public void scrollUpOrPreviousPage()
    {
        final JViewport viewport = scrollPane.getViewport();
        final JScrollBar vsb = scrollPane.getVerticalScrollBar();
        // One-element array so that the runnable can report back to this method.
        final boolean[] didScroll = new boolean[1];
        try
        {
            // invokeAndWait runs the scroll on the event thread and waits for it, so didScroll is
            // set before it is read.
            EventQueue.invokeAndWait(new Runnable() { public void run()
            {
                int value = vsb.getValue();
                vsb.setValue(value - vsb.getBlockIncrement(-1));
                didScroll[0] = vsb.getValue() < value;
            }});
        }
        catch(Exception e) { }

        if(!didScroll[0] && pageNumber >= 2)
        {
           previousPage(false);
           EventQueue.invokeLater(new Runnable() { public void run()
           {
               int scrollMode = viewport.getScrollMode();
               viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
               vsb.setValue(vsb.getMaximum());
               viewport.setScrollMode(scrollMode);
               PagePanel.this.repaint();
           }});
        }
    }

    /**
     * Mirror of scrollUpOrPreviousPage. It also moves on when the page count is still unknown.
     */
    public void scrollDownOrNextPage()
    {
        final JViewport viewport = scrollPane.getViewport();
        final JScrollBar vsb = scrollPane.getVerticalScrollBar();
        final boolean[] didScroll = new boolean[1];
        try
        {
            EventQueue.invokeAndWait(new Runnable() { public void run()
            {
                int value = vsb.getValue();
                vsb.setValue(value + vsb.getBlockIncrement(1));
                didScroll[0] = vsb.getValue() > value;
            }});
        }
        catch(Exception e) { }

        if(!didScroll[0] && model != null && (!model.isPageCountKnown() || pageNumber < model.getPageCount()))
        {
            nextPage(false);
            EventQueue.invokeLater(new Runnable() { public void run()
            {
                int scrollMode = viewport.getScrollMode();
                viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
                vsb.setValue(vsb.getMinimum());
                viewport.setScrollMode(scrollMode);
                PagePanel.this.repaint();
            }});
        }
    }

    /**
     * Registers the panel on the model's listener registry only while the target page loads. On
     * success it scrolls to and highlights the target's bounds.
     */
    public void navigateTo(PageFilter locator)
    {
        ViewerStrings ids = viewer.getViewerStrings();
        if(currentPage == null)
            return;
        commandCancelled = false;
        model.getListenerRegistry().addListener(this);
        highlightRect = null;
        if(loadObject(locator))
        {
            Rectangle mod = currentPage.getFilterBounds(locator, false);
            scrollToRect(mod);
        } else
        if(!commandCancelled)
        {
            viewer.showErrorMessage(ids.objectNotFound);
        }
        model.getListenerRegistry().removeListener(this);
        repaint();
    }

    /**
     * Repeating the same text finds the next match on the page: matchIndex goes 0 → 1 → 2. When
     * the page has no more, the search moves on from the next page with the index reset to 0.
     */
    public void findText(String text)
    {
        searchText = null;
        searchIndex = 0;
        ViewerStrings ids = viewer.getViewerStrings();
        if(currentPage == null)
            return;
        if(textQuery == null || !textQuery.equals(text))
            matchIndex = 0;
        textQuery = text;
        commandCancelled = false;
        model.getListenerRegistry().addListener(this);
        Rectangle matchRect = currentPage.findText(text, matchIndex);
        // Only one search past the current page is made; the model decides which page it returns.
        if(matchRect == null && !currentPage.isLastPage() && searchPage(text, pageNumber + 1))
        {
            matchIndex = 0;
            matchRect = currentPage.findText(text, matchIndex);
        }
        if(matchRect == null)
        {
            if(!commandCancelled)
                viewer.showErrorMessage(ids.textNotFound);
        } else
        {
            // The next call with the same text continues after this match.
            matchIndex++;
            scrollToRect(matchRect);
        }
        model.getListenerRegistry().removeListener(this);
        repaint();
    }

    /**
     * The one-element array carries the start index into model.searchPages, and indexes[0] is read
     * back afterwards as the match to show. No message is shown when nothing matches.
     */
    public void findNext(String query)
    {
        textQuery = null;
        matchIndex = 0;
        if(currentPage == null)
            return;
        if(searchText == null || !searchText.equals(query))
            searchIndex = 0;
        searchText = query;
        int indexes[] = {
            searchIndex
        };
        Rectangle rectangle = null;
        if(setPage(model.searchPages(this, query, pageNumber, indexes)))
            rectangle = currentPage.getMatchBounds(indexes[0]);
        if(rectangle != null)
        {
            // The next findNext starts one past the match just shown.
            searchIndex = indexes[0] + 1;
            scrollToRect(rectangle);
            repaint();
        }
    }

    public String getTextQuery()
    {
        return textQuery;
    }

    public String getSearchText()
    {
        return searchText;
    }

    /**
     * While printing is true, mouse presses and cursor updates are ignored. The print job listens
     * on the registry only for the duration of the job.
     */
    public void printPage()
    {
        if(currentPage == null)
            return;
        if(!Environment.canPrint())
            return;
        PrintJob job = new PrintJob();
        ListenerRegistry registry = model.getListenerRegistry();
        registry.addListener(job);
        try
        {
            printing = true;
            job.print(model, null, this);
        }
        catch(ThreadDeath err)
        {
            // ThreadDeath is rethrown so that thread termination still works. A printer abort is
            // silently ignored.
            throw err;
        }
        catch(PrinterAbortException e) { /* Ignore */ }
        catch(Throwable err)
        {
            System.err.println("Problem:");
            err.printStackTrace();
            viewer.showErrorMessage(viewer.getCoreStrings().printFailed);
        } finally
        {
            // Runs on every path, so the mouse is re-enabled and the job is unregistered even
            // after a failure.
            printing = false;
            registry.removeListener(job);
        }
        repaint();
    }

    public void setDrillDownEnabled(boolean state)
    {
        drillDownEnabled = state;
    }

    public void setHyperlinksEnabled(boolean state)
    {
        hyperlinksEnabled = state;
    }

    public void setHighlightEnabled(boolean state)
    {
        highlightEnabled = state;
        repaint();
    }

    public void setToolTipsEnabled(boolean state)
    {
        // The guard prevents registering or unregistering the component twice with the shared
        // ToolTipManager.
        if(toolTipsEnabled == state)
        {
            return;
        } else
        {
            toolTipsEnabled = state;
            ToolTipManager mgr = ToolTipManager.sharedInstance();
            if(toolTipsEnabled)
                mgr.registerComponent(this);
            else
                mgr.unregisterComponent(this);
            return;
        }
    }

    /**
     * Returns true when there is no model or the model rejects the values. Otherwise it refreshes
     * requestedPage and returns whether a page came back.
     */
    public boolean setParameterValues(String args[])
    {
        if(model == null)
            return true;
        if(!model.setParameterValues(args))
        {
            return true;
        } else
        {
            PageResult newPage = model.refreshPage(this, requestedPage);
            return applyPage(newPage);
        }
    }

    public boolean reloadPage(boolean parmsOnly)
    {
        if(model == null)
            return false;
        // Cleared so that an empty reload shows the "no report" text rather than a blank panel.
        waitingForPage = false;
        int pageNum = requestedPage;
        // requestedPage is 0 after a clear, so the reload falls back to page 1.
        if(pageNum < 1)
            pageNum = 1;
        PageResult newPage = model.reloadPage(this, pageNum, parmsOnly);
        return applyPage(newPage);
    }

    public void loadFirstPage()
    {
        // Requires a model; page 1 goes through applyPage, so a null result empties the panel.
        applyPage(model.openPage(this, 1));
    }

    public void resetViewer()
    {
        waitingForPage = false;
        model.reset();
        highlightRect = null;
        matchIndex = 0;
        searchIndex = 0;
        hitResult = null;
        // navigateToPage clamps a requestedPage of 0 to page 1.
        navigateToPage(requestedPage);
        repaint();
    }

    public void clearPage()
    {
        // The model is cleared, but waitingForPage keeps whatever value it had.
        if(model != null)
            model.clear();
        currentPage = null;
        pageNumber = 0;
        requestedPage = 0;
        if(pageStatusListener != null)
            pageStatusListener.pageChanged();
        updatePreferredSize();
        repaint();
    }

    public void goToPage(int pageNo)
    {
        showPageNumber(pageNo);
    }

    /**
     * Returning true tells AWT that further image updates are wanted; no repaint is issued here.
     */
    public boolean imageUpdate(Image image, int i, int j, int k, int l, int i1)
    {
        return true;
    }

    public String getPanelTitle()
    {
        return getPanelName();
    }

    public void onPageChanged(ChangeEvent event)
    {
        // The event is assumed to be a PageResult; any other type throws ClassCastException.
        PageResult receivedPage = (PageResult)event;
        if(receivedPage.getPageNumber() == pageNumber)
        {
            // For the page on screen, the page is requested again so that a newer copy can replace
            // it. The partial flag is passed in the displayAsTab position.
            showPage(receivedPage.getPageNumber(), receivedPage.isPartial(), receivedPage.needsWait(), false);
            repaint();
        } else
        if(pageStatusListener != null)
            pageStatusListener.pageChanged();
    }

    public String getPanelLabel()
    {
        return getPanelName();
    }

    public void cancelPageCommand()
    {
        // Only sets the flag; any load already in progress still continues.
        commandCancelled = true;
        System.err.println("Page command cancelled.");
    }

	public Dimension getPreferredScrollableViewportSize()
	{
		// The viewport's preferred size equals the panel's preferred size as set by
		// updatePreferredSize.
		return this.getPreferredSize();
	}

	/**
	 * Get the number of pixels to scroll for a row or a cell.
	 * Returns a fixed step.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
        return SCROLL_UNIT;
	}

	/**
	 * Get the number of pixels to scroll for a full page
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		// A full-page scroll moves the visible extent minus one unit.
		if (orientation==SwingConstants.VERTICAL) return visibleRect.height - SCROLL_UNIT;
		else return visibleRect.width - SCROLL_UNIT;
	}

	/**
	 * Never stretched to the viewport, so scroll bars appear whenever the page exceeds it;
	 * updatePreferredSize does its own stretching for centring.
	 */
	public boolean getScrollableTracksViewportWidth() { return false; }
	public boolean getScrollableTracksViewportHeight() { return false; }
}
