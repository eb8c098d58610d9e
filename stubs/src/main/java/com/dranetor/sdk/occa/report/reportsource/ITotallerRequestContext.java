// Stand-in for the report engine SDK (not served by any registry): a request for the group tree (totaller) below a group.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public interface ITotallerRequestContext extends IRequestContext
{
	IGroupPath getRootGroupPath();

	void setRootGroupPath(IGroupPath rootGroupPath);
}
