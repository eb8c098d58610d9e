// Stand-in for the report engine SDK (not served by any registry): a list of connection infos.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class ConnectionInfos extends ReportSDKVector<IConnectionInfo>
{
	public IConnectionInfo getConnectionInfo(int index)
	{
		return get(index);
	}
}
