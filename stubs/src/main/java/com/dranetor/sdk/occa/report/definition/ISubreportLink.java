// Stand-in for the report engine SDK (not served by any registry): the ISubreportLink interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ISubreportLink extends IClone
{
	String getLinkedParameterName();

	void setLinkedParameterName(String value);

	String getMainReportFieldName();

	void setMainReportFieldName(String value);

	String getSubreportFieldName();

	void setSubreportFieldName(String value);
}
