// Stand-in for the report engine SDK (not served by any registry): the id of a group instance in the totaller.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public class TotallerNodeID implements ITotallerNodeID
{
	private String groupName;
	private String groupNamePath;
	private IGroupPath groupPath;

	public IGroupPath getGroupPath()
	{
		return groupPath;
	}

	public void setGroupPath(IGroupPath groupPath)
	{
		this.groupPath = groupPath;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupNamePath()
	{
		return groupNamePath;
	}

	public void setGroupNamePath(String groupNamePath)
	{
		this.groupNamePath = groupNamePath;
	}
}
