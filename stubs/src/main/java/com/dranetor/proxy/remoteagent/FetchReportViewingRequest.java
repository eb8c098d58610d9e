// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request for a page, the group tree, navigation, search, drill-down or an export.
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.exportoptions.IExportFormatOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.torvevia.report.htmlrender.ReportHTMLRendererOptions;
import java.io.OutputStream;

public class FetchReportViewingRequest implements IXMLSerializable {
	private int m_ID;
	private int m_PageN;
	private IGroupPath m_GroupPath;
	private String m_SubreportName;
	private IGroupPath m_ContainingGroupPath;
	private String m_ContainingGroupName;
	private int m_ContainingPageN;
	private int m_ContainingXOffset;
	private int m_ContainingYOffset;
	private int m_XOffset;
	private int m_YOffset;
	private IGroupPath m_TotallerBranch;
	private IGroupPath m_MaxNodes;
	private int m_NumberOfLevelPastRoot;
	private int m_StartChildNumber;
	private IGroupPath m_SearchPath;
	private String m_SearchString;
	private boolean m_SearchForward;
	private boolean m_AllowIncompletePageCount;
	private boolean m_FetchPageAsHTML;
	private FetchPageNumberFormat m_FetchPageNumberFormat;
	private ReportHTMLRendererOptions m_HTMLRenderingOptions;
	private PropertyBag m_ClientCapability;
	private int m_ExportFormat;
	private String m_ExportFormatName;
	private IExportFormatOptions m_ExportFormatOptions;
	private int m_ExportInfoType;
	private PropertyBag m_ExportOptionsPropertyBag;
	private boolean m_UseDefaultExportOptions;
	private OutputStream m_ExportOutputStream;

	public FetchReportViewingRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public int getPageN() {
		return m_PageN;
	}

	public void setPageN(int i_PageN) {
		m_PageN = i_PageN;
	}

	public IGroupPath getGroupPath() {
		return m_GroupPath;
	}

	public void setGroupPath(IGroupPath i_GroupPath) {
		m_GroupPath = i_GroupPath;
	}

	public String getSubreportName() {
		return m_SubreportName;
	}

	public void setSubreportName(String i_SubreportName) {
		m_SubreportName = i_SubreportName;
	}

	public IGroupPath getContainingGroupPath() {
		return m_ContainingGroupPath;
	}

	public void setContainingGroupPath(IGroupPath i_ContainingGroupPath) {
		m_ContainingGroupPath = i_ContainingGroupPath;
	}

	public String getContainingGroupName() {
		return m_ContainingGroupName;
	}

	public void setContainingGroupName(String i_ContainingGroupName) {
		m_ContainingGroupName = i_ContainingGroupName;
	}

	public int getContainingPageN() {
		return m_ContainingPageN;
	}

	public void setContainingPageN(int i_ContainingPageN) {
		m_ContainingPageN = i_ContainingPageN;
	}

	public int getContainingXOffset() {
		return m_ContainingXOffset;
	}

	public void setContainingXOffset(int i_ContainingXOffset) {
		m_ContainingXOffset = i_ContainingXOffset;
	}

	public int getContainingYOffset() {
		return m_ContainingYOffset;
	}

	public void setContainingYOffset(int i_ContainingYOffset) {
		m_ContainingYOffset = i_ContainingYOffset;
	}

	public int getXOffset() {
		return m_XOffset;
	}

	public void setXOffset(int i_XOffset) {
		m_XOffset = i_XOffset;
	}

	public int getYOffset() {
		return m_YOffset;
	}

	public void setYOffset(int i_YOffset) {
		m_YOffset = i_YOffset;
	}

	public IGroupPath getTotallerBranch() {
		return m_TotallerBranch;
	}

	public void setTotallerBranch(IGroupPath i_TotallerBranch) {
		m_TotallerBranch = i_TotallerBranch;
	}

	public IGroupPath getMaxNodes() {
		return m_MaxNodes;
	}

	public void setMaxNodes(IGroupPath i_MaxNodes) {
		m_MaxNodes = i_MaxNodes;
	}

