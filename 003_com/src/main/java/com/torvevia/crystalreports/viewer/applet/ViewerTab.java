/*
 * Lays out one viewer tab as a horizontal split pane, with an optional group tree on the left and
 * the page view on the right, both fed by the same DrillListener. setReportDocument gives the
 * session to the page view at once, but updates the group tree on a separate thread that locks on
 * this tab. setGroupTreeVisible removes the tree under that same lock, so the background update
 * checks groupTree again once it holds the lock. Dragging the tree area's size and calling
 * setDividerPosition both notify the resize listener, if one is set.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.core.ReportSession;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

class ViewerTab extends JSplitPane
{
  private String name;
  private String title;
  private DrillListener dataSource;
  private ViewerUI viewerUI;
  private JScrollPane groupTreeScroll;
  private JScrollPane pageScroll;
  GroupTreePanel groupTree;
  PagePanel pageView;
  private PageCallback pageSource;
  ViewerCallback resizeListener;
  ReportSession reportDocument;
  /**
   * Kept only for callers: set and returned, never read by this class, and 0 until setState is
   * called.
   */
  private int state = 0;
  /**
   * Default tree width returned by getDefaultTreeWidth; it matches the 120 that initGroupTree uses
   * when the tree starts shown.
   */
  private static final int DIVIDER_SIZE = 120;

  public ViewerTab(String nameP, String titleP, boolean enableDrillP, boolean enableHyperlinksP, boolean enableToolTipsP, boolean enableHighlightingP, boolean enableGroupTree, boolean includeGroupTreeP, DrillListener sourceP, ViewerUI viewerP)
  {
    super(JSplitPane.HORIZONTAL_SPLIT, true);
    this.name = nameP;
    this.title = titleP;
    this.dataSource = sourceP;
    this.viewerUI = viewerP;
    // Without a group tree, groupTree and groupTreeScroll stay null, which is why later methods
    // null-check them, and a divider at 0 gives the whole width to the pages.
    if (enableGroupTree)
      this.initGroupTree(enableDrillP, includeGroupTreeP);
    else
      this.setDividerLocation(0);
    this.pageView = new PagePanel(this.viewerUI, enableDrillP, enableHyperlinksP, enableToolTipsP, enableHighlightingP);
    this.pageScroll = new JScrollPane(this.pageView, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.setRightComponent(this.pageScroll);
    this.pageScroll.setBorder(BorderFactory.createEmptyBorder());
    // The page panel needs this data source to correctly maintain its own
    // drill state
    this.pageView.setPageScroll(this.pageScroll);

    this.pageView.setDataSource(this.dataSource);

    // The tree exists here only when enableGroupTree was true, so it gets the same data source as
    // the page view.
    if (enableGroupTree)
      this.groupTree.setSource(this.dataSource);
  }

  /**
   * Builds the tree and its scroll pane and installs it as the left component. includeGroupTreeP
   * only picks the starting divider: 120 shows the tree, 0 leaves it built but collapsed. Used by
   * the constructor and by setGroupTreeVisible, and each call attaches a fresh resize listener to
   * a fresh scroll pane.
   */
  private void initGroupTree(boolean enableDrillP, boolean includeGroupTreeP)
  {
    this.groupTree = new GroupTreePanel(this.viewerUI, enableDrillP);
    this.groupTreeScroll = new JScrollPane(this.groupTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    this.setLeftComponent(this.groupTreeScroll);
    this.groupTreeScroll.setBorder(BorderFactory.createEmptyBorder());
    // Scrolls 15 pixels per arrow click in each direction.
    this.groupTreeScroll.getVerticalScrollBar().setUnitIncrement(15);
    this.groupTreeScroll.getHorizontalScrollBar().setUnitIncrement(15);
    this.setDividerLocation((includeGroupTreeP) ? 120 : 0);
    // A zero minimum size lets the divider be dragged fully to the left; JSplitPane will not
    // shrink a side below its minimum size.
    this.groupTreeScroll.setMinimumSize(new Dimension(0, 0));

    // Notify the resize listener whenever the group tree area changes size.
    this.groupTreeScroll.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent ae)
        {
          if (ViewerTab.this.resizeListener != null)
            ViewerTab.this.resizeListener.onViewerResized();
        }
      });
  }

  public String getName()
  {
    return name;
  }

  public String getTitle()
  {
    return title;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int stateP)
  {
    this.state = stateP;
  }

  public void setPageSource(PageCallback sourceP)
  {
    this.pageSource = sourceP;
    this.pageView.setPageStatusListener(this.pageSource);
  }

  public void setResizeListener(ViewerCallback listenerP)
  {
    this.resizeListener = listenerP;
  }

  public ReportSession getReportDocument()
  {
    return reportDocument;
  }

  /**
   * The page view gets the session at once. The group tree update may take a while, so it runs on
   * its own thread and this method returns straight away.
   */
  public void setReportDocument(ReportSession reportP)
  {
    this.reportDocument = reportP;
    this.pageView.setViewerModel(this.reportDocument);
    if (this.groupTree != null)
    {
      // Synchronizing on the tab and checking groupTree again guards against
      // setGroupTreeVisible(false) clearing the tree between the check above and this run. The
      // second argument is true only when the page view's current page number is above 0.
      Thread t = new Thread() {
        public void run()
        {
          synchronized (ViewerTab.this)
          {
            if (ViewerTab.this.groupTree != null)
              ViewerTab.this.groupTree.updateReport(ViewerTab.this.reportDocument, ViewerTab.this.pageView.getPageNumber() > 0);
          }
        }
      };

      // Any exception from naming the thread, such as a SecurityException under a restrictive
      // security manager, is ignored so the thread still starts.
      try
      { t.setName("Init Group Panel"); }
      catch(Exception e)
      { }

      t.start();
    }
  }

  /**
   * Does nothing when no group tree exists.
   */
  public void refreshGroupTree()
  {
    if (this.groupTree != null)
      this.groupTree.onReportChanged();
  }

  public JScrollPane getPageScroll()
  {
    return this.pageScroll;
  }

  public PageView getPageView()
  {
    return this.pageView;
  }

  public TabActions getGroupTree()
  {
    return this.groupTree;
  }

  public int getDefaultTreeWidth()
  {
    return ViewerTab.DIVIDER_SIZE;
  }

  /**
   * A divider under 5 pixels counts as closed: a location of 3 reports 0, while 120 reports 120.
   */
  public int getDividerPosition()
  {
    int dividerLocation = this.getDividerLocation();
    return (dividerLocation >= 5) ? dividerLocation : 0;
  }

  /**
   * Notifies the listener directly, so callers do not have to rely on the tree's resize event
   * firing.
   */
  public void setDividerPosition(int dpP)
  {
    this.setDividerLocation(dpP);
    if (this.resizeListener != null)
      this.resizeListener.onViewerResized();
  }

  /**
   * The tree counts as shown exactly when groupTreeScroll is non-null, so a request matching the
   * current state returns at once. On show, skipResizingP takes the place of includeGroupTreeP:
   * true opens the divider at 120, false leaves it at 0.
   */
  public void setGroupTreeVisible(boolean showP, boolean skipResizingP, boolean enableDrillingP)
  {
    if (showP == (this.groupTreeScroll != null))
      return;

    if (showP)
    {
      this.initGroupTree(enableDrillingP, skipResizingP);
      // A newly built tree has no source or report, so both are attached again here from the tab's
      // current state.
      this.groupTree.setSource(this.dataSource);
      this.groupTree.setReport(reportDocument);
    }
    else
    {
      // Holds the same lock as the background update in setReportDocument, so that update never
      // runs against a tree that is halfway through closing.
      synchronized(this)
      {
        // Runs before the references are cleared; this is the tree's last call.
        this.groupTree.onClose();
        this.groupTreeScroll = null;
        this.groupTree = null;
        this.setLeftComponent(null);
        this.setDividerLocation(0);
      }
    }
  }

  /**
   * Repaints the tree only when it exists.
   */
  public void repaintViews()
  {
    this.pageView.repaint();
    if (this.groupTree != null)
      this.groupTree.repaint();
  }
}
