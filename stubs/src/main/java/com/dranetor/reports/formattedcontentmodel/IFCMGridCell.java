// Stand-in for the report engine SDK (not served by any registry): the IFCMGridCell interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMGridCell extends IFCMObjectContents
{
	int getRowN();

	int getColumnN();

	IFCMGridRowColumn getRow();

	IFCMGridRowColumn getColumn();
}
