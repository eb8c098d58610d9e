// Stand-in for the report engine SDK (not served by any registry): the IFCMGroupTree interface.
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.GroupPath;

public interface IFCMGroupTree
{
	IFCMGroupTreeNode getRootNode();

	IFCMGroupTreeNode findGroupTreeNode(GroupPath path);
}
