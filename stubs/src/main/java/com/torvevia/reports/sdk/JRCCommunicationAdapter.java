// Stand-in for the report engine's Java reporting component (not served by any registry): opens a report and answers the EROM requests sent to it.
package com.torvevia.reports.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.dranetor.proxy.remoteagent.FetchReportPartRequest;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.ModifyObjectRequest;
import com.dranetor.proxy.remoteagent.SaveAsDataDocumentRequest;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.reports.common.Document;
import com.dranetor.reports.dsl.shared.DSLServiceProviderFactory;
import com.dranetor.reports.reportdefinition.ReportDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.IDataDefinition;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.document.IReportDocument;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.PropertyBags;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.sdk.occa.report.reportsource.FindTextRequestContext;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.dranetor.sdk.occa.report.reportsource.SearchMode;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;
import com.dranetor.sdk.occa.report.reportsource.TotallerRequestContext;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.torvevia.reports.sdk.task.TaskExecutor;

/**
 * Each request is answered from the opened report: its options, parameters, filters and
 * subreports; save, save-as, option changes, the run-time state's parameter values and refresh
 * act on it; an export writes it in the asked format; a page or a report part gives the page asked
 * for and the group tree the report's group tree below the branch asked for, as the report source
 * lays them out (the viewer's page and group-tree records); a drill on a chart or
 * map gives the group it opens; navigation gives the page asked for, a search the page of the report
 * source holding the text (0 when none does), the last page the highest page rendered so far
 * (the stand-in renders any page it is asked for). Every answer is a
 * bag holding "ResultInfo" (code 0) and the state of the report ("ReportStateInfo").
 */
public class JRCCommunicationAdapter {
	private final ReportClientDocument m_document;
	private final String m_reportRealName;
	private final Locale m_locale;
	private final ReportDocument m_reportDocument;
	private final DSLServiceProviderFactory m_dslFactory = new DSLServiceProviderFactory();
	private final Map<String, DSLServiceProviderFactory> m_subreportDslFactories = new HashMap<String, DSLServiceProviderFactory>();
	private final TaskExecutor m_taskExecutor = new TaskExecutor(this);
	private int m_lastRequestedPage = 1;
	private boolean m_dataRefreshed;
	private int m_highestPage = 1;

	public JRCCommunicationAdapter(String i_reportPath, String i_reportRealName, Locale i_preferredViewingLocale,
			Locale i_localeForErrorMessages) throws ReportSDKException {
		if (i_reportPath == null || !new File(i_reportPath).isFile())
			throw new ReportSDKException(-2147215356, "Report file not found: " + i_reportPath);
		m_document = ReportClientDocument.openReport(new File(i_reportPath));
		m_reportRealName = i_reportRealName;
		m_locale = i_preferredViewingLocale;
		m_reportDocument = new ReportDocument("", true);
		for (String name : m_document.getSubreportController().getSubreportNames()) {
			m_reportDocument.getSubreports().add(new ReportDocument(name, false));
			m_subreportDslFactories.put(name, new DSLServiceProviderFactory());
		}
	}

	/** The report document, the task executor, the data-source factory or the client document of the main report. */
	public Object getInternal(Class<?> i_key) {
		if (i_key == ReportDocument.class || i_key == Document.class)
			return m_reportDocument;
		if (i_key == TaskExecutor.class)
			return m_taskExecutor;
		if (i_key == DSLServiceProviderFactory.class)
			return m_dslFactory;
		if (i_key.isInstance(m_document))
			return m_document;
		return null;
	}

	/** The data-source factory of a subreport. */
	public Object getInternal(String i_reportName, Class<?> i_key) {
		if (i_key == DSLServiceProviderFactory.class)
			return m_subreportDslFactories.get(i_reportName);
		return null;
	}

