// Stand-in for the report engine SDK (not served by any registry): the IFCMGridLabel interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMGridLabel extends IFCMObjectContents
{
	int getStartRowN();

	int getStartColumnN();

	boolean isRowLabel();

	boolean isSummaryLabel();
}
