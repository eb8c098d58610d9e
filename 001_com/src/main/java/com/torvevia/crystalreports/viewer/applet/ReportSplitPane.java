/*
 * Builds a horizontal split pane with a report page panel on the right and, optionally, a group
 * tree panel on the left, each inside its own scroll pane. The constructor wires both panels to
 * the same controller. setReport gives the report to the page panel at once but fills the tree on
 * a background thread. The left side can be added or removed later with setThumbnailsVisible, and
 * while it is absent its fields are null, so every method that touches it checks first. Width
 * changes of the left side are reported to the optional layout listener.
 */
package com.torvevia.crystalreports.viewer.applet;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.torvevia.crystalreports.viewer.core.Owner;

class ReportSplitPane extends JSplitPane
{
    // Components and objects used directly in this class:
    private String name;
    private String description;
    
    private ViewerController controller;
    
    private ViewerUI viewer;
    private JScrollPane thumbnailScroll;
    private JScrollPane reportScroll;
    
    GroupTreePanel thumbnailPanel;
    PagePanel reportPanel;
    
    private PageListener reportSource;
    ZoomChangeListener layoutListener;

    Owner report;
    
    /**
     * Holds the value read and written through getTabNumber and setTabNumber; it starts at 0.
     */
    private int mode = 0;

	// default value used to adjust the width of thumbnail pane to 120 px
    private static final int defaultThumbnailWidth = 120;

