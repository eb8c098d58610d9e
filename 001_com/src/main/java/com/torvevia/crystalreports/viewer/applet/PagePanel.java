/*
 * Swing component that shows one cached report page inside a scroll pane and turns mouse,
 * navigation, search, drill-down and print commands into requests on the Owner document. Every
 * page request ends in applyPage, which adopts the returned CachedPage, drops highlight and search
 * positions when the page number changes, notifies the PageListener and resizes through
 * updatePreferredSize. Page and panel coordinates differ by pageOffset, which updatePreferredSize
 * recomputes to center small pages; hit tests and painting both convert through the screenTo and
 * pageTo helpers. setScrollPane has to be called before a document is set or any scrolling command
 * runs, since those paths read the scroll pane. Drill-down, search and print register the panel as
 * an active job on the document's context, so cancel() can silence not-found messages.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.CachedPage;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Listener;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ProgressTracker;
import com.torvevia.crystalreports.viewer.core.ReportPrinter;
import com.torvevia.crystalreports.viewer.core.ReportNode;
import com.torvevia.crystalreports.viewer.core.PageIdentifier;
import com.torvevia.crystalreports.viewer.core.ViewerCallback;
import com.torvevia.crystalreports.viewer.core.ScaleCalculator;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.Environment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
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

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.ToolTipManager;

public class PagePanel extends JComponent
		implements PageViewer, ProgressTracker, ImageObserver, com.torvevia.crystalreports.viewer.core.PageListener,
		ViewerCallback, Scrollable {
	private boolean drillEnabled;
	private boolean hyperlinksEnabled;
	private boolean tooltipsEnabled;
	/**
	 * Requested zoom as set by the viewer UI or setZoomFactor; updatePreferredSize turns the
	 * special fit values into a real percentage before ScaleCalculator is updated.
	 */
	private int zoomFactor;
	private ViewerController actionHandler;
	private Owner document;
	private ViewerUI viewerUI;
	private PageListener pageListener;
	/**
	 * Set by cancel() while a command is registered as an active job; cleared at the start of
	 * drillDown and searchForward and checked before they show a not-found message.
	 */
	private boolean commandCancelled;
	/**
	 * True after setDocument requested the first page; refreshPage and refreshView clear it so
	 * paintComponent shows the loading text again while no page is present.
	 */
	private boolean documentSet;
	private CachedPage page;
	/**
	 * pageNumber is the first page number of the page being shown, while targetPage is the page
	 * last asked for; the refresh methods retry targetPage.
	 */
	private int pageNumber;
	private int targetPage;
	/**
	 * Rectangle drawn in red around a found item, kept in panel coordinates, already shifted by
	 * pageOffset.
	 */
	Rectangle highlight;
	private String searchText;
	/**
	 * Number of matches of searchText already visited on the current page; findIndex plays the
	 * same role for findText.
	 */
	private int searchIndex;
	private String findText;
	private int findIndex;

	private static final int pageMargin = 10;
	private JScrollPane scrollPane;
	/**
	 * Position of the page's top-left corner in the panel; starts at the 10-pixel margin and is
	 * recomputed by updatePreferredSize.
	 */
	private Point pageOffset = new Point(10, 10);
	private static final int scrollIncrement = 15;

	public PagePanel(ViewerUI viewerUI, boolean drillEnabled, boolean hyperlinksEnabled, boolean tooltipsEnabled) {
		this.viewerUI = viewerUI;
		this.drillEnabled = drillEnabled;
		this.hyperlinksEnabled = hyperlinksEnabled;
		// Tooltip registration goes through setTooltipsEnabled, which does nothing when passed
		// false because the field already starts false.
		this.setTooltipsEnabled(tooltipsEnabled);
		this.zoomFactor = this.viewerUI.getZoomFactor();
		this.setBackground(ColorUtil.slightlyBrighter(Color.gray));
		this.installMouseListeners();
	}

	private void installMouseListeners() {
		this.addMouseListener(new PagePanel.ActionClicker());
		this.addMouseMotionListener(new PagePanel.RollOverWatcher());
	}

	public void setActionHandler(ViewerController handler) {
		this.actionHandler = handler;
	}

	public void setPageListener(PageListener listener) {
		this.pageListener = listener;
	}

	/**
	 * Resets all per-page view state before loading; with a non-null document the scroll pane must
	 * already be set, because goToFirstPage reads its scroll bars.
	 */
	public void setDocument(Owner document) {
		this.document = document;
		this.highlight = null;
		this.searchIndex = 0;
		this.findIndex = 0;
		this.page = null;
		this.pageNumber = 0;
		this.targetPage = 0;
		if (this.pageListener != null) {
			this.pageListener.onViewChanged();
		}

		this.updatePreferredSize();
		if (this.document == null) {
			this.repaint();
		} else {
			this.goToFirstPage(true);
			this.documentSet = true;
		}

	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/**
	 * Asked by the ToolTipManager only while the panel is registered by setTooltipsEnabled;
	 * converts the mouse position to page coordinates and returns the page's text there.
	 */
	public String getToolTipText(MouseEvent event) {
		if (this.tooltipsEnabled && this.page != null) {
			int x = this.screenToPageX(event.getX());
			int y = this.screenToPageY(event.getY());
			String tooltip = this.page.getTextAt(x, y);
			return tooltip;
		} else {
			return super.getToolTipText();
		}
	}

	/**
	 * Picks a predefined cursor from the item under the pointer: crosshair (1) for item kinds 1,
	 * 3, 4 and 5 when drilling is possible, hand (12) for a link target when hyperlinks are on or
	 * for kind 6 regardless, otherwise the default (0). The hand test runs second, so it wins when
	 * both apply.
	 */
	void updateCursor(int screenX, int screenY) {
		int x = this.screenToPageX(screenX);
		int y = this.screenToPageY(screenY);
		int cursorType = 0;
		if (this.page != null) {
			int hitType = this.page.getItemIdAt(x, y);
			if (this.drillEnabled && this.actionHandler != null
					&& (hitType == 1 || hitType == 3 || hitType == 4 || hitType == 5)) {
				cursorType = 1;
			}

			if (this.hyperlinksEnabled && this.page.containsItemAt(x, y)
					|| hitType == 6) {
				cursorType = 12;
			}
		}

		this.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Called on every mouse press with its press count, so the first press of a double click
	 * performs the single-click action before the second press performs the drill action.
	 */
	void handleMouseClick(int screenX, int screenY, int clickCount) {
		if (this.page == null) {
			return;
		}
		int x = this.screenToPageX(screenX);
		int y = this.screenToPageY(screenY);
		if (clickCount == 1) {
			// Kind 6 with a hotspot and a handler opens the report info and skips link handling;
			// otherwise it falls through to the link test.
			if (this.page.getItemIdAt(x, y) == 6) {
				PageIdentifier source = this.page.getHotspotAt(x, y);
				if (source != null && this.actionHandler != null) {
					actionHandler.showReportInfo(source);
					return;
				}
			}

			if (this.hyperlinksEnabled) {
				String link = this.page.getInfoAt(x, y);
				if (link != null && link.length() > 0) {
					try {
						// mailto links are passed on unchanged.
						if (link.startsWith("mailto:")) {
							URL mailUrl = new URL(link);
							this.viewerUI.hyperlinkClicked(mailUrl);
						} else {
							// Relative links resolve against the viewer's document URL, else
							// against the document's file name or, when that is null, its title;
							// if that text does not parse, the base stays null.
							URL baseUrl = this.viewerUI.getDocumentURL();
							if (baseUrl == null) {
								String baseSpec = this.document.getTitle();
								if (this.document.getFileName() != null) {
									baseSpec = this.document.getFileName();
								}

								try {
									baseUrl = new URL(baseSpec);
								} catch (MalformedURLException ignored) {
								}
							}

							// With a null base, new URL(null, link) accepts only absolute links; a
							// relative one throws and is reported as an invalid URL below.
							URL linkUrl = new URL(baseUrl, link);
							this.viewerUI.hyperlinkClicked(linkUrl);
						}
					} catch (MalformedURLException e) {
						this.viewerUI
								.showErrorMessage(this.viewerUI
										.getViewerStrings().invalidUrl);
					}
				}
			}
		} else if (clickCount == 2 && this.drillEnabled && this.actionHandler != null) {
			// Double press with drilling enabled: kinds 1 and 2 open detail for the element under
			// the pointer, 3 and 4 drill into a chart or map at that point, and 5 opens the report
			// info of its hotspot.
			int hitType = this.page.getItemIdAt(x, y);
			if (hitType != 1 && hitType != 2) {
				if (hitType == 3) {
					// Chart and map drills take the point relative to the page's top and left
					// margins, converted to logical units by ScaleCalculator.
					Insets margins = this.page.getMargins();
					this.actionHandler.drillDownChart(this.pageNumber, ScaleCalculator
							.toLogicalUnits(null, x - margins.left), ScaleCalculator
							.toLogicalUnits(null, y - margins.top));
				} else if (hitType == 4) {
					Insets margins = this.page.getMargins();
					this.actionHandler.drillDownMap(this.pageNumber, ScaleCalculator
							.toLogicalUnits(null, x - margins.left), ScaleCalculator
							.toLogicalUnits(null, y - margins.top));
				} else if (hitType == 5) {
					PageIdentifier source = this.page
							.getHotspotAt(x, y);
					if (source != null) {
						this.actionHandler.showReportInfo(source);
					}
				}
			} else {
				ReportNode node = this.page.getElementAt(x, y);
				if (node != null) {
					this.actionHandler.showNodeDetail(node);
				}
			}
		}

	}

	/**
	 * All page-number navigation goes through here; false means the document returned no page, and
	 * the current page stays shown.
	 */
	private boolean moveToPage(int number) {
		return this.showPage(number, true, true, false);
	}

	/**
	 * Clamps number before requesting it: below 1 becomes 1, and past the end becomes the last
	 * page once the document knows where it ends. Example: with 12 pages fully loaded a request
	 * for 15 shows page 12; before the end is known, 15 is passed through.
	 */
	private boolean showPage(int number, boolean first, boolean second, boolean third) {
		if (number < 1) {
			number = 1;
		} else if (this.document.isLastLoaded()
				&& number > this.document.getLastPage()) {
			number = this.document.getLastPage();
		}

		// Recorded before the request so a refresh can retry it even when no page comes back.
		this.targetPage = number;
		CachedPage loaded = this.document.formatAt(this, number, first, second, true,
				third);
		return this.applyPage(loaded);
	}

	private boolean showDrillTarget(ReportNode node) {
		CachedPage loaded = this.document.findFirst(this, node);
		return this.applyPage(loaded);
	}

	private boolean showPageContaining(String text, int startPage) {
		CachedPage loaded = this.document.find(this, text, startPage);
		return this.applyPage(loaded);
	}

	private boolean loadCurrentPage() {
		CachedPage loaded = this.document.getEndPage(this);
		return this.applyPage(loaded);
	}

	/**
	 * Shared end point for every page request. Null keeps the current page and returns false; the
	 * same page object returns true without notifying anyone. Synchronized so concurrent
	 * deliveries and commands cannot interleave the page, pageNumber and targetPage updates.
	 */
	private synchronized boolean applyPage(CachedPage newPage) {
		if (newPage == null) {
			return false;
		}
		if (this.page == newPage) {
			return true;
		}
		// Highlight and search positions belong to one page, so they are dropped whenever the page
		// number changes.
		if (this.pageNumber != newPage.getFirstPageNumber()) {
			this.highlight = null;
			this.searchIndex = 0;
			this.findIndex = 0;
		}
		// A page still missing layout or content is requested again; the reloaded one replaces it
		// only if its formatting has started, otherwise the partial page is shown.
		if (newPage.hasIncompleteLayout() || newPage.hasIncompleteContent()) {
			CachedPage reloaded = this.document.formatAt(this, newPage.getFirstPageNumber(),
					false, newPage.hasIncompleteLayout(), false, false);
			if (reloaded != null && reloaded.isStarted()) {
				newPage = reloaded;
			}
		}
		this.page = newPage;
		this.pageNumber = newPage.getFirstPageNumber();
		this.targetPage = this.pageNumber;
		// The listener report below happens only while the document is not marked dirty; marking
		// it afterwards keeps later page changes from repeating the report until the flag is
		// cleared.
		if (!this.document.isDirty()) {
			if (this.pageListener != null) {
				this.pageListener.onPageCountChanged(this.document
						.getZoomPercent());
				this.pageListener.onBusyChanged(this.document.isReady(this.pageNumber));
			}
			this.document.setDirty(true);
		}

		if (this.pageListener != null) {
			this.pageListener.onViewChanged();
		}

		this.updatePreferredSize();
		return true;
	}

	/**
	 * Resolves the zoom, updates the scale and sizes the panel to the page plus a 10-pixel margin
	 * on every side; returns whether the preferred size changed. It runs on every paint, so fit
	 * modes follow viewport resizes.
	 */
	private boolean updatePreferredSize() {
		Dimension oldSize = this.getPreferredSize();
		Dimension newSize = new Dimension(0, 0);
		int zoom = this.zoomFactor;
		// -2 fits the page width, -1 fits the whole page
		if ((this.zoomFactor == -2 || this.zoomFactor == -1)
				&& this.page != null && this.scrollPane != null) {
			Dimension naturalSize = this.page.getSize();
			if (naturalSize != null) {
				Dimension viewportSize = this.scrollPane.getViewport().getSize();
				// The 20 subtracted from the viewport leaves room for the two 10-pixel margins.
				zoom = ScaleCalculator.convertPair(null, naturalSize.width, viewportSize.width - 20);
				// For whole-page fit the smaller of the width and height zooms wins. Example: a
				// width zoom of 120 and a height zoom of 85 give 85.
				if (this.zoomFactor == -1) {
					int heightZoom = ScaleCalculator.convertPair(null, naturalSize.height,
							viewportSize.height - 20);
					if (zoom > heightZoom) {
						zoom = heightZoom;
					}
				}
			}
		}

		// A fit mode without a page, a page size or a scroll pane falls back to 100 percent.
		if (zoom == -2 || zoom == -1) {
			zoom = 100;
		}

		// The scale is only set when it differs from ScaleCalculator's current percent.
		if (zoom != ScaleCalculator.getZoomPercent(null)) {
			ScaleCalculator.setScale(null, zoom);
		}

		// a page whose content has not arrived (or failed, as when the engine asks for parameters) has no size yet
		if (this.page != null && this.page.getDeviceSize() != null) {
			Dimension pageSize = this.page.getDeviceSize();
			newSize.width = 10 + pageSize.width + 10;
			newSize.height = 10 + pageSize.height + 10;
			this.pageOffset = new Point(10, 10);
			if (this.scrollPane != null) {
				Dimension viewportSize = this.scrollPane.getViewport().getSize();
				// Pages smaller than the viewport are centered by stretching the panel to the
				// viewport and moving pageOffset. Example: a 600-pixel-wide page in an 800-pixel
				// viewport gives width 800 and offset x (800 - 600) / 2 = 100.
				if (newSize.width < viewportSize.width) {
					newSize.width = viewportSize.width;
					this.pageOffset.x = (newSize.width - pageSize.width) / 2;
				}

				if (newSize.height < viewportSize.height) {
					newSize.height = viewportSize.height;
					this.pageOffset.y = (newSize.height - pageSize.height) / 2;
				}
			}
		}

		// revalidate makes the scroll pane lay out again; skipping it when nothing changed avoids
		// a relayout on every paint.
		if (newSize.equals(oldSize)) {
			return false;
		} else {
			this.setPreferredSize(newSize);
			this.revalidate();
			return true;
		}
	}

	/**
	 * Used by the refresh commands: drops highlight and search positions, then either clears the
	 * view when no page came back or adopts the page; returns whether a page was found.
	 */
	private boolean setPageResult(CachedPage result) {
		this.highlight = null;
		this.searchIndex = 0;
		this.findIndex = 0;
		if (result == null) {
			this.page = null;
			this.pageNumber = 0;
			this.targetPage = 0;
			if (this.pageListener != null) {
				this.pageListener.onViewChanged();
			}

			this.updatePreferredSize();
		} else {
			this.applyPage(result);
		}

		this.repaint();
		return result != null;
	}

	/**
	 * Page and panel coordinates differ only by pageOffset, so these four helpers are exact
	 * inverses of each other.
	 */
	private int screenToPageX(int x) {
		return x - this.pageOffset.x;
	}

	private int screenToPageY(int y) {
		return y - this.pageOffset.y;
	}

	private int pageToScreenX(int x) {
		return x + this.pageOffset.x;
	}

	private int pageToScreenY(int y) {
		return y + this.pageOffset.y;
	}

	public String getPanelName() {
		return "PagePanel";
	}

	public boolean isOpaque() {
		return true;
	}

	/**
	 * Recomputes the size first so fit zoom and centering are current, then fills only the visible
	 * viewport area with the background.
	 */
	public void paintComponent(Graphics graphics) {
		this.updatePreferredSize();
		Rectangle visible = new Rectangle(0, 0, this.getSize().width,
				this.getSize().height);
		if (this.scrollPane != null) {
			visible = this.scrollPane.getViewport().getViewRect();
		}

		graphics.setColor(this.getBackground());
		graphics.fillRect(visible.x, visible.y, visible.width, visible.height);
		if (this.page == null) {
			// The loading text appears only when no page is shown and documentSet is false; once a
			// document is set, an empty page area stays blank.
			if (!this.documentSet) {
				ViewerApplet strings = this.viewerUI.getViewerStrings();
				graphics.setColor(Color.white);
				graphics.setFont(new Font("Dialog", Font.ITALIC, 10));
				graphics.drawString(strings.errors.loadingText, 5, 15);
			}

			return;
		}

		// A page without a device size has nothing to paint yet.
		if (this.page.getDeviceSize() == null) {
			return;
		}
		// The page is drawn at pageOffset with a clip that is the visible area translated into
		// page coordinates and widened by 10 pixels in each dimension.
		this.page.paint(graphics, this.pageToScreenX(0) ,this.pageToScreenY(0),
				new Rectangle(this.screenToPageX(visible.x),
						this.screenToPageY(visible.y), visible.width + 10,
						visible.height + 10));
		// The highlight is already in panel coordinates, so it is drawn without conversion.
		if (this.highlight != null) {
			graphics.setColor(Color.red);
			graphics.drawRect(this.highlight.x, this.highlight.y,
					this.highlight.width, this.highlight.height);
		}

	}

	/**
	 * Stores the page rectangle grown by one pixel on each side and converted to panel
	 * coordinates, then scrolls it into view later on the event thread; null only clears the
	 * highlight.
	 */
	private void highlightRect(Rectangle rect) {
		this.highlight = null;
		if (rect != null) {
			this.highlight = new Rectangle(this.pageToScreenX(rect.x - 1),
					this.pageToScreenY(rect.y - 1), rect.width + 2,
					rect.height + 2);
			final JViewport viewport = this.scrollPane.getViewport();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					// Simple scroll mode (0) makes the viewport repaint its whole view during the
					// jump; the previous mode is restored afterwards.
					int scrollMode = viewport.getScrollMode();
					viewport.setScrollMode(0);
					Point viewPosition = viewport.getViewPosition();
					// JViewport.scrollRectToVisible takes a rectangle relative to the current view
					// position, hence the subtraction.
					viewport.scrollRectToVisible(new Rectangle(
							PagePanel.this.highlight.x - viewPosition.x,
							PagePanel.this.highlight.y - viewPosition.y,
							PagePanel.this.highlight.width + 1,
							PagePanel.this.highlight.height + 1));
					viewport.setScrollMode(scrollMode);
					PagePanel.this.repaint();
				}
			});
		}

	}

	public Component asComponent() {
		return this;
	}

	/**
	 * Returns the document id of the item the document reports for the current page number, or an
	 * empty string when there is none.
	 */
	public String getPageText() {
		PageIdentifier source = this.document
				.getItemAt(this.pageNumber);
		return source == null ? "" : source.getDocumentId();
	}

	public int getZoomFactor() {
		return this.zoomFactor;
	}

	/**
	 * Clears the highlight because its panel coordinates no longer match the page at the new
	 * scale.
	 */
	public void setZoomFactor(int zoomFactor) {
		this.zoomFactor = zoomFactor;
		this.updatePreferredSize();
		this.highlight = null;
		this.repaint();
	}

	public int getPageNumber() {
		return this.pageNumber;
	}

	/**
	 * The scroll reset to the top-left corner is queued on the event thread after the page
	 * request, using the same scroll-mode switch as highlightRect.
	 */
	public void goToFirstPage(boolean scrollToTop) {
		this.moveToPage(1);
		if (scrollToTop) {
			final JViewport viewport = this.scrollPane.getViewport();
			final JScrollBar vertical = this.scrollPane.getVerticalScrollBar();
			final JScrollBar horizontal = this.scrollPane.getHorizontalScrollBar();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					int scrollMode = viewport.getScrollMode();
					viewport.setScrollMode(0);
					vertical.setValue(vertical.getMinimum());
					horizontal.setValue(horizontal.getMinimum());
					viewport.setScrollMode(scrollMode);
					PagePanel.this.repaint();
				}
			});
		} else {
			this.repaint();
		}

	}

	/**
	 * Asks the document for its end page rather than a page number, then optionally jumps to the
	 * bottom while keeping the left edge in view.
	 */
	public void goToLastPage(boolean scrollToBottom) {
		this.loadCurrentPage();
		if (scrollToBottom) {
			final JViewport viewport = this.scrollPane.getViewport();
			final JScrollBar vertical = this.scrollPane.getVerticalScrollBar();
			final JScrollBar horizontal = this.scrollPane.getHorizontalScrollBar();
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					int scrollMode = viewport.getScrollMode();
					viewport.setScrollMode(0);
					vertical.setValue(vertical.getMaximum());
					horizontal.setValue(horizontal.getMinimum());
					viewport.setScrollMode(scrollMode);
					PagePanel.this.repaint();
				}
			});
		} else {
			this.repaint();
		}

	}

	public void goToPreviousPage() {
		this.stepBack(true);
	}

	/**
	 * Does nothing on page 1; the flag lets scrollUpOrPreviousPage leave repainting to its own
	 * queued scroll.
	 */
	private void stepBack(boolean repaintNow) {
		if (this.pageNumber > 1) {
			this.moveToPage(this.pageNumber - 1);
			if (repaintNow) {
				this.repaint();
			}
		}

	}

	public void goToNextPage() {
		this.stepForward(true);
	}

	/**
	 * Relies on showPage to clamp past the end; repaints only when a page came back.
	 */
	private void stepForward(boolean repaintNow) {
		if (this.moveToPage(this.pageNumber + 1) && repaintNow) {
			this.repaint();
		}

	}

	public void goToPage(int number) {
		if (this.moveToPage(number)) {
			this.repaint();
		}

	}

	/**
	 * Scrolls one block up synchronously on the event thread and checks whether the value moved;
	 * it must be called off the event dispatch thread, since invokeAndWait cannot run there.
	 */
	public void scrollUpOrPreviousPage() {
		final JViewport viewport = this.scrollPane.getViewport();
		final JScrollBar vertical = this.scrollPane.getVerticalScrollBar();
		// A one-element array lets the anonymous Runnable report back, as it can only capture
		// final locals.
		final boolean[] scrolled = new boolean[1];

		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					int value = vertical.getValue();
					// When this panel is the viewport's view, the block increment comes from
					// getScrollableBlockIncrement: the visible height less 15, so consecutive
					// views overlap. Example: a 600-pixel view moves 585 pixels.
					vertical.setValue(value - vertical.getBlockIncrement(-1));
					scrolled[0] = vertical.getValue() < value;
				}
			});
		} catch (Exception ignored) {
		}

		// already at the top: go to the bottom of the previous page
		if (!scrolled[0] && this.pageNumber >= 2) {
			this.stepBack(false);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					int scrollMode = viewport.getScrollMode();
					viewport.setScrollMode(0);
					vertical.setValue(vertical.getMaximum());
					viewport.setScrollMode(scrollMode);
					PagePanel.this.repaint();
				}
			});
		}

	}

	public void scrollDownOrNextPage() {
		final JViewport viewport = this.scrollPane.getViewport();
		final JScrollBar vertical = this.scrollPane.getVerticalScrollBar();
		final boolean[] scrolled = new boolean[1];

		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					int value = vertical.getValue();
					vertical.setValue(value + vertical.getBlockIncrement(1));
					scrolled[0] = vertical.getValue() > value;
				}
			});
		} catch (Exception ignored) {
		}

		// already at the bottom: go to the top of the next page
		if (!scrolled[0]
				&& this.document != null
				&& (!this.document.isLastLoaded() || this.pageNumber < this.document
						.getLastPage())) {
			// Moves on only while more pages may exist: the end is not known yet or the current
			// page is before it.
			this.stepForward(false);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					int scrollMode = viewport.getScrollMode();
					viewport.setScrollMode(0);
					vertical.setValue(vertical.getMinimum());
					viewport.setScrollMode(scrollMode);
					PagePanel.this.repaint();
				}
			});
		}

	}

	/**
	 * Registers the panel as an active job for the duration so the context can call cancel(); the
	 * target page comes from findFirst and the node's bounds on it are highlighted, while a miss
	 * shows an error only if not cancelled.
	 */
	public void drillDown(ReportNode node) {
		ViewerApplet strings = this.viewerUI.getViewerStrings();
		if (this.page == null) {
			return;
		}
		this.commandCancelled = false;
		this.document.getViewerContext().addActiveJob(this);
		this.highlight = null;
		if (this.showDrillTarget(node)) {
			this.highlightRect(this.page.getElementBounds(node, false));
		} else if (!this.commandCancelled) {
			this.viewerUI.showErrorMessage(strings.groupNotFound);
		}

		this.document.getViewerContext().removeActiveJob(this);
		this.repaint();
	}

	/**
	 * Steps through matches of text: searchIndex counts matches already shown on the current page,
	 * so repeated calls with the same text walk them in order and new text starts over. Clearing
	 * the find state keeps the two search modes from sharing positions.
	 */
	public void searchForward(String text) {
		this.findText = null;
		this.findIndex = 0;
		ViewerApplet strings = this.viewerUI.getViewerStrings();
		if (this.page == null) {
			return;
		}
		if (this.searchText == null || !this.searchText.equals(text)) {
			this.searchIndex = 0;
		}

		this.searchText = text;
		this.commandCancelled = false;
		this.document.getViewerContext().addActiveJob(this);
		Rectangle found = this.page.findString(text, this.searchIndex);
		// With no further match here, the search continues from the next page only if this page's
		// content is complete; on success the first match there is taken.
		if (found == null && !this.page.hasIncompleteContent()
				&& this.showPageContaining(text, this.pageNumber + 1)) {
			this.searchIndex = 0;
			found = this.page.findString(text, 0);
		}

		if (found == null) {
			if (!this.commandCancelled) {
				this.viewerUI.showErrorMessage(strings.textNotFound);
			}
		} else {
			// Example: after matches 0 and 1 were shown, searchIndex is 2 and the next call asks
			// the page for match 2.
			++this.searchIndex;
			this.highlightRect(found);
		}

		this.document.getViewerContext().removeActiveJob(this);
		this.repaint();
	}

	/**
	 * The document does the search: hitIndex carries the hit to start from and its first slot is
	 * read back afterwards to take the bounds from the adopted page. No hit shows nothing and
	 * gives no message.
	 */
	public void findNextInstance(String text) {
		this.searchText = null;
		this.searchIndex = 0;
		if (this.page == null) {
			return;
		}
		if (this.findText == null || !this.findText.equals(text)) {
			this.findIndex = 0;
		}

		this.findText = text;
		int[] hitIndex = new int[] { this.findIndex };
		Rectangle found = null;
		if (this.applyPage(this.document.findWith(this, text,
				this.pageNumber, hitIndex))) {
			found = this.page.getItemBounds(hitIndex[0]);
		}

		if (found != null) {
			this.findIndex = hitIndex[0] + 1;
			this.highlightRect(found);
			this.repaint();
		}

	}

	public String getSearchText() {
		return this.searchText;
	}

	public String getFindText() {
		return this.findText;
	}

	/**
	 * Needs a shown page and printing support from Environment; a PrinterAbortException ends
	 * quietly, other failures are logged and reported, ThreadDeath is passed on, and the job is
	 * always unregistered.
	 */
	public void printDocument() {
		if (this.page == null) {
			return;
		}
		if (!Environment.canPrint()) {
			return;
		}
		Context context = this.document.getViewerContext();
		context.addActiveJob(this);

		try {
			ReportPrinter task = new ReportPrinter();
			task.printWithDialog(this.document, null, this);
		} catch (ThreadDeath death) {
			throw death;
		} catch (PrinterAbortException ignored) {
		} catch (Throwable e) {
			System.err.println("Problem:");
			e.printStackTrace();
			this.viewerUI.showErrorMessage(this.viewerUI.getCoreStrings().cannotPrintText);
		} finally {
			context.removeActiveJob(this);
		}

		this.repaint();
	}

	public void setDrillEnabled(boolean enabled) {
		this.drillEnabled = enabled;
	}

	public void setHyperlinksEnabled(boolean enabled) {
		this.hyperlinksEnabled = enabled;
	}

	/**
	 * Registration with the shared ToolTipManager is what makes Swing ask
	 * getToolTipText(MouseEvent); the early return avoids registering twice.
	 */
	public void setTooltipsEnabled(boolean enabled) {
		if (this.tooltipsEnabled == enabled) {
			return;
		}
		this.tooltipsEnabled = enabled;
		ToolTipManager manager = ToolTipManager.sharedInstance();
		if (this.tooltipsEnabled) {
			manager.registerComponent(this);
		} else {
			manager.unregisterComponent(this);
		}

	}

	/**
	 * Re-requests the target page only when the document accepts the given texts; otherwise
	 * returns true without changing anything.
	 */
	public boolean refreshWithParameters(String[] parameters) {
		if (this.document != null && this.document.matchTexts(parameters)) {
			CachedPage result = this.document.getPage(this, this.targetPage);
			return this.setPageResult(result);
		} else {
			return true;
		}
	}

	/**
	 * Clearing documentSet lets the loading text show while no page is present; the target page is
	 * requested anew, with 0 becoming 1.
	 */
	public boolean refreshPage() {
		this.documentSet = false;
		int number = this.targetPage;
		if (number < 1) {
			number = 1;
		}

		CachedPage result = this.document.moveToPage(this, number);
		return this.setPageResult(result);
	}

	public void showPageOne() {
		CachedPage result = this.document.moveTo(this, 1);
		this.setPageResult(result);
	}

	/**
	 * Releases the document's data, drops highlight and search positions and reloads the target
	 * page through moveToPage, which clamps 0 to 1.
	 */
	public void refreshView() {
		this.documentSet = false;
		this.document.release();
		this.highlight = null;
		this.searchIndex = 0;
		this.findIndex = 0;
		this.moveToPage(this.targetPage);
		this.repaint();
	}

	/**
	 * Stops the document but keeps the reference, so the refresh commands still have a document;
	 * the cleared targetPage makes them start from page 1.
	 */
	public void clearDocument() {
		if (this.document != null) {
			this.document.stop();
		}

		this.page = null;
		this.pageNumber = 0;
		this.targetPage = 0;
		if (this.pageListener != null) {
			this.pageListener.onViewChanged();
		}

		this.updatePreferredSize();
		this.repaint();
	}

	public void setPosition(int number) {
		this.goToPage(number);
	}

	/**
	 * Asks for further image updates but does nothing with them.
	 */
	public boolean imageUpdate(Image image, int infoFlags, int x, int y,
			int width, int height) {
		return true;
	}

	public String getObserverName() {
		return this.getPanelName();
	}

	/**
	 * Notification for a delivered page; the cast throws for anything but a CachedPage. The shown
	 * page is requested again to pick up its new state and repainted; any other page only tells
	 * the listener the view changed.
	 */
	public void handleConsumer(Listener event) {
		CachedPage eventPage = (CachedPage) event;
		if (eventPage.getFirstPageNumber() == this.pageNumber) {
			this.showPage(eventPage.getFirstPageNumber(), eventPage.hasIncompleteLayout(),
					eventPage.hasIncompleteLayout(), false);
			this.repaint();
		} else if (this.pageListener != null) {
			this.pageListener.onViewChanged();
		}

	}

	public String getDescription() {
		return this.getPanelName();
	}

	/**
	 * drillDown and searchForward check the flag before reporting that nothing was found.
	 */
	public void cancel() {
		this.commandCancelled = true;
		System.err.println("Page command cancelled.");
	}

	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	/**
	 * Unit scrolling moves a fixed 15 pixels in both directions.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 15;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Orientation 1 is SwingConstants.VERTICAL: a block is the visible height, otherwise the
		// width, less 15 pixels of overlap.
		return (orientation == 1 ? visibleRect.height : visibleRect.width) - 15;
	}

	/**
	 * Not tracking the viewport makes the scroll pane use the preferred size, which
	 * updatePreferredSize already stretches to the viewport for small pages.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	class RollOverWatcher extends MouseMotionAdapter {
		RollOverWatcher() {
		}

		public void mouseMoved(MouseEvent event) {
			PagePanel.this.updateCursor(event.getX(), event.getY());
		}
	}

	class ActionClicker extends MouseAdapter {
		ActionClicker() {
		}

		public void mousePressed(MouseEvent event) {
			PagePanel.this.handleMouseClick(event.getX(), event.getY(), event
					.getClickCount());
		}
	}

}
