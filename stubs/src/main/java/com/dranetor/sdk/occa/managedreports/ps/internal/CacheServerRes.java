// Stand-in for the page server's legacy protocol records (not served by any registry): the result of a legacy cache-server request.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class CacheServerRes {
	private int m_RequestType;
	private int m_ErrorCode;
	private String m_ErrorDetail;
	private String m_ErrorMachine;
	private String m_ErrorResourceID;
	private String[] m_ErrorSubstrings;
	private String m_RCI;
	private Exception m_StackTrace;
	private String m_ExportContentType;
	private String m_ExportFilename;
	private String m_ExportInfo;
	private Integer m_ExportStartByte;
	private Integer m_ExportTotalBytes;
	private String m_EromOperationMimeType;
	private String m_GroupArray;
	private String m_GroupName;
	private int m_LastPageNumber;
	private int m_PageNumber;
	private List<LogonInfoRecord> m_LogonInfo;
	private ReportInfoRecord m_ReportInfoRecord;
	private Integer m_ReportPartPageNumber;
	private Integer m_ReportPartSection;
	private List<SortInfoRecord> m_SortInfo;
	private List<WireLogonInfo> m_WireLogonInfo;
	private List<WirePromptInfo> m_WirePromptInfo;
	private String m_BaseSelectionFormula;
	private String m_InitialPartContext;
	private String m_InitialPartName;
	private PromptInfoProviderRecord m_PromptInfoProvider;
	private PromptUnitsRecord m_PromptUnits;
	private List<PromptInfoRecord> m_PromptInfo;
	private boolean m_FastParameterEncoding;

	public CacheServerRes() {
	}

	public int getRequestType() {
		return m_RequestType;
	}

	public void setRequestType(int i_RequestType) {
		m_RequestType = i_RequestType;
	}

	public int getErrorCode() {
		return m_ErrorCode;
	}

	public void setErrorCode(int i_ErrorCode) {
		m_ErrorCode = i_ErrorCode;
	}

	public String getErrorDetail() {
		return m_ErrorDetail;
	}

	public void setErrorDetail(String i_ErrorDetail) {
		m_ErrorDetail = i_ErrorDetail;
	}

	public String getErrorMachine() {
		return m_ErrorMachine;
	}

	public void setErrorMachine(String i_ErrorMachine) {
		m_ErrorMachine = i_ErrorMachine;
	}

	public String getErrorResourceID() {
		return m_ErrorResourceID;
	}

	public void setErrorResourceID(String i_ErrorResourceID) {
		m_ErrorResourceID = i_ErrorResourceID;
	}

	public String[] getErrorSubstrings() {
		return m_ErrorSubstrings;
	}

	public void setErrorSubstrings(String[] i_ErrorSubstrings) {
		m_ErrorSubstrings = i_ErrorSubstrings;
	}

	public String getRCI() {
		return m_RCI;
	}

	public void setRCI(String i_RCI) {
		m_RCI = i_RCI;
	}

	public Exception getStackTrace() {
		return m_StackTrace;
	}

	public void setStackTrace(Exception i_StackTrace) {
		m_StackTrace = i_StackTrace;
	}

	public String getExportContentType() {
		return m_ExportContentType;
	}

	public void setExportContentType(String i_ExportContentType) {
		m_ExportContentType = i_ExportContentType;
	}

	public String getExportFilename() {
		return m_ExportFilename;
	}

	public void setExportFilename(String i_ExportFilename) {
		m_ExportFilename = i_ExportFilename;
	}

	public String getExportInfo() {
		return m_ExportInfo;
	}

	public void setExportInfo(String i_ExportInfo) {
		m_ExportInfo = i_ExportInfo;
	}

	public Integer getExportStartByte() {
		return m_ExportStartByte;
	}

	public void setExportStartByte(Integer i_ExportStartByte) {
		m_ExportStartByte = i_ExportStartByte;
	}

	public Integer getExportTotalBytes() {
		return m_ExportTotalBytes;
	}

	public void setExportTotalBytes(Integer i_ExportTotalBytes) {
		m_ExportTotalBytes = i_ExportTotalBytes;
	}

	public String getEromOperationMimeType() {
		return m_EromOperationMimeType;
	}

	public void setEromOperationMimeType(String i_EromOperationMimeType) {
		m_EromOperationMimeType = i_EromOperationMimeType;
	}

	public String getGroupArray() {
		return m_GroupArray;
	}

	public void setGroupArray(String i_GroupArray) {
		m_GroupArray = i_GroupArray;
	}

	public String getGroupName() {
		return m_GroupName;
	}

	public void setGroupName(String i_GroupName) {
		m_GroupName = i_GroupName;
	}

	public int getLastPageNumber() {
		return m_LastPageNumber;
	}

	public void setLastPageNumber(int i_LastPageNumber) {
		m_LastPageNumber = i_LastPageNumber;
	}

	public int getPageNumber() {
		return m_PageNumber;
	}

	public void setPageNumber(int i_PageNumber) {
		m_PageNumber = i_PageNumber;
	}

	public List<LogonInfoRecord> getLogonInfo() {
		return m_LogonInfo;
	}

	public void setLogonInfo(List<LogonInfoRecord> i_LogonInfo) {
		m_LogonInfo = i_LogonInfo;
	}

	public ReportInfoRecord getReportInfoRecord() {
		return m_ReportInfoRecord;
	}

	public void setReportInfoRecord(ReportInfoRecord i_ReportInfoRecord) {
		m_ReportInfoRecord = i_ReportInfoRecord;
	}

	public Integer getReportPartPageNumber() {
		return m_ReportPartPageNumber;
	}

	public void setReportPartPageNumber(Integer i_ReportPartPageNumber) {
		m_ReportPartPageNumber = i_ReportPartPageNumber;
	}

	public Integer getReportPartSection() {
		return m_ReportPartSection;
	}

	public void setReportPartSection(Integer i_ReportPartSection) {
		m_ReportPartSection = i_ReportPartSection;
	}

	public List<SortInfoRecord> getSortInfo() {
		return m_SortInfo;
	}

	public void setSortInfo(List<SortInfoRecord> i_SortInfo) {
		m_SortInfo = i_SortInfo;
	}

	public List<WireLogonInfo> getWireLogonInfo() {
		return m_WireLogonInfo;
	}

	public void setWireLogonInfo(List<WireLogonInfo> i_WireLogonInfo) {
		m_WireLogonInfo = i_WireLogonInfo;
	}

	public List<WirePromptInfo> getWirePromptInfo() {
		return m_WirePromptInfo;
	}

	public void setWirePromptInfo(List<WirePromptInfo> i_WirePromptInfo) {
		m_WirePromptInfo = i_WirePromptInfo;
	}

	public String getBaseSelectionFormula() {
		return m_BaseSelectionFormula;
	}

	public void setBaseSelectionFormula(String i_BaseSelectionFormula) {
		m_BaseSelectionFormula = i_BaseSelectionFormula;
	}

	public String getInitialPartContext() {
		return m_InitialPartContext;
	}

	public void setInitialPartContext(String i_InitialPartContext) {
		m_InitialPartContext = i_InitialPartContext;
	}

	public String getInitialPartName() {
		return m_InitialPartName;
	}

	public void setInitialPartName(String i_InitialPartName) {
		m_InitialPartName = i_InitialPartName;
	}

	public PromptInfoProviderRecord getPromptInfoProvider() {
		return m_PromptInfoProvider;
	}

	public PromptUnitsRecord getPromptUnits() {
		return m_PromptUnits;
	}

	public List<PromptInfoRecord> getPromptInfo() {
		return m_PromptInfo;
	}

	public boolean getFastParameterEncoding() {
		return m_FastParameterEncoding;
	}

	public void setGetParamPromptingInfoResult(PromptInfoProviderRecord i_provider, PromptUnitsRecord i_units) {
		m_PromptInfoProvider = i_provider;
		m_PromptUnits = i_units;
	}

	public void setPromptInfo(List<PromptInfoRecord> i_promptInfo, boolean i_bFastParameterEncoding) {
		m_PromptInfo = i_promptInfo;
		m_FastParameterEncoding = i_bFastParameterEncoding;
	}

	/** The result's fields as "name=value" pairs joined by '&amp;'. */
	public String makeURL() {
		return RecordURL.write(this);
	}

	/** The bytes sent back to the client: the result's URL text in UTF-8. */
	public byte[] getResponseData() {
		return makeURL().getBytes(StandardCharsets.UTF_8);
	}
}
