// Stand-in for the report engine SDK (not served by any registry): the IFCMModeller interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMModeller
{
	IFCMPage modelContents();
}
