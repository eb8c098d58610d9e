// Stand-in for the page server's legacy cache-server request (not served by any registry): the request as text fields plus request data.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request's fields travel as the request text, "name=value" pairs joined by '&amp;' (names and
 * values URL-encoded); the request data (an XML request object, or the detail of an EROM
 * operation) travels as the request bytes. The parameter values (prompts) travel as the fields
 * PromptName.n, PromptReportName.n and PromptValue.n; the logon, sort and configuration lists are
 * only kept in memory.
 */
public class CacheServerReq {
	private static final Map<Integer, String> REQUEST_TYPE_NAMES = new LinkedHashMap<Integer, String>();

	static {
		String[] names = { "1:Page", "2:Totaller", "3:Navigation", "4:Search", "5:ChartDrillDown", "6:MapDrillDown",
				"8:Export", "10:Refresh", "11:LastPage", "12:ReportPart", "15:ReportPartDrill", "17:DatabaseLogons",
				"18:PromptFields", "20:PromptingInfo", "21:ResolvePrompting", "24:Rowset", "27:ExportInfo",
				"28:EromOperation", "30:ListOfValues", "35:NewInstance", "36:UpdateReportFile" };
		for (String name : names) {
			int colon = name.indexOf(':');
			REQUEST_TYPE_NAMES.put(Integer.valueOf(name.substring(0, colon)), name.substring(colon + 1));
		}
	}

	private final Map<String, String> m_fields = new LinkedHashMap<String, String>();
	private byte[] m_requestData;
	private final List<LogonReqRecord> m_DBLogonInfo = new ArrayList<LogonReqRecord>();
	private final List<PromptReqRecord> m_PromptsInfo = new ArrayList<PromptReqRecord>();
	private final List<SortReqRecord> m_SortInfo = new ArrayList<SortReqRecord>();
	private final List<ChangeRelationalConnectionConfigurationRecord> m_ChangeRelationalConnectionConfigurationInfo = new ArrayList<ChangeRelationalConnectionConfigurationRecord>();
	private final List<ChangeUniverseConfigurationRecord> m_ChangeUniverseConfigurationInfo = new ArrayList<ChangeUniverseConfigurationRecord>();

	public CacheServerReq() {
	}

	public static String getRequestTypeString(int i_requestType) {
		String name = REQUEST_TYPE_NAMES.get(Integer.valueOf(i_requestType));
		return name != null ? name : "RequestType" + i_requestType;
	}

	public void initObjectFromURL(String i_sURL, byte[] i_data) {
		m_fields.clear();
		m_requestData = i_data;
		if (i_sURL == null || i_sURL.length() == 0)
			return;
		for (String pair : i_sURL.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0)
				throw new IllegalArgumentException("Malformed request field: " + pair);
			m_fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		m_PromptsInfo.clear();
		for (int n = 0; m_fields.containsKey("PromptName." + n); n++) {
			PromptReqRecord prompt = new PromptReqRecord();
			prompt.setPromptName(m_fields.remove("PromptName." + n));
			prompt.setReportName(m_fields.remove("PromptReportName." + n));
			prompt.setValue(m_fields.remove("PromptValue." + n));
			m_PromptsInfo.add(prompt);
		}
	}

