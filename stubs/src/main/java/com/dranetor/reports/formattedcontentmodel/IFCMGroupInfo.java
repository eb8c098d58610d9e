// Stand-in for the report engine SDK (not served by any registry): the IFCMGroupInfo interface.
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.GroupPath;

public interface IFCMGroupInfo
{
	GroupPath getGroupPath();

	int getGroupLevel();
}
