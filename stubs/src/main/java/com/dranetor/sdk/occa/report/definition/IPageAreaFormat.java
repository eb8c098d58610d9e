// Stand-in for the report engine SDK (not served by any registry): the IPageAreaFormat interface.
package com.dranetor.sdk.occa.report.definition;

public interface IPageAreaFormat extends IAreaFormat
{
	boolean getEnableReserveMinimumPageFooter();

	void setEnableReserveMinimumPageFooter(boolean value);
}
