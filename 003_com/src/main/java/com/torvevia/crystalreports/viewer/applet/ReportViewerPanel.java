/*
 * Hosts a row of report view tabs inside a Swing component and runs most navigation and document
 * operations, one at a time, on a single background command thread. Request methods wrap the work
 * in small Command objects and append them to commandQueue; run() takes them in FIFO order, and
 * each command calls a package-level method that acts on currentView. views and the tab bar are
 * kept index-aligned: index 0 is the main report, and later tabs are opened from links, parts and
 * elements. installKeyBindings must run before other use, since it creates the tab bar, starts the
 * thread and adds the first view.
 */
package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.ExportDialog;
import com.torvevia.crystalreports.viewer.core.DocumentContainer;
import com.torvevia.crystalreports.viewer.core.ListenerRegistry;
import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.PageHit;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.torvevia.crystalreports.viewer.core.ReportElement;
import com.torvevia.crystalreports.viewer.core.ReportSession;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.MessageBox;
import com.dranetor.Utilities.RectTopTabBar;
import com.dranetor.Utilities.Tab;
import com.dranetor.Utilities.TabObserver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Serves as tab observer, drill listener and job registry; onTabSelected registers it as the
 * host's controller so host-side actions reach it.
 */
public class ReportViewerPanel
extends JComponent
implements TabObserver, DrillListener, ListenerRegistry, Runnable {
    private ViewerUI viewer;
    private ViewerHost viewerHost;
    private boolean groupTreeVisible;
    /**
     * When true, tab action objects are told about page changes and new tabs inherit the previous
     * zoom; setOptions can force it false.
     */
    private boolean multiTab;
    private boolean highlightEnabled;
    private boolean printEnabled;
    private boolean navigatorVisible;
    private boolean toolbarVisible;
    private Frame frame;
    private Tab tabs;
    /**
     * One ViewerTab per tab, in the same order as the tab bar; index 0 is the main report and
     * closeExtraTabs never removes it.
     */
    private Vector views = new Vector();
    /**
     * View of the selected tab; most operations act only on it, and addViewAt and tabSelected
     * replace it.
     */
    private ViewerTab currentView;
    private Thread commandThread;
    /**
     * Set by setClosing on the command thread; run stops looping after the pass that set it.
     */
    private boolean finished;
    /**
     * FIFO of pending commands, also used as the monitor the command thread waits on.
     */
    private Vector commandQueue = new Vector();
    /**
     * Command now executing, or null; counted by hasPendingWork.
     */
    private Command currentCommand;
    /**
     * Document containers registered through addJob; cancelJobs stops them all.
     */
    private Vector jobs = new Vector();

    /**
     * The six flags are stored in the order group tree, multi-tab, highlight, print, navigator,
     * toolbar; no tabs or thread exist until installKeyBindings.
     */
    public ReportViewerPanel(ViewerUI viewerUI, ViewerHost viewerHost, boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5, boolean bl6, Frame frame) {
        this.viewer = viewerUI;
        this.viewerHost = viewerHost;
        this.groupTreeVisible = bl;
        this.multiTab = bl2;
        this.highlightEnabled = bl3;
        this.printEnabled = bl4;
        this.navigatorVisible = bl5;
        this.toolbarVisible = bl6;
        this.frame = frame;
        this.setLayout(new BorderLayout());
    }

    /**
     * Must be called once before the panel is used. It maps key codes to action names on the
     * viewer's root pane, creates the tab bar, starts the command thread and opens the main tab;
     * the actions behind the names come from installActionMap.
     */
    public void installKeyBindings() {
        // Bindings live on the viewer's root pane, not on this panel, so the actions they name
        // must be refreshed whenever the current view changes.
        InputMap inputMap = this.viewer.getRootPane().getInputMap(1);
        inputMap.put(KeyStroke.getKeyStroke(40, 0), "lineDown");
        inputMap.put(KeyStroke.getKeyStroke(38, 0), "lineUp");
        inputMap.put(KeyStroke.getKeyStroke(34, 0), "pageDown");
        inputMap.put(KeyStroke.getKeyStroke(33, 0), "pageUp");
        inputMap.put(KeyStroke.getKeyStroke(35, 0), "bottom");
        inputMap.put(KeyStroke.getKeyStroke(36, 0), "top");
        // Modifier 2 with the same key codes as bottom and top gives the end and start actions,
        // which go to the last and first page instead of scrolling.
        inputMap.put(KeyStroke.getKeyStroke(35, 2), "end");
        inputMap.put(KeyStroke.getKeyStroke(36, 2), "start");
        inputMap.put(KeyStroke.getKeyStroke(39, 0), "right");
        inputMap.put(KeyStroke.getKeyStroke(37, 0), "left");
        ViewerStrings viewerStrings = this.viewer.getViewerStrings();
        // This panel observes the tab bar, so selections and close requests come back through
        // tabSelected and tabClosing.
        this.tabs = new Tab(new RectTopTabBar());
        this.tabs.setInsets(5, 5, 5, 5);
        this.tabs.getTabBar().setCloseColour(Color.blue.darker());
        this.tabs.addObserver(this);
        this.add(this.tabs, "Center");
        // The thread starts before any view exists; it just blocks in takeNextCommand until
        // something is queued.
        this.commandThread = new Thread(this, "Command");
        this.commandThread.start();
        // Creates the main report tab at index 0 with an empty id.
        this.addView(viewerStrings.mainReportTitle, "");
    }

    /**
     * Opens the tab as copy 1, so no number is appended to its title.
     */
    public void addView(String string, String string2) {
        this.addViewAt(string, string2, 1);
    }

    /**
     * Creates a ViewerTab, appends it to views, adds a matching tab and selects it. Only the first
     * view (views empty) may show the navigator, and it gets false as the last addTab argument
     * while later views get true. Example: copy 3 of "Orders" is titled "Orders 3", copy 1 stays
     * "Orders".
     */
    public void addViewAt(String string, String string2, int n) {
        int n2;
        n2 = this.views.size() == 0 ? 1 : 0;
        ViewerTab viewerTab = this.currentView;
        // currentView is switched before the tab is shown, so a caller such as
        // showDocumentWithReset can act on the new view right after this returns.
        this.currentView = new ViewerTab(string, string2, this.groupTreeVisible, this.printEnabled, this.navigatorVisible && n2 != 0, this.toolbarVisible, this.multiTab, this.highlightEnabled, this, this.viewer);
        this.views.addElement(this.currentView);
        this.currentView.setCopyNumber(n);
        // In multi-tab mode the new view takes the zoom of the view that was current before.
        if (viewerTab != null && this.multiTab) {
            this.currentView.setZoom(viewerTab.getZoom());
        }
        if (n > 1) {
            string = string + " " + n;
        }
        // n is reused to hold the tab index returned by addTab.
        n = this.tabs.addTab(string, string2, this.currentView, n2 == 0);
        this.viewer.viewOpened(string);
        this.tabs.showTab(n);
        // Rebinds the key actions to the new view's scroll bars.
        this.installActionMap();
    }

    /**
     * Each action captures the scroll bars of currentView at the time of this call, so it must be
     * rerun whenever currentView changes, or keys would scroll a tab that is no longer shown. Line
     * and edge actions move the scroll bars directly on the calling thread, while page, start and
     * end actions queue commands.
     */
    private void installActionMap() {
        JScrollPane jScrollPane = this.currentView.getScrollPane();
        final JScrollBar jScrollBar = jScrollPane.getVerticalScrollBar();
        final JScrollBar jScrollBar2 = jScrollPane.getHorizontalScrollBar();
        ActionMap actionMap = this.viewer.getRootPane().getActionMap();
        actionMap.put("lineDown", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                // Adds one unit increment; the scroll bar's model clamps the value, so scrolling
                // past the end stops at the end.
                jScrollBar.setValue(jScrollBar.getValue() + jScrollBar.getUnitIncrement(1));
            }
        });
        actionMap.put("lineUp", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                jScrollBar.setValue(jScrollBar.getValue() - jScrollBar.getUnitIncrement(-1));
            }
        });
        actionMap.put("pageDown", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                ReportViewerPanel.this.goToNextPage();
            }
        });
        actionMap.put("pageUp", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                ReportViewerPanel.this.goToPreviousPage();
            }
        });
        actionMap.put("bottom", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                // The model clamps the maximum to maximum minus extent, the last scroll position
                // that still fills the view.
                jScrollBar.setValue(jScrollBar.getMaximum());
            }
        });
        actionMap.put("top", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                jScrollBar.setValue(jScrollBar.getMinimum());
            }
        });
        actionMap.put("right", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                jScrollBar2.setValue(jScrollBar2.getValue() + jScrollBar2.getUnitIncrement(1));
            }
        });
        actionMap.put("left", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                jScrollBar2.setValue(jScrollBar2.getValue() - jScrollBar2.getUnitIncrement(-1));
            }
        });
        actionMap.put("end", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                // Passes true, unlike goToLast from the host, which passes false.
                ReportViewerPanel.this.goToLastPage(true);
            }
        });
        actionMap.put("start", new AbstractAction(){

            public void actionPerformed(ActionEvent actionEvent) {
                ReportViewerPanel.this.goToFirstPage(true);
            }
        });
    }

    /**
     * Returns the highest copy number among views whose getName equals string, or 0 when none
     * match. Example: matching views with copies 1 and 2 give 2.
     */
    private int getMaxCopyIndex(String string) {
        int n = 0;
        Enumeration enumeration = this.views.elements();
        while (enumeration.hasMoreElements()) {
            ViewerTab viewerTab = (ViewerTab)enumeration.nextElement();
            if (!viewerTab.getName().equals(string) || n >= viewerTab.getCopyNumber()) continue;
            n = viewerTab.getCopyNumber();
        }
        return n;
    }

    /**
     * Always resets, closing every tab but the main one before showing the session.
     */
    public void showDocument(ReportSession reportSession) {
        this.showDocumentWithReset(reportSession, true);
    }

    /**
     * With bl true every tab but the main one is closed first. A non-null session is attached to
     * the host and initialized before currentView receives it; null is passed on unchanged.
     * Callers that have just added a view pass false so the new tab survives.
     */
    public void showDocumentWithReset(ReportSession reportSession, boolean bl) {
        if (bl) {
            this.closeExtraTabs();
        }
        if (reportSession != null) {
            reportSession.setHost(this.viewerHost);
            reportSession.initialize();
        }
        this.currentView.setSession(reportSession);
    }

    /**
     * Queued, so the refresh runs on the command thread after any earlier commands.
     */
    public void requestRefresh() {
        this.enqueueCommand(new RefreshCommand());
    }

    /**
     * True only in multi-tab mode with a positive zoom on the current view.
     */
    public boolean isPageNavigable() {
        return this.multiTab && this.currentView.getZoom() > 0;
    }

    /**
     * Hiding the group tree closes all extra tabs. Drill-down on the current page view follows the
     * flag either way, while tab actions are updated only in multi-tab mode.
     */
    public void setGroupTreeVisible(boolean bl) {
        this.groupTreeVisible = bl;
        if (!this.groupTreeVisible) {
            this.closeExtraTabs();
        }
        if (this.multiTab) {
            this.currentView.getTabActions().setGroupTreeVisible(this.groupTreeVisible);
        }
        this.currentView.getPageView().setDrillDownEnabled(this.groupTreeVisible);
    }

    /**
     * Renames tab 0 to the current main title and refreshes strings of the current view only;
     * other views keep their text.
     */
    public void resetTabName() {
        ViewerStrings viewerStrings = this.viewer.getViewerStrings();
        this.tabs.setTabName(0, viewerStrings.mainReportTitle);
        this.currentView.updateStrings();
    }

    /**
     * Hands the host over to the newly current view: its session gets the host, the host is cast
     * to PageCallback and ViewerCallback (so a host lacking either fails here with
     * ClassCastException), and the host learns its controller and active tab actions. Key actions
     * are then rebound to this view's scroll bars.
     */
    private void onTabSelected() {
        if (this.currentView.getSession() != null) {
            this.currentView.getSession().setHost(this.viewerHost);
        }
        this.currentView.setPageCallback((PageCallback)this.viewerHost);
        this.currentView.setViewerCallback((ViewerCallback)this.viewerHost);
        this.viewerHost.setController(this);
        this.viewerHost.setTabActions(this.currentView.getTabActions());
        this.viewerHost.onTabActivated();
        this.viewer.viewActivated(this.tabs.getTabName(this.getCurrentTabIndex()));
        this.installActionMap();
    }

    /**
     * Removes index 1 repeatedly until only the main view remains, so with views [main, A, B] it
     * closes A, then B. Each removed view's session is closed and its tab name is read before
     * removal so viewClosed receives it. Index 1 of views and of the tab bar must be the same tab,
     * and every extra view must have a session.
     */
    private void closeExtraTabs() {
        String string;
        while (this.views.size() > 1) {
            string = this.tabs.getTabName(1);
            ((ViewerTab)this.views.elementAt(1)).getSession().close();
            this.views.removeElementAt(1);
            this.tabs.removeTab(1);
            this.viewer.viewClosed(string);
        }
    }

    /**
     * Stores the flag and applies it as the hyperlink setting of every open view's page view.
     */
    public void setPrintEnabled(boolean bl) {
        this.printEnabled = bl;
        int n = this.views.size();
        for (int i = 0; i < n; ++i) {
            ((ViewerTab)this.views.elementAt(i)).getPageView().setHyperlinksEnabled(this.printEnabled);
        }
    }

    /**
     * Stores the flag and applies it as the highlight setting of the first view only; views must
     * not be empty.
     */
    public void setNavigatorVisible(boolean bl) {
        this.navigatorVisible = bl;
        ((ViewerTab)this.views.elementAt(0)).getPageView().setHighlightEnabled(this.navigatorVisible);
    }

    /**
     * Stores the flag in toolbarVisible, which later views receive in addViewAt, and applies it as
     * the tool-tip setting of every open view.
     */
    public void setHighlightEnabled(boolean bl) {
        this.toolbarVisible = bl;
        int n = this.views.size();
        for (int i = 0; i < n; ++i) {
            ((ViewerTab)this.views.elementAt(i)).getPageView().setToolTipsEnabled(this.toolbarVisible);
        }
    }

    // Waits until a command is queued; returns without one once the panel is finished.
    private void takeNextCommand() {
        // Cleared first so that a return without a command leaves run nothing to execute.
        this.currentCommand = null;
        Vector vector = this.commandQueue;
        synchronized (vector) {
            // Loops because wait can return with the queue still empty; an interrupt is ignored
            // and waiting resumes. If finished is set when wait returns, the method returns
            // without taking a command, even if one was just queued.
            while (this.commandQueue.size() == 0) {
                try {
                    this.commandQueue.wait();
                    if (!this.finished) continue;
                    return;
                }
                catch (InterruptedException interruptedException) {
                }
            }
            // Oldest command first, removed while the lock is held so it is taken exactly once.
            this.currentCommand = (Command)this.commandQueue.firstElement();
            this.commandQueue.removeElementAt(0);
        }
    }

    /**
     * Drops every queued command; a command already executing keeps running.
     */
    private void clearCommandQueue() {
        this.commandQueue.removeAllElements();
    }

    /**
     * Appends under the queue's monitor and wakes the command thread with notifyAll. The host's
     * status is updated after the lock is released, so it can already count the new command; the
     * result is always true.
     */
    public boolean enqueueCommand(Command command) {
        Vector vector = this.commandQueue;
        synchronized (vector) {
            this.commandQueue.addElement(command);
            this.commandQueue.notifyAll();
        }
        this.viewerHost.updateStatus();
        return true;
    }

    /**
     * Reached through ShowMessageCommand from requestShowAbout; shows the status message string as
     * a normal message.
     */
    void showPendingMessage() {
        this.viewer.showNormalMessage(this.viewer.getViewerStrings().statusMessage);
    }

    void refreshView() {
        this.currentView.refresh();
    }

    /**
     * Asks the current session for the link at page n and position (n2, n3); a null result is
     * ignored by openDocumentPart.
     */
    void openLink(int n, int n2, int n3) {
        this.openDocumentPart(this.currentView.getSession().getLinkAt(n, n2, n3));
    }

    /**
     * Same lookup as openLink, but for the search result at that page and position.
     */
    void openSearchResult(int n, int n2, int n3) {
        this.openDocumentPart(this.currentView.getSession().getSearchResultAt(n, n2, n3));
    }

    /**
     * Opens a part of the current document in its own tab, or selects the tab already showing it.
     * The tab id joins the current page view's id and the filter id with a colon, so view id "v1"
     * and filter id "7" give "v1:7"; closeTab later finds a view's child tabs through this prefix.
     * A null or empty part title falls back to defaultPartTitle.
     */
    void openDocumentPart(PageFilter pageFilter) {
        String string2;
        ReportSession reportSession;
        ViewerStrings viewerStrings = this.viewer.getViewerStrings();
        if (pageFilter == null) {
            return;
        }
        String string3 = this.currentView.getPageView().getViewId() + ":" + pageFilter.getId();
        int n2 = this.tabs.getTabBar().getTabN(string3);
        if (n2 >= 0) {
            this.tabs.showTab(n2);
        } else {
            // The part is opened from the session of the view that is current before addView
            // switches currentView.
            reportSession = this.currentView.getSession().openPart(pageFilter);
            string2 = pageFilter.getTitle();
            if (string2 == null || string2.length() == 0) {
                string2 = viewerStrings.defaultPartTitle;
            }
            this.addView(string2, string3);
            // Must follow addView, since it sets the session on the view addView just made
            // current; false keeps the other tabs open.
            this.showDocumentWithReset(reportSession, false);
        }
    }

    /**
     * Like openDocumentPart, but the tab id is the element id alone, without a view prefix, and a
     * repeated title gets a numbered copy. The title falls back from getTitle to getName to
     * defaultDocumentTitle; getTitle and getName must not return null.
     */
    void openDocument(ReportElement reportElement) {
        String string;
        int n;
        ReportSession reportSession;
        ViewerStrings viewerStrings = this.viewer.getViewerStrings();
        if (reportElement == null) {
            return;
        }
        String string2 = reportElement.getId();
        int n2 = this.tabs.getTabBar().getTabN(string2);
        if (n2 >= 0) {
            this.tabs.showTab(n2);
        } else {
            reportSession = this.currentView.getSession().openElement(reportElement);
            string = reportElement.getTitle();
            if (string.length() == 0) {
                string = reportElement.getName();
            }
            if (string.length() == 0) {
                string = viewerStrings.defaultDocumentTitle;
            }
            // One more than the highest copy with this name, so the first copy is 1 and carries no
            // number, while a name already open as copies 1 and 2 gets copy 3.
            n = this.getMaxCopyIndex(string) + 1;
            this.addViewAt(string, string2, n);
            this.showDocumentWithReset(reportSession, false);
        }
    }

    /**
     * Closes extra tabs, applies the hit to the current view's page number and redisplays that
     * same page; tab actions hear of a loaded page only when the hit was found.
     */
    void openReport(PageHit pageHit) {
        this.closeExtraTabs();
        int n = this.getPageNumber();
        this.currentView.getSession().applyHit(n, pageHit);
        this.currentView.getPageView().showPageNumber(n);
        if (pageHit.isFound()) {
            this.currentView.getTabActions().onPageLoaded();
        }
    }

    /**
     * Closes the tab at index n. A tab whose id lacks character 58 counts as a parent: the tabs
     * whose ids start with its page view id and ':' are counted, and in interactive mode, when
     * there are any and a close message is set, the user must confirm with result 1 or nothing
     * closes. After the tab itself goes, those child tabs are closed too.
     */
    void closeTab(int n) {
        ViewerStrings viewerStrings;
        MessageBox messageBox;
        ViewerTab viewerTab = (ViewerTab)this.views.elementAt(n);
        String string = viewerTab.getPageView().getViewId() + ':';
        String string2 = this.tabs.getTabID(n);
        if (string2.indexOf(58) < 0) {
            int n2 = 0;
            // Counting starts at 1 so the main tab is never counted as a child.
            for (int i = 1; i < this.views.size(); ++i) {
                if (!this.tabs.getTabID(i).startsWith(string)) continue;
                ++n2;
            }
            if (this.viewer.isInteractive() && n2 > 0 && (viewerStrings = this.viewer.getViewerStrings()).closeTabMessage != null) {
                messageBox = new MessageBox(this.frame, viewerStrings.closeTabTitle, viewerStrings.closeTabMessage, viewerStrings.closeTabOk, viewerStrings.closeTabCancel);
                messageBox.setVisible(true);
                if (messageBox.getResult() != 1) {
                    return;
                }
            }
        }
        // The name is read before removal, since index n no longer refers to this tab afterwards.
        String string3 = this.tabs.getTabName(n);
        viewerTab.getSession().close();
        this.views.removeElement(viewerTab);
        this.tabs.removeTab(viewerTab);
        this.viewer.viewClosed(string3);
        if (string2.indexOf(58) < 0) {
            int n3 = 1;
            // The index advances only when nothing was removed, because each removal shifts later
            // views down one place; views and tabs are read with the same index.
            while (n3 < this.views.size()) {
                viewerTab = (ViewerTab)this.views.elementAt(n3);
                if (this.tabs.getTabID(n3).startsWith(string)) {
                    String string4 = this.tabs.getTabName(n3);
                    viewerTab.getSession().close();
                    this.views.removeElement(viewerTab);
                    this.tabs.removeTab(viewerTab);
                    this.viewer.viewClosed(string4);
                    continue;
                }
                ++n3;
            }
        }
    }

    /**
     * Closes extra tabs, reloads the current page with the flag and, in multi-tab mode, reports a
     * loaded or cleared page according to reloadPage's result.
     */
    void toggleSearch(boolean bl) {
        this.closeExtraTabs();
        boolean bl2 = this.currentView.getPageView().reloadPage(bl);
        if (this.multiTab) {
            if (bl2) {
                this.currentView.getTabActions().onPageLoaded();
            } else {
                this.currentView.getTabActions().onPageCleared();
            }
        }
    }

    /**
     * Reached through StopOutputCommand from requestPrint; closes extra tabs and loads the first
     * page.
     */
    void finishOutput() {
        this.closeExtraTabs();
        this.currentView.getPageView().loadFirstPage();
        if (this.multiTab) {
            this.currentView.getTabActions().onPageLoaded();
        }
    }

    /**
     * Reached through ResetPageCommand from restartViewer; closes extra tabs and resets the
     * current page view.
     */
    void resetView() {
        this.closeExtraTabs();
        this.currentView.getPageView().resetViewer();
        if (this.multiTab) {
            this.currentView.getTabActions().onViewReset();
        }
    }

    /**
     * Clears the current page, then rebuilds the document URL with fresh parameters and asks the
     * viewer to show it in the same frame ("_self"). The page number is read before clearPage so
     * it can be carried into the new URL.
     */
    void openInBrowser() {
        this.closeExtraTabs();
        // Called before getGeneration is read into the vgen parameter below.
        ReportDocument.nextGeneration();
        int n = this.getPageNumber();
        this.currentView.getPageView().clearPage();
        if (this.multiTab) {
            this.currentView.getTabActions().onPageCleared();
        }
        if (this.viewer.getDocumentURL() != null) {
            try {
                Object object;
                Object object2;
                // Splits the file part at the first char 63: the text before it is the base, the
                // text after it is kept for the parameter copy. Example: "/app/view?x=1&page=4"
                // gives "/app/view" and "x=1&page=4".
                String string = this.viewer.getDocumentURL().getFile();
                int n2 = string.indexOf(63);
                if (n2 >= 0) {
                    object2 = string.substring(n2 + 1);
                    string = string.substring(0, n2);
                } else {
                    object2 = "";
                }
                // A base ending in a slash gets the session's URL suffix followed by '&', or, when
                // that is null, the report file name followed by '?'; any other base just gets
                // '?'.
                if (string.endsWith("/")) {
                    object = this.currentView.getSession().getUrlSuffix();
                    if (object == null) {
                        object = string + this.currentView.getSession().getReportFileName() + '?';
                    } else {
                        object = string + (String)object + '&';
                    }
                } else {
                    object = string + '?';
                }
                // Continuing the example with generation 5 and page 2, the result is
                // "/app/view?init=java&vgen=5&x=1&page=2"; the old page=4 is dropped by the loop
                // below.
                object = object + "init=java";
                object = object + "&vgen=" + ReportDocument.getGeneration();
                // Carry over the original query parameters except init, vgen and page
                StringTokenizer stringTokenizer = new StringTokenizer((String)object2, "&");
                while (stringTokenizer.hasMoreTokens()) {
                    String string2 = stringTokenizer.nextToken();
                    if (string2.toLowerCase().startsWith("vgen=") || string2.toLowerCase().startsWith("init=") || string2.toLowerCase().startsWith("page=")) continue;
                    object = object + "&" + string2;
                }
                // A page number of 0 or less is left out of the URL.
                if (n > 0) {
                    object = object + "&page=" + n;
                }
                // Resolved relative to the document URL; a MalformedURLException is caught and
                // nothing is shown.
                this.viewer.showDocument(new URL(this.viewer.getDocumentURL(), (String)object), "_self");
            }
            catch (MalformedURLException malformedURLException) {
            }
        }
    }

    /**
     * Reached through ResetViewCommand from restartWithDefaults. Besides clearing the page it sets
     * finished, so run ends once this command returns and commands still queued are never
     * executed.
     */
    void setClosing() {
        this.closeExtraTabs();
        this.currentView.getPageView().clearPage();
        if (this.multiTab) {
            this.currentView.getTabActions().onPageCleared();
        }
        this.finished = true;
    }

    /**
     * Reached from GoToFirstCommand; forwards the flag to showFirstPage.
     */
    void setSelection(boolean bl) {
        this.currentView.getPageView().showFirstPage(bl);
    }

    /**
     * Reached from GoToLastCommand; forwards the flag to showLastPage.
     */
    void setExport(boolean bl) {
        this.currentView.getPageView().showLastPage(bl);
    }

    /**
     * Reached from ResetZoomCommand, which stepNext queues; calls showPreviousPage.
     */
    void fitPage() {
        this.currentView.getPageView().showPreviousPage();
    }

    /**
     * Reached from SelectPreviousCommand, which stepPrevious queues; calls showNextPage.
     */
    void setPrintMode() {
        this.currentView.getPageView().showNextPage();
    }

    /**
     * Reached from GoToPageCommand; shows page n of the current view.
     */
    void setPageZoom(int n) {
        this.currentView.getPageView().showPageNumber(n);
    }

    /**
     * Reached from GoToPreviousPageCommand, queued by goToPreviousPage and the pageUp action;
     * calls scrollUpOrPreviousPage.
     */
    void nextView() {
        this.currentView.getPageView().scrollUpOrPreviousPage();
    }

    /**
     * Reached from GoToNextPageCommand, queued by goToNextPage and the pageDown action; calls
     * scrollDownOrNextPage.
     */
    void previousView() {
        this.currentView.getPageView().scrollDownOrNextPage();
    }

    /**
     * Reached from OpenPartCommand; navigates inside the current view instead of opening a tab.
     */
    void goToPart(PageFilter pageFilter) {
        this.currentView.getPageView().navigateTo(pageFilter);
    }

    /**
     * Reached from OpenPathCommand; passes the string to findText on the current page view.
     */
    void goToPath(String string) {
        this.currentView.getPageView().findText(string);
    }

    /**
     * Reached from ClearSelectionCommand, which requestShowLast queues; calls printPage.
     */
    void resetSelection() {
        this.currentView.getPageView().printPage();
    }

    /**
     * Exports the document of the current page. Format -1 or a null file, as sent by the
     * no-argument ExportCommand from requestReload, opens the export dialog: its formats depend on
     * whether the page has content, its default extension comes from the session property ("xml",
     * "defaultfileextension"), and its choices replace all four arguments. Cancelling returns
     * without exporting.
     */
    void exportReport(int n, int n2, int n3, File file) {
        int n4 = this.getPageNumber();
        if (n == -1 || file == null) {
            ViewerStrings viewerStrings = this.viewer.getViewerStrings();
            ReportSession reportSession = this.currentView.getSession();
            ReportDocument reportDocument = reportSession.getDocument(n4);
            boolean bl = reportSession.getPageContent(n4) != null;
            ExportDialog exportDialog = new ExportDialog(viewerStrings, this.frame, reportDocument.getExportFormats(bl), n4);
            exportDialog.setDefaultExtension(this.currentView.getSession().getProperty(n4, "xml", "defaultfileextension"));
            exportDialog.setVisible(true);
            if (!exportDialog.isAccepted()) {
                return;
            }
            n = exportDialog.getFormat();
            n2 = exportDialog.getFirstOption();
            n3 = exportDialog.getSecondOption();
            file = new File(exportDialog.getFileName());
        }
        // When Environment.canWriteFile is false, the session's export is called without a file.
        if (Environment.canWriteFile()) {
            this.currentView.getSession().exportToFile(n4, n, n2, n3, file);
        } else {
            this.currentView.getSession().export(n4, n, n2, n3);
        }
    }

    /**
     * Closes extra tabs, passes the values to the current page view and, in multi-tab mode,
     * reports a loaded or cleared page according to the result.
     */
    void setParameters(String[] stringArray) {
        this.closeExtraTabs();
        boolean bl = this.currentView.getPageView().setParameterValues(stringArray);
        if (this.multiTab) {
            if (bl) {
                this.currentView.getTabActions().onPageLoaded();
            } else {
                this.currentView.getTabActions().onPageCleared();
            }
        }
    }

    /**
     * Reached from ShowFirstTabCommand.
     */
    void selectFirstTab() {
        this.tabs.showTab(0);
    }

    /**
     * Reached from ActionCommand; hands the filter to the current view's tab actions.
     */
    void sendAction(PageFilter pageFilter) {
        this.currentView.getTabActions().selectPart(pageFilter);
    }

    /**
     * Called by the tab bar; the index goes straight into views, so both must stay in the same
     * order.
     */
    public void tabSelected(int n) {
        this.currentView = (ViewerTab)this.views.elementAt(n);
        this.onTabSelected();
    }

    /**
     * Queued so the close runs on the command thread in order with other commands, where closeTab
     * may ask for confirmation.
     */
    public void tabClosing(int n) {
        this.enqueueCommand(new CloseTabCommand(n));
    }

    @Override
    public void requestShowAbout() {
        this.enqueueCommand(new ShowMessageCommand());
    }

    @Override
    public void requestShowFirstTab() {
        this.enqueueCommand(new ShowFirstTabCommand());
    }

    @Override
    public void requestLink(int n, int n2, int n3) {
        // Dropped, not queued, while any job, command or queued command is pending.
        if (!this.hasPendingWork()) {
            this.enqueueCommand(new LinkCommand(n, n2, n3));
        }
    }

    @Override
    public void requestSearch(int n, int n2, int n3) {
        if (!this.hasPendingWork()) {
            this.enqueueCommand(new SearchCommand(n, n2, n3));
        }
    }

    @Override
    public void requestDocument(ReportElement reportElement) {
        if (!this.hasPendingWork()) {
            this.enqueueCommand(new OpenDocumentCommand(reportElement));
        }
    }

    @Override
    public void requestPart(PageFilter pageFilter) {
        // Also drops a null filter, which openDocumentPart would ignore anyway.
        if (!this.hasPendingWork() && pageFilter != null) {
            this.enqueueCommand(new OpenPartRefCommand(pageFilter));
        }
    }

    @Override
    public void requestReport(PageHit pageHit) {
        if (!this.hasPendingWork()) {
            this.enqueueCommand(new OpenReportCommand(pageHit));
        }
    }

    @Override
    public int getCurrentTabIndex() {
        return this.tabs.getCurrentTabN();
    }

    @Override
    public void closeCurrentTab() {
        this.enqueueCommand(new CloseTabCommand(this.getCurrentTabIndex()));
    }

    @Override
    public int getCurrentPageCount() {
        return this.currentView.getPageCount();
    }

    /**
     * Returns the current view's zoom.
     */
    @Override
    public int getCaseCount() {
        return this.currentView.getZoom();
    }

    @Override
    public void setZoom(int n) {
        this.currentView.setZoom(n);
    }

    /**
     * Runs on the calling thread. The first flag is forced false when the current view has a
     * session whose current page has no group tree. Both flags are stored and pushed to every view
     * with groupTreeVisible, then the host is given the current view's viewer callback and tab
     * actions again.
     */
    @Override
    public void setOptions(boolean bl, boolean bl2) {
        if (this.currentView.getSession() != null && !this.currentView.getSession().hasGroupTree(this.getPageNumber())) {
            bl = false;
        }
        this.multiTab = bl;
        this.highlightEnabled = bl2;
        Enumeration enumeration = this.views.elements();
        while (enumeration.hasMoreElements()) {
            ((ViewerTab)enumeration.nextElement()).setOptions(this.multiTab, this.highlightEnabled, this.groupTreeVisible);
        }
        this.currentView.setViewerCallback((ViewerCallback)this.viewerHost);
        this.viewerHost.setTabActions(this.currentView.getTabActions());
    }

    @Override
    public void setSelectedIndex(int n) {
        // Forwards n as the zoom factor of the current page view.
        this.currentView.getPageView().setZoomFactor(n);
    }

    @Override
    public void requestRefreshFlag(boolean bl) {
        // Queued as ToggleCommand, which runs toggleSearch with the flag.
        this.enqueueCommand(new ToggleCommand(bl));
    }

    @Override
    public void requestPrint() {
        // Queued as StopOutputCommand, which runs finishOutput.
        this.enqueueCommand(new StopOutputCommand());
    }

    @Override
    public void restartViewer() {
        // cancelJobs empties the queue and stops jobs first, so the reset is the next command
        // taken; a command already executing still finishes.
        this.cancelJobs();
        this.enqueueCommand(new ResetPageCommand());
    }

    @Override
    public void restartFromStart() {
        // Same order as restartViewer, but the queued command rebuilds the URL through
        // openInBrowser.
        this.cancelJobs();
        this.enqueueCommand(new OpenInBrowserCommand());
    }

    @Override
    public void restartWithDefaults() {
        // Same order as restartViewer; the queued command runs setClosing, which also ends the
        // command thread.
        this.cancelJobs();
        this.enqueueCommand(new ResetViewCommand());
    }

    @Override
    public boolean isCurrentValid() {
        // False when the current view has no session.
        ReportSession reportSession = this.currentView.getSession();
        return reportSession == null ? false : reportSession.isValid();
    }

    @Override
    public int getPageNumber() {
        return this.currentView.getPageView().getPageNumber();
    }

    @Override
    public int getTotalPages() {
        // 0 when the current view has no session.
        ReportSession reportSession = this.currentView.getSession();
        return reportSession == null ? 0 : reportSession.getPageCount();
    }

    @Override
    public void goToFirst() {
        // Host calls pass false; the start key action calls goToFirstPage with true.
        this.goToFirstPage(false);
    }

    void goToFirstPage(boolean bl) {
        this.enqueueCommand(new GoToFirstCommand(bl));
    }

    @Override
    public void goToLast() {
        this.goToLastPage(false);
    }

    void goToLastPage(boolean bl) {
        this.enqueueCommand(new GoToLastCommand(bl));
    }

    @Override
    public void stepNext() {
        // Queues ResetZoomCommand, which ends in fitPage and showPreviousPage.
        this.enqueueCommand(new ResetZoomCommand());
    }

    @Override
    public void stepPrevious() {
        // Queues SelectPreviousCommand, which ends in setPrintMode and showNextPage.
        this.enqueueCommand(new SelectPreviousCommand());
    }

    @Override
    public void goToPage(int n) {
        this.enqueueCommand(new GoToPageCommand(n));
    }

    @Override
    public void goToPreviousPage() {
        this.enqueueCommand(new GoToPreviousPageCommand());
    }

    @Override
    public void goToNextPage() {
        this.enqueueCommand(new GoToNextPageCommand());
    }

    @Override
    public void requestPartOpen(PageFilter pageFilter) {
        // Dropped while work is pending; a null filter is passed on to navigateTo.
        if (!this.hasPendingWork()) {
            this.enqueueCommand(new OpenPartCommand(pageFilter));
        }
    }

    @Override
    public void requestPathOpen(String string) {
        // Not guarded by hasPendingWork, so it is queued even while busy.
        this.enqueueCommand(new OpenPathCommand(string));
    }

    @Override
    public String getStatusText() {
        return this.currentView.getPageView().getStatusText();
    }

    @Override
    public String getDescription() {
        return this.currentView.getPageView().getDescription();
    }

    @Override
    public void requestShowLast() {
        // Queues ClearSelectionCommand, which ends in printPage on the current page view.
        this.enqueueCommand(new ClearSelectionCommand());
    }

    @Override
    public boolean isPageSelected() {
        ReportSession reportSession = this.currentView.getSession();
        return reportSession == null ? false : reportSession.isPageSelected(this.getPageNumber());
    }

    @Override
    public void requestReload() {
        // Queues an export with format -1, so exportReport opens the dialog.
        this.enqueueCommand(new ExportCommand());
    }

    @Override
    public void requestExport(int n, int n2, int n3, File file) {
        // If n is -1 or file is null the dialog still opens when the command runs.
        this.enqueueCommand(new ExportCommand(n, n2, n3, file));
    }

    @Override
    public void refreshAll() {
        // Runs on the calling thread, not through the queue. Each view's session is refreshed and
        // its page view reset; tab actions hear of it only in multi-tab mode. Every view must have
        // a session.
        int n = this.views.size();
        for (int i = 0; i < n; ++i) {
            ViewerTab viewerTab = (ViewerTab)this.views.elementAt(i);
            PageView pageView = viewerTab.getPageView();
            TabActions tabActions = viewerTab.getTabActions();
            viewerTab.getSession().refresh();
            pageView.resetViewer();
            if (!this.multiTab) continue;
            tabActions.onViewReset();
        }
    }

    @Override
    public boolean hasPendingWork() {
        // True when any job is registered, a command is executing or one is queued; request
        // methods use it to drop new navigation while busy.
        return this.jobs.size() > 0 || this.currentCommand != null || this.commandQueue.size() > 0;
    }

    @Override
    public void cancelJobs() {
        // Clears the queue, stops every registered job, then empties the job list and updates the
        // status.
        this.clearCommandQueue();
        // Iterates over a clone so the jobs vector can change while containers are being stopped.
        Enumeration enumeration = ((Vector)this.jobs.clone()).elements();
        while (enumeration.hasMoreElements()) {
            DocumentContainer documentContainer = (DocumentContainer)enumeration.nextElement();
            try {
                documentContainer.stop();
            }
            catch (ThreadDeath threadDeath) {
                // ThreadDeath is rethrown so a stopped thread still ends; any other failure is
                // logged and the remaining jobs are still stopped.
                throw threadDeath;
            }
            catch (Throwable throwable) {
                System.err.println("Problem stopping jobs:");
                throwable.printStackTrace();
            }
        }
        this.clearJobs();
        this.viewerHost.updateStatus();
    }

    @Override
    public void requestAction(PageFilter pageFilter) {
        this.enqueueCommand(new ActionCommand(pageFilter));
    }

    private void clearJobs() {
        this.jobs.removeAllElements();
    }

    @Override
    public void addJob(DocumentContainer documentContainer) {
        // A container already registered is ignored; the status update happens after the lock is
        // released.
        Vector vector = this.jobs;
        synchronized (vector) {
            if (this.jobs.contains(documentContainer)) {
                return;
            }
            this.jobs.addElement(documentContainer);
        }
        this.viewerHost.updateStatus();
    }

    @Override
    public void removeJob(DocumentContainer documentContainer) {
        this.jobs.removeElement(documentContainer);
        this.viewerHost.updateStatus();
    }

    /**
     * Body of the command thread. Each pass waits for a command, clears the viewer message,
     * updates status and executes it. A failing command is logged and the loop goes on, while
     * ThreadDeath is rethrown and ends the thread. The loop ends after a pass in which finished
     * was set.
     */
    @Override
    public void run() {
        do {
            this.takeNextCommand();
            // Also runs when takeNextCommand returned without a command.
            this.viewer.clearMessage();
            this.viewerHost.updateStatus();
            if (this.currentCommand != null) {
                try {
                    this.currentCommand.execute();
                }
                catch (ThreadDeath threadDeath) {
                    throw threadDeath;
                }
                catch (Throwable throwable) {
                    System.err.println("Couldn't perform command:");
                    throwable.printStackTrace();
                }
                // Cleared before the status update so hasPendingWork no longer counts this
                // command.
                this.currentCommand = null;
                this.viewerHost.updateStatus();
            }
        } while (!this.finished);
    }

    /**
     * Queued by requestAction; forwards the filter to sendAction.
     */
    private class ActionCommand
    implements Command {
        private PageFilter action;

        ActionCommand(PageFilter pageFilter) {
            this.action = pageFilter;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.sendAction(this.action);
        }
    }

    /**
     * Queued by requestShowFirstTab; selects tab 0.
     */
    private class ShowFirstTabCommand
    implements Command {
        private ShowFirstTabCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.selectFirstTab();
        }
    }

    /**
     * The no-argument form keeps format -1 and a null file, which makes exportReport ask the user.
     */
    private class ExportCommand
    implements Command {
        private int format = -1;
        private int first = 0;
        private int second = 0;
        private File file = null;

        ExportCommand() {
        }

        ExportCommand(int n, int n2, int n3, File file) {
            this.format = n;
            this.first = n2;
            this.second = n3;
            this.file = file;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.exportReport(this.format, this.first, this.second, this.file);
        }
    }

    private class ClearSelectionCommand
    implements Command {
        private ClearSelectionCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.resetSelection();
        }
    }

    /**
     * Queued by requestPathOpen; searches the current page view for the text.
     */
    private class OpenPathCommand
    implements Command {
        private String path;

        OpenPathCommand(String string) {
            this.path = string;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.goToPath(this.path);
        }
    }

    /**
     * Queued by requestPartOpen; navigates in place, unlike OpenPartRefCommand, which opens a tab.
     */
    private class OpenPartCommand
    implements Command {
        private PageFilter part;

        OpenPartCommand(PageFilter pageFilter) {
            this.part = pageFilter;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.goToPart(this.part);
        }
    }

    /**
     * Runs previousView, which calls scrollDownOrNextPage on the current page view.
     */
    private class GoToNextPageCommand
    implements Command {
        private GoToNextPageCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.previousView();
        }
    }

    /**
     * Runs nextView, which calls scrollUpOrPreviousPage on the current page view.
     */
    private class GoToPreviousPageCommand
    implements Command {
        private GoToPreviousPageCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.nextView();
        }
    }

    /**
     * Runs setPageZoom, which shows the stored page number.
     */
    private class GoToPageCommand
    implements Command {
        private int pageNumber;

        GoToPageCommand(int n) {
            this.pageNumber = n;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.setPageZoom(this.pageNumber);
        }
    }

    /**
     * Queued by stepPrevious; runs setPrintMode, which calls showNextPage.
     */
    private class SelectPreviousCommand
    implements Command {
        private SelectPreviousCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.setPrintMode();
        }
    }

    /**
     * Queued by stepNext; runs fitPage, which calls showPreviousPage.
     */
    private class ResetZoomCommand
    implements Command {
        private ResetZoomCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.fitPage();
        }
    }

    /**
     * Queued by goToLastPage; runs setExport with the flag.
     */
    private class GoToLastCommand
    implements Command {
        private boolean flag;

        public GoToLastCommand(boolean bl) {
            this.flag = bl;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.setExport(this.flag);
        }
    }

    /**
     * Queued by goToFirstPage; runs setSelection with the flag.
     */
    private class GoToFirstCommand
    implements Command {
        private boolean flag;

        public GoToFirstCommand(boolean bl) {
            this.flag = bl;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.setSelection(this.flag);
        }
    }

    /**
     * Queued by restartWithDefaults; runs setClosing, after which the command thread stops.
     */
    private class ResetViewCommand
    implements Command {
        private ResetViewCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.setClosing();
        }
    }

    /**
     * Queued by restartFromStart; runs openInBrowser.
     */
    private class OpenInBrowserCommand
    implements Command {
        private OpenInBrowserCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openInBrowser();
        }
    }

    /**
     * Queued by restartViewer; runs resetView.
     */
    private class ResetPageCommand
    implements Command {
        private ResetPageCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.resetView();
        }
    }

    /**
     * Queued by requestPrint; runs finishOutput.
     */
    private class StopOutputCommand
    implements Command {
        private StopOutputCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.finishOutput();
        }
    }

    /**
     * Queued by requestRefreshFlag; runs toggleSearch with the flag.
     */
    private class ToggleCommand
    implements Command {
        private boolean flag;

        ToggleCommand(boolean bl) {
            this.flag = bl;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.toggleSearch(this.flag);
        }
    }

    /**
     * Holds the index from the moment of the request; closeTab uses it unchanged when the command
     * runs.
     */
    private class CloseTabCommand
    implements Command {
        private int tabIndex;

        CloseTabCommand(int n) {
            this.tabIndex = n;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.closeTab(this.tabIndex);
        }
    }

    /**
     * Queued by requestReport; runs openReport with the hit.
     */
    private class OpenReportCommand
    implements Command {
        private PageHit hit;

        OpenReportCommand(PageHit pageHit) {
            this.hit = pageHit;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openReport(this.hit);
        }
    }

    /**
     * Queued by requestDocument; opens the element in its own tab or selects it.
     */
    private class OpenDocumentCommand
    implements Command {
        private ReportElement element;

        OpenDocumentCommand(ReportElement reportElement) {
            this.element = reportElement;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openDocument(this.element);
        }
    }

    /**
     * Queued by requestPart; opens the part in its own tab or selects it.
     */
    private class OpenPartRefCommand
    implements Command {
        private PageFilter part;

        OpenPartRefCommand(PageFilter pageFilter) {
            this.part = pageFilter;
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openDocumentPart(this.part);
        }
    }

    /**
     * Queued by requestSearch; looks up the search result at the stored page and position.
     */
    private class SearchCommand
    extends PositionedCommand {
        SearchCommand(int n, int n2, int n3) {
            super(n, n2, n3);
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openSearchResult(this.page, this.x, this.y);
        }
    }

    /**
     * Queued by requestLink; looks up the link at the stored page and position.
     */
    private class LinkCommand
    extends PositionedCommand {
        LinkCommand(int n, int n2, int n3) {
            super(n, n2, n3);
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.openLink(this.page, this.x, this.y);
        }
    }

    /**
     * Holds a page number and a position, passed unchanged to the session lookup of the subclass.
     */
    private abstract class PositionedCommand
    implements Command {
        int page;
        int x;
        int y;

        PositionedCommand(int n, int n2, int n3) {
            this.page = n;
            this.x = n2;
            this.y = n3;
        }
    }

    /**
     * Queued by requestRefresh; refreshes the current view.
     */
    private class RefreshCommand
    implements Command {
        private RefreshCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.refreshView();
        }
    }

    /**
     * Queued by requestShowAbout; shows the status message.
     */
    private class ShowMessageCommand
    implements Command {
        private ShowMessageCommand() {
        }

        @Override
        public void execute() {
            ReportViewerPanel.this.showPendingMessage();
        }
    }

    /**
     * Unit of work run by run on the command thread; the implementations here take their arguments
     * when built and call back into the panel.
     */
    public static interface Command {
        public void execute();
    }
}
