package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

/** This is a report state which is the result of one or more merges of 
  * any of the other kinds of report states. A MergedRunTimeState exists
  * only at runtime, never in the infostore.
  */
public class MergedRunTimeState
{
	public MergedRunTimeState ()
	{
	}
	/**
	 * The reference is stored as given, including null. The getter returns null until a state is
	 * set.
	 */
	public void setReportStateInfo (IReportStateInfo i_reportStateInfo)
	{
		m_reportStateInfo = i_reportStateInfo;
	}
	public IReportStateInfo getReportStateInfo ()
	{
		return m_reportStateInfo;
	}
	private IReportStateInfo m_reportStateInfo = null;
}
