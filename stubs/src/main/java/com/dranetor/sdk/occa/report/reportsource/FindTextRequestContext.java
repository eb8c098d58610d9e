// Stand-in for the report engine SDK (not served by any registry): a search for text from a page on.
package com.dranetor.sdk.occa.report.reportsource;

public class FindTextRequestContext extends PageRequestContext implements IFindTextRequestContext
{
	private String text;
	private SearchMode searchDirection = SearchMode.forward;

	public FindTextRequestContext(IPageRequestContext context)
	{
		super(context);
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public SearchMode getSearchDirection()
	{
		return searchDirection;
	}

	public void setSearchDirection(SearchMode mode)
	{
		this.searchDirection = mode;
	}
}
