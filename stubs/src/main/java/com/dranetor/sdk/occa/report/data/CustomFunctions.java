// Stand-in for the report engine SDK (not served by any registry): the custom functions of a report.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class CustomFunctions extends ReportSDKVector<ICustomFunction>
{
	/** The index of the function with the given name (case-insensitive, as formulas call it), or -1. */
	public int find(String name)
	{
		for (int i = 0; i < size(); i++)
			if (get(i).getName() != null && get(i).getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