    public ReportSplitPane (String name, String description, boolean hasDrillDown, boolean hasTooltips, boolean hasHyperlinks,
                            boolean hasThumbnails, boolean thumbnailsVisible, ViewerController controller, ViewerUI viewer)
    {
        // The true argument turns on continuous layout, so both sides are redrawn while the
        // divider is dragged.
        super (JSplitPane.HORIZONTAL_SPLIT, true);
        this.name = name;
        this.description = description;
        this.controller = controller;
        this.viewer = viewer;
        
        if (hasThumbnails) {
		    addThumbnailPane(hasDrillDown, thumbnailsVisible);
        }
        else {
            // Without thumbnails no left component is set and the divider sits at the left edge,
            // leaving the whole width to the report.
            setDividerLocation (0);
        }
        
        reportPanel = new PagePanel (this.viewer, hasDrillDown, hasTooltips, hasHyperlinks);
        reportScroll = new JScrollPane (reportPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setRightComponent (reportScroll);
        reportScroll.setBorder (BorderFactory.createEmptyBorder());
        reportPanel.setScrollPane (reportScroll);

        reportPanel.setActionHandler (this.controller);
        // thumbnailPanel only exists when hasThumbnails is true, so the controller is wired to it
        // under the same test.
        if (hasThumbnails) {
            thumbnailPanel.setController (this.controller);
        }
    }

	/**
	  * This methods adds a thumbnail panel into splitpane.
	  * @param hasDrillDown
	  * @param thumbnailsVisible - flag to identify the visibility of thumbnail panel
	  */
    private void addThumbnailPane(boolean hasDrillDown, boolean thumbnailsVisible)
    {
        thumbnailPanel = new GroupTreePanel (viewer, hasDrillDown);
        thumbnailScroll = new JScrollPane (thumbnailPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        setLeftComponent (thumbnailScroll);
        thumbnailScroll.setBorder (BorderFactory.createEmptyBorder());
        // Each arrow click or wheel unit scrolls 15 px in either direction instead of the default
        // small step.
        thumbnailScroll.getVerticalScrollBar().setUnitIncrement (15);
        thumbnailScroll.getHorizontalScrollBar().setUnitIncrement (15);
        
		// if thumbnailsvisible is true defined by user then thumbnail panel is opened up
		// with default width value as 120 px 
		// else
		// split of splitpane is set to 0 so that width of thumbnail panel is adjusted to 0 px
        setDividerLocation (thumbnailsVisible? defaultThumbnailWidth: 0);

	    // A zero minimum size lets the divider move all the way to 0, closing the left side
	    // completely.
	    thumbnailScroll.setMinimumSize (new Dimension (0, 0));
        // Any size change of the left scroll pane, from a divider drag or a window resize, is
        // forwarded to layoutListener; the listener may still be unset when the pane is built,
        // hence the null check.
        thumbnailScroll.addComponentListener (new ComponentAdapter() {
            public void componentResized (ComponentEvent ce) {
                if (layoutListener != null) {
                    layoutListener.onGroupWidthChanged();
                }
            }
        });
    }

    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }

    public int getTabNumber()
    {
        return mode;
    }

    public void setTabNumber (int tabNumber)
    {
        this.mode = tabNumber;
    }

    public void setPageListener (PageListener listener)
    {
        this.reportSource = listener;
        reportPanel.setPageListener (listener);
    }

    public void setLayoutListener (ZoomChangeListener listener)
    {
        this.layoutListener = listener;
    }

    public Owner getReport()
    {
        return report;
    }

    public void setReport (Owner report)
    {
        this.report = report;
        // The page panel gets the report on the calling thread; only the group tree is filled on
        // another thread.
        reportPanel.setDocument (report);
        if (thumbnailPanel != null)
        {
            // Load the tree asynchronously
            Thread thread = new Thread() {
                public void run()
                {
                    // The second argument is true when the page panel reports a page number above
                    // 0 at the moment the thread runs.
                    thumbnailPanel.setModel (ReportSplitPane.this.report, (reportPanel.getPageNumber()) > 0);
                }
            };
            // A failure to name the thread is ignored, so the load still starts.
            try {
                thread.setName ("Init Group Panel");
            } catch (Exception e) {}
            thread.start();
        }
    }
    
    public void refreshThumbnails()
    {
        if (thumbnailPanel != null)
        {
            thumbnailPanel.rebuildTree();
        }
    }

    public JScrollPane getReportScroll()
    {
        return reportScroll;
    }
    
    public PageViewer getReportPanel()
    {
        return reportPanel;
    }

    public GroupPanelListener getThumbnailPanel()
    {
        return thumbnailPanel;
    }
    
    public int getThumbnailWidth()
    {
        // Returns the fixed 120 px default, not the current divider location; getDividerPosition
        // gives the current one.
        return defaultThumbnailWidth;
    }
    
    public int getDividerPosition()
    {
        int position = getDividerLocation();
        // A divider less than 5 px from the edge counts as closed
        return (position < 5)? 0: position;
    }
    
    public void setDividerPosition (int pos)
    {
        setDividerLocation (pos);
        // The listener is told after every explicit move, even when the left side is absent and no
        // resize event could fire.
        if (layoutListener != null)
        {
            layoutListener.onGroupWidthChanged();
        }
    }
    
    public void setThumbnailsVisible (boolean visible, boolean expanded, boolean hasDrillDown)
    {
        // The left side exists exactly when thumbnailScroll is non-null, so this acts only when
        // the requested state differs; calling it again with the same value does nothing.
        if (visible != (thumbnailScroll != null))
        {
            if (visible)
            {
                // expanded becomes the initial visibility, giving a 120 px or 0 px divider; unlike
                // setReport, the tree model is loaded on this thread.
                addThumbnailPane(hasDrillDown, expanded);
                thumbnailPanel.setController (controller);
                thumbnailPanel.setModelAndRebuild (report);
            }
            else
            {
                // The panel is cleared before the references are dropped; afterwards
                // getThumbnailPanel returns null and refreshThumbnails and repaintAll skip the
                // tree.
                thumbnailPanel.clear();
                thumbnailScroll = null;
                thumbnailPanel = null;
                setLeftComponent (null);
                setDividerLocation (0);
            }
        }
    }

    public void repaintAll ()
    {
        reportPanel.repaint ();
        if (thumbnailPanel != null)
        {
            thumbnailPanel.repaint ();
        }
    }
}
