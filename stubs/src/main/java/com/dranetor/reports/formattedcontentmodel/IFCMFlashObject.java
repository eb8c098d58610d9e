// Stand-in for the report engine SDK (not served by any registry): the IFCMFlashObject interface.
package com.dranetor.reports.formattedcontentmodel;

import java.util.Map;

public interface IFCMFlashObject extends IFCMReportObject
{
	String getFlashURL();

	Map<String, String> getFlashVarMap();
}
