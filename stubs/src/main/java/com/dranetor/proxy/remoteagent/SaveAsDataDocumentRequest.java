// Stand-in for the report engine's remote-agent protocol (not served by any registry): a request to save the report under another name.
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;

public class SaveAsDataDocumentRequest implements IXMLSerializable {
	private String m_DisplayName;
	private PropertyBag m_ParentFolderUID;
	private boolean m_Overwrite;

	public SaveAsDataDocumentRequest() {
	}

	public String getDisplayName() {
		return m_DisplayName;
	}

	public void setDisplayName(String i_DisplayName) {
		m_DisplayName = i_DisplayName;
	}

	public PropertyBag getParentFolderUID() {
		return m_ParentFolderUID;
	}

	public void setParentFolderUID(PropertyBag i_ParentFolderUID) {
		m_ParentFolderUID = i_ParentFolderUID;
	}

	public boolean getOverwrite() {
		return m_Overwrite;
	}

	public void setOverwrite(boolean i_Overwrite) {
		m_Overwrite = i_Overwrite;
	}

}
