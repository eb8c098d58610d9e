// Stand-in for the report engine SDK (not served by any registry): the groups of a report, outermost first.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class Groups extends ReportSDKVector<IGroup>
{
	public IGroup getGroup(int index)
	{
		return get(index);
	}
}
