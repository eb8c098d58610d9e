// Stand-in for the report engine SDK (not served by any registry): the path to a group instance of a formatted report: one index per group level.
package com.dranetor.reports.common;

import java.util.Arrays;

public final class GroupPath implements Comparable<GroupPath>
{
	public static final GroupPath ROOT_GROUP_PATH = new GroupPath(new int[0]);

	private final int[] levelIndexes;

	public GroupPath(int[] levelIndexes)
	{
		this.levelIndexes = levelIndexes.clone();
	}

	public int[] getLevelIndexes()
	{
		return levelIndexes.clone();
	}

	/** How deep the path goes: 0 for the report itself. */
	public int getGroupLevel()
	{
		return levelIndexes.length;
	}

	/** The index at the given level, counted from 1 as getGroupLevel counts. */
	public int getGroupIndex(int level)
	{
		return levelIndexes[level - 1];
	}

	/** The path one level up (the root's parent is null). */
	public GroupPath getParentGroupPath()
	{
		return levelIndexes.length == 0 ? null : new GroupPath(Arrays.copyOf(levelIndexes, levelIndexes.length - 1));
	}

	/** The path of the group instance one level further down. */
	public GroupPath child(int index)
	{
		int[] c = Arrays.copyOf(levelIndexes, levelIndexes.length + 1);
		c[levelIndexes.length] = index;
		return new GroupPath(c);
	}

	/** Whether the other path lies under this one. */
	public boolean isAncestorOf(GroupPath other)
	{
		if (other == null || other.levelIndexes.length <= levelIndexes.length)
			return false;
		for (int i = 0; i < levelIndexes.length; i++)
			if (levelIndexes[i] != other.levelIndexes[i])
				return false;
		return true;
	}

	/** In report order: by index level by level, a parent before its children. */
	public int compareTo(GroupPath other)
	{
		for (int i = 0; i < Math.min(levelIndexes.length, other.levelIndexes.length); i++)
			if (levelIndexes[i] != other.levelIndexes[i])
				return levelIndexes[i] < other.levelIndexes[i] ? -1 : 1;
		return Integer.compare(levelIndexes.length, other.levelIndexes.length);
	}

	public boolean equals(Object o)
	{
		return o instanceof GroupPath && Arrays.equals(levelIndexes, ((GroupPath) o).levelIndexes);
	}

	public int hashCode()
	{
		return Arrays.hashCode(levelIndexes);
	}

	public String toString()
	{
		return Arrays.toString(levelIndexes);
	}
}