	public int getNumberOfLevelPastRoot() {
		return m_NumberOfLevelPastRoot;
	}

	public void setNumberOfLevelPastRoot(int i_NumberOfLevelPastRoot) {
		m_NumberOfLevelPastRoot = i_NumberOfLevelPastRoot;
	}

	public int getStartChildNumber() {
		return m_StartChildNumber;
	}

	public void setStartChildNumber(int i_StartChildNumber) {
		m_StartChildNumber = i_StartChildNumber;
	}

	public IGroupPath getSearchPath() {
		return m_SearchPath;
	}

	public void setSearchPath(IGroupPath i_SearchPath) {
		m_SearchPath = i_SearchPath;
	}

	public String getSearchString() {
		return m_SearchString;
	}

	public void setSearchString(String i_SearchString) {
		m_SearchString = i_SearchString;
	}

	public boolean getSearchForward() {
		return m_SearchForward;
	}

	public void setSearchForward(boolean i_SearchForward) {
		m_SearchForward = i_SearchForward;
	}

	public boolean getAllowIncompletePageCount() {
		return m_AllowIncompletePageCount;
	}

	public void setAllowIncompletePageCount(boolean i_AllowIncompletePageCount) {
		m_AllowIncompletePageCount = i_AllowIncompletePageCount;
	}

	public boolean getFetchPageAsHTML() {
		return m_FetchPageAsHTML;
	}

	public void setFetchPageAsHTML(boolean i_FetchPageAsHTML) {
		m_FetchPageAsHTML = i_FetchPageAsHTML;
	}

	public FetchPageNumberFormat getFetchPageNumberFormat() {
		return m_FetchPageNumberFormat;
	}

	public void setFetchPageNumberFormat(FetchPageNumberFormat i_FetchPageNumberFormat) {
		m_FetchPageNumberFormat = i_FetchPageNumberFormat;
	}

	public ReportHTMLRendererOptions getHTMLRenderingOptions() {
		return m_HTMLRenderingOptions;
	}

	public void setHTMLRenderingOptions(ReportHTMLRendererOptions i_HTMLRenderingOptions) {
		m_HTMLRenderingOptions = i_HTMLRenderingOptions;
	}

	public PropertyBag getClientCapability() {
		return m_ClientCapability;
	}

	public void setClientCapability(PropertyBag i_ClientCapability) {
		m_ClientCapability = i_ClientCapability;
	}

	public int getExportFormat() {
		return m_ExportFormat;
	}

	public void setExportFormat(int i_ExportFormat) {
		m_ExportFormat = i_ExportFormat;
	}

	public String getExportFormatName() {
		return m_ExportFormatName;
	}

	public void setExportFormatName(String i_ExportFormatName) {
		m_ExportFormatName = i_ExportFormatName;
	}

	public IExportFormatOptions getExportFormatOptions() {
		return m_ExportFormatOptions;
	}

	public void setExportFormatOptions(IExportFormatOptions i_ExportFormatOptions) {
		m_ExportFormatOptions = i_ExportFormatOptions;
	}

	public int getExportInfoType() {
		return m_ExportInfoType;
	}

	public void setExportInfoType(int i_ExportInfoType) {
		m_ExportInfoType = i_ExportInfoType;
	}

	public PropertyBag getExportOptionsPropertyBag() {
		return m_ExportOptionsPropertyBag;
	}

	public void setExportOptionsPropertyBag(PropertyBag i_ExportOptionsPropertyBag) {
		m_ExportOptionsPropertyBag = i_ExportOptionsPropertyBag;
	}

	public boolean getUseDefaultExportOptions() {
		return m_UseDefaultExportOptions;
	}

	public void setUseDefaultExportOptions(boolean i_UseDefaultExportOptions) {
		m_UseDefaultExportOptions = i_UseDefaultExportOptions;
	}

	public OutputStream getExportOutputStream() {
		return m_ExportOutputStream;
	}

	public void setExportOutputStream(OutputStream i_ExportOutputStream) {
		m_ExportOutputStream = i_ExportOutputStream;
	}

}
