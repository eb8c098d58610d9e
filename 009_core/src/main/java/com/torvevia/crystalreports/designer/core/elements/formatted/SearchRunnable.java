/*
 * Performs the whole search for one query as a background task and records every hit in the
 * document's shared SearchState. The constructor resets that state and starts the path at page 1.
 * doWork calls the provider's search repeatedly, passing each hit back in so the search resumes
 * after it, and marks the state done when no hit remains, on a search cancellation, or on failure.
 */
package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;
import com.torvevia.crystalreports.designer.core.util.thread.DelayCancellableRunnable;

import java.util.concurrent.CancellationException;

public final class SearchRunnable extends DelayCancellableRunnable
{
	private final String query;
	private final SearchPath lastSearchHit;
	private final SearchOptions options;
	private final SearchResultProvider provider;
	private final SearchResultProvider.SearchState searchResultState;

	public SearchRunnable(SearchResultProvider provider, MainReportDocument currentDocument, String query, SearchOptions options)
	{
		this.provider = provider;
		this.query = query;
		this.options = options;
		SearchPath searchPath = new SearchPath();
		// Asks the text strategy for up to 20 characters of context on each side of a hit.
		searchPath.setContextLenHint(20);
		searchPath.push(1);
		this.lastSearchHit = searchPath;
		this.searchResultState = SearchResultProvider.getState(currentDocument);
		this.searchResultState.reset();
	}

	@Override
	protected void doWork()
	{
		super.doWork();

		try
		{
			// An already finished state makes a repeated doWork return without searching.
			if (this.searchResultState.isDone()) {
				return;
			}

			// The same SearchPath object is passed back into search each time, so each search
			// resumes from the previous hit's page and offset.
			SearchPath hit = new SearchPath(this.lastSearchHit);
			while (this.provider.search(hit, this.options, this.query))
			{
				this.searchResultState.addResult(hit);
				this.lastSearchHit.copyFrom(hit);
			}

			this.searchResultState.done();
		}
		catch (SearchCancellationException e)
		{
			this.searchResultState.done();
		}
		catch (CancellationException e)
		{
			// Rethrown without marking the state done.
			throw e;
		}
		catch (Throwable e)
		{
			// Marks the state done first so listeners stop waiting, then rethrows the failure
			// wrapped in a RuntimeException.
			this.searchResultState.done();
			assert false : e;
			throw new RuntimeException(e);
		}
	}

}
