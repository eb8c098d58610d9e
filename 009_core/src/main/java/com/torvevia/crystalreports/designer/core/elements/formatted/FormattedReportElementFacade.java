package com.torvevia.crystalreports.designer.core.elements.formatted;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.dranetor.reports.common.IThreadProtector;
import com.dranetor.reports.common.TwipSize;

/**
 * This is a lightweight facade to keep track of a page index in a formatted report element.  
 */
public class FormattedReportElementFacade
{
	private final FormattedPages pages;
	private final int pageN;
	
	public FormattedReportElementFacade(FormattedPages pages, int pageN)
	{
		this.pages = pages;
		this.pageN = pageN;
	}
	
	/**
	 * @return the formatted page we are the facade for, or null
	 *  if the page index is past the last formatted page.
	 */
	public FormattedReportElement getFormattedReportElement()
	{
		EngineExecutor executor = pages.getDocument().getEngineExecutor();
		return executor.syncExecute(new IThreadProtector.ECallable<FormattedReportElement, RuntimeException>()
		{
			public FormattedReportElement call()
			{
				// The index check and the page fetch run in one engine call, so the page count
				// cannot change between them.
				if (pages.internalGetLastPageIndex() < pageN)
					return null;
				return pages.getNumberedPage(pageN);
			}
		});
	}
	
	public TwipSize getFormattedPageSize() {
		return pages.getPageSize(pageN);
	}	
}
