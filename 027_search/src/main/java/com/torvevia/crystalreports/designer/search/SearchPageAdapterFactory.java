/*
 * Supplies the search panel's page to the inherited page-adapter factory through two hooks:
 * createPage builds a SearchPage for a given report editor, and getPageClass reports SearchPage as
 * the type of page this factory produces.
 */
package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;

public class SearchPageAdapterFactory extends AbstractPageAdapterFactory {


	/**
	 * Constructor.
	 */
	public SearchPageAdapterFactory() {
		super();
	}

	
	
	// --------------------------------------------------------------------------------------------
	// ------------------ AbstractPageAdapterFactory methods --------------------------------------
	// --------------------------------------------------------------------------------------------

	// --------------------------------------------------------------------------------------------
	protected IPage createPage(ICrystalReportsEditor editor) {

		// The editor is handed straight to SearchPage's own factory method, so the page is bound
		// to the editor it is created for.
		return SearchPage.createPage(editor);
	}
	
	// --------------------------------------------------------------------------------------------
	protected Class<? extends IPage> getPageClass() {
		return SearchPage.class;
	}
}
