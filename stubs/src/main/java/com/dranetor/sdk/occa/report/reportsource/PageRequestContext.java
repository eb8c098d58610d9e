// Stand-in for the report engine SDK (not served by any registry): a request for one page of a report, made from the context of the request it belongs to.
package com.dranetor.sdk.occa.report.reportsource;

public class PageRequestContext extends RequestContext implements IPageRequestContext
{
	private int pageNumber;
	private boolean allowIncompletePage;
	private boolean allowIncompletePageCount;

	public PageRequestContext()
	{
	}

	public PageRequestContext(IRequestContext context)
	{
		setReportStateInfo(context.getReportStateInfo());
		setClientCapability(context.getClientCapability());
		setTotallerNodeID(context.getTotallerNodeID());
		setSubreportRequestContext(context.getSubreportRequestContext());
		if (context instanceof IPageRequestContext)
		{
			IPageRequestContext page = (IPageRequestContext) context;
			pageNumber = page.getPageNumber();
			allowIncompletePage = page.IsAllowIncompletePage();
			allowIncompletePageCount = page.IsAllowIncompletePageCount();
		}
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public boolean IsAllowIncompletePage()
	{
		return allowIncompletePage;
	}

	public void setAllowIncompletePage(boolean allow)
	{
		this.allowIncompletePage = allow;
	}

	public boolean IsAllowIncompletePageCount()
	{
		return allowIncompletePageCount;
	}

	public void setAllowIncompletePageCount(boolean allow)
	{
		this.allowIncompletePageCount = allow;
	}
}
