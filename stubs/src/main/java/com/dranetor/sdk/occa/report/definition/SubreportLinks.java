// Stand-in for the report engine SDK (not served by any registry): a list of report model items.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class SubreportLinks extends ReportSDKVector<ISubreportLink>
{
}
