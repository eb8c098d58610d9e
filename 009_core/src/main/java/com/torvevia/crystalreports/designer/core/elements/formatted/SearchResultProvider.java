/*
 * Runs a resumable text search over the formatted pages of the main report, page by page, and then
 * over each queued drill path in turn. The SearchPath passed in is used as a stack of positions:
 * the page number sits on top, with the page's search strategy's own positions below it. search
 * pops the page number and lets each page's strategy look for the string. On a hit it pushes the
 * page back and stamps the drill path, so the next call resumes just after that hit and
 * gotoSearchHit can navigate to it. The nested SearchState collects hits per main document for
 * listeners, and cancelSearch stops a running search between pages.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;
import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.formatter.formatter.IXGroupPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This utility class maintains a search state per Report Document and uses that state to perform
 * searches over all sub reports in the report document. The search results can then be retrieved
 * by index from the search state.
 */
public class SearchResultProvider
{
	/**
	 * Pages of the drill path being searched; getFormattedPages returns it again while the
	 * document and drill path still match, and clearCachedPages drops it.
	 */
	private FormattedPages formattedPages = null;

	//@todo what is the status of the cancellation of the search operation?
	//@todo if the current document changes, we have to reset this to false
	private boolean cancelled;

	/** Data members for cross subreport searches */
	private Queue<FullXGroupPath> searchableDrillPaths = new LinkedList<FullXGroupPath>();
	/**
	 * Every path ever queued, so each path enters the queue at most once until resetSearch clears
	 * this set.
	 */
	private Set<FullXGroupPath> visitedDrillPaths = new HashSet<FullXGroupPath>();

	@SuppressWarnings("deprecation")
    private FullXGroupPath currentDrillPath = new FullXGroupPath(null);
	private final FormattedDocumentModeller formattedDocModeller;

	@SuppressWarnings("deprecation")
    SearchResultProvider(FormattedDocumentModeller formattedDocModeller) {
		this.cancelled = false;
		this.formattedDocModeller = formattedDocModeller;
		assert formattedDocModeller != null;
	}

	public void clearCachedPages() {
		this.formattedPages = null;
	}

	//@todo instead of asserting, we could add some robustness against threading but even that is uncertain
	//because the rest of this class is not thread-safe
	/**
	 * @param lastSearchPath where the search resumes; holds the hit when one is found
	 * @return true if a hit was found
	 */
	@SuppressWarnings("deprecation")
    public boolean search(SearchPath lastSearchPath, SearchOptions searchOptions, String searchString) throws CrystalException, SearchCancellationException {
		// Both are preconditions: the call must come from the engine thread, and the path must not
		// be empty because its top entry is popped as a page number.
		assert this.threadCheck();
		assert !lastSearchPath.isEmpty();

		FullXGroupPath lastDrillPath;
		// A matching drill path means the hit path belongs to the view being searched, so its
		// stored positions are kept. Otherwise the search has moved on, for example after
		// resetSearch, and it restarts at page 1 of the current drill path with no strategy
		// positions.
		if (lastSearchPath.getDrillPath().equals(this.currentDrillPath)) {
			lastDrillPath = lastSearchPath.getDrillPath();
		}
		else {
			lastDrillPath = this.currentDrillPath;
			lastSearchPath.clear();
			lastSearchPath.push(1);
		}

		this.formattedPages = getFormattedPages(lastDrillPath);
		assert this.formattedPages != null;

		// Pops the page number; the entries left below it belong to the page's search strategy.
		int currentPageN = lastSearchPath.pop();
		IPageModel searchPageModel = getPageModel(currentPageN);

		while (searchPageModel != null) {
			this.checkForCancel();

			FormattedReportElement searchPage = searchPageModel.getFormattedPage();
			SearchStrategy searchStrategy = searchPage.getSearchStrategy();
			assert searchStrategy != null;

			// The strategy consumes its own stacked position and pushes a new one on a hit; the
			// text strategy pops its offset even on a miss, so the next page starts from its
			// beginning.
			if (searchStrategy.searchForString(lastSearchPath, searchOptions, searchString)) {
				this.checkForCancel();
				// The page goes back on top of the strategy's offset so the next search pops it
				// first. The drill path and group names let gotoSearchHit rebuild the location.
				lastSearchPath.push(currentPageN);
				lastSearchPath.setDrillPath(this.currentDrillPath);
				IXGroupPath drillPath = this.formattedPages.getLocation().getDrillPath();
				if (drillPath != null) {
					lastSearchPath.setGroupNames(drillPath.getGroupNames());
				}
				return true;
			}

			// When the current view has no next page, the search moves to the next queued drill
			// path and starts at page 1. It returns false once the queue is empty, because nothing
			// refills the queue here.
			searchPageModel = getNextSearchPageModel(currentPageN);
			if (searchPageModel == null) {
				if (this.searchableDrillPaths.isEmpty()) {
					return false;
				}
				this.currentDrillPath = this.searchableDrillPaths.remove();
				this.formattedPages = getFormattedPages(this.currentDrillPath);
				assert this.formattedPages != null;
				searchPageModel = getPageModel(1);
			}

			currentPageN = searchPageModel.getPageNumber();
		}

		// Reached when the starting page number yields no page model, such as a page number of 0
		// or less.
		return false;
	}

