// Stand-in for the report engine SDK (not served by any registry): the IXGroupPath interface.
package com.dranetor.reports.formatter.formatter;

public interface IXGroupPath
{
	int getDepth();

	java.util.List<String> getGroupNames();

	IXGroupPath getAncestor(int depth);

	/** The path one level up; the top path is its own parent. */
	IXGroupPath getParent();
}
