// Stand-in for the report engine's remote-agent protocol (not served by any registry): the outcome of a request: a result code (0 for success), the error and the result object.
package com.dranetor.proxy.remoteagent;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

public class ResultInfo implements IXMLSerializable {
	private int m_ResultCode;
	private Object m_ResultObj;
	private String m_ErrorMsg;
	private String m_ErrorRCI;
	private String m_ErrorSource;
	private ReportSDKException m_ErrorException;
	private String m_FileName;
	private int m_LineNumber;

	public ResultInfo() {
	}

	public int getResultCode() {
		return m_ResultCode;
	}

	public void setResultCode(int i_ResultCode) {
		m_ResultCode = i_ResultCode;
	}

	public Object getResultObj() {
		return m_ResultObj;
	}

	public void setResultObj(Object i_ResultObj) {
		m_ResultObj = i_ResultObj;
	}

	public String getErrorMsg() {
		return m_ErrorMsg;
	}

	public void setErrorMsg(String i_ErrorMsg) {
		m_ErrorMsg = i_ErrorMsg;
	}

	public String getErrorRCI() {
		return m_ErrorRCI;
	}

	public void setErrorRCI(String i_ErrorRCI) {
		m_ErrorRCI = i_ErrorRCI;
	}

	public String getErrorSource() {
		return m_ErrorSource;
	}

	public void setErrorSource(String i_ErrorSource) {
		m_ErrorSource = i_ErrorSource;
	}

	public ReportSDKException getErrorException() {
		return m_ErrorException;
	}

	public void setErrorException(ReportSDKException i_ErrorException) {
		m_ErrorException = i_ErrorException;
	}

	public String getFileName() {
		return m_FileName;
	}

	public void setFileName(String i_FileName) {
		m_FileName = i_FileName;
	}

	public int getLineNumber() {
		return m_LineNumber;
	}

	public void setLineNumber(int i_LineNumber) {
		m_LineNumber = i_LineNumber;
	}

}
