// Stand-in for the page server's legacy protocol records (not served by any registry): an EROM operation carried in a legacy request.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class EromOperationRequestRecord {
	private final int m_requestType;
	private final byte[] m_requestDetail;

	public EromOperationRequestRecord(int i_requestType, byte[] i_requestDetail) {
		m_requestType = i_requestType;
		m_requestDetail = i_requestDetail;
	}

	public int getRequestType() {
		return m_requestType;
	}

	public byte[] getRequestDetail() {
		return m_requestDetail;
	}
}
