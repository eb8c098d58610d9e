// Stand-in for the report engine SDK (not served by any registry): a request for the page a group starts on.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.IGroupPath;

public interface IFindGroupRequestContext extends IRequestContext
{
	IGroupPath getGroupPath();

	void setGroupPath(IGroupPath groupPath);
}
