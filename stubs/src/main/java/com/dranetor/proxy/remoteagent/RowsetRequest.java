// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request for rows of the report's data.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;

public class RowsetRequest implements IXMLSerializable {
	private int m_ID;
	private int m_StartRow;
	private int m_RowCount;

	public RowsetRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public int getStartRow() {
		return m_StartRow;
	}

	public void setStartRow(int i_StartRow) {
		m_StartRow = i_StartRow;
	}

	public int getRowCount() {
		return m_RowCount;
	}

	public void setRowCount(int i_RowCount) {
		m_RowCount = i_RowCount;
	}

}
