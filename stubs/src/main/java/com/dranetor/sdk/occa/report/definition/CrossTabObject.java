// Stand-in for the report engine SDK (not served by any registry): the CrossTabObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class CrossTabObject extends ReportObject implements ICrossTabObject
{
	private ICrossTabDefinition crossTabDefinition = new CrossTabDefinition();
	private ICrossTabFormat crossTabFormat = new CrossTabFormat();

	public ICrossTabDefinition getCrossTabDefinition()
	{
		return crossTabDefinition;
	}

	public ICrossTabFormat getCrossTabFormat()
	{
		return crossTabFormat;
	}

	public CrossTabObject()
	{
		super(ReportObjectKind.crossTab);
	}
}
