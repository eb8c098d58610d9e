// Stand-in for the report engine SDK (not served by any registry): a search for text from a page on.
package com.dranetor.sdk.occa.report.reportsource;

public interface IFindTextRequestContext extends IPageRequestContext
{
	String getText();

	void setText(String text);

	SearchMode getSearchDirection();

	void setSearchDirection(SearchMode mode);
}
