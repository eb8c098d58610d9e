// Stand-in for the report engine SDK (not served by any registry): the IFCMPageFormatter interface.
package com.dranetor.reports.formatter.formatter;

import com.dranetor.reports.common.GroupPath;

public interface IFCMPageFormatter extends IFCMPageInformation
{
	GroupPath getResolvedContext();

	int goToPage(int pageN);

	int goToPage(GroupPath path);
}
