/*
 * Lays out a report view as up to three side-by-side strips: an optional resizable group-tree
 * panel, an overlay drag handle, and a scrollable report canvas that fills the remaining width.
 * The panel acts as its own LayoutManager and reads the member objects directly when sizing. Mouse
 * events on the panel drive the overlay handle: a press inside the handle starts a drag, and later
 * drags and the release are forwarded to the overlay. Assigning a document updates the canvas at
 * once and starts a background thread to build the group tree. The tree, its panel and the overlay
 * can be created or discarded together at run time.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.dranetor.Utilities.ScrollablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ViewerPanel extends Panel implements LayoutManager {

    private String name;    // name of this view
    private String title;   // text associated with this view
    private ViewSettings settings;

    private ViewerUI viewerUI;
    private ResizablePanel zoomPanel;
    /**
     * Null whenever the view has no group tree; zoomPanel and overlay are null at the same times.
     */
    GroupTree groupTree;
    private ScrollablePanel contentPanel;
    ReportCanvas reportCanvas;
    private OverlayPainter overlay;

    /**
     * Set only when a press lands inside the handle, so drag and release reach the overlay only
     * after beginDrag.
     */
    private boolean dragging;

    private PageStateListener viewState;

    private ResizeListener resizeListener;

    // the document displayed by this viewer panel.
    ReportDocument reportSource;

    private int selectedIndex = 0;

    public ViewerPanel(String name, String title,
            boolean drillEnabled, boolean drillTipsEnabled,
            boolean hyperlinksEnabled,
            boolean hasGroupTree, boolean hasTreeHandle,
            ViewSettings settings, ViewerUI viewerUI) {

        this.name = name;
        this.title = title;
        this.settings = settings;
        this.viewerUI = viewerUI;

        // This class is responsible for layout management,
        // using member objects for sizing calculations.
        setLayout(this);

        // The group tree panel is optional.
        if (hasGroupTree) {

            groupTree = new GroupTree(viewerUI, drillEnabled);

            // The drag handle in the group panel is optional if tree is on.
            zoomPanel = new ResizablePanel(groupTree, true, true, hasTreeHandle);
            // The name passed to add is ignored because addLayoutComponent does nothing; placement
            // comes from the fields in layoutContainer.
            add("", zoomPanel);

            // Overlay drawn between the group tree and the report view.
            overlay = new OverlayPainter(zoomPanel, this);
        }

        // The report canvas is contained in a scroll panel.
        reportCanvas = new ReportCanvas(viewerUI, drillEnabled, drillTipsEnabled, hyperlinksEnabled);
        contentPanel = new ScrollablePanel(reportCanvas, true, true);
        add("", contentPanel);

        // Share the view settings.
        reportCanvas.setDrillHandler(this.settings);
        if (hasGroupTree) {
            groupTree.setViewSettings(this.settings);
        }

        // Add mouse handlers for the overlay.
        addMouseHandlers();
    }

    private void addMouseHandlers() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                onMousePressed(e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
                onMouseReleased(e.getX(), e.getY());
            }

            public void mouseExited(MouseEvent e) {
                onMouseExited(e.getX(), e.getY());
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                onMouseDragged(e.getX(), e.getY());
            }

            public void mouseMoved(MouseEvent e) {
                onMouseMoved(e.getX(), e.getY());
            }
        });
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    // Events propagation.
    public void setViewState(PageStateListener pageListener) {
        viewState = pageListener;
        // The canvas is the component that reports page changes, so the listener is handed on to
        // it.
        reportCanvas.setPageListener(viewState);
    }

    public void setResizeListener(ResizeListener resizeListener) {
        // Kept in a field so that a tree created later by setGroupTreeVisible gets the same
        // listener.
        this.resizeListener = resizeListener;

        // Note group tree construction is optional.
        if (zoomPanel != null) {
            zoomPanel.setResizeListener(this.resizeListener);
        }
    }

    public ReportDocument getReportSource() {
        return reportSource;
    }

    public void setReportSource(ReportDocument reportSource) {
        this.reportSource = reportSource;

        reportCanvas.setDocument(reportSource);

        // If group tree is on, construct in the background.
        if (groupTree != null) {
            // The thread reads reportSource and the canvas page number when it runs, not when it
            // is created; initialize receives true only if the canvas page number is above 0.
            Thread waitThread = new Thread() {
                public void run() {
                    groupTree.initialize(ViewerPanel.this.reportSource, reportCanvas.getCurrentPageNumber() > 0);
                }
            };

            try {
                // Any exception from naming the thread is ignored so that it never prevents start.
                waitThread.setName("Init Group Panel");
            } catch (Exception e) {
            }

            waitThread.start();
        }
    }

    public void refreshGroupTree() {
        if (groupTree != null) {
            groupTree.reload();
        }
    }

    public PageNavigator getReportCanvas() {
        return reportCanvas;
    }

    public PanelControl getZoomPanel() {
        return zoomPanel;// may be null!
    }

    public void setGroupTreeVisible(boolean visible, boolean hasTreeHandle, boolean drillEnabled) {
        // Nothing to do if already in the requested state.
        if (visible == (zoomPanel != null)) {
            return;
        }

        if (visible) {
            // Rebuilds the same three objects the constructor builds and reapplies the stored
            // settings, document and resize listener.
            groupTree = new GroupTree(viewerUI, drillEnabled);
            zoomPanel = new ResizablePanel(groupTree, true, true, hasTreeHandle);
            add("", zoomPanel);

            overlay = new OverlayPainter(zoomPanel, this);

            groupTree.setViewSettings(settings);
            groupTree.setReportDocument(reportSource);

            zoomPanel.setResizeListener(resizeListener);
        } else {
            zoomPanel.collapseGroups();
            remove(zoomPanel);

            zoomPanel = null;
            groupTree = null;
            overlay = null;
        }

        invalidate();
        // Revalidating the parent is needed because removing or adding the tree changes this
        // panel's preferred width.
        getParent().validate();
    }

    public void repaintAll() {
        reportCanvas.repaint();
        if (groupTree != null) {
            groupTree.repaint();
        }
    }

    /**
     * Overridden to call paint directly, skipping AWT's default clearing of the background first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        // Lay out before painting the overlay.
        validate();
        if (overlay != null) {
            overlay.paintHandle(g);
        }
    }

    private boolean isInOverlay(int x, int y) {
        // Always false when there is no tree, so mouse handling then only resets the cursor and
        // tip.
        return (overlay != null && overlay.getHandleBounds().contains(x, y));
    }

    // Receive all mouse events - register all child mouse actions.
    void onMousePressed(int x, int y) {
        if (isInOverlay(x, y)) {
            overlay.beginDrag(x, y);
            dragging = true;
        }
    }

    void onMouseReleased(int x, int y) {
        if (dragging) {
            overlay.endDrag(x, y);
            dragging = false;
        }
    }

    void onMouseDragged(int x, int y) {
        if (dragging) {
            overlay.dragTo(x, y);
            return;
        }
    }

    void onMouseMoved(int x, int y) {
        if (viewerUI == null) {
            return;
        }

        LocaleSource viewerStrings = viewerUI.getViewerStrings();
        // Over the handle the cursor becomes a horizontal-resize arrow and the drag tip is shown;
        // elsewhere both are cleared.
        if (isInOverlay(x, y)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            viewerUI.showTip(viewerStrings.dragHandleTip);
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            viewerUI.showTip("");
        }
    }

    void onMouseExited(int x, int y) {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Like onMouseMoved, this checks viewerUI for null.
        if (viewerUI != null) {
            viewerUI.showTip("");
        }
    }

    // LayoutManager, for internal use.
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        // The height comes from the content panel alone, and the widths of the three strips are
        // added. For example, content at 400, a tree at 120 and a 5-pixel handle give 525.
        Dimension dim = contentPanel.getPreferredSize();
        if (zoomPanel != null) {
            dim.width += zoomPanel.getPreferredSize().width;
        }
        if (overlay != null) {
            dim.width += overlay.getHandleSize().width;
        }
        return dim;
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Returning the preferred size means the parent is never told it may shrink this panel
        // below the sum of its strips.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        // Nothing is placed until contentPanel has been assigned.
        if (contentPanel == null) {
            return;
        }

        Insets insets = getInsets();
        int y = insets.top;
        int x = insets.left;
        int y2 = getSize().height - insets.bottom;
        int x2 = getSize().width - insets.right;

        // Strips are placed left to right, and x advances past each one. With zero insets, a width
        // of 800, a tree of 120 and a handle of 5, the tree covers 0–120, the handle 120–125, and
        // the content starts at 125 with a width of 675.
        if (zoomPanel != null) {
            int width = zoomPanel.getPreferredSize().width;
            zoomPanel.setBounds(x, y, width, y2 - y);
            x += width;
        }

        if (overlay != null) {
            int width = overlay.getHandleSize().width;
            overlay.setHandleBounds(x, y, width, y2 - y);
            x += width;
        }

        contentPanel.setBounds(x, y, x2 - x, y2 - y);
    }
}
