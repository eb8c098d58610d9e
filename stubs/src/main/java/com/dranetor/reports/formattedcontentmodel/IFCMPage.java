// Stand-in for the report engine SDK (not served by any registry): the IFCMPage interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMPage extends IFCMObjectContents
{
	IFCMPageAttributes getPageAttributes();
}