	/**
	 * Builds a location from the hit's drill path, using the subreport root and sub path when
	 * there is a subreport and otherwise the main root path. It then navigates to the page popped
	 * from the hit, moves the modeller there, and lets that page's strategy resolve the remaining
	 * entries.
	 */
	public ISearchableElement gotoSearchHit(SearchPath searchHit) throws SearchPathNotFoundException {
		FullXGroupPath drillPath = searchHit.getDrillPath();
		NavigationLocation newLocation = NavigationLocation.createRoot(drillPath.getSubreport());
		newLocation = newLocation.navigateToDrillPath(drillPath.getSubreport()==null?drillPath.getRootPath():drillPath.getSubPath());

		int pageN = searchHit.pop();
		newLocation = newLocation.navigateToPage(pageN);
		this.formattedDocModeller.navigateTo(newLocation);

		// The page model may change after a navigation event occurs on the formatted document modeller so it is re-retrieved here.
		FormattedReportElement formattedPage = this.formattedDocModeller.getFormattedPage();
		assert formattedPage != null;
		SearchStrategy searchStrategy = formattedPage.getSearchStrategy();
		assert searchStrategy != null;
		return searchStrategy.gotoSearchHit(searchHit);
	}

	@SuppressWarnings("deprecation")
    private FormattedPages getFormattedPages(FullXGroupPath fullDrillPath) throws CrystalException {
		assert this.threadCheck();

		ReportDocument requestedDocument = getMainDocument();
		IXGroupPath drillPath = fullDrillPath.getRootPath();
		if (fullDrillPath.getSubreport() != null) {
			requestedDocument = fullDrillPath.getSubreport().getSubreportDocument();
			drillPath = fullDrillPath.getSubPath();
		}

		// Compares documents by identity, so only the very same document object counts as a match.
		boolean sameDocument = this.formattedPages == null ? false : this.formattedPages.getDocument() == requestedDocument;
		boolean sameDrilldownView = isSameDrillPath(this.formattedPages, drillPath);

		if (sameDocument && sameDrilldownView) {
			return this.formattedPages;
		}

		FormattedPages modellerFormattedPages = this.formattedDocModeller.getFormattedPages();
		if (modellerFormattedPages != null && modellerFormattedPages.getDocument() == requestedDocument && isSameDrillPath(modellerFormattedPages, drillPath)) {
			return modellerFormattedPages;
		}

		// The root pages are gone after a refresh in a drill-down view; they are built anew below then.
		if (requestedDocument instanceof MainReportDocument && drillPath == null && this.formattedDocModeller.getRootFormattedPages() != null) {
			return this.formattedDocModeller.getRootFormattedPages();
		}

		NavigationLocation newLocation;
		if (requestedDocument instanceof MainReportDocument) {
			newLocation = NavigationLocation.createRoot(null);
		}
		else {
			assert fullDrillPath.getSubreport() != null;
			newLocation = NavigationLocation.createRoot(fullDrillPath.getSubreport());
		}
		// Builds a fresh root location for the document and descends along the drill path before
		// creating the pages.
		return FormattedPages.create(requestedDocument, newLocation.navigateToDrillPath(drillPath), false);
	}

	/**
	 * Returns null only when the last page is known and currentPageN is that page. For example,
	 * with a known last page of 5 and currentPageN 5 the result is null, while with the last page
	 * unknown it asks for page 6.
	 */
	private IPageModel getNextSearchPageModel(int currentPageN) {
		assert this.threadCheck();
		if (this.formattedPages.isLastPageKnown() && currentPageN == this.formattedPages.getLastPageIndex()) {
			return null;
		}
		return getPageModel(currentPageN + 1);
	}

	private IPageModel getPageModel(int pageN) {
		assert this.threadCheck();
		// Page numbers start at 1; 0 or a negative number yields null without asking the pages.
		if (pageN >= 1) {
			return this.formattedPages.getNumberedPageModel(pageN);
		}
		else {
			return null;
		}
	}

