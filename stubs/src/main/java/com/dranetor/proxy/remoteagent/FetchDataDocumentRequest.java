// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request for the report's data document contents.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;

public class FetchDataDocumentRequest implements IXMLSerializable {
	private int m_ID;
	private int m_Options;

	public FetchDataDocumentRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public int getOptions() {
		return m_Options;
	}

	public void setOptions(int i_Options) {
		m_Options = i_Options;
	}

}
