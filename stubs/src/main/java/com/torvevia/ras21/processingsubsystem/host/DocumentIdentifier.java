// Stand-in for the hosting report server (not served by any registry): names a document: a server-side or client-side file path, or a repository object id or CUID.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

public class DocumentIdentifier implements IDocumentIdentifier {
	private final IdType m_idType;
	private final String m_id;

	public DocumentIdentifier(IdType i_idType, String i_id) {
		m_idType = i_idType;
		m_id = i_id;
	}

	public IdType getIdType() {
		return m_idType;
	}

	public String getId() {
		return m_id;
	}
}
