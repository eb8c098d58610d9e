/*
 * Eclipse view that hosts SearchPage pages under the id in ID. It tells its page-book base which
 * page class it shows. When no editor page applies, it builds a default page that has no editor.
 */
package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.designer.uibase.views.CrystalAdapterPageBookView;
import com.torvevia.crystalreports.designer.uibase.views.IViewPartWithId;

import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBook;

public class SearchView extends CrystalAdapterPageBookView implements IViewPartWithId {

	/** The unique id of this view */
	public static final String ID = "com.torvevia.crystalreports.viewer.searchpanel";
	
	// --------------------------------------------------------------------------------------------
	public SearchView() {
		// The base view is told which page class this view shows.
		super(SearchPage.class);
	}
	
	// --------------------------------------------------------------------------------------------
	public String getId() {
		return ID;
	}

	// --------------------------------------------------------------------------------------------
	@Override
	protected IPage createDefaultPage(PageBook pageBook) {
		// A null editor yields a page not bound to any report; initPage runs before createControl
		// so the page has its site when it builds its controls.
		SearchPage defaultPage = SearchPage.createPage(null);
		initPage(defaultPage);
		defaultPage.createControl(pageBook);
		return defaultPage;
	}
}
