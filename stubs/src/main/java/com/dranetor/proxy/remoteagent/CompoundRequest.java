// Stand-in for the report engine's remote-agent protocol (not served by any registry): several requests sent as one, in order.
package com.dranetor.proxy.remoteagent;

import com.dranetor.xml.serialization.IXMLSerializable;
import java.util.ArrayList;
import java.util.List;

public class CompoundRequest implements IXMLSerializable {
	private List<IXMLSerializable> m_Requests;

	public CompoundRequest() {
	}

	public List<IXMLSerializable> getRequests() {
		return m_Requests;
	}

	{
		m_Requests = new ArrayList<IXMLSerializable>();
	}

	public void add(IXMLSerializable i_request) {
		m_Requests.add(i_request);
	}
}
