// Stand-in for the report engine SDK (not served by any registry): the FieldLinks class.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class FieldLinks extends ReportSDKVector<IFieldLink>
{
}
