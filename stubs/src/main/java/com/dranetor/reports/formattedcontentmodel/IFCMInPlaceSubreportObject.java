// Stand-in for the report engine SDK (not served by any registry): the IFCMInPlaceSubreportObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMInPlaceSubreportObject extends IFCMSubreportObject, IFCMObjectContents
{
	IFCMPage getPageContents();
}
