package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.ExportDialog;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.ReportNode;
import com.torvevia.crystalreports.viewer.core.PageIdentifier;
import com.torvevia.crystalreports.viewer.core.ViewerCallback;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.MessageBox;
import com.dranetor.Utilities.RectTopTabBar;
import com.dranetor.Utilities.Tab;
import com.dranetor.Utilities.TabObserver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Define a panel which can hold one or more report viewers
 * 
 * @see ViewerToolbar
 */
public class ViewerPanel extends JComponent implements TabObserver,
		ViewerController, Context, Runnable {
	/*
	 * The <code>ViewerUI</code> which is this panel's parent.
	 */
	private ViewerUI viewer;
	/**
	 * The toolbar and navigation controller
	 */
	private ViewerToolbar controller;
	/**
	 * True if the panel is currently showing the group tree
	 */
	private boolean groupTreeShown;
	/**
	 * True if the toolbar is currently enabled
	 */
	private boolean toolbarEnabled;
	/**
	 * True if the tooltips are currently enabled
	 */
	private boolean tooltipsEnabled;
	/**
	 * True if the panel is currently using saved data
	 */
	private boolean useSavedData;
	/**
	 * True if the panel is currently showing parameter prompts
	 */
	private boolean promptsEnabled;
	/**
	 * The frame used as owner of the dialogs
	 */
	private Frame parentFrame;
    /**
     * Define the multiple session viewers
     */
	private Tab tabs;
	/**
	 * Define all the <code>ReportSplitPane</code>s
	 */
	private Vector sessions = new Vector();
	/**
	 * Define the current <code>ReportSplitPane</code>. This tab is the one the user
	 * is currently viewing
	 */
	private ReportSplitPane currentSession;
	/**
	 * The thread used to run queue of scheduled tasks performed on-demand.
	 */
	private Thread commandThread;
	/**
	 * Flag to indicate the command thread is stopped.
	 */
	private boolean stopped;
	/**
	 * The list of tasks pending execution. As members are processed they will be
	 * removed.
	 */
	private Vector pendingTasks = new Vector();
	/**
	 * The task currently executing. null if there is no task currently being
	 * performed.
	 */
	private Task currentTask;
	/**
	 * The list of activeJobs currently in process.
	 */
	private Vector activeJobs = new Vector();

	/**
	 * Create a new <code>ViewerPanel</code>.
	 * 
	 * @param parent
	 *            The <code>ViewerUI</code> which is this panel's parent.
	 */
    public ViewerPanel(ViewerUI parent, ViewerToolbar controller,
			boolean groupTreeShown, boolean toolbarVisible, boolean tooltips,
			boolean useSavedData, boolean prompts, Frame frame) {
		this.viewer = parent;
		this.controller = controller;
		this.groupTreeShown = groupTreeShown;
		this.toolbarEnabled = toolbarVisible;
		this.tooltipsEnabled = tooltips;
		this.useSavedData = useSavedData;
		this.promptsEnabled = prompts;
		this.parentFrame = frame;
		setLayout (new BorderLayout ());
	} /* ViewerPanel */

	/**
	 * Install the keybindings for scrolling, create the tab container, start
	 * the command thread and open the first tab.
	 */
	public void installKeyBindings () {
		// The bindings sit on the root pane's focused-ancestor map, so the keys act wherever focus
		// lies in the viewer; the action names must match those put in bindScrollActions.
		final InputMap inputMap = viewer.getRootPane().getInputMap (
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, 0), "lineDown");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_UP, 0), "lineUp");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_PAGE_DOWN, 0),
				"pageDown");
		inputMap
				.put (KeyStroke.getKeyStroke (KeyEvent.VK_PAGE_UP, 0), "pageUp");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_END, 0), "bottom");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_HOME, 0), "top");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_END,
				KeyEvent.CTRL_MASK), "end");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_HOME,
				KeyEvent.CTRL_MASK), "start");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, 0), "right");
		inputMap.put (KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, 0), "left");
        final ViewerApplet msgs = viewer.getViewerStrings ();
		tabs = new Tab (new RectTopTabBar ());
		tabs.setInsets (5, 5, 5, 5);
		tabs.getTabBar ().setCloseColour (Color.blue.darker ());
		tabs.addObserver (this);
		add (tabs, BorderLayout.CENTER);
		// The command thread starts before the first tab opens, so tasks can be queued from then
		// on.
		commandThread = new Thread (this, "Command");
		commandThread.start ();
		openTab (msgs.preview, "");
	} /* installKeyBindings */

	/**
	 * Open a new session tab with the given name and id.
	 * 
	 * @param name
	 *            The title of the tab to create.
	 * @param id
	 *            The id of the tab to create.
	 */
	public void openTab (String name, String id) {
		openTabWithCount (name, id, 1);
	} /* openTab */

	/**
	 * Internal method to open a tab and specify which number of that tab should
	 * be displayed.
	 * 
	 * @param name
	 *            The title of the tab to create.
	 * @param id
	 *            The id of the tab to create.
	 * @param count
	 *            which tab number it is.
	 */
	public void openTabWithCount (String name, String id, int count) {
		ReportSplitPane oldSession = currentSession;
		currentSession = new ReportSplitPane (name, id, groupTreeShown, useSavedData,
				promptsEnabled, toolbarEnabled, tooltipsEnabled, this, viewer);
		sessions.addElement (currentSession);
		currentSession.setTabNumber(count);
		// Only when an earlier tab exists and the toolbar is on does the new tab start from the
		// old tab's current page value.
		if (oldSession != null) {
			if (toolbarEnabled) {
				currentSession.setDividerPosition(oldSession.getDividerPosition());
			}
		}
		// Only tab numbers above one are shown; for example a third tab named "Sales" gets the
		// title "Sales 3", while the first keeps "Sales".
		if (count > 1)
			name = name + " " + count;
		// The close control is shown only from the second session on, so the first tab can never
		// be closed from its tab bar.
		int index = tabs.addTab (name, id, currentSession, sessions.size () > 1);
		viewer.viewOpened (name);
		tabs.showTab (index);
		// The scroll keys bind to the root pane, so they must be rebound to the scroll bars of the
		// tab that is now current.
		bindScrollActions();
	} /* openTabWithCount */

	/**
	 * bind actions to keyboard scroll hits
	 */
	private void bindScrollActions() {
        final JScrollPane sheet = currentSession.getReportScroll();
		final JScrollBar vertical = sheet.getVerticalScrollBar ();
		final JScrollBar horizontal = sheet.getHorizontalScrollBar ();
		final ActionMap actionMap = viewer.getRootPane().getActionMap();
		actionMap.put("lineDown", new HClosure (this, vertical));
		actionMap.put("lineUp", new HClosure2 (this, vertical));
		actionMap.put("pageDown", new HClosure3 (this));
		actionMap.put("pageUp", new HClosure4 (this));
		actionMap.put("bottom", new HClosure5 (this, vertical));
		actionMap.put("top", new HClosure6 (this, vertical));
		actionMap.put("right", new HClosure7 (this, horizontal));
		actionMap.put("left", new HClosure8 (this, horizontal));
		actionMap.put("end", new HClosure9 (this));
		actionMap.put("start", new HClosure10 (this));
	}

	/**
	 * Determine the maximum tab number for all tabs with this name.
	 * 
	 * @param name
	 *            The name of the sessions to check.
	 * @return The highest tab number for any tab with this name.
	 */
	private int maxCountForName (String name) {
		// Zero when no tab has this name, so the caller's count plus one starts numbering at 1.
		int maxCount = 0;
		for (Enumeration e = sessions.elements (); e.hasMoreElements ();) {
			ReportSplitPane tab = (ReportSplitPane) e.nextElement ();
			if (tab.getName ().equals (name) && maxCount < tab.getTabNumber()) {
				maxCount = tab.getTabNumber();
			}
		}
		return maxCount;
	}

	/**
	 * Show a report on the front pane. This will close any extra tabs.
	 * 
	 * @param report
	 *            The owner of the report to be displayed.
	 */
	public void showReport (Owner report) {
		showReportWithClose (report, true);
	}

	/**
	 * Show a report on the front pane, leaving open any extra tabs if specified
	 * 
	 * @param report
	 *            The owner of the report to be displayed.
	 * @param closeOthers
	 *            Close all the open tabs if <code>true</code>.
	 */
	public void showReportWithClose (Owner report, boolean closeOthers) {
		enqueueTask (new ShowReportPanelTask (report, closeOthers));
	} /* showReportWithClose */

	/**
	 * Enqueue a refresh of the current view.
	 */
	public void enqueueNoop() {
		enqueueTask (new ShowSelectedTask());
	} /* enqueueNoop */

	/**
	 * @return <code>true</code> if the toolbar is enabled and the current
	 *         session reports a page greater than zero
	 */
	public boolean hasParameterPrompt() {
		return toolbarEnabled && currentSession.getDividerPosition() > 0;
	} /* hasParameterPrompt */

	/**
	 * Enable or disable drill-down; turning it off closes the drill-down tabs
	 * 
	 * @param enabled
	 *            <code>true</code> if drill-down is now enabled
	 */
	public void setDrillDownEnabled (boolean enabled) {
		this.groupTreeShown = enabled;
		if (!this.groupTreeShown) {
			closeExtraTabs();
		} /* if */
		if (toolbarEnabled) {
			currentSession.getThumbnailPanel().setNavigationVisible(this.groupTreeShown);
		}
		currentSession.getReportPanel().setDrillEnabled (this.groupTreeShown);
	} /* setDrillDownEnabled */

	/**
	 * Update the name of the first tab to reflect the current view
	 */
	public void updateFirstTabName() {
        final ViewerApplet msgs = viewer.getViewerStrings ();
		tabs.setTabName (0, msgs.preview);
		currentSession.repaintAll();
	} /* updateFirstTabName */

	/**
	 * When a tab is selected this method should be called in order to synch the
	 * UI display to displaying the proper information for this selected tab.
	 * 
	 */
	private void activateCurrentTab() {
		if (null != currentSession.getReport()) {
			currentSession.getReport().setRenderState (controller);
		}
		currentSession.setPageListener((PageListener)controller);
		currentSession.setLayoutListener((ZoomChangeListener)controller);
		controller.setController (this);
		controller.setGroupPanelListener (currentSession.getThumbnailPanel());
		controller.updateButtons();
		// The current tab index is used as the tab to name here.
		viewer.viewActivated (tabs.getTabName (getCurrentTabIndex()));
		bindScrollActions();
	} /* activateCurrentTab */

	/**
	 * Close all the extra tabs to only leave the first page of the current
	 * view.
	 */
	private void closeExtraTabs() {
		// Index 0 is the main tab and is never removed; for each other tab its title is read
		// before removal, then its owner is closed, and sessions and the tab bar lose it together
		// so their indexes stay aligned.
		while (sessions.size () > 1) {
			final String tabName = tabs.getTabName (1);
			((ReportSplitPane) sessions.elementAt (1)).getReport().release();
			sessions.removeElementAt (1);
			tabs.removeTab (1);
			viewer.viewClosed (tabName);
		} /* while */
	} /* closeExtraTabs */

	/**
	 * @param enabled
	 *            <code>true</code> if the report's hyperlinks should be enabled
	 */
	public void setHyperlinksEnabled (boolean enabled) {
		this.useSavedData = enabled;
		currentSession.getReportPanel().setHyperlinksEnabled (this.useSavedData);
	} /* setHyperlinksEnabled */

	/**
	 * @param enabled
	 *            <code>true</code> to display report tooltips
	 */
	public void setTooltipsEnabled (boolean enabled) {
		this.promptsEnabled = enabled;
		currentSession.getReportPanel().setTooltipsEnabled (this.promptsEnabled);
	} /* setTooltipsEnabled */

	/**
	 * Wait until there is a new task that we can run.
	 */
	private void takeNextTask() {
		// currentTask is cleared before blocking so isBusy reads false while the thread waits
		// for work.
		currentTask = null;
		synchronized (pendingTasks) {
			// The loop guards against spurious wakeups; an interrupt is swallowed and the wait
			// resumes.
			while (pendingTasks.size () == 0) {
				try {
					pendingTasks.wait ();
					// A wakeup after stopped is set returns with currentTask still null, so run
					// skips execute and leaves its loop.
					if (stopped) return;
				} catch (InterruptedException ie) {
				}
			}
			// Tasks are taken in FIFO order; the take and the removal sit in the same lock as
			// enqueueTask so no task is lost or run twice.
			currentTask = (Task) pendingTasks.firstElement ();
			pendingTasks.removeElementAt (0);
		}
	} /* takeNextTask */

	/**
	 * Clear all the pending tasks that are currently scheduled.
	 */
	private void clearPendingTasks() {
		// This runs outside the pendingTasks lock, so a task added at the same moment may survive
		// or be cleared.
		pendingTasks.removeAllElements ();
	}

	/**
	 * Add a new task to the current queue to be performed when the command
	 * thread has caught up.
	 */
	public boolean enqueueTask (Task task) {
		// notifyAll wakes the command thread blocked in takeNextTask; it must stay inside the lock
		// held by the waiter.
		synchronized (pendingTasks) {
			pendingTasks.addElement (task);
			pendingTasks.notifyAll ();
		}
		// The toolbar is refreshed after every enqueue, since isBusy now sees a pending task.
		controller.updateButtons();
		return true;
	}

	void showNormalMessageForView() {
		viewer.showNormalMessage (viewer.getViewerStrings ().normalMessage);
	}

	/**
	 * Switch to a view which has been loaded and scheduled already.
	 * 
	 * @param report
	 *            The owner for the report to be displayed.
	 * @param closeOthers
	 *            <code>true</code> if all the other tabs should be closed
	 */
	void showReportPanel (Owner report, boolean closeOthers) {
		if (closeOthers) closeExtraTabs();
		if (null != report) {
			report.setRenderState (controller);
			report.load ();
		}
		currentSession.setReport(report);
	}

	/**
	 * Update the viewer to display the currently shown view.
	 */
	void refreshCurrentView() {
        currentSession.refreshThumbnails();
	}

	void showChartDrillDown (int page, int x, int y) {
		showNodeTab (currentSession.getReport().drillDownChartAt (page, x, y));
	}

	void showMapDrillDown (int page, int x, int y) {
		showNodeTab (currentSession.getReport().drillDownMapAt (page, x, y));
	}

	void showNodeTab (ReportNode node) {
		final ViewerApplet msgs = viewer.getViewerStrings ();
		if (node == null) return;
		// The tab id is the report id and the node id joined by a colon, for example "12:7";
		// closeTabAt uses that colon to tell node tabs from top-level ones.
		String key = new StringBuffer ().append (currentSession.getReportPanel().getPageText()).append (
				":").append (node.getPathKey()).toString ();
		// An open node tab is brought to the front and no new one is made.
		int index = tabs.getTabBar ().getTabN (key);
		if (index >= 0) {
			tabs.showTab (index);
		} else {
			Owner report = currentSession.getReport().createCopy (node);
			String tabName = node.getPath();
			if (tabName == null || tabName.length () == 0) {
				tabName = msgs.drillDown;
			}
			// openTab makes the new tab current, so showReportPanel then fills that tab and not
			// the one the request came from.
			openTab (tabName, key);
			showReportPanel (report, false);
		}
	}

	void showDocumentTab (PageIdentifier ni) {
		final ViewerApplet msgs = viewer.getViewerStrings ();
		if (ni == null) return;
		String viewId = ni.getKey ();
		int index = tabs.getTabBar ().getTabN (viewId);
		if (index >= 0) {
			tabs.showTab (index);
		} else {
			Owner report = currentSession.getReport().wrap (ni);
			String tabName = ni.getDocumentId();
			// Title falls back to name, then to the default label; these calls assume the title
			// and name are not null.
			if (tabName.length() == 0) {
				tabName = ni.getReportName ();
			}
			if (tabName.length() == 0)
				tabName = msgs.subreportTabText;
			// Sources with the same title get numbered tabs, for example a second "Orders" tab
			// becomes "Orders 2".
			int tabNo = maxCountForName (tabName);
			openTabWithCount (tabName, viewId, tabNo + 1);
			showReportPanel (report, false);
		}
	}

	void closeTabAt (int idx) {
		ReportSplitPane tab = (ReportSplitPane) (sessions.elementAt (idx));
		String formPrefix = new StringBuffer ().append (
				tab.getReportPanel().getPageText()).append (':').toString ();
		String key = tabs.getTabID (idx);
		/*
		 * Now determine if we should ask to close all the subform tabs
		 */
		if (key.indexOf (':') < 0) {
			int count = 0;
			// The count starts at 1, so the main tab is never counted as a subform.
			for (int i = 1; i < sessions.size (); i++) {
				if (tabs.getTabID (i).startsWith (formPrefix)) {
					count++;
				}
			}
			if (count > 0) {
				// We need to ask if the user wants to close other tabs
				ViewerApplet msgs = viewer.getViewerStrings ();
				// With no confirm message set, the subform tabs close with no prompt.
				if (null != msgs.closeOdSubreportPrompt) {
					MessageBox msg = new MessageBox (parentFrame,
							msgs.informationTitle, msgs.closeOdSubreportPrompt, msgs.ok,
							msgs.cancel);
					msg.setVisible (true);
					// Any answer but yes (result 1) leaves every tab open.
					if (msg.getResult () != 1) return;
				}
			}
		}
		// Close the tab and its report on the UI
		String tabName = tabs.getTabName (idx);
		tab.getReport().release();
		sessions.removeElement (tab);
		tabs.removeTab (tab);
		viewer.viewClosed (tabName);
		// Now close the subform tabs as well
		if (key.indexOf (':') < 0) {
			// i moves on only when a tab is kept, since a removal shifts the next tab into slot i.
			int i = 1;
			while (i < sessions.size ()) {
				tab = ((ReportSplitPane) sessions.elementAt (i));
				if (tabs.getTabID (i).startsWith (formPrefix)) {
					tabName = tabs.getTabName (i);
					tab.getReport().release();
					sessions.removeElement (tab);
					tabs.removeTab (tab);
					viewer.viewClosed (tabName);
				} else {
					i++;
				}
			}
		}
	}

	void reloadPage() {
	    closeExtraTabs();
		boolean flag = currentSession.getReportPanel().refreshPage();
		if (toolbarEnabled) {
			if (flag) currentSession.getThumbnailPanel().refresh();
			else currentSession.getThumbnailPanel().clear();
		} /* if */
	}

	void openPageOne() {
		closeExtraTabs();
		currentSession.getReportPanel().showPageOne();
		if (toolbarEnabled) {
			currentSession.getThumbnailPanel().refresh();
		}
	} /* openPageOne */

	void resetView() {
		closeExtraTabs();
		currentSession.getReportPanel().refreshView();
		if (toolbarEnabled) {
			currentSession.getThumbnailPanel().refresh();
		} /* if */
	} /* resetView */

	/**
	 * Reload the current document URL with the current page
	 */
	void reloadDocumentUrl() {
		closeExtraTabs();
		// The channel is reset before the URL is built, so vgen takes the generation that follows
		// the reset.
		ReportChannel.seedNull();
		// The page is read before the page viewer is closed, since close may clear it.
		int currentPage = getCurrentPageNumber ();
		currentSession.getReportPanel().clearDocument();
		if (toolbarEnabled) currentSession.getThumbnailPanel().clear();
		if (viewer.getDocumentURL() != null) {
			try {
				// The document URL is rebuilt around its query: the path gets the owner's command
				// or report path when it ends in a slash, then init=java and the new vgen, then
				// the old parameters without vgen, init and page, then the current page if it is
				// above zero. For example "/v/?a=1&page=3" with report path "r", generation 5 and
				// page 4 gives "/v/r?init=java&vgen=5&a=1&page=4".
				String archive = viewer.getDocumentURL ().getFile ();
				String params = "";
				int index = archive.indexOf ('?');
				if (index >= 0) {
					params = archive.substring (index + 1);
					archive = archive.substring (0, index);
				}
				if (archive.endsWith ("/")) {
					String op = currentSession.getReport().getFileName();
					if (op == null) {
						op = currentSession.getReport().getTitle ();
						archive = new StringBuffer ().append (
								archive).append (op).append (
								"?").toString ();
					} else {
						archive = new StringBuffer ().append (
								archive).append (op).append (
								"&").toString ();
					}
				} else {
					archive = new StringBuffer ().append (archive).append ("?").toString ();
				}
				archive = new StringBuffer ().append (archive).append (
						"init=java").toString ();
				archive = new StringBuffer ().append (archive).append (
						"&vgen=").append (
						ReportChannel.getNullSeed ()).toString ();
				StringTokenizer st = new StringTokenizer (params, "&");
				while (st.hasMoreTokens ()) {
					String token = st.nextToken ();
					if (!token.toLowerCase ().startsWith ("vgen=")
							&& !token.toLowerCase ().startsWith ("init=")
							&& !token.toLowerCase ().startsWith ("page=")) {
						archive = new StringBuffer ().append (archive).append (
								"&").append (token).toString ();
					}
				}
				if (currentPage > 0)
					archive = new StringBuffer ().append (archive).append (
							"&page=").append (currentPage).toString ();
				viewer.showDocument (new URL (viewer.getDocumentURL (),
						archive), "_self");
			} catch (MalformedURLException mue) {
				;
			}
		}
	} /* reloadDocumentUrl */

	void clearAndStop() {
		closeExtraTabs();
		currentSession.getReportPanel().clearDocument();
		if (toolbarEnabled) {
			currentSession.getThumbnailPanel().clear();
		}
		// This sets the command thread to end once this task returns; tasks queued after it never
		// run.
		stopped = true;
	} /* clearAndStop */

	void goToFirstPage (boolean goFirst) {
		currentSession.getReportPanel().goToFirstPage (goFirst);
	} /* goToFirstPage */

	void goToLastPage (boolean goLast) {
		currentSession.getReportPanel().goToLastPage (goLast);
	}
	/* goToLastPage */

	void goToNextPage() {
		currentSession.getReportPanel().goToNextPage();
	}

	void goToPreviousPage() {
		currentSession.getReportPanel().goToPreviousPage();
	} /* goToPreviousPage */

	void goToPage (int p) {
		currentSession.getReportPanel().goToPage (p);
	} /* goToPage */

	void scrollUpOrPreviousPage() {
		currentSession.getReportPanel().scrollUpOrPreviousPage();
	}

	void scrollDownOrNextPage() {
		currentSession.getReportPanel().scrollDownOrNextPage ();
	} /* scrollDownOrNextPage */

	void drillDownNode (ReportNode node) {
		currentSession.getReportPanel().drillDown (node);
	} /* drillDownNode */

	void searchForward (String txt) {
		currentSession.getReportPanel().searchForward (txt);
	} /* searchForward */

	void printDocument() {
		currentSession.getReportPanel().printDocument ();
	}

	void exportWithFormat (int format, int fromPage, int toPage, File file) {
		int currentPage = getCurrentPageNumber ();
		// A format of -1 or no file opens the export dialog, and cancelling it ends the export;
		// the no-argument ExportTask always takes this path.
		if (format == -1 || file == null) {
            final ViewerApplet msgs = viewer.getViewerStrings();
            final Owner sheet = currentSession.getReport();
            final ReportChannel channel = sheet.getChannelAt(currentPage);
            final boolean hasData = sheet.getItemAt(currentPage) != null;
			final ExportDialog dlg = new ExportDialog(msgs,
                parentFrame, channel.getAvailableFormats(hasData), currentPage);
			dlg.setVisible (true);
			if (!dlg.isConfirmed ())
				return;
			format = dlg.getSelectedFormatCode ();
			fromPage = dlg.getFromPage ();
			toPage = dlg.getToPage ();
			file = new File (dlg.getFileName ());
		}
		// When files cannot be written here the export goes through the owner and the chosen file
		// is not used.
		if (!Environment.canWriteFile ()) {
		    currentSession.getReport().drawAt(currentPage, format, fromPage, toPage);
		} else {
            currentSession.getReport().exportTo(currentPage, format, fromPage, toPage, file);
		}
	} /* exportWithFormat */

	void refreshWithParameters (String[] parms) {
		closeExtraTabs();
		boolean flag = currentSession.getReportPanel().refreshWithParameters (parms);
		if (toolbarEnabled) {
			if (flag) {
				currentSession.getThumbnailPanel().refresh();
			} else {
				currentSession.getThumbnailPanel().clear();
			}
		}
	} /* refreshWithParameters */

	/**
	 * Default processing for showing the first tab
	 */
	void showFirstTab() {
		tabs.showTab (0);
	}

	void showTreeNode (ReportNode node) {
		currentSession.getThumbnailPanel().showReport(node);
	}

	/**
	 * Handle notification of a tab being selected
	 * 
	 * @param tab
	 *            The number of the tab which was selected
	 */
	public void tabSelected (int tab) {
		// The tab index must match the sessions index; every add and remove keeps the two in step.
		currentSession = (ReportSplitPane) (sessions.elementAt (tab));
		// Setup the toolbar
		activateCurrentTab();
	} /* tabSelected */

	/**
	 * Handle notification of a tab being closed
	 * 
	 * @param tab
	 *            The number of the tab which was closed
	 */
	public void tabClosing (int tab) {
		enqueueTask (new CloseTabTask (tab));
	} /* tabClosing */

	/**
	 * Enqueue showing the normal status message
	 */
	public void showNormalMessage() {
		enqueueTask (new ShowMessageTask());
	} /* showNormalMessage */

	/**
	 * Enqueue showing the first tab
	 */
	public void printReport() {
		enqueueTask (new ShowFirstTabTask());
	} /* printReport */

	/**
	 * Enqueue a chart drill-down at the given point of the given page; the node opens in its
	 * own tab
	 */
	public void drillDownChart (int page, int x, int y) {
		if (!isBusy())
			enqueueTask (new ChartDrillDownTask (page, x, y));
	} /* drillDownChart */

	/**
	 * Enqueue a map drill-down at the given point of the given page; the node opens in its own
	 * tab
	 */
	public void drillDownMap (int page, int x, int y) {
		if (!isBusy())
			enqueueTask (new MapDrillDownTask (page, x, y));
	} /* drillDownMap */

	/**
	 * Open the given report source in its own tab, or show the tab if it is
	 * already open
	 * 
	 * @param info
	 *            the info describing the source to display
	 */
	public void showReportInfo (PageIdentifier info) {
		if (!isBusy())
			enqueueTask (new ShowTabDocumentTask (info));
	} /* showReportInfo */

	/**
	 * Open the given node in its own tab, or show the tab if it is already
	 * open
	 * 
	 * @param node
	 *            The node to display.
	 */
	public void showNodeDetail (ReportNode node) {
		if (!isBusy() && node != null) enqueueTask (new ShowNodeTabTask (node));
	} /* showNodeDetail */

	/**
	 * @return The index of the tab that is currently shown.
	 */
	public int getCurrentTabIndex() {
		return tabs.getCurrentTabN();
	} /* getCurrentTabIndex */

	public void closeCurrentView() {
		enqueueTask (new CloseTabTask (getCurrentTabIndex()));
	} /* closeCurrentView */

	public int getThumbnailWidth() {
		return currentSession.getThumbnailWidth();
	} /* getThumbnailWidth */

	public int getGroupTreeWidth() {
		return currentSession.getDividerPosition();
	} /* getGroupTreeWidth */

	public void setGroupTreeWidth (int width) {
		currentSession.setDividerPosition(width);
	} /* setGroupTreeWidth */

	/**
	 * Enable or disable the group tree and set whether it is shown
	 */
	public void setGroupTreeEnabled (boolean enabled, boolean shown) {
		// An owner that does not support the group tree forces it off, whatever was asked.
		if (currentSession.getReport() != null
				&& !currentSession.getReport().isReady (getCurrentPageNumber())) {
			enabled = false;
		}
		this.toolbarEnabled = enabled;
		this.tooltipsEnabled = shown;
		// Every tab, not only the current one, takes the new settings so switching tabs keeps them
		// the same.
		for (final Enumeration e = sessions.elements (); e.hasMoreElements ();) {
			final ReportSplitPane tab = (ReportSplitPane) e.nextElement ();
			tab.setThumbnailsVisible(toolbarEnabled, tooltipsEnabled,
					groupTreeShown);
		}
		currentSession.setLayoutListener((ZoomChangeListener)controller);
		controller.setGroupPanelListener (currentSession.getThumbnailPanel());
	}

	public void setZoomFactor (int zoomFactor) {
		currentSession.getReportPanel().setZoomFactor (zoomFactor);
	}

	/**
	 * Enqueue a reload of the current view
	 */
	public void refreshReport() {
		enqueueTask (new RefreshTask());
	} /* refreshReport */

	/**
	 * Enqueue showing the first page of the current view
	 */
	public void firstPage() {
		enqueueTask (new OpenPageOneTask());
	} /* firstPage */
	
	/**
	 * Cancel the pending work and enqueue resetting the view
	 */
	public void enqueueReset() {
		// Pending and active work is cancelled first, so this task runs next and not after stale
		// work.
		reset();
		enqueueTask (new ResetViewTask());
	} /* enqueueReset */

	/**
	 * Cancel the pending work and enqueue reloading the document
	 */
	public void enqueueRestart() {
		reset();
		enqueueTask (new ReloadDocumentTask());
	} /* enqueueRestart */

	/**
	 * Cancel the pending work, clear the view and stop the command thread
	 */
	public void shutDown() {
		// After reset, ClearAndStopTask is the last task the command thread runs.
		reset();
		enqueueTask (new ClearAndStopTask());
	} /* shutDown */

	public boolean isLastPageNumberKnown() {
		final Owner sheet = currentSession.getReport();
		return sheet == null ? false : sheet.isLastLoaded();
	}

    /**
     * @return The page number of the current view.
     */
    public int getCurrentPageNumber() {
        return currentSession.getReportPanel().getPageNumber();
    } /* getCurrentPageNumber */

	public int getLastPageNumber() {
		final Owner sheet = currentSession.getReport();
		return sheet == null ? 0 : sheet.getLastPage();
	}

	public void showFirstPage() {
		enqueueGoToFirstPage(false);
	} /* showFirstPage */

	void enqueueGoToFirstPage (boolean scrollToTop) {
		enqueueTask (new GoToFirstPageTask (scrollToTop));
	} /* enqueueGoToFirstPage */

	public void showLastPage() {
		enqueueGoToLastPage (false);
	} /* showLastPage */

	void enqueueGoToLastPage (boolean scrollToBottom) {
		enqueueTask (new GoToLastPageTask (scrollToBottom));
	} /* enqueueGoToLastPage */

	/**
	 * Enqueue going to the previous page
	 */
	public void showPreviousPage() {
		enqueueTask (new PreviousPageTask());
	} /* showPreviousPage */

	/**
	 * Enqueue going to the next page
	 */
	public void showNextPage() {
		enqueueTask (new NextPageTask());
	} /* showNextPage */

	/**
	 * Enqueue going to a page of the current view
	 * 
	 * @param pfn
	 *            the number of the page to go to
	 */
	public void showPage (int pfn) {
		enqueueTask (new GotoPageTask (pfn));
	} /* showPage */

	/**
	 * Enqueue scrolling up the current view, or going to the previous page
	 */
	public void enqueueScrollUp() {
		enqueueTask (new ScrollUpTask());
	} /* enqueueScrollUp */

	/**
	 * Enqueue scrolling down the current view, or going to the next page
	 */
	public void enqueueScrollDown() {
		enqueueTask (new ScrollDownTask());
	} /* enqueueScrollDown */

	/**
	 * Enqueue drilling down into a node of the current view
	 * 
	 * @param node
	 *            the node to be displayed.
	 */
	public void openNode (ReportNode node) {
		if (!isBusy()) enqueueTask (new DrillDownTask (node));
	} /* openNode */

	public void searchForText (String txt) {
		enqueueTask (new SearchTextTask (txt));
	} /* searchForText */

	public String getFindText() {
		return currentSession.getReportPanel().getFindText ();
	}

	public String currentSearchText() {
		return currentSession.getReportPanel().getSearchText ();
	}

	public void printView() {
		enqueueTask (new PrintTask ());
	}

	public boolean isLoaded() {
		final Owner sheet = currentSession.getReport();
		return sheet == null ? false : sheet.isReady (getCurrentPageNumber ());
	} /* isLoaded */

	public void exportView() {
		enqueueTask (new ExportTask ());
	} /* exportView */

	public void enqueueExport (int format, int fromPage, int toPage, File file) {
		enqueueTask (new ExportTask (format, fromPage, toPage, file));
	} /* enqueueExport */

	public void refreshAllTabs() {
		int count = sessions.size ();
		for (int i = 0; i < count; i++) {
			ReportSplitPane tab = (ReportSplitPane) sessions.elementAt (i);
			PageViewer pageViewer = tab.getReportPanel();
			GroupPanelListener groupPanel = tab.getThumbnailPanel();
            // Each tab is refreshed in turn; a tab with a null owner would throw here.
            tab.getReport().refresh();
			pageViewer.refreshView();
			if (toolbarEnabled) {
				groupPanel.refresh();
			}
		}
	} /* refreshAllTabs */

	/**
	 * Determine if the viewer is currently busy.
	 * 
	 * @return <code>true</code> if there are active jobs, a task being
	 *         performed or tasks pending.
	 */
	public boolean isBusy() {
		// The viewer counts as busy while any job is active, a task runs or one is queued; the
		// methods that open nodes, ranges or sources check this first and drop the request when
		// busy.
		return activeJobs.size() > 0 || currentTask != null
				|| pendingTasks.size() > 0;
	} /* isBusy */

	/**
	 * Reset all the current activeJobs. This way activeJobs can be averted as
	 * soon as possible rather than allowed to perform their work.
	 */
	public void reset() {
		// Pending tasks are dropped before the jobs are stopped, so nothing queued runs against a
		// stopped job.
		clearPendingTasks();
		// The loop walks a clone because a stop callback may call removeActiveJob and change
		// activeJobs while it runs.
		for (Enumeration enu = ((Vector) activeJobs.clone()).elements(); 
		            enu.hasMoreElements();) {
		    final ViewerCallback callback = (ViewerCallback) enu.nextElement();
		    try {
                callback.cancel();
            } catch (ThreadDeath te) {
                throw te;
            } catch (Throwable thr) {
                System.err.println("Problem stopping jobs:");
                thr.printStackTrace();
            }	    
		} /* for */
		// Active jobs are emptied after every stop attempt, including jobs whose stop call threw.
		clearActiveJobs();
		controller.updateButtons();
	} /* reset */

	/**
	 * Enqueue selecting the given node in the group panel.
	 * 
	 * @param node
	 *            The node to be selected.
	 */
	public void toggleNode (ReportNode node) {
		enqueueTask (new ShowTreeNodeTask (node));
	} /* toggleNode */

	private void clearActiveJobs() {
		activeJobs.removeAllElements();
	}

	/**
	 * Add an active job into the current set
	 * 
	 * @param c
	 *            the callback for the thing to notify when we close the viewer.
	 */
	public void addActiveJob (ViewerCallback c) {
		synchronized (activeJobs) {
			// A job already present is not added again, so removeActiveJob needs only one call for
			// it.
			if (activeJobs.contains(c)) return;
			activeJobs.addElement(c);
		}
		controller.updateButtons();
	} /* addActiveJob */

	/**
	 * Remove an active job from the current set
	 * 
	 * @param c
	 *            the callback for the thing to notify when we close the viewer.
	 */
	public void removeActiveJob (ViewerCallback c) {
		activeJobs.removeElement (c);
		controller.updateButtons();
	} /* removeActiveJob */

	/**
	 * Run all the tasks for the viewer as enqueued
	 */
	public void run() {
		// Command loop: one task at a time, in queue order, on this thread; a failing task is
		// reported and the loop goes on, and it ends only once stopped is set, which
		// ClearAndStopTask does.
		do {
			takeNextTask();
			// Clear the status message before the next task
			viewer.clearMessage();
			controller.updateButtons();
            if (null != currentTask) {
				try {
                    currentTask.execute();
				} catch (ThreadDeath td) {
					// ThreadDeath is rethrown so Thread.stop can still end the loop; every other
					// Throwable is printed and the next task runs.
					throw td;
				} catch (Throwable thr) {
                    System.err.println("Couldn't perform command:");
					thr.printStackTrace();
				}
                // currentTask goes back to null only after execute returns, so isBusy stays
                // true for the whole run of a task.
                currentTask = null;
                controller.updateButtons();
			}
		} while (!stopped);

	}

	/**
	 * A task which is to be executed from the command queue.
	 */
	public interface Task {
		/**
		 * Execute the command to perform the required work. Any Throwable
		 * except ThreadDeath raised here is reported and the command thread
		 * continues.
		 */
		public void execute();

	} /* Task */

	/**
	 * Base task holding three integer arguments
	 * 
	 */
	private abstract class RangeTask implements ViewerPanel.Task {
		int page = 0;
		int x = 0;
		int y = 0;

		RangeTask (int page, int x, int y) {
			this.page = page;
			this.x = x;
			this.y = y;
		} /* RangeTask */

	} /* RangeTask */

	private class MapDrillDownTask extends RangeTask {
		MapDrillDownTask (int page, int x, int y) {
			super (page, x, y);
		}

		public void execute() {
			showMapDrillDown (page, x, y);
		}
	} /* MapDrillDownTask */

	private class ChartDrillDownTask extends RangeTask {
		ChartDrillDownTask (int page, int x, int y) {
			super (page, x, y);
		}

		public void execute() {
			showChartDrillDown (page, x, y);
		}
	} /* ChartDrillDownTask */

	private class CloseTabTask implements ViewerPanel.Task {
		private int tabIndex;

		CloseTabTask (int idx) {
			tabIndex = idx;
		}

		public void execute() {
			closeTabAt (tabIndex);
		}
	} /* CloseTabTask */

	private class ResetViewTask implements ViewerPanel.Task {
		public void execute() {
			resetView();
		}
	} /* ResetViewTask */

	private class OpenPageOneTask implements ViewerPanel.Task {
		public void execute() {
			openPageOne();
		}
	} /* OpenPageOneTask */

	private class ClearAndStopTask implements ViewerPanel.Task {
		public void execute() {
			clearAndStop();
		}
	} /* ClearAndStopTask */

	private class ReloadDocumentTask implements ViewerPanel.Task {
		public void execute() {
			reloadDocumentUrl();
		}
	} /* ReloadDocumentTask */

	private class SearchTextTask implements ViewerPanel.Task {
		private String text;

		SearchTextTask (String txt) {
			text = txt;
		}

		public void execute() {
			searchForward (text);
		}
	} /* SearchTextTask */

	private class ExportTask implements ViewerPanel.Task {
		private int format = -1;
		private int fromPage = 0;
		private int toPage = 0;
		private File file = null;

		ExportTask() {
		}

		ExportTask (int format, int fromPage, int toPage, File file) {
			this.format = format;
			this.fromPage = fromPage;
			this.toPage = toPage;
			this.file = file;
		}

		public void execute() {
			exportWithFormat (format, fromPage, toPage, file);
		}
	} /* ExportTask */

	private class PrintTask implements ViewerPanel.Task {
		public void execute() {
			printDocument();
		}
	} /* PrintTask */

	private class RefreshTask implements ViewerPanel.Task {
		public void execute() {
			reloadPage();
		}
	} /* RefreshTask */

	private class ShowFirstTabTask implements ViewerPanel.Task {
		public void execute() {
			showFirstTab();
		}
	}

	private class ShowMessageTask implements ViewerPanel.Task {
		public void execute() {
			showNormalMessageForView();
		}
	}

	private class ShowReportPanelTask implements ViewerPanel.Task {
		private Owner report;
		private boolean closeOthers;

		ShowReportPanelTask (Owner report, boolean closeOthers) {
			this.report = report;
			this.closeOthers = closeOthers;
		}

		public void execute() {
			showReportPanel (report, closeOthers);
		}

	} /* ShowReportPanelTask */

	private class ShowSelectedTask implements ViewerPanel.Task {
		public void execute() {
			refreshCurrentView();
		}
	} /* ShowSelectedTask */


	private class ShowNodeTabTask implements ViewerPanel.Task {
		private ReportNode node;

		ShowNodeTabTask (ReportNode nd) {
			node = nd;
		}

		public void execute() {
			showNodeTab (node);
		}
	} /* ShowNodeTabTask */

	private class ShowTreeNodeTask implements ViewerPanel.Task {
		private ReportNode node;

		ShowTreeNodeTask (ReportNode node) {
			this.node = node;
		}

		public void execute() {
			showTreeNode (node);
		}
	} /* ShowTreeNodeTask */

	private class GoToFirstPageTask implements ViewerPanel.Task {
		private boolean scrollToTop;

		public GoToFirstPageTask (boolean scrollToTop) {
			this.scrollToTop = scrollToTop;
		} /* GoToFirstPageTask */

		public void execute() {
			goToFirstPage (scrollToTop);
		}
	} /* GoToFirstPageTask */

	private class GoToLastPageTask implements ViewerPanel.Task {
		private boolean scrollToBottom;

		public GoToLastPageTask (boolean scrollToBottom) {
			this.scrollToBottom = scrollToBottom;
		} /* GoToLastPageTask */

		public void execute() {
			goToLastPage (scrollToBottom);
		}
	} /* GoToLastPageTask */

	private class PreviousPageTask implements ViewerPanel.Task {
		public void execute() {
			goToPreviousPage();
		}
	} /* PreviousPageTask */

	private class NextPageTask implements ViewerPanel.Task {
		public void execute() {
			goToNextPage();
		}
	} /* NextPageTask */

	private class GotoPageTask implements ViewerPanel.Task {
		private int pageNumber;

		GotoPageTask (int pfn) {
			pageNumber = pfn;
		}

		public void execute() {
			goToPage (pageNumber);
		}
	} /* GotoPageTask */

	private class ScrollDownTask implements ViewerPanel.Task {
		public void execute() {
			scrollDownOrNextPage();
		}
	} /* ScrollDownTask */

	private class ScrollUpTask implements ViewerPanel.Task {
		public void execute() {
			scrollUpOrPreviousPage();
		}
	} /* ScrollUpTask */

	private class DrillDownTask implements ViewerPanel.Task {
		private ReportNode node;

		DrillDownTask (ReportNode node) {
			this.node = node;
		}

		public void execute() {
			drillDownNode (node);
		}
	} /* DrillDownTask */

	private class ShowTabDocumentTask implements ViewerPanel.Task {
		private PageIdentifier identifier;

		ShowTabDocumentTask (PageIdentifier ni) {
			identifier = ni;
		}

		public void execute() {
			showDocumentTab (identifier);
		}
	} /* ShowTabDocumentTask */

}
