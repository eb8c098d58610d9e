/*
 * Keeps a scrollable group-tree panel at a width the caller controls, rather than one its content
 * would choose. It reports that width as its preferred and minimum width and passes expand,
 * collapse, refresh and viewer events straight to the wrapped GroupTree. After each width change
 * it notifies an optional ResizeListener.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.PageKey;
import com.dranetor.Utilities.ScrollablePanel;

import java.awt.Dimension;

class ResizablePanel extends ScrollablePanel implements PanelControl {

	private GroupTree groupTree;

    private ResizeListener resizeListener;

    private static final int DEFAULT_WIDTH = 120;

    /**
     * Starts at DEFAULT_WIDTH, or at 0 when the panel is built without a tree handle.
     */
    private int width = DEFAULT_WIDTH;

    private int minWidth = 0;

    public ResizablePanel(GroupTree groupTree, boolean horizontalScroll,
            boolean verticalScroll, boolean hasTreeHandle) {
        super(groupTree, horizontalScroll, verticalScroll);
        this.groupTree = groupTree;

        if (!hasTreeHandle) {
            width = 0;
        }
    }

    public void setResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    public int getMinWidth() {
        return minWidth;
    }

    // The preferred size uses the current width.
    public Dimension getPreferredSize() {
        // Only the width is replaced, so the height still comes from ScrollablePanel; a layout
        // that asks for the preferred size always gets the stored width.
        Dimension dim = super.getPreferredSize();
        dim.width = width;
        return dim;
    }

    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        dim.width = width;
        return dim;
    }

    public int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public int getCurrentWidth() {
        return width;
    }

    /**
     * Widths below minWidth are raised to it, so with minWidth 0 a request of -30 becomes 0. The
     * panel must already have a parent, because getParent().repaint() is called on it.
     */
    public void setWidth(int width) {
        this.width = width;
        if (this.width < minWidth) {
            this.width = minWidth;
        }
        setSize(this.width, getSize().height);

        // Invalidating marks the enclosing layout stale, so the new width is used on the next
        // validate.
        invalidate();
        getParent().repaint();

        // The listener is optional and is told only after the new size is applied.
        if (resizeListener != null) {
            resizeListener.refresh();
        }
    }

    // PanelControl
    public void setCanvasVisible(boolean visible) {
        groupTree.setCanvasVisible(visible);
    }

    // event handlers
    public void refreshGroupTree() {
        groupTree.refresh();
    }

    public void expandGroups() {
        groupTree.expandAll();
    }

    public void collapseGroups() {
        groupTree.collapseAll();
    }

    public void onViewerEvent(PageKey pageKey) {
        groupTree.onViewerEvent(pageKey);
    }
}
