/*
 * Supplies its base factory with Field Explorer pages: createPage builds a FieldExplorerPage for
 * the given editor, and getPageClass names that page type.
 */
package com.torvevia.crystalreports.designer.fieldexplorer;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;

public class FieldExplorerAdapterFactory extends AbstractPageAdapterFactory {

    protected IPage createPage(ICrystalReportsEditor editor) {
		return new FieldExplorerPage(editor);
	}

    protected Class<? extends IPage> getPageClass() {
		return FieldExplorerPage.class;
	}

}
