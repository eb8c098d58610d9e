// Stand-in for the report engine SDK (not served by any registry): a list of any model objects.
package com.dranetor.sdk.occa.report.lib;

public class Objects extends ReportSDKVector<Object>
{
}
