// Stand-in for the report engine SDK (not served by any registry): the ICrossTabObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface ICrossTabObject extends IReportObject
{
	ICrossTabDefinition getCrossTabDefinition();

	ICrossTabFormat getCrossTabFormat();
}
