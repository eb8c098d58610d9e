// Stand-in for the report engine SDK (not served by any registry): the IFCMGridObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMGridObject extends IFCMObjectInfo
{
	int getLabelCount();

	IFCMGridLabel getNthLabelByIndex(int index);

	int getValueGridCellCount();

	IFCMGridCell getNthValueGridCellByIndex(int index);

	int getValueGridRowCount();

	int getValueGridColumnCount();

	int getRowOffsetForColumnLabels();
}
