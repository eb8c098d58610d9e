// Stand-in for the page server's legacy protocol records (not served by any registry): the report information of a legacy result.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.util.Date;

public class ReportInfoRecord {
	private Date m_DataDateTime;
	private int m_PageHeight;
	private int m_PageWidth;

	public ReportInfoRecord() {
	}

	public Date getDataDateTime() {
		return m_DataDateTime;
	}

	public void setDataDateTime(Date i_DataDateTime) {
		m_DataDateTime = i_DataDateTime;
	}

	public int getPageHeight() {
		return m_PageHeight;
	}

	public void setPageHeight(int i_PageHeight) {
		m_PageHeight = i_PageHeight;
	}

	public int getPageWidth() {
		return m_PageWidth;
	}

	public void setPageWidth(int i_PageWidth) {
		m_PageWidth = i_PageWidth;
	}

}
