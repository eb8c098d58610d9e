// Stand-in for the report engine SDK (not served by any registry): the id of a group instance in the totaller.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public interface ITotallerNodeID
{
	IGroupPath getGroupPath();

	void setGroupPath(IGroupPath groupPath);

	String getGroupName();

	void setGroupName(String groupName);

	String getGroupNamePath();

	void setGroupNamePath(String groupNamePath);
}