	private MainReportDocument getMainDocument() {
		return this.formattedDocModeller.getMainDocument();
	}

	@SuppressWarnings("deprecation")
    private static boolean isSameDrillPath(FormattedPages formattedPages, IXGroupPath drillPath) {
		if (formattedPages == null) {
			return false;
		}

		IXGroupPath currentDrillPath = formattedPages.getLocation().getDrillPath();
		if (currentDrillPath == null) {
			return drillPath == null || drillPath.getDepth() == 0;
		}
		else {
			return currentDrillPath.equals(drillPath);
		}
	}

	public synchronized void cancelSearch() {
		// Only raises the flag; a running search notices it at its next checkForCancel, which runs
		// before each page and after each hit.
		this.cancelled = true;
	}

	private synchronized void checkForCancel() throws SearchCancellationException {
		if (this.cancelled) {
			// The flag is cleared before throwing, so one cancelSearch call stops only one search.
			this.cancelled = false;
			throw new SearchCancellationException();
		}
	}

	@SuppressWarnings("deprecation")
    public synchronized void resetSearch() {
		// Clears the queue, the visited set and the cancel flag, but not the cached pages, which
		// clearCachedPages handles.
		this.cancelled = false;
		this.searchableDrillPaths.clear();
		this.visitedDrillPaths.clear();
		this.currentDrillPath = new FullXGroupPath(null);
	}

	//@todo should we check for empty drill paths
	//@todo do we need to worry about these values changing after being added to this?
	public void addSearchableDrillPath(FullXGroupPath drillPath) {
		// Duplicates are detected with the set's equality checks. Because visitedDrillPaths keeps
		// paths after they leave the queue, a path that was already searched is not queued again.
		if (this.visitedDrillPaths.contains(drillPath)) return;
		this.searchableDrillPaths.add(drillPath);
		this.visitedDrillPaths.add(drillPath);
	}

	public static class SearchState
	{
		/**
		 * Guarded by synchronizing on the list itself; done is atomic, and the copy-on-write
		 * listener list lets notifications run without holding a lock.
		 */
		private final List<SearchPath> results = new ArrayList<SearchPath>();
		private final AtomicBoolean done = new AtomicBoolean(false);
		private final List<ISearchEventListener> searchEventListeners = new CopyOnWriteArrayList<ISearchEventListener>();

		public void reset()
		{
			synchronized (this.results) {
				this.results.clear();
			}
			// Clears the done flag without notifying listeners.
			this.done.set(false);
		}

		public void addResult(SearchPath result)
		{
			synchronized (this.results) {
				// Stores a new SearchPath built from result rather than result itself, because
				// callers such as SearchRunnable keep reusing the object they pass.
				this.results.add(new SearchPath(result));
			}
			// Listeners run on the thread that adds the result, after the list lock has been
			// released.
			for (ISearchEventListener listener : this.searchEventListeners) {
				listener.searchResultAvailable();
			}
		}

		public SearchPath getResult(int index)
		{
			SearchPath path;
			synchronized (this.results) {
				// The index must be below getAvailableResults.
				assert index < this.results.size();
				path = this.results.get(index);
			}
			return path;
		}

		public int getAvailableResults()
		{
			int size;
			synchronized (this.results) {
				size = this.results.size();
			}
			return size;
		}

		public void done()
		{
			// The flag is set before notifying, so listeners that call isDone see true.
			this.done.set(true);
			for (ISearchEventListener listener : this.searchEventListeners) {
				listener.searchDone();
			}
		}

		public boolean isDone()
		{
			return this.done.get();
		}

		public final void addSearchEventListener(ISearchEventListener listener)
		{
			this.searchEventListeners.add(listener);
		}

		public final void removeSearchEventListener(ISearchEventListener listener)
		{
			this.searchEventListeners.remove(listener);
		}

	}

	/**
	 * Holds one SearchState per main document, created lazily by getState; an entry stays until
	 * removeState is called.
	 */
	private final static Map<MainReportDocument, SearchState> searchStateMap = new HashMap<MainReportDocument, SearchState>();
	public static SearchState getState(MainReportDocument document) {
		SearchState state = searchStateMap.get(document);
		if (state == null) {
			state = new SearchState();
			searchStateMap.put(document, state);
		}
		return state;
	}

	public static void removeState(MainReportDocument document) {
		searchStateMap.remove(document);
	}

	private boolean threadCheck()
	{
		// Called only inside assert statements, so it runs only when assertions are enabled.
		return this.getMainDocument().getEngineExecutor().dumpThreadCheck();
	}
}
