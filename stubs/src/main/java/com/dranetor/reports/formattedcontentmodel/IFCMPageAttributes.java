// Stand-in for the report engine SDK (not served by any registry): the IFCMPageAttributes interface.
package com.dranetor.reports.formattedcontentmodel;

import com.crystalreports.sdk.enums.PageOrientationType;
import com.dranetor.reports.common.Margins;

public interface IFCMPageAttributes extends IFCMObjectContents
{
	Margins getPageMargins();

	int getPageNumber();

	PageOrientationType getPageOrientation();

	boolean isLastPage();

	int[] getPageLinePositions();
}
