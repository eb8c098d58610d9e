// Stand-in for the report engine SDK (not served by any registry): a drill-down path given by group names.
package com.dranetor.reports.formatter.formatter;

import java.util.Arrays;
import java.util.List;

public class XGroupPath implements IXGroupPath
{
	private final String[] groupNames;

	public XGroupPath(String[] groupNames)
	{
		this.groupNames = groupNames.clone();
	}

	public int getDepth()
	{
		return groupNames.length;
	}

	public List<String> getGroupNames()
	{
		return Arrays.asList(groupNames.clone());
	}

	public IXGroupPath getAncestor(int depth)
	{
		return new XGroupPath(Arrays.copyOf(groupNames, Math.min(depth, groupNames.length)));
	}

	public IXGroupPath getParent()
	{
		return getAncestor(Math.max(0, groupNames.length - 1));
	}

	public boolean equals(Object o)
	{
		return o instanceof XGroupPath && Arrays.equals(groupNames, ((XGroupPath) o).groupNames);
	}

	public int hashCode()
	{
		return Arrays.hashCode(groupNames);
	}

	public String toString()
	{
		return String.join("/", groupNames);
	}
}
