// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request for report parts, or a drill into one.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;

public class FetchReportPartRequest implements IXMLSerializable {
	private int m_ID;
	private String m_ObjectNames;
	private String m_DataContext;
	private String m_BookmarkDataContext;
	private int m_Options;
	private int m_PageNumber;
	private int m_PageSize;
	private boolean m_IsSearchForward;
	private int m_XOffset;
	private int m_YOffset;

	public FetchReportPartRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public String getObjectNames() {
		return m_ObjectNames;
	}

	public void setObjectNames(String i_ObjectNames) {
		m_ObjectNames = i_ObjectNames;
	}

	public String getDataContext() {
		return m_DataContext;
	}

	public void setDataContext(String i_DataContext) {
		m_DataContext = i_DataContext;
	}

	public String getBookmarkDataContext() {
		return m_BookmarkDataContext;
	}

	public void setBookmarkDataContext(String i_BookmarkDataContext) {
		m_BookmarkDataContext = i_BookmarkDataContext;
	}

	public int getOptions() {
		return m_Options;
	}

	public void setOptions(int i_Options) {
		m_Options = i_Options;
	}

	public int getPageNumber() {
		return m_PageNumber;
	}

	public void setPageNumber(int i_PageNumber) {
		m_PageNumber = i_PageNumber;
	}

	public int getPageSize() {
		return m_PageSize;
	}

	public void setPageSize(int i_PageSize) {
		m_PageSize = i_PageSize;
	}

	public boolean getIsSearchForward() {
		return m_IsSearchForward;
	}

	public void setIsSearchForward(boolean i_IsSearchForward) {
		m_IsSearchForward = i_IsSearchForward;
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

}
