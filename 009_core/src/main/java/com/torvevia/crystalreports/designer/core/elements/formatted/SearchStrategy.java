package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.elements.ISearchableElement;
import com.torvevia.crystalreports.designer.core.elements.SearchOptions;
import com.torvevia.crystalreports.designer.core.elements.SearchPath;

public interface SearchStrategy
{

	/**
	 * Searches this element for the search string.
	 * 
	 * @param searchPath
	 *            the search state information for subsequent searches
	 * @param searchOptions
	 *            the options from the search dialog
	 * @param searchString
	 *            the actual string to search for
	 * @return true if a match of the search string is found on this report object
	 */
	boolean searchForString(SearchPath searchPath, SearchOptions searchOptions, String searchString);

	/**
	 * Navigate to the search result in a strategy-specific way.
	 * 
	 * @param searchHit
	 *            the search hit to navigate to
	 * @return the element holding the search hit
	 * @throws SearchPathNotFoundException
	 */
	ISearchableElement gotoSearchHit(SearchPath searchHit) throws SearchPathNotFoundException;

}
