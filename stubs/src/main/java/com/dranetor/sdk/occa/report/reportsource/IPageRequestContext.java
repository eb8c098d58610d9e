// Stand-in for the report engine SDK (not served by any registry): a request for one page of a report.
package com.dranetor.sdk.occa.report.reportsource;

public interface IPageRequestContext extends IRequestContext
{
	int getPageNumber();

	void setPageNumber(int pageNumber);

	boolean IsAllowIncompletePage();

	void setAllowIncompletePage(boolean allow);

	boolean IsAllowIncompletePageCount();

	void setAllowIncompletePageCount(boolean allow);
}
