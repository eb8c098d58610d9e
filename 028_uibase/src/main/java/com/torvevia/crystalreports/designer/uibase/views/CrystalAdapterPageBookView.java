/*
 * Page book view that gets each page by asking the workbench part for an adapter of the page type
 * given at construction; a part with no such adapter gets no page record.
 */
package com.torvevia.crystalreports.designer.uibase.views;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.IPageBookViewPage;

public class CrystalAdapterPageBookView extends AbstractCrystalPageBookView
{

	private final Class< ? extends IPage> pageType;

	protected CrystalAdapterPageBookView(Class< ? extends IPage> pageType)
	{
		this.pageType = pageType;
	}
	/** 
	 * doCreatePage(org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	protected PageRec doCreatePage(IWorkbenchPart part)
	{
		IPage page = (IPage) part.getAdapter(pageType);
		if (page != null)
		{
			// Only page book pages are initialised with this view before their control is created.
			if (page instanceof IPageBookViewPage)
			{
				initPage((IPageBookViewPage) page);
			}
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}
}
