// Stand-in for the report engine SDK (not served by any registry): the messages a formula check gives (empty when the formula is sound).
package com.dranetor.sdk.occa.report.formulaservice;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class FormulaErrors extends ReportSDKVector<String>
{
}
