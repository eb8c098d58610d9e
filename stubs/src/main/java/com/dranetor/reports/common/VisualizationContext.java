// Stand-in for the report engine SDK (not served by any registry): the data a part of a chart or map shows: the group it stands for, by its group path.
package com.dranetor.reports.common;

public class VisualizationContext
{
	private final GroupPath groupPath;

	public VisualizationContext(GroupPath groupPath)
	{
		this.groupPath = groupPath;
	}

	public GroupPath getGroupPath()
	{
		return groupPath;
	}
}
