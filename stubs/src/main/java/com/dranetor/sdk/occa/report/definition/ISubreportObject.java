// Stand-in for the report engine SDK (not served by any registry): the ISubreportObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface ISubreportObject extends IReportObject
{
	String getSubreportName();

	void setSubreportName(String value);

	boolean getEnableOnDemand();

	void setEnableOnDemand(boolean value);

	String getOnDemandCaption();

	void setOnDemandCaption(String value);

	String getPreviewTabCaption();

	void setPreviewTabCaption(String value);

	boolean getSuppressBlankSubreport();

	void setSuppressBlankSubreport(boolean value);

	IFontColor getFontColor();

	void setFontColor(IFontColor value);

	ConditionFormulas<SubreportObjectConditionFormulaType> getSubreportObjectConditionFormulas();
}