	public PropertyBag requestReturningStateInfo(int i_requestId, IXMLSerializable i_request, String i_traceId,
			boolean i_getAuditInfo) throws ReportSDKException {
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.setResultCode(0);
		resultInfo.setResultObj(answer(i_requestId, i_request, i_traceId));
		PropertyBag result = new PropertyBag();
		result.put("ResultInfo", resultInfo);
		result.put("ReportStateInfo", new PropertyBag());
		return result;
	}

	/** The answer to one request, read from (or applied to) the opened report. */
	private Object answer(int i_requestId, IXMLSerializable i_request, String i_traceId) throws ReportSDKException {
		IDataDefinition definition = m_document.getDataDefController().getDataDefinition();
		switch (i_requestId) {
		case 128:
		case 129:
		case 262:
			return records(i_requestId, i_request);
		case 130:
			return new ByteArray(String.valueOf(page(i_request)).getBytes(StandardCharsets.US_ASCII));
		case 132: {
			// A search looks for the text from the page asked for on, in the direction asked.
			FetchReportViewingRequest search = (FetchReportViewingRequest) i_request;
			FindTextRequestContext find = new FindTextRequestContext(new PageRequestContext());
			find.setPageNumber(page(i_request));
			find.setText(search.getSearchString());
			find.setSearchDirection(search.getSearchForward() ? SearchMode.forward : SearchMode.backward);
			try {
				return new ByteArray(String.valueOf(m_document.getReportSource().findText(find)).getBytes(StandardCharsets.US_ASCII));
			} catch (ReportSDKExceptionBase e) {
				ReportSDKException.throwReportSDKException(e.errorCode(), e.getMessage(), e);
				return null;
			}
		}
		case 131:
			page(i_request);
			return new ByteArray(String.valueOf(m_highestPage).getBytes(StandardCharsets.US_ASCII));
		case 146: {
			SaveAsDataDocumentRequest saveAs = (SaveAsDataDocumentRequest) i_request;
			try {
				m_document.saveAs(saveAs.getDisplayName(), saveAs.getParentFolderUID().getStringValue("path"),
						saveAs.getOverwrite() ? ReportClientDocument.OVERWRITE : 0);
			} catch (java.io.IOException e) {
				ReportSDKException.throwReportSDKException(-2147467259, e.getMessage(), e);
			}
			return null;
		}
		case 134: {
			// An export writes the report in the format the request names.
			FetchReportViewingRequest export = (FetchReportViewingRequest) i_request;
			ExportOptions options = new ExportOptions();
			options.setExportFormatType(ReportExportFormat.from_int(export.getExportFormat()));
			options.setFormatOptions(export.getExportFormatOptions());
			ByteArrayOutputStream exported = new ByteArrayOutputStream();
			m_document.getPrintOutputController().export(options, null, exported);
			return new ByteArray(exported.toByteArray());
		}
		case 145:
			try {
				m_document.save();
			} catch (java.io.IOException e) {
				ReportSDKException.throwReportSDKException(-2147467259, e.getMessage(), e);
			}
			return null;
		case 156:
			m_document.modifyReportOptions((IReportOptions) ((ModifyObjectRequest) i_request).getReqObject());
			return null;
		case 163:
			m_dataRefreshed = true;
			return null;
		case 211: {
			PropertyBag parameterInfo = new PropertyBag();
			parameterInfo.put("ParameterFields", definition.getParameterFields());
			PropertyBags parameterInfos = new PropertyBags();
			parameterInfos.add(parameterInfo);
			PropertyBag result = new PropertyBag();
			result.put("ParameterInfos", parameterInfos);
			return result;
		}
		case 249: {
			PropertyBag result = new PropertyBag();
			result.putBooleanValue("HasSaveData", m_dataRefreshed);
			return result;
		}
		case 251: {
			Strings names = new Strings();
			names.addAll(m_document.getSubreportController().getSubreportNames());
			return names;
		}
		case 261:
			return new DataDocument(m_document.getReportOptions());
		case 402:
			return new SortInfos();
		case 506: {
			PropertyBag result = new PropertyBag();
			result.putStringValue("ReportRecordFilter", definition.getRecordFilter() == null ? "" : definition.getRecordFilter().getText());
			return result;
		}
		case 508: {
			PropertyBag result = new PropertyBag();
			result.putStringValue("ReportGroupFilter", definition.getGroupFilter() == null ? "" : definition.getGroupFilter().getText());
			return result;
		}
		case 535: {
			PropertyBag result = new PropertyBag();
			result.put("UsesUserSpecificInfoInReport", Boolean.FALSE);
			return result;
		}
		case 208:
		case 209: {
			// A drill on a chart or map opens the group the clicked element shows.
			FetchReportViewingRequest drill = (FetchReportViewingRequest) i_request;
			PropertyBag result = new PropertyBag();
			result.put("GroupPath", drill.getGroupPath());
			result.put("GroupName", drill.getContainingGroupName());
			return result;
		}
		case 291: {
			// The run-time state gives the main report's parameters their current values.
			IReportStateInfo state = (IReportStateInfo) ((PropertyBag) i_request).get("ReportStateInfo");
			if (state != null && state.getParameterFields() != null)
				for (IParameterField value : state.getParameterFields())
					for (IParameterField field : definition.getParameterFields())
						if (field.getName().equals(value.getName()) && (value.getReportName() == null || value.getReportName().length() == 0))
							field.setCurrentValues(value.getCurrentValues());
			return null;
		}
		case 147:
		case 202:
		case 281:
		case 346:
		case 348:
			return null;
		default:
			String text = "report=" + m_reportRealName + ";request=" + i_requestId + ";page=" + page(i_request)
					+ ";locale=" + m_locale + ";trace=" + i_traceId;
			return new ByteArray(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The page a page or report-part request asks for, or the group tree (129), as the report source's records. */
	private ByteArray records(int i_requestId, IXMLSerializable i_request) throws ReportSDKException {
		try {
			InputStream records;
			if (i_requestId == 129) {
				TotallerRequestContext tree = new TotallerRequestContext(new PageRequestContext());
				tree.setRootGroupPath(((FetchReportViewingRequest) i_request).getTotallerBranch());
				records = m_document.getReportSource().getTotaller(tree);
			} else {
				PageRequestContext context = new PageRequestContext();
				context.setPageNumber(page(i_request));
				records = m_document.getReportSource().getPage(context);
			}
			return new ByteArray(records.readAllBytes());
		} catch (ReportSDKException e) {
			throw e;
		} catch (ReportSDKExceptionBase | IOException e) {
			ReportSDKException.throwReportSDKException(-2147467259, e.getMessage(), e);
			return null;
		}
	}

	/** The page a request names (the last one asked for when it names none). */
	private int page(IXMLSerializable i_request) {
		if (i_request instanceof FetchReportViewingRequest && ((FetchReportViewingRequest) i_request).getPageN() > 0)
			m_lastRequestedPage = ((FetchReportViewingRequest) i_request).getPageN();
		if (i_request instanceof FetchReportPartRequest && ((FetchReportPartRequest) i_request).getPageNumber() > 0)
			m_lastRequestedPage = ((FetchReportPartRequest) i_request).getPageNumber();
		m_highestPage = Math.max(m_highestPage, m_lastRequestedPage);
		return m_lastRequestedPage;
	}

	/** The data document: the report's options, carried as a field so that it travels with the result. */
	public static class DataDocument implements IReportDocument {
		private final IReportOptions m_reportOptions;

		DataDocument(IReportOptions i_reportOptions) {
			m_reportOptions = i_reportOptions;
		}

		public IReportOptions getReportOptions() {
			return m_reportOptions;
		}
	}

	public void close() {
		try {
			m_document.close();
		} catch (ReportSDKException e) {
			// the document is dropped either way
		}
	}
}
