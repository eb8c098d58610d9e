// Stand-in for the report engine SDK (not served by any registry): the IFCMGroupTreeNode interface.
package com.dranetor.reports.formattedcontentmodel;

import java.util.List;

public interface IFCMGroupTreeNode
{
	IFCMGroupInfo getGroupInfo();

	IFCMGroupTreeNode getParent();

	List<IFCMGroupTreeNode> getChildren();
}