	public String makeURL() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m_fields.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		for (int n = 0; n < m_PromptsInfo.size(); n++) {
			PromptReqRecord prompt = m_PromptsInfo.get(n);
			sb.append(sb.length() > 0 ? "&" : "").append("PromptName.").append(n).append('=').append(encode(prompt.getPromptName()));
			if (prompt.getReportName() != null)
				sb.append("&PromptReportName.").append(n).append('=').append(encode(prompt.getReportName()));
			sb.append("&PromptValue.").append(n).append('=').append(encode(prompt.getValue()));
		}
		return sb.toString();
	}

	public void setField(String i_name, Object i_value) {
		m_fields.put(i_name, String.valueOf(i_value));
	}

	public void setRequestType(int i_requestType) {
		setField("RequestType", Integer.valueOf(i_requestType));
	}

	public void setRequestData(byte[] i_data) {
		m_requestData = i_data;
	}

	private String getString(String i_name) {
		return m_fields.get(i_name);
	}

	private int getInt(String i_name) {
		String value = m_fields.get(i_name);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private boolean getBoolean(String i_name) {
		return Boolean.parseBoolean(m_fields.get(i_name));
	}

	private static String encode(String i_text) {
		try {
			return URLEncoder.encode(i_text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String i_text) {
		try {
			return URLDecoder.decode(i_text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getAutoSubReportParameters() {
		return getString("AutoSubReportParameters");
	}

	public String getBaseRecordSelection() {
		return getString("BaseRecordSelection");
	}

	public List<ChangeRelationalConnectionConfigurationRecord> getChangeRelationalConnectionConfigurationInfo() {
		return m_ChangeRelationalConnectionConfigurationInfo;
	}

	public List<ChangeUniverseConfigurationRecord> getChangeUniverseConfigurationInfo() {
		return m_ChangeUniverseConfigurationInfo;
	}

	public List<LogonReqRecord> getDBLogonInfo() {
		return m_DBLogonInfo;
	}

	public DataDocRequestRecord getDataDocumentParameters() {
		return new DataDocRequestRecord(getString("SubreportName"), getInt("DataDocOptions"));
	}

	public EromOperationRequestRecord getEromOperationParameters() {
		return new EromOperationRequestRecord(getInt("EromRequestType"), m_requestData);
	}

	public String getExportDLLName() {
		return getString("ExportDLLName");
	}

	public String getExportFilename() {
		return getString("ExportFilename");
	}

	public String getExportFormatName() {
		return getString("ExportFormatName");
	}

	public String getExportFormatOptions() {
		return getString("ExportFormatOptions");
	}

	public boolean getExportHasPageRange() {
		return getBoolean("ExportHasPageRange");
	}

	public int getExportIndex() {
		return getInt("ExportIndex");
	}

	public int getExportInfoType() {
		return getInt("ExportInfoType");
	}

	public String getExportPageRange() {
		return getString("ExportPageRange");
	}

	public boolean getExportPrintOnLoad() {
		return getBoolean("ExportPrintOnLoad");
	}

	public int getExportStartByte() {
		return getInt("ExportStartByte");
	}

	public boolean getExportSupportSplitting() {
		return getBoolean("ExportSupportSplitting");
	}

	public boolean getExportUseDefaultOptions() {
		return getBoolean("ExportUseDefaultOptions");
	}

	public boolean getFastParameterEncoding() {
		return getBoolean("FastParameterEncoding");
	}

	public boolean getFetchPageAsHTML() {
		return getBoolean("FetchPageAsHTML");
	}

	public boolean getFetchTakeActionInfos() {
		return getBoolean("FetchTakeActionInfos");
	}

	public String getGroupPath() {
		return getString("GroupPath");
	}

	public String getGroupSelection() {
		return getString("GroupSelection");
	}

	public boolean getIncludeOnDemandSubReport() {
		return getBoolean("IncludeOnDemandSubReport");
	}

	public boolean getIncompleteData() {
		return getBoolean("IncompleteData");
	}

	public boolean getIncompletePageCount() {
		return getBoolean("IncompletePageCount");
	}

	public String getIncompleteTotallerGroupPath() {
		return getString("IncompleteTotallerGroupPath");
	}

	public boolean getIsAllParameters() {
		return getBoolean("IsAllParameters");
	}

	public LOVRequestRecord getListOfValuesParameters() {
		return new LOVRequestRecord(getInt("LOVOptions"));
	}

	public int getMaxDefaultValues() {
		return getInt("MaxDefaultValues");
	}

	public boolean getNoClientCaching() {
		return getBoolean("NoClientCaching");
	}

	public int getPageN() {
		return getInt("PageN");
	}

	public String getPromptingRequestInfoFromRequestData() {
		return m_requestData == null ? null : new String(m_requestData, StandardCharsets.UTF_8);
	}

	public List<PromptReqRecord> getPromptsInfo() {
		return m_PromptsInfo;
	}

	public String getReportAlertsData() {
		return getString("ReportAlertsData");
	}

	public String getReportPartBookmark() {
		return getString("ReportPartBookmark");
	}

	public String getReportPartDataContext() {
		return getString("ReportPartDataContext");
	}

	public String getReportPartObjectName() {
		return getString("ReportPartObjectName");
	}

	public int getReportPartOptions() {
		return getInt("ReportPartOptions");
	}

	public int getReportPartPageNumber() {
		return getInt("ReportPartPageNumber");
	}

	public int getReportPartPageSize() {
		return getInt("ReportPartPageSize");
	}

	public boolean getReportPartSearchForward() {
		return getBoolean("ReportPartSearchForward");
	}

	public byte[] getRequestData() {
		return m_requestData;
	}

	public int getRequestType() {
		return getInt("RequestType");
	}

	public PromptResolveUnitsRecord getResolveParamPromptingResultOptions() {
		return new PromptResolveUnitsRecord(getString("UnitsData"));
	}

	public boolean getSearchForward() {
		return getBoolean("SearchForward");
	}

	public String getSearchParameters() {
		return getString("SearchParameters");
	}

	public boolean getSendPageOnRefresh() {
		return getBoolean("SendPageOnRefresh");
	}

	public boolean getSmartImages() {
		return getBoolean("SmartImages");
	}

	public List<SortReqRecord> getSortInfo() {
		return m_SortInfo;
	}

	public String getTotallerNodesMaxNodes() {
		return getString("TotallerNodesMaxNodes");
	}

	public int getTotallerNodesNumLevelsPastRoot() {
		return getInt("TotallerNodesNumLevelsPastRoot");
	}

	public int getTotallerNodesStartChildNumber() {
		return getInt("TotallerNodesStartChildNumber");
	}

	public String getViewTimeSelection() {
		return getString("ViewTimeSelection");
	}

	public int getXPos() {
		return getInt("XPos");
	}

	public int getYPos() {
		return getInt("YPos");
	}
}
