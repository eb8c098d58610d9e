/*
 * Shows one page of a ReportDocument in a scrolling panel and handles navigation, zoom, text
 * search, record highlighting, drill-down, hyperlinks and printing. Navigation methods clamp a
 * page number, record it as pending, fetch a Page from the document, and pass it to applyPage,
 * which updates the current page and notifies the PageStateListener. Mouse positions become page
 * coordinates through the scroll position and pageOffset, which paintPage recomputes on every
 * paint. Search and highlight commands register with the document options while they run, and
 * onCommandCancelled sets commandCancelled, which suppresses the not-found message.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.GraphicsUtil;
import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.PageKey;
import com.torvevia.crystalreports.viewer.core.Page;
import com.torvevia.crystalreports.viewer.core.ProgressTracker;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.torvevia.crystalreports.viewer.core.ReportOptions;
import com.torvevia.crystalreports.viewer.core.ReportPrinter;
import com.torvevia.crystalreports.viewer.core.Event2;
import com.torvevia.crystalreports.viewer.core.PageListener;
import com.torvevia.crystalreports.viewer.core.PrintControl;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.ScrollTarget;
import com.dranetor.Utilities.ViewerColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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

public class ReportCanvas
   extends ScrollTarget
   implements PageNavigator, ProgressTracker, ImageObserver, PageListener, PrintControl
{
   private boolean drillEnabled;
   private boolean hyperlinksEnabled;
   private boolean tipsEnabled;
   /**
    * Either a zoom percent or one of the fit modes -2 and -1. The factor is stored as requested,
    * and the effective percent is recomputed on each setZoom call.
    */
   private int zoomFactor;

   private ViewSettings drillHandler;
   private ReportDocument document;
   private ViewerUI viewerUI;
   private PageStateListener pageListener;

   /**
    * Cleared at the start of highlightRecord and findText and set by onCommandCancelled, so a
    * cancelled command shows no "not found" error.
    */
   private boolean commandCancelled;

   private Page currentPage;
   private int currentPageNumber;
   /**
    * currentPageNumber is the page actually shown; pendingPageNumber is the last page requested,
    * set before the fetch. reloadPage, applyParameters and refreshView retry the pending number
    * even when the last fetch returned no page.
    */
   private int pendingPageNumber;
   /**
    * True only while setDocument loads the first page, so paintPage can draw the loading message
    * when no page is present yet.
    */
   private boolean loading;

   private Rectangle highlightRect;
   /**
    * highlightRect is in page coordinates. highlightVisible is set whenever a new highlight is
    * made and cleared after one paint, so the view scrolls to a highlight once and does not pull
    * back on later paints.
    */
   private boolean highlightVisible;

   private String findText;
   /**
    * Index of the next match findText looks for on the current page; searchMatchIndex plays the
    * same role for findTextNext.
    */
   private int findMatchIndex;

   private String searchText;
   private int searchMatchIndex;

   /**
    * Where the page's top-left corner is drawn in the scrolled area. paintPage recomputes it, and
    * toPanelX and toPanelY subtract it.
    */
   private Point pageOffset = new Point(MARGIN, MARGIN);
   private static final int MARGIN = 10;

   public ReportCanvas(
      ViewerUI viewerUI,
      boolean drillEnabled,
      boolean hyperlinksEnabled,
      boolean tipsEnabled)
   {

      this.viewerUI = viewerUI;

      this.drillEnabled = drillEnabled;
      this.hyperlinksEnabled = hyperlinksEnabled;
      this.tipsEnabled = tipsEnabled;

      // The starting zoom comes from the viewer UI, so a new canvas opens at the zoom already
      // chosen there.
      zoomFactor = this.viewerUI.getZoomFactor();
      this.setBackground(ViewerColors.getBackground());

      this.setScrollable(true);

      this.addListeners();
   }

   /**
    * Mouse presses and moves arrive in component coordinates; handleClick and updateCursor convert
    * them to page coordinates themselves.
    */
   private void addListeners()
   {
      // Listen for mouse clicks
      this.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent event) {
            handleClick(event.getX(), event.getY(), event.getClickCount());
         }
      });

      this.addMouseMotionListener(new MouseMotionAdapter()
      {
         public void mouseMoved(MouseEvent event) {
            updateCursor(event.getX(), event.getY());
         }
      });
   }

   public void setDrillHandler(ViewSettings drillHandler) {
      this.drillHandler = drillHandler;
   }

   public void setPageListener(PageStateListener pageListener) {
      this.pageListener = pageListener;
   }

   /**
    * Resets all per-page state and notifies the listener before loading. A null document only
    * repaints an empty panel. Otherwise the loading flag stays set around showFirstPage, so a
    * paint during the load shows the loading message.
    */
   public void setDocument(ReportDocument document)
   {
      this.document = document;
      highlightRect = null;
      findMatchIndex = 0;
      searchMatchIndex = 0;
      currentPage = null;
      currentPageNumber = 0;
      pendingPageNumber = 0;

      if (pageListener != null) {
         pageListener.notifyPageUpdated();
      }

      if (this.document == null) {
         repaint();
      }
      else {
         loading = true;
         showFirstPage();
         loading = false;
      }
   }

   /**
    * The fit modes depend on the panel size, so the zoom is recomputed on each layout; in those
    * modes the content size is also matched to the page.
    */
   public boolean validateLayout()
   {
      // Reapply the current zoom
      this.setZoom(zoomFactor);

      if ((zoomFactor == -2)
         || (zoomFactor == -1)) {

         resizeToPage();
      }

      return super.validateLayout();
   }

   /**
    * Content size is the page's display size plus MARGIN on each side: a 600x800 page gives
    * 620x820. Returns false when there is no page or no size, otherwise whatever setContentSize
    * returns.
    */
   public boolean resizeToPage()
   {
      if (currentPage == null) {
         return false;
      }

      Dimension pageSize = currentPage.getDisplaySize();
      if (pageSize == null) {
         return false;
      }

      return setContentSize(MARGIN + pageSize.width + MARGIN,
         MARGIN + pageSize.height + MARGIN);
   }

   void updateCursor(int panelX, int panelY)
   {
      if (viewerUI == null) {
         return;
      }

      // Page queries use page coordinates, so the scroll position is added and pageOffset
      // subtracted first.
      panelX = this.toPanelX(panelX);
      panelY = this.toPanelY(panelY);

      // Display mouse-over tip before the more expensive
      // queries about the cursor's position
      if (tipsEnabled)
      {
         String tipText = null;
         if (currentPage != null) {
            tipText = currentPage.getTipText(panelX, panelY);
         }

         // An empty string is shown when no tip applies, which replaces any earlier tip text.
         viewerUI.showTip((tipText == null) ? "" : tipText);
      }

      int cursorType = Cursor.DEFAULT_CURSOR;

      if (currentPage != null)
      {
         // The element type chooses the cursor: a crosshair marks drillable types only while
         // drill-down is on and a handler is set.
         int elementType = currentPage.getElementType(panelX, panelY);

         // Element types 1 and 3 to 5 can be drilled into
         if (drillEnabled && (drillHandler != null)
            && (elementType == 1
            ||  elementType == 3
            ||  elementType == 4
            ||  elementType == 5))
         {
            cursorType = Cursor.CROSSHAIR_CURSOR;
         }

         // Checked after the crosshair, so a hyperlink or type-6 element shows a hand instead.
         // Type 6 shows the hand even when hyperlinks are disabled.
         if ((hyperlinksEnabled
            && currentPage.hasHyperlinkAt(panelX, panelY))
            || (elementType == 6))
         {
            cursorType = Cursor.HAND_CURSOR;
         }
      }

      setCursor(Cursor.getPredefinedCursor(cursorType));
   }

   /**
    * A single click follows type-6 link targets, then hyperlinks. A double click performs drill
    * actions by element type. Both need a viewer UI and a current page.
    */
   void handleClick(int panelX, int panelY, int clickCount)
   {
      if (viewerUI == null) {
         return;
      }

      if (currentPage != null)
      {
         panelX = this.toPanelX(panelX);
         panelY = this.toPanelY(panelY);

         if (clickCount == 1)
         {
            // Element type 6 is followed on a single click
            if (currentPage.getElementType(panelX, panelY)
               == 6)
            {
               // Once a link target is found the click ends here, even with no drill handler. A
               // type-6 element without a target falls through to hyperlink handling.
               PageFilter filter = currentPage.getLinkTarget(panelX, panelY);
               if (filter != null)
               {
                  if (drillHandler != null) {
                     drillHandler.showTarget(filter);
                  }
                  return;
               }
            }

            // Go to URL (absolute or relative)
            if (hyperlinksEnabled)
            {
               String urlString = currentPage.getHyperlinkAt(panelX, panelY);
               if (urlString != null
                  && urlString.length() > 0)
               {
                  try {
                     // mailto URLs are absolute and are shown as they are, without a target
                     // window.
                     if (urlString.startsWith("mailto:"))
                     {
                        URL mailURL = new URL(urlString);

                        viewerUI.hyperlinkClicked(mailURL);

                        viewerUI.showDocument(mailURL);
                     }
                     else
                     {
                        // Relative links are resolved against the viewer's document URL. If there
                        // is none, the document description (or, without one, the title) is tried
                        // as a URL. If that fails the context stays null, so only an absolute link
                        // parses and any other reaches the invalidUrl message.
                        URL documentURL = viewerUI.getDocumentURL();
                        if (documentURL == null) {
                           String title = document.getTitle();
                           if (document.getDescription() != null) {
                              title = document.getDescription();
                           }
                           try {
                              documentURL = new URL(title);
                           }
                           catch (MalformedURLException e) {}
                        }
                        URL targetURL = new URL(documentURL, urlString);

                        viewerUI.hyperlinkClicked(targetURL);

                        viewerUI.showDocument(targetURL, "_blank");
                     }
                  }
                  catch (MalformedURLException e) {
                     viewerUI.showErrorMessage(
                        viewerUI.getViewerStrings().invalidUrl);
                  }
               }
            }
         }
         else if (clickCount == 2)
         {
            // Double-click actions are all drill operations, so they need drill-down enabled and a
            // handler.
            if (!drillEnabled || (drillHandler == null)) {
               return;
            }

            // Types 1 and 2 drill by record key, 3 drills at a point, 4 expands at a point, and 5
            // follows a link target.
            int elementType = currentPage.getElementType(panelX, panelY);
            if (elementType == 1
               || elementType == 2)
            {
               PageKey key = currentPage.getKeyAt(panelX, panelY);
               if (key != null) {
                  drillHandler.drillDown(key);
               }
            }
            else if (elementType == 3)
            {
               // Page coordinates are made relative to the page margins and converted to report
               // units before being passed with the current page number.
               Insets pageInsets = currentPage.getMargins();
               drillHandler.drillDownAt(
                  currentPageNumber,
                  GraphicsUtil.toReportUnits(null,
                     panelX - pageInsets.left),
                  GraphicsUtil.toReportUnits(null,
                     panelY - pageInsets.top));
            }
            else if (elementType == 4)
            {
               Insets pageInsets = currentPage.getMargins();
               drillHandler.expandAt(
                  currentPageNumber,
                  GraphicsUtil.toReportUnits(null,
                     panelX - pageInsets.left),
                  GraphicsUtil.toReportUnits(null,
                     panelY - pageInsets.top));
            }
            else if (elementType == 5)
            {
               PageFilter filter = currentPage.getLinkTarget(panelX, panelY);
               if (filter != null) {
                  drillHandler.showTarget(filter);
               }
            }
         }
      }
   }

   /**
    * Plain navigation requests the page with loadBegin and loadComplete set and loadEnd cleared.
    */
   private boolean goToPageNumber(int pageNumber)
   {
      return navigateToPage(pageNumber, true, true, false);
   }

   private boolean navigateToPage(
      int pageNumber,
      boolean loadBegin,
      boolean loadComplete,
      boolean loadEnd)
   {
      // Clamp the page number to the valid range
      if (pageNumber < 1) {
         // Numbers below 1 become 1. The upper bound applies only once the document is loaded,
         // capping the number at document.getState(): with a state of 12, a request for 15 becomes
         // 12.
         pageNumber = 1;
      }
      else if ((document.isLoaded())
         && (pageNumber > document.getState()))
      {
         pageNumber = document.getState();
      }

      // Recorded before the fetch, so the request survives a null result and later reloads ask for
      // the same page.
      pendingPageNumber = pageNumber;

      Page page = document.getPageWithOptions(
         this,
         pageNumber,
         loadBegin,
         loadComplete,
         true,
         loadEnd);

      return applyPage(page);
   }

   private boolean jumpTo(PageKey key)
   {
      return applyPage(document.getPageData(this, key));
   }

   private boolean findTextFrom(String text, int pageNumber)
   {
      return applyPage(document.getFormattedPage(this, text, pageNumber));
   }

   private boolean refreshPage()
   {
      return applyPage(document.getPageForDefault(this));
   }

   /**
    * Returns false only for a null page. The caller is responsible for repainting, because this
    * method does not.
    */
   private synchronized boolean applyPage(Page page)
   {
      if (page == null) {
         return false;
      }

      // The same page instance is already applied, so nothing is reset and the listener is not
      // notified.
      if (currentPage == page) {
         return true;
      }

      // Highlight and match indices belong to one page number. A new version of the same page,
      // such as a reformatted one, keeps them.
      if (currentPageNumber != page.getPageNumber())
      {
         highlightRect = null;
         findMatchIndex = 0;
         searchMatchIndex = 0;
      }

      // An unfinished page is replaced by a usable version of it, if one is available
      if (page.isLoading() || page.isOutdated())
      {
         // Asks again for the same page number without beginning a load, and swaps it in only when
         // the returned version reports itself available.
         Page lookAhead = document.getPageWithOptions(this,
            page.getPageNumber(), false, page.isFullyFormatted(), false, false);

         if ((lookAhead != null)
            && (lookAhead.isAvailable()))
         {
            page = lookAhead;
         }
      }

      currentPage = page;
      currentPageNumber = currentPage.getPageNumber();
      pendingPageNumber = currentPageNumber;

      // Runs once per document: the autoRefresh flag serves as a done marker. It waits until a
      // pageListener is attached.
      if (!document.isAutoRefresh() && (pageListener != null))
      {
         // setNavigationEnabled receives document.isExportable for the page, and setPageCount
         // receives document.getZoomPercent().
         pageListener.setNavigationEnabled(
            document.isExportable(currentPageNumber));

         pageListener.setPageCount(
            document.getZoomPercent());

         document.setAutoRefresh(true);
      }

      // Sent for every newly applied page so listeners can refresh the page number and label.
      if (pageListener != null) {
         pageListener.notifyPageUpdated();
      }

      return true;
   }

   /**
    * Unlike applyPage, this always clears the highlight and match indices and repaints. A null
    * page blanks the view and returns false; any other page is applied and returns true.
    */
   private boolean setPageContent(Page page)
   {
      highlightRect = null;
      findMatchIndex = 0;
      searchMatchIndex = 0;

      if (page == null)
      {
         currentPage = null;
         currentPageNumber = 0;
         pendingPageNumber = 0;

         if (pageListener != null) {
            pageListener.notifyPageUpdated();
         }
      }
      else {
         applyPage(page);
      }

      repaint();

      return (page != null);
   }

   /**
    * Example: with scroll x 100 and pageOffset x 10, a mouse x of 50 becomes page x 140.
    */
   private int toPanelX(int pageX)
   {
      return (getScrollPosition().x + pageX - pageOffset.x);
   }

   private int toPanelY(int pageY)
   {
      return (getScrollPosition().y + pageY - pageOffset.y);
   }

   public String getPanelTitle() {
      return "PagePanel";
   }

   public Component getAsComponent() {
      return this;
   }

   public String getPageLabel()
   {
      PageFilter info = document.getPageAt(currentPageNumber);
      return (info == null) ? "" : info.getName();
   }

   public int getZoomFactor() {
      return zoomFactor;
   }

   /**
    * Fit modes without a current page or page size return before touching the zoom, and
    * validateLayout reapplies them later. An unchanged effective zoom returns early, which keeps
    * the highlight and skips the repaint.
    */
   public void setZoom(int zoom)
   {
      zoomFactor = zoom;

      // -2 fits the page width, -1 fits the whole page
      if (zoomFactor == -2
         || zoomFactor == -1)
      {
         if (currentPage == null) {
            return;
         }

         Dimension pageSize = currentPage.getActualSize();
         if (pageSize == null) {
            return;
         }

         if (zoomFactor == -2)
         {
            // Subtract size of vertical scrollbar
            int hScrollBarHeight
               = getScrollbarSize(VERTICAL);

            // Fit width: the panel width minus the vertical scrollbar size and both margins is
            // passed to zoomToFit as the space for the page width.
            zoom = GraphicsUtil.zoomToFit(null,
               pageSize.width,
               getSize().width - hScrollBarHeight
               - (2 * MARGIN));
         }
         else
         {
            // Fit page: one zoom is computed for the width and one for the height, each using the
            // panel size plus the visible scrollbar size on that axis, minus both margins.
            int panelWidthInPoints
               = getVisibleScrollbarSize(VERTICAL);

            zoom = GraphicsUtil.zoomToFit(null,
               pageSize.width,
               getSize().width + panelWidthInPoints
               - (2 * MARGIN));

            int panelHeightInPoints
               = getVisibleScrollbarSize(HORIZONTAL);

            int maxZoom = GraphicsUtil.zoomToFit(null,
               pageSize.height,
               getSize().height + panelHeightInPoints
               - (2 * MARGIN));

            // The smaller zoom wins, so the whole page fits: a width fit of 120 and a height fit
            // of 90 give 90.
            if (zoom > maxZoom) {
               zoom = maxZoom;
            }
         }
      }

      // Apply the zoom only when it changed
      if (zoom == GraphicsUtil.getZoom(null)) {
         return;
      }
      else {
         GraphicsUtil.setZoom(null, zoom);
      }

      highlightRect = null;

      repaint();
   }

   public int getCurrentPageNumber() {
      return currentPageNumber;
   }

   public void showFirstPage()
   {
      goToPageNumber(1);
      repaint();
   }

   public void refresh()
   {
      refreshPage();
      repaint();
   }

   public void showPreviousPage()
   {
      // On page 1 nothing is fetched and nothing is repainted.
      if (currentPageNumber > 1)
      {
         goToPageNumber(currentPageNumber - 1);
         repaint();
      }
   }

   public void showNextPage()
   {
      // A number past the last page of a loaded document is clamped to the last page, so a request
      // beyond it still succeeds and repaints.
      if (goToPageNumber(currentPageNumber + 1)) {
         repaint();
      }
   }

   public void showPage(int pageNumber)
   {
      if (goToPageNumber(pageNumber)) {
         repaint();
      }
   }

   /**
    * Navigates without beginning a load, passing dirExport as loadEnd. Returns true only when a
    * highlight was placed at the hit position posIndex.
    */
   public boolean showPageAt(
      int pageNumber, int posIndex, boolean dirExport)
   {
      boolean match = false;

      if (navigateToPage(pageNumber,
         false, true, dirExport))
      {
         // The highlight is placed only when the shown page is complete and is the requested one,
         // because clamping or a swapped-in version can leave a different page.
         if ((currentPage != null)
            && (currentPage.isComplete())
            && (currentPage.getPageNumber() == pageNumber))
         {
            // The bounds grow by 1 pixel on each side: (10, 20, 30, 5) becomes (9, 19, 32, 7).
            highlightRect = currentPage.getHitBounds(posIndex);
            if (highlightRect != null)
            {
               // Enlarge the rectangle to compensate for section borders
               highlightRect
                  = new Rectangle(highlightRect.x - 1,
                     highlightRect.y - 1,
                     highlightRect.width + 2,
                     highlightRect.height + 2);

               highlightVisible = true;
               match = true;
            }
         }

         repaint();
      }

      return match;
   }

   /**
    * Jumps to the page holding the record key and outlines the key's bounds. A failed jump clears
    * the highlight and reports keyNotFound unless the command was cancelled.
    */
   public void highlightRecord(PageKey key)
   {
      if (viewerUI == null) {
         return;
      }

      LocaleSource viewerStrings = viewerUI.getViewerStrings();

      if (currentPage == null) {
         return;
      }

      // Reset before registering, so only a cancellation during this jump suppresses the error.
      commandCancelled = false;

      document.getOptions().register(this);

      if (jumpTo(key))
      {
         highlightRect = currentPage.getKeyBounds(key, false);

         if (highlightRect != null)
         {
            // Enlarge the Page Rectangle to compensate for section borders
            highlightRect
               = new Rectangle(highlightRect.x - 1,
                  highlightRect.y - 1,
                  highlightRect.width + 2,
                  highlightRect.height + 2);

            highlightVisible = true;
         }
      }
      else
      {
         highlightRect = null;
         if (!commandCancelled) {
            viewerUI.showErrorMessage(viewerStrings.keyNotFound);
         }
      }

      document.getOptions().unregister(this);

      repaint();
   }

   /**
    * Searches the current page, then moves forward once if nothing more matches there. Clearing
    * searchText and searchMatchIndex keeps the two search modes from sharing state.
    */
   public void findText(String text)
   {
      searchText = null;
      searchMatchIndex = 0;

      if (viewerUI == null) {
         return;
      }

      LocaleSource viewerStrings = viewerUI.getViewerStrings();

      if (currentPage == null) {
         return;
      }

      // Repeating the same text continues after the previous match; new text starts again at match
      // 0.
      if ((findText == null)
         || (!findText.equals(text)))
      {
         findMatchIndex = 0;
      }

      findText = text;
      commandCancelled = false;

      document.getOptions().register(this);

      Rectangle matchRect = currentPage.findText(text, findMatchIndex);

      // The forward move happens only when the current page is not the last one. After it,
      // matching restarts at index 0 on whatever page was applied.
      if ((matchRect == null)
         && !currentPage.isLastPage())
      {
         if (findTextFrom(text, currentPageNumber + 1))
         {
            findMatchIndex = 0;
            matchRect = currentPage.findText(text, findMatchIndex);
         }
      }

      if (matchRect == null)
      {
         if (!commandCancelled) {
            viewerUI.showErrorMessage(viewerStrings.textNotFound);
         }
      }
      else
      {
         // The index points past the match just found: the first call finds match 0 and leaves the
         // index at 1.
         findMatchIndex++;

         // Enlarge the rectangle to compensate for section borders
         highlightRect
            = new Rectangle(matchRect.x - 1,
               matchRect.y - 1,
               matchRect.width + 2,
               matchRect.height + 2);

         highlightVisible = true;
      }

      document.getOptions().unregister(this);

      repaint();
   }

   /**
    * The document does the search: it takes the text, page and starting offset, and the match's
    * hit index is read back from offset[0]. A miss shows no message and does not repaint.
    */
   public void findTextNext(String text)
   {
      findText = null;
      findMatchIndex = 0;

      if (currentPage == null) {
         return;
      }

      if ((searchText == null)
         || (!searchText.equals(text)))
      {
         searchMatchIndex = 0;
      }

      searchText = text;

      // A one-element array, so the document can hand back an index through it; the next search
      // starts one past that index.
      int[] offset = new int[] {searchMatchIndex};
      Rectangle matchRect = null;

      if (applyPage(document.getFormattedPageWithSizes(
         this, text, currentPageNumber, offset)))
      {
         matchRect = currentPage.getHitBounds(offset[0]);
      }

      if (matchRect != null)
      {
         searchMatchIndex = offset[0] + 1;

         // Enlarge the rectangle to compensate for section borders
         highlightRect
            = new Rectangle(matchRect.x - 1,
               matchRect.y - 1,
               matchRect.width + 2,
               matchRect.height + 2);

         highlightVisible = true;

         repaint();
      }
   }

   public String getFindText() {
      return findText;
   }

   public String getSearchText() {
      return searchText;
   }

   /**
    * Needs a current page and an environment that allows printing. The canvas stays registered
    * with the options for the whole print and is unregistered in finally, even when the print
    * fails.
    */
   public void print()
   {
      if (currentPage == null) {
         return;
      }

      if (!Environment.canPrint()) {
         return;
      }

      ReportOptions options = document.getOptions();

      options.register(this);

      try {
         new ReportPrinter().printWithDialog(document, null, this); // <--- Main print call
      }
      catch (ThreadDeath unreachable) {
         // ThreadDeath is rethrown so thread termination is not swallowed by the Throwable handler
         // below. A user abort ends quietly.
         throw unreachable;
      }
      catch (PrinterAbortException e) {
         // Printing cancelled by user - quiet return.
      }
      catch (Throwable e)
      {
         System.err.println("Problem:");
         e.printStackTrace();

         viewerUI.showErrorMessage(
            viewerUI.getCoreStrings().printFailed);
      }
      finally {
         options.unregister(this);
      }

      repaint();
   }

   public void setDrillEnabled(boolean enabled) {
      this.drillEnabled = enabled;
   }

   public void setHyperlinksEnabled(boolean enabled) {
      this.hyperlinksEnabled = enabled;
   }

   public void setTipsEnabled(boolean enabled) {
      this.tipsEnabled = enabled;
   }

   /**
    * Returns true when nothing changes (no document, or values not accepted). Otherwise the
    * pending page is fetched again with the new values, and the result tells whether a page came
    * back.
    */
   public boolean applyParameters(String[] paramValues)
   {
      if ((document != null)
         && (document.acceptsValues(paramValues)))
      {
         return setPageContent(
            document.getPageWithDefaults(this, pendingPageNumber));
      }

      return true;
   }

   public boolean reloadPage()
   {
      // A pending number of 0, before any page was requested, is read as page 1.
      int pageNumber = pendingPageNumber;
      if (pageNumber < 1) {
         pageNumber = 1;
      }

      return setPageContent(
         document.getPageDirect(this, pageNumber));
   }

   /**
    * After the cache is cleared the pending page is fetched again; a pending 0 becomes page 1 in
    * navigateToPage.
    */
   public void refreshView()
   {
      document.clearCache();
      highlightRect = null;
      findMatchIndex = 0;
      searchMatchIndex = 0;
      goToPageNumber(pendingPageNumber);
      repaint();
   }

   /**
    * The document is reloaded but no page is fetched, so the panel stays blank until the next
    * navigation.
    */
   public void clearDocument()
   {
      if (document != null) {
         document.reload();
      }

      currentPage = null;
      currentPageNumber = 0;
      pendingPageNumber = 0;

      if (pageListener != null) {
         pageListener.notifyPageUpdated();
      }

      repaint();
   }

   public void showPageNumber(int pageNumber) {
      showPage(pageNumber);
   }

   public void paintPage(Graphics g)
   {
      // Nothing is drawn on a paint where resizeToPage returns true.
      if (resizeToPage()) return;

      if (currentPage == null)
      {
         // Without a page, the loading message appears only during setDocument's first load;
         // otherwise the panel is left empty.
         if (loading && (viewerUI != null))
         {
            LocaleSource viewerStrings = viewerUI.getViewerStrings();

            g.setColor(Color.white);
            g.setFont(new Font("Dialog", Font.ITALIC, 10));
            g.drawString(viewerStrings.pageMessages.loading, 5, 15);
         }

         return;
      }

      Dimension pageSize = currentPage.getDisplaySize();
      if (pageSize == null) {
         return;
      }

      // Scrolls to a fresh highlight before the translate below reads the scroll position.
      if ((highlightRect != null) && highlightVisible) {
         scrollToVisible(highlightRect);
      }

      Point offset = getScrollPosition();
      g.translate(-offset.x, -offset.y);

      // Center the page when the panel is larger than it
      pageOffset = new Point(MARGIN, MARGIN);
      // Example: a panel 900 wide with a page 600 wide exceeds 620, so x becomes 10 + (900 - 620)
      // / 2 = 150.
      int width = getSize().width;
      if (width > (MARGIN + pageSize.width + MARGIN)) {
         pageOffset.x += (width - (MARGIN + pageSize.width + MARGIN)) / 2;
      }
      int height = getSize().height;
      if (height > (MARGIN + pageSize.height + MARGIN)) {
         pageOffset.y += (height - (MARGIN + pageSize.height + MARGIN)) / 2;
      }

      currentPage.paint(g,
         pageOffset.x, pageOffset.y,
         new Rectangle(offset.x, offset.y,
            getSize().width, getSize().height));

      // The red outline is drawn on every paint while highlightRect is set. Clearing
      // highlightVisible only stops later paints from scrolling back to it.
      if (highlightRect != null)
      {
         highlightVisible = false;
         g.setColor(Color.red);
         g.drawRect(pageOffset.x + highlightRect.x,
            pageOffset.y + highlightRect.y,
            highlightRect.width, highlightRect.height);
      }
   }

   // ImageObserver
   public boolean imageUpdate(Image img, int status, int x, int y, int w, int h) {
      // Returning true asks the image source to keep sending updates; the canvas ignores their
      // content.
      return true;
   }

   public String getPanelKey() {
      return getPanelTitle();
   }

   /**
    * The event must be a Page. An update to the shown page number fetches that page again, passing
    * its loading and formatted flags as loadBegin and loadComplete, so applyPage can take the
    * newer version. Updates to other pages only notify the listener.
    */
   public void onPageChanged(Event2 event)
   {
      Page page = (Page) event;

      if (page.getPageNumber() == currentPageNumber)
      {
         navigateToPage(
            page.getPageNumber(),
            page.isLoading(),
            page.isFullyFormatted(),
            false);

         repaint();
      }
      else if (pageListener != null) {
         pageListener.notifyPageUpdated();
      }
   }

   public String getDescription() {
      return getPanelTitle();
   }


   // Called when a running command is cancelled
   public void onCommandCancelled()
   {
      // highlightRecord and findText read this flag to suppress their not-found messages.
      commandCancelled = true;
      System.err.println("Page command cancelled.");
   }
}
