// Stand-in for the report engine SDK (not served by any registry): the PageAreaFormat class.
package com.dranetor.sdk.occa.report.definition;

public class PageAreaFormat extends AreaFormat implements IPageAreaFormat
{
	private boolean enableReserveMinimumPageFooter;

	public boolean getEnableReserveMinimumPageFooter()
	{
		return enableReserveMinimumPageFooter;
	}

	public void setEnableReserveMinimumPageFooter(boolean value)
	{
		this.enableReserveMinimumPageFooter = value;
	}
}
