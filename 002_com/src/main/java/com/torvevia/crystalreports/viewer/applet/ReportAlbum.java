package com.torvevia.crystalreports.viewer.applet;

import com.torvevia.crystalreports.viewer.applet.dialogs.ExportOptionsDialog;
import com.torvevia.crystalreports.viewer.core.PageFilter;
import com.torvevia.crystalreports.viewer.core.PageKey;
import com.torvevia.crystalreports.viewer.core.PrintControl;
import com.torvevia.crystalreports.viewer.core.ReportDocument;
import com.torvevia.crystalreports.viewer.core.ReportOptions;
import com.torvevia.crystalreports.viewer.core.ReportSource;
import com.dranetor.Utilities.DialogModel;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.MessageBox;
import com.dranetor.Utilities.TabPanel;
import com.dranetor.Utilities.TabShape;
import com.dranetor.Utilities.TotallerGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tabbed report viewer. Most public calls only queue a command; the commands run one at a time, in
 * order, on the single "Command" thread started by buildUI.
 */
public class ReportAlbum extends Panel
	implements TotallerGroup, ViewSettings, ReportOptions, Runnable, DialogModel {

	// viewer's main components:
	private ViewerUI viewer;
	/**
	 * controller.stop is called after every change to the jobs or the running command, so the
	 * toolbar can follow isDrillEnabled.
	 */
	private ViewerToolbar controller;
	private boolean toolbarVisible;
	private boolean navigable;
	private boolean interactive;
	private boolean exportable;
	private Frame parentFrame; // passed to dialogs

	private TabPanel tabs; // current view(s)
	/**
	 * Kept in the same order as the tabs. Code pairs windows.elementAt(i) with tab i, so every add
	 * or remove must touch both.
	 */
	private Vector windows = new Vector(); // all view panels
	private ViewerPanel current; // current view window

	// asynchronous command queue:
	private Thread worker;
	/**
	 * Set only by closeView; the run loop checks it after each command, so the thread ends once
	 * that command returns.
	 */
	private boolean stopped;
	/**
	 * FIFO queue shared between callers and the command thread; enqueue and takeCommand use its
	 * monitor for locking and for wait/notify.
	 */
	private Vector pendingCommands = new Vector();
	/**
	 * Non-null only while a command executes; isDrillEnabled reads it to report activity.
	 */
	private ViewerCommand currentCommand;

	private boolean printEnabled;
	/**
	 * addJob checks and adds under this list's monitor, so a job is listed at most once.
	 */
	private Vector jobs = new Vector(); // running jobs


	/**
	 * Command run on the command thread.
	 */
	private abstract class ViewerCommand {
		/**
		 * Runs on the command thread. run catches anything thrown and logs it, so a failing
		 * command does not end the thread.
		 */
		abstract void execute();
	}


	/**
	 * Command with three int arguments.
	 */
	private abstract class ViewCommand extends ViewerCommand {
		/**
		 * What the three values mean depends on the subclass.
		 */
		int first;
		int second;
		int third;

		ViewCommand(int first, int second, int third) {
			this.first = first;
			this.second = second;
			this.third = third;
		}

		abstract void execute();
	}


	private class ShowAboutBoxCommand extends ViewerCommand {
		void execute() {
			showAbout();
		}
	}

	private class ShowReportInWindowCommand extends ViewerCommand {
		private ReportDocument report;
		private boolean newWindow;

		ShowReportInWindowCommand(ReportDocument report, boolean newWindow) {
			this.report = report;
			this.newWindow = newWindow;
		}

		void execute() {
			showReportInWindow(report, newWindow);
		}
	}

	private class ClearPageCommand extends ViewerCommand {
		void execute() {
			clearPage();
		}
	}

	private class ShowPageRangeForCommand extends ViewCommand {
		ShowPageRangeForCommand(int first, int second, int third) {
			super(first, second, third);
		}

		void execute() {
			showPageRange(first, second, third);
		}
	}


	private class ShowPageRangeCommand extends ViewCommand {
		ShowPageRangeCommand(int first, int second, int third) {
			super(first, second, third);
		}

		void execute() {
			showPageRangeFor(first, second, third);
		}
	}


	private class ShowPageFromDocumentCommand extends ViewerCommand {
		private PageKey node;

		ShowPageFromDocumentCommand(PageKey node) {
			this.node = node;
		}

		void execute() {
			showPageFromDocument(node);
		}
	}


	private class OpenDocumentPageCommand extends ViewerCommand {
		private PageFilter filter;

		OpenDocumentPageCommand(PageFilter filter) {
			this.filter = filter;
		}

		void execute() {
			showDocumentPage(filter);
		}
	}


	private class SelectTabCommand extends ViewerCommand {
		private int index;

		SelectTabCommand(int index) {
			this.index = index;
		}

		void execute() {
			closeWindow(index);
		}
	}


	private class ToggleGroupTreeCommand extends ViewerCommand {
		void execute() {
			toggleGroupTree();
		}
	}


	private class ExportViewCommand extends ViewerCommand {
		void execute() {
			exportView();
		}
	}


	private class OpenInBrowserCommand extends ViewerCommand {
		void execute() {
			openInBrowser();
		}
	}


	private class CloseViewCommand extends ViewerCommand {
		void execute() {
			closeView();
		}
	}


	private class GoFirstCommand extends ViewerCommand {
		void execute() {
			firstPage2();
		}
	}


	private class PreviousPageCommand extends ViewerCommand {
		void execute() {
			lastPage2();
		}
	}


	private class FirstPageCommand extends ViewerCommand {
		void execute() {
			previousPage2();
		}
	}


	private class PageUpCommand extends ViewerCommand {
		void execute() {
			nextPage2();
		}
	}


	private class SetPageCommand extends ViewerCommand {
		private int page;

		SetPageCommand(int page) {
			this.page = page;
		}

		void execute() {
			setPage(page);
		}
	}


	private class SetSearchCommand extends ViewerCommand {
		private PageKey node;

		SetSearchCommand(PageKey node) {
			this.node = node;
		}

		void execute() {
			setDrillTarget(node);
		}
	}


	private class SetGroupNameCommand extends ViewerCommand {
		private String groupName;

		SetGroupNameCommand(String groupName) {
			this.groupName = groupName;
		}

		void execute() {
			setGroupName(groupName);
		}
	}


	private class SetReportCommand extends ViewerCommand {
		private PageKey target;

		SetReportCommand(PageKey target) {
			this.target = target;
		}

		void execute() {
			showSearchResult(target);
		}
	}


	private class ShowFirstPageCommand extends ViewerCommand {
		void execute() {
			showFirstTab();
		}
	}


	private class ShowAboutCommand extends ViewerCommand {
		void execute() {
			pageUp();
		}
	}


	private class ExportCommand extends ViewerCommand {
		/**
		 * With the no-argument constructor, -1 and a null file make exportTo ask for the options
		 * in a dialog.
		 */
		private int pageNumber = -1;
		private int zoom = 0;
		private int format = 0;
		private File file = null;

		ExportCommand() {
		}

		ExportCommand(int pageNumber, int zoom, int format, File file) {
			this.pageNumber = pageNumber;
			this.zoom = zoom;
			this.format = format;
			this.file = file;
		}

		void execute() {
			exportTo(pageNumber, zoom, format, file);
		}
	}

	// viewer lifecycle:

	public ReportAlbum(ViewerUI viewer, ViewerToolbar controller, boolean toolbarVisible,
		boolean navigable, boolean interactive, boolean exportable, boolean printable, Frame parentFrame) {
		this.viewer = viewer;
		this.controller = controller;
		this.toolbarVisible = toolbarVisible;
		this.navigable = navigable;
		this.interactive = interactive;
		this.exportable = exportable;
		this.printEnabled = printable;
		this.parentFrame = parentFrame;

		// The tab panel goes into the CENTER region in buildUI.
		setLayout(new BorderLayout());
	}


	/**
	 * Creates the tabs, starts the command thread and opens the first window.
	 */
	public void buildUI() {
		// Must run once before any method that uses tabs or current. Both stay null until here.
		ViewerStrings s = viewer.getViewerStrings();

		tabs = new TabPanel(new TabShape());
		tabs.setInsets(5, 5, 5, 5);
		tabs.getTabBar().setHighlightColor(Color.blue.darker());
		tabs.setListener((TotallerGroup) this);

		add(BorderLayout.CENTER, tabs);

		// Commands queued before this point only wait in the queue until the thread starts taking
		// them.
		worker = new Thread(this, "Command");
		worker.start();

		// Needs tabs, so it must follow their creation.
		openWindow(s.firstTabTitle, "");
	}


	// tabbed window mgmt:

	/**
	 * Opens and selects a new tabbed window.
	 */
	public void openWindow(String title, String subtitle) {
		openWindowInstance(title, subtitle, 1);
	}


	/**
	 * Opens and selects a new tabbed window; instance numbers above 1 are
	 * appended to the title.
	 */
	public void openWindowInstance(String title, String subtitle, int count) {
		// The previous window is kept so a navigable new window starts at the previous zoom
		// panel's last page number.
		ViewerPanel previous = current;

		current = new ViewerPanel(title, subtitle, toolbarVisible, exportable, printEnabled,
			navigable, interactive, this, viewer);
		// Added before addTab, so window i and tab i stay at the same index.
		windows.addElement(current);
		// The count is stored as the window's selected index; maxInstanceNumber reads it back.
		current.setSelectedIndex(count);
		if (previous != null && navigable)
			current.getZoomPanel().setCurrentPageNumber(previous.getZoomPanel().getLastPageNumber());

		// Only the tab title gets the suffix; the window was already built with the plain title.
		// For example, "Sales" with count 3 is shown as "Sales 3".
		if (count > 1)
			title += " " + count;
		// The last argument is false only for the first tab.
		int index = tabs.addTab(title, subtitle, current, windows.size() > 1);

		viewer.viewOpened(title);
		tabs.selectTab(index);
	}


	/**
	 * Returns the highest instance count among windows named title, or 0 when there is none. For
	 * example, with "Sales" open as 1 and 2 it returns 2, so the next one opens as "Sales 3".
	 */
	private int maxInstanceNumber(String title) {
		Enumeration e = windows.elements();
		int max = 0;

		while (e.hasMoreElements()) {
			ViewerPanel win = (ViewerPanel) e.nextElement();

			// Windows opened through openWindow have count 1, so they take part in the numbering.
			if (win.getName().equals(title) && max < win.getSelectedIndex())
				max = win.getSelectedIndex();
		}

		return max;
	}

	// report handling:

	/**
	 * Queues the supplied report to be shown in the current window after
	 * the other windows are closed.
	 */
	public void showReport(ReportDocument report) {
		queueReport(report, true);
	}


	/**
	 * Queues the supplied report to be shown in the current window.
	 */
	public void queueReport(ReportDocument report, boolean closeLast) {
		// With closeLast true, the other windows are closed before the report is shown.
		enqueue(new ShowReportInWindowCommand(report, closeLast));
	}


	/**
	 * Queues the clear page command.
	 */
	public void refresh2() {
		enqueue(new ClearPageCommand());
	}


	/**
	 * Returns whether navigation is enabled and the current zoom panel has a last page.
	 */
	public boolean hasNextPage() {
		// Needs a current window, so buildUI must have run.
		return navigable && current.getZoomPanel().getLastPageNumber() > 0;
	}


	// view mgmt:

	/**
	 * Enables or disables the button bars.  Disabling them also closes
	 * all tabs except the first.
	 *
	 * @param enable  <I>true</I> if the buttons are enabled,
	 *                <I>false</I> if they are disabled.
	 */
	public void setToolbarVisible(boolean enable) {
		toolbarVisible = enable;
		if (!toolbarVisible)
			closeOtherWindows();
		if (navigable)
			current.getZoomPanel().setBusy(toolbarVisible);
		current.getReportCanvas().setDrillEnabled(toolbarVisible);
	}


	/**
	 * Resets the first tab's title and repaints the current window.
	 */
	public void resetTitle() {
		ViewerStrings s = viewer.getViewerStrings();

		tabs.setTitle(0, s.firstTabTitle);
		current.repaintAll();
	}


	/**
	 * Connects the toolbar to the current window and reports it as activated.
	 */
	private void activateCurrent() {
		// A window without a report source still gets the toolbar connected.
		if (current.getReportSource() != null)
			current.getReportSource().attach(controller);
		current.setViewState(controller);
		current.setResizeListener(controller);
		controller.setController(this);
		controller.setZoomPanel(current.getZoomPanel());
		controller.reapplyZoom();

		// getPageCount is the selected tab index, so the reported title is that of the selected
		// tab.
		viewer.viewActivated(tabs.getTitle(getPageCount()));
	}


	/**
	 * Closes all windows except the first.
	 */
	private void closeOtherWindows() {
		// Index 1 is removed each time, and the rest shift down into its place. The title is read
		// before its tab goes. Every window but the first must have a report source.
		int count = windows.size();

		// count-- > 1 runs size - 1 times, once for each window after the first.
		while (count-- > 1) {
			String title = tabs.getTitle(1);

			((ViewerPanel) windows.elementAt(1)).getReportSource().refresh();
			windows.removeElementAt(1);
			tabs.removeTabAt(1);
			viewer.viewClosed(title);
		}
	}


	/**
	 * Enables or disables hyperlinks on the current canvas.
	 */
	public void setPrintable(boolean printable) {
		exportable = printable;
		current.getReportCanvas().setHyperlinksEnabled(exportable);
	}


	/**
	 * Enables or disables tips on the current canvas.
	 */
	public void setExportable(boolean exportable) {
		printEnabled = exportable;
		current.getReportCanvas().setTipsEnabled(printEnabled);
	}

	// internal command queuing:

	/**
	 * Waits for and removes the next queued command.
	 */
	private ViewerCommand takeCommand() {
		ViewerCommand next = null;

		synchronized (pendingCommands) {
			// Loops, so a wakeup with an empty queue or a swallowed interrupt goes back to
			// waiting.
			while (pendingCommands.size() == 0) {
				try {
					// wait releases the monitor, so enqueue can add a command and wake this
					// thread.
					pendingCommands.wait();
				} catch (InterruptedException e) {
				}
			}

			// Taken from the front, so commands run in the order they were queued.
			ViewerCommand command = (ViewerCommand) pendingCommands.firstElement();

			pendingCommands.removeElementAt(0);

			return command;
		}
	}


	/**
	 * Removes all queued commands.
	 */
	private void clearCommands() {
		// A command already taken off the queue still runs.
		pendingCommands.removeAllElements();
	}


	/**
	 * Puts a new command on the queue.
	 */
	private boolean enqueue(ViewerCommand command) {
		synchronized (pendingCommands) {
			pendingCommands.addElement(command);
			// Wakes the command thread waiting in takeCommand. Always returns true.
			pendingCommands.notifyAll();
		}

		return true;
	}

	// command implementations:

	/**
	 * Shows the about message.
	 */
	void showAbout() {
		viewer.showNormalMessage(
			"Crystal Report Viewer 2.0.22 by Sam Rivers. Copyright \u00a9 1998-2004, Example Software Ltd. All rights reserved."
		);
	}


	/**
	 * Shows the supplied report in the current window, first closing the
	 * other windows if requested.
	 */
	void showReportInWindow(ReportDocument report, boolean closeWindows) {
		if (closeWindows)
			closeOtherWindows();

		// A null report skips the attach, and the current window is given a null source.
		if (report != null) {
			report.attach(controller);
			report.dispose();
		}

		current.setReportSource(report);
	}


	/**
	 * Clears the page in the current viewer panel.
	 */
	void clearPage() {
		current.refreshGroupTree();
	}


	/**
	 * Opens the node that the current report gives for the supplied values.
	 */
	void showPageRange(int zoom, int start, int end) {
		showPageFromDocument(current.getReportSource().getPageRangeFor(zoom, start, end));
	}


	/**
	 * Opens the node that the current report creates for the supplied values.
	 */
	void showPageRangeFor(int zoom, int partNumber, int pageNumber) {
		showPageFromDocument(
			current.getReportSource().createPageRange(zoom, partNumber, pageNumber)
		);
	}


	/**
	 * Selects the tab that shows the node, or opens a new tab for it.
	 */
	void showPageFromDocument(PageKey node) {
		ViewerStrings s = viewer.getViewerStrings();

		// A null node does nothing. drillDown filters null, but showPageRange and showPageRangeFor
		// pass on whatever the source returns.
		if (node == null)
			return;

		// The key has the form "<page label>:<node path>". The ':' marks a child tab, and
		// closeWindow finds a parent's children by the "<page label>:" prefix.
		String pageSpec = current.getReportCanvas().getPageLabel() + ':' + node.toPathString();
		// A negative index means no tab has this key yet.
		int index = tabs.getTabBar().indexOfKey(pageSpec);

		if (index >= 0)
			tabs.selectTab(index);  // node is already open in a tab
		else {
			// node is a new tab:
			ReportDocument report = current.getReportSource().applySelection(node);
			String label = node.getLabel();

			if (label == null || label.length() == 0)
				label = s.defaultDrillDownTitle;

			openWindow(label, pageSpec);
			// Queued, not applied here, because this already runs on the command thread. It
			// applies to whatever window is current when it runs, and leaves the other windows
			// open.
			queueReport(report, false);
		}
	}


	/**
	 * Selects the tab that shows the filter, or opens a new tab for it.
	 */
	void showDocumentPage(PageFilter filter) {
		ViewerStrings s = viewer.getViewerStrings();

		if (filter == null)
			return;

		String pageSpec = filter.getKey();
		int index = tabs.getTabBar().indexOfKey(pageSpec);

		if (index >= 0)
			tabs.selectTab(index);  // filter is already open in a tab
		else {
			// filter is a new tab:
			ReportDocument report = current.getReportSource().setPage(filter);
			// The title must not be null. Only an empty string falls back.
			String title = filter.getTitle();

			// Falls back from title to name to the default page title.
			if (title.length() == 0)
				title = filter.getName();
			if (title.length() == 0)
				title = s.defaultPageTitle;

			openWindowInstance(title, pageSpec, maxInstanceNumber(title) + 1);
			queueReport(report, false);
		}
	}


	/**
	 * Closes the window at the given index.  A top level window asks first
	 * when it has child windows, and closes them too.
	 */
	void closeWindow(int index) {
		// Only a tab whose key has no ':' is top level. It asks first only when it has children
		// and a prompt string exists; a result other than 1 keeps all windows open.
		ViewerPanel win = (ViewerPanel) windows.elementAt(index);
		String pageSpec = win.getReportCanvas().getPageLabel() + ':';
		String tabName = tabs.getKey(index);
		boolean windowMatters = true;

		if (tabName.indexOf(':') < 0) {
			// count the child windows:
			int children = 0;

			// Starts at 1, so the first window is never counted as a child.
			for (int i = 1; i < windows.size(); ++i)
				if (tabs.getKey(i).startsWith(pageSpec))
					++children;

			if (children > 0) {
				// children present, ask first:
				ViewerStrings s = viewer.getViewerStrings();

				if (s.closeTabsPrompt != null) {
					MessageBox mb = new MessageBox(
						parentFrame, "Crystal Report Viewer", s.closeTabsPrompt, s.yesText, s.noText
					);

					mb.showModal();
					if (mb.getResult() != 1)
						windowMatters = false;
				}
			}
		}

		if (windowMatters) {
			String name = tabs.getTitle(index);

			// The tab is found by its panel, not by index, so this stays right after removals.
			win.getReportSource().refresh();
			windows.removeElement(win);
			tabs.removeTab(win);
			viewer.viewClosed(name);

			// close the child windows:
			if (tabName.indexOf(':') < 0) {
				// i advances only when nothing is removed, because removal shifts the later
				// windows down.
				for (int i = 1; i < windows.size();) {
					win = (ViewerPanel) windows.elementAt(i);

					if (tabs.getKey(i).startsWith(pageSpec)) {
						name = tabs.getTitle(i);
						// Each child's source is refreshed before its window and tab are removed,
						// as for the parent.
						win.getReportSource().refresh();
						windows.removeElement(win);
						tabs.removeTab(win);
						viewer.viewClosed(name);
					} else
						++i;
				}
			}
		}
	}


	/**
	 * Closes the other windows and reloads the current page.
	 */
	void toggleGroupTree() {
		boolean wasDrillEnabled;

		closeOtherWindows();
		// reloadPage's result chooses between showNextPage and refreshView on the zoom panel.
		wasDrillEnabled = current.getReportCanvas().reloadPage();
		if (navigable) {
			if (wasDrillEnabled)
				current.getZoomPanel().showNextPage();
			else
				current.getZoomPanel().refreshView();
		}
	}


	/**
	 * Closes the other windows and refreshes the current view.
	 */
	void exportView() {
		closeOtherWindows();
		current.getReportCanvas().refreshView();
		if (navigable)
			current.getZoomPanel().showPreviousPage();
	}


	/**
	 * Replaces the document with its URL rebuilt for the current page.
	 */
	void openInBrowser() {

		closeOtherWindows();

		// A new seed is made before getSeed goes into the URL.
		ReportSource.generateSeed();

		// The page number is read before the canvas is cleared.
		int page = getCurrentPage();

		current.getReportCanvas().clearDocument();
		if (navigable)
			current.getZoomPanel().refreshView();

		if (viewer.getDocumentURL() != null) {
			try {
				// For example, "/rpt/?a=1&page=4" with no description, title "T", seed 7 and page
				// 2 becomes "/rpt/T?init=java&vgen=7&a=1&page=2". A path not ending in "/" just
				// gets "?init=java...".
				String page_url = viewer.getDocumentURL().getFile();
				String argument = "";
				int argument_offset = page_url.indexOf('?');
				if (argument_offset >= 0) {
					argument = page_url.substring(argument_offset + 1);
					page_url = page_url.substring(0, argument_offset);
				}
				if (page_url.endsWith("/"))
					if (current.getReportSource().getDescription() == null)
						page_url += current.getReportSource().getTitle() + "?";
					else
						page_url += current.getReportSource().getDescription() + "&";
				else
					page_url += "?";
				page_url += "init=java";
				page_url += "&vgen=" + ReportSource.getSeed();

				// Earlier vgen, init and page arguments are dropped, case-insensitively, so they
				// are not repeated; all other arguments are kept in order.
				StringTokenizer priors = new StringTokenizer(argument, "&");
				while (priors.hasMoreTokens()) {
					String next = priors.nextToken();
					if (!next.toLowerCase().startsWith("vgen=")
						&& !next.toLowerCase().startsWith("init=")
						&& !next.toLowerCase().startsWith("page="))
						page_url += "&" + next;
				}
				// A page of 0 or less adds no page argument.
				if (page > 0)
					page_url += "&page=" + page;

				// Resolved against the document URL. A MalformedURLException means nothing is
				// shown.
				viewer.showDocument(
					new URL(viewer.getDocumentURL(), page_url), "_self"
				);
			} catch (MalformedURLException e) {
			}
		}
	}


	/**
	 * Closes the other windows, clears the document and ends the command thread.
	 */
	void closeView() {
		closeOtherWindows();
		current.getReportCanvas().clearDocument();
		if (navigable)
			current.getZoomPanel().refreshView();
		// Set last, so the whole close runs before the loop sees it.
		stopped = true;
	}

	void firstPage2() {
		current.getReportCanvas().showFirstPage();
	}


	void lastPage2() {
		current.getReportCanvas().refresh();
	}


	void previousPage2() {
		current.getReportCanvas().showPreviousPage();
	}


	void nextPage2() {
		current.getReportCanvas().showNextPage();
	}


	void setPage(int pageNumber) {
		current.getReportCanvas().showPage(pageNumber);
	}


	void setDrillTarget(PageKey target) {
		current.getReportCanvas().highlightRecord(target);
	}


	void setGroupName(String groupName) {
		current.getReportCanvas().findText(groupName);
	}


	void pageUp() {
		current.getReportCanvas().print();
	}


	/**
	 * Exports the current report; without a format or file the options
	 * are asked for in a dialog.
	 */
	void exportTo(int zoom, int page, int zoom2, File file) {
		// The page passed on is always the canvas's current page. A first argument of -1 or a null
		// file opens the dialog, and its values replace the three ints and the file; cancelling
		// returns without exporting.
		int pageNumber = getCurrentPage();

		if (zoom == -1 || file == null) {
			ViewerStrings s = viewer.getViewerStrings();
			ReportDocument report = current.getReportSource();
			// The source and the page check both use the canvas's current page, read once above.
			ReportSource source = report.getSourceAt(pageNumber);
			// Whether the report has a page at the current number; this changes the formats
			// offered.
			boolean multiPage =
				report.getPageAt(pageNumber) != null;

			ExportOptionsDialog ed = new ExportOptionsDialog(
				s,
				parentFrame,
				this,
				source.getExportFormats(multiPage),
				pageNumber
			);

			ed.showCentered();
			// A cancelled dialog leaves the export undone and changes nothing.
			if (!ed.isConfirmed2())
				return;

			zoom = ed.getSelectedFormatCode();
			page = ed.getFromPage();
			zoom2 = ed.getToPage();
			// The dialog's path is used as given.
			file = new File(ed.getFilePath());
		}
		// Writes a file only when the environment allows it; otherwise the same values go to
		// renderRegion with no file.
		if (Environment.canWriteFile())
			current.getReportSource().exportToFile(pageNumber, zoom, page, zoom2, file);
		else
			this.current.getReportSource().renderRegion(pageNumber, zoom, page, zoom2);
	}


	/**
	 * Applies the given parameter values to the current report.
	 */
	void setParameters(String[] parms) {
		closeOtherWindows();

		boolean reset = current.getReportCanvas().applyParameters(parms);

		if (navigable) {
			if (reset)
				current.getZoomPanel().showNextPage();
			else
				current.getZoomPanel().refreshView();
		}
	}


	/**
	 * Selects the first tab.
	 */
	void showFirstTab() {
		tabs.selectTab(0);
	}


	void showSearchResult(PageKey result) {
		current.getZoomPanel().selectNode(result);
	}

	// public interface, mostly translated into queued commands:


	/**
	 * Makes the window at the given index the current one.
	 */
	public void selectWindow(int index) {
		// Runs on the caller's thread, not queued; the index must be valid.
		current = (ViewerPanel) windows.elementAt(index);
		activateCurrent();
	}


	public void requestCloseWindow(int index) {
		enqueue(new SelectTabCommand(index));
	}


	public void drillDown(PageKey node) {
		if (node != null)
			enqueue(new ShowPageFromDocumentCommand(node));
	}


	/**
	 * Returns the selected tab's index.
	 */
	public int getPageCount() {
		return tabs.getSelectedIndex();
	}


	public void closeCurrentWindow() {
		// The index is read now; if tabs change before the command runs, a different window may be
		// closed.
		enqueue(new SelectTabCommand(getPageCount()));
	}


	public String getStatusText() {
		return current.getReportCanvas().getFindText();
	}


	public String getReportName() {
		return current.getReportCanvas().getSearchText();
	}


	public boolean isSearching() {
		ReportDocument report = current.getReportSource();

		if (report == null)
			return false;
		else
			return report.isPageAvailable(getCurrentPage());
	}


	/**
	 * Gets the page number of the current canvas.
	 */
	public int getCurrentPage() {
		return current.getReportCanvas().getCurrentPageNumber();
	}


	public int getZoom() {
		ReportDocument report = current.getReportSource();

		if (report == null)
			return 0;
		else
			return report.getState();
	}


	public boolean isBusy() {
		ReportDocument report = current.getReportSource();

		if (report == null)
			return false;
		else
			return report.isLoaded();
	}


	/**
	 * Returns whether jobs are running or commands are running or queued.
	 */
	public boolean isDrillEnabled() {
		// Read without locking, so this is a snapshot.
		return jobs.size() > 0 || currentCommand != null || pendingCommands.size() > 0;
	}


	public void cancelRequest() {
		enqueue(new ShowAboutCommand());
	}


	/**
	 * Queues an export that asks for its options.
	 */
	public void print() {
		enqueue(new ExportCommand());
	}


	/**
	 * Queues an export with the given options.
	 */
	public void exportPage(int pageNumber, int fromPage, int toPage, File file) {
		enqueue(new ExportCommand(pageNumber, fromPage, toPage, file));
	}


	public void selectFirstTab() {
		enqueue(new ShowFirstPageCommand());
	}


	/**
	 * Queues the about message.
	 */
	public void refresh() {
		enqueue(new ShowAboutBoxCommand());
	}


	public void reload() {
		enqueue(new GoFirstCommand());
	}


	public void previousPage() {
		enqueue(new PreviousPageCommand());
	}


	public void scrollTo(int zoom, int page2, int zoom2) {
		enqueue(new ShowPageRangeForCommand(zoom, page2, zoom2));
	}


	public void scrollBy(int diff, int page2, int zoom2) {
		enqueue(new ShowPageRangeCommand(diff, page2, zoom2));
	}


	public void showMessage(PageFilter filter) {
		enqueue(new OpenDocumentPageCommand(filter));
	}


	/**
	 * Sets the navigation and interaction state of all windows.  Navigation
	 * stays off when the current report says the current page is not exportable.
	 */
	public void setToolbarState(boolean nextLink, boolean previousLink) {

		// Navigation is forced off when the current report says its current page is not
		// exportable.
		if (current.getReportSource() != null && !current.getReportSource().isExportable(getCurrentPage()))
			nextLink = false;

		navigable = nextLink;
		interactive = previousLink;

		// Applies to every window, not only the current one.
		for (Enumeration e = windows.elements(); e.hasMoreElements();)
			((ViewerPanel) e.nextElement()).setGroupTreeVisible(navigable, interactive, toolbarVisible);
		// After every window is updated, the toolbar is connected again to the current window's
		// zoom panel.
		current.setResizeListener(controller);
		controller.setZoomPanel(current.getZoomPanel());
	}


	/**
	 * Sets the zoom of the current canvas.
	 */
	public void setZoom(int zoom) {
		current.getReportCanvas().setZoom(zoom);
	}


	public void selectPage(int pageNumber) {
		enqueue(new SetPageCommand(pageNumber));
	}


	public void openSearch() {
		enqueue(new FirstPageCommand());
	}


	public void closeSearch() {
		enqueue(new PageUpCommand());
	}


	public void selectItem(PageKey node) {
		enqueue(new SetSearchCommand(node));
	}


	public void activateItem(PageKey node) {
		enqueue(new SetReportCommand(node));
	}


	public void printSetup() {
		// dispose drops the pending commands and stops the jobs first, so this command is the next
		// to run after the one executing.
		dispose();
		enqueue(new ExportViewCommand());
	}


	public void lastPage() {
		// As in printSetup, dispose first, so the close is the next command after the one
		// executing.
		dispose();
		enqueue(new CloseViewCommand());
	}


	public void pageSetup() {
		// dispose first, so the page reload is the next command after the one executing.
		dispose();
		enqueue(new OpenInBrowserCommand());
	}


	public void firstPage() {
		enqueue(new ToggleGroupTreeCommand());
	}


	public void setTitle(String searchText) {
		enqueue(new SetGroupNameCommand(searchText));
	}


	/**
	 * Resets the report of every window and refreshes its view.
	 */
	public void resetAllWindows() {
		// Every window must have a report source.
		int size = windows.size();

		for (int i = 0; i < size; i++) {
			ViewerPanel win = (ViewerPanel) windows.elementAt(i);

			// Invalidated before the view refresh, so the refresh does not show the old report.
			win.getReportSource().invalidate();
			win.getReportCanvas().refreshView();
			if (navigable)
				win.getZoomPanel().showPreviousPage();
		}
	}

	// background jobs:

	/**
	 * Forgets all jobs.
	 */
	private void clearJobs() {
		jobs.removeAllElements();
	}


	public void addJob(PrintControl job) {
		synchronized (jobs) {
			// A job already listed is ignored and does not call controller.stop().
			if (jobs.contains(job))
				return;
			jobs.addElement(job);
		}

		// Called outside the lock, and only when the job was newly added.
		controller.stop();
	}


	public void removeJob(PrintControl job) {
		// Vector.removeElement locks the list itself. Removing a job not listed still updates the
		// controller.
		jobs.removeElement(job);
		controller.stop();
	}

	// termination:

	/**
	 * Drops the queued commands, stops all jobs and updates the toolbar.
	 */
	public void dispose() {
		clearCommands();

		// Iterates over a copy, so the job list can change while jobs are reset.
		Vector copy = (Vector) jobs.clone();

		for (Enumeration e = copy.elements(); e.hasMoreElements();) {
			PrintControl job = (PrintControl) e.nextElement();

			try {
				job.reset();
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t2) {
				System.err.println("Problem stopping jobs:");
				t2.printStackTrace();
			}
		}
		// Clears the whole list, including jobs added while the copy was being reset.
		clearJobs();
		controller.stop();
	}


	/**
	 * Notifies a thread waiting on this panel's own monitor, not on the command queue.
	 */
	public synchronized void wakeUp() {
		notify();
	}

	// command queuing:

	public void run() {
		// At least one command is taken, and stopped is checked only after a command finishes.
		// With an empty queue the thread waits in takeCommand.
		do {
			// Blocks until a command is queued.
			currentCommand = takeCommand();
			viewer.clearMessage();
			// Called once currentCommand is set and again once it is cleared, so the controller
			// sees both changes.
			controller.stop();

			try {
				currentCommand.execute();
			} catch (ThreadDeath t) {
				// Rethrown so a stopped thread ends. Other failures are logged and the loop goes
				// on.
				throw t;
			} catch (Throwable t2) {
				System.err.println("Couldn't perform command:");
				t2.printStackTrace();
			}

			// Cleared even after a failure, so isDrillEnabled no longer counts the command.
			currentCommand = null;
			controller.stop();
		} while (!stopped);
	}
}
