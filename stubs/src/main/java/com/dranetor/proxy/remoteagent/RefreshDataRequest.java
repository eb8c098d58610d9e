// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request to refresh the report's data.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;

public class RefreshDataRequest implements IXMLSerializable {
	private int m_ID;

	public RefreshDataRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

}
