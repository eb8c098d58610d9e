// Stand-in for the report engine SDK (not served by any registry): the path to a group instance: one index per group level.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IGroupPath extends IClone
{
	void add(int index);

	int size();

	int get(int level);

	int[] toIntArray();

	/** Sets the path from its text form: the level indexes separated by '-', as toString writes it. */
	void fromString(String path);
}
