// Stand-in for the report engine SDK (not served by any registry): the path to a group instance: one index per group level.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.util.ArrayList;

public class GroupPath extends ModelObject implements IGroupPath
{
	private ArrayList<Integer> levels = new ArrayList<Integer>();

	public void add(int index)
	{
		levels.add(Integer.valueOf(index));
	}

	public int size()
	{
		return levels.size();
	}

	public int get(int level)
	{
		return levels.get(level).intValue();
	}

	/** The level indexes separated by '-' ("0-2"), the form fromString reads. */
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (Integer level : levels)
			text.append(text.length() > 0 ? "-" : "").append(level);
		return text.toString();
	}

	public int[] toIntArray()
	{
		int[] result = new int[levels.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = levels.get(i).intValue();
		return result;
	}

	public void fromString(String path)
	{
		levels.clear();
		for (String part : path.split("-"))
		{
			if (part.trim().length() > 0)
				levels.add(Integer.valueOf(part.trim()));
		}
	}
}
