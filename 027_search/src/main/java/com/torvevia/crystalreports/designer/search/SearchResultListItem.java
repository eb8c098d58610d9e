/*
 * Wraps one search hit path in a list item so the result list box can draw it. The stored path
 * never changes, and a new path built from it is handed out on each request.
 */
package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.designer.core.elements.SearchPath;
import com.torvevia.ui.controls.basic.lists.ListItem;

/**
 * class to store a path object inside a ListItem
 */
final class SearchResultListItem extends ListItem {

	private final SearchPath searchHit;
		
	// --------------------------------------------------------------------------------------------
	public SearchResultListItem(SearchPath hit) {
		// Only checked when assertions are enabled; otherwise a null or empty path is stored as
		// is.
		assert (hit != null && hit.size() > 0);
		this.searchHit = hit;
	}
	
	// --------------------------------------------------------------------------------------------
	public SearchPath getHit() {
		return new SearchPath(searchHit);
	}

	
}
