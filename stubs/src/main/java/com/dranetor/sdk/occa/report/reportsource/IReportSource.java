// Stand-in for the report engine SDK (not served by any registry): the source of a report's pages and data for viewers.
package com.dranetor.sdk.occa.report.reportsource;

import java.io.InputStream;
import java.util.Locale;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;

public interface IReportSource
{
	/** The page's records (EP stream). */
	InputStream getPage(IPageRequestContext context) throws ReportSDKExceptionBase;

	int getLastPageNumber(IRequestContext context) throws ReportSDKExceptionBase;

	/** The group tree's records (ET stream) below the context's root group. */
	InputStream getTotaller(ITotallerRequestContext context) throws ReportSDKExceptionBase;

	/** The page number the group starts on. */
	int findGroup(IFindGroupRequestContext context) throws ReportSDKExceptionBase;

	/** The page number of the next page holding the text, or -1. */
	int findText(IFindTextRequestContext context) throws ReportSDKExceptionBase;

	/** The group behind the chart or map at the context's point. */
	ITotallerNodeID drillGraph(IDrillDownRequestContext context) throws ReportSDKExceptionBase;

	InputStream export(IExportOptions options, IRequestContext context) throws ReportSDKExceptionBase;

	String getExportInfo(IGetExportInfoRequestContext context) throws ReportSDKExceptionBase;

	void refresh() throws ReportSDKExceptionBase;

	Locale getPreferredViewingLocale();

	Locale getProductLocale();

	Fields getPromptParameterFields(IPromptingRequestInfo info) throws ReportSDKExceptionBase;

	ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo info) throws ReportSDKExceptionBase;

	/** The prompting engine's units ("Units") and info provider ("InfoProvider") for the report's prompts. */
	com.dranetor.sdk.occa.report.lib.PropertyBag getParamPromptingInfo(IPromptingRequestInfo info) throws com.dranetor.sdk.occa.report.lib.ReportSDKException;

	/** The parameter fields ("Parameters") the answers of a prompting engine give. */
	com.dranetor.sdk.occa.report.lib.PropertyBag resolveParamPromptingResult(IPromptingRequestInfo info, com.dranetor.sdk.prompting.IPromptingResolveUnits units) throws ReportSDKExceptionBase;

	/** What the source can do: "ExportFormats", a bag whose keys are the export formats it writes (none known by default). */
	default com.dranetor.sdk.occa.report.lib.PropertyBag getServerCapabilities() throws ReportSDKExceptionBase
	{
		return new com.dranetor.sdk.occa.report.lib.PropertyBag();
	}
	void dispose();
}
