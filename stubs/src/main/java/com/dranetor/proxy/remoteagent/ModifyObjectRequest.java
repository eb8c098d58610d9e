// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request to change an object of the report.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;

public class ModifyObjectRequest implements IXMLSerializable {
	private int m_ID;
	private IXMLSerializable m_ReqObject;

	public ModifyObjectRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public IXMLSerializable getReqObject() {
		return m_ReqObject;
	}

	public void setReqObject(IXMLSerializable i_ReqObject) {
		m_ReqObject = i_ReqObject;
	}

}
