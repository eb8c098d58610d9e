// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request of any id carrying a property bag.
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;

public class GenericRequest implements IXMLSerializable {
	private int m_ID;
	private Object m_Object;

	public GenericRequest() {
	}

	public int getID() {
		return m_ID;
	}

	public void setID(int i_ID) {
		m_ID = i_ID;
	}

	public Object getObject() {
		return m_Object;
	}

	public void setObject(Object i_Object) {
		m_Object = i_Object;
	}

	public int getIDValue() {
		return m_ID;
	}
}
