// Stand-in for the report engine SDK (not served by any registry): the IFCMSection interface.
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.enums.AreaPairKind;

public interface IFCMSection extends IFCMObjectContents
{
	String getCssClass();

	int getDefaultsVector();

	IFCMGroupInfo getGroupInfo();

	int getPrintRecordNumber();

	AreaPairKind getSectionType();

	boolean isHeader();

	boolean isUnderlayed();
}
