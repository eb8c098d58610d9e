// Stand-in for the report engine SDK (not served by any registry): the interactive sorts of a report.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class SortInfos extends ReportSDKVector<ISortInfo>
{
}
