/*
 * Plugs outline pages into the shared page adapter factory. For each report editor it creates an
 * OutlinePage and declares that the pages it makes are content outline pages.
 */
package com.torvevia.crystalreports.designer.outline;

import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory;

import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The Factory Pattern for the Outline View.
 */
public class OutlinePageAdapterFactory extends AbstractPageAdapterFactory
{

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory#createPage
	 * (ICrystalReportsEditor)
	 */
	@Override
	protected IPageBookViewPage createPage(ICrystalReportsEditor editor)
	{
		// Each call creates a new page bound to the given editor.
		return new OutlinePage(editor);
	}

	/** (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.uibase.views.AbstractPageAdapterFactory#getPageClass()
	 */
	@Override
	protected Class<? extends IPage> getPageClass()
	{
		// Tells the base factory which page type this factory supplies.
		return IContentOutlinePage.class;
	}

}
