// Stand-in for the report engine SDK (not served by any registry): the TableJoins class.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class TableJoins extends ReportSDKVector<ITableJoin>
{
}
