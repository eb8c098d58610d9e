package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

/** This contains a pieces of information which can be saved in the repository
  * but must be refreshed on a per report basis.
  * Internally, the information is stored in slightly different classes but
  * something like this must be used for long term external storage.
  * For examples this would store anything which has code like this:
  * <p>
  * <pre>
  * if(reportSource.hasState())
  * {
  *     IReportState reportState = reportSource.getReportState();
  *     if(reportState != null)
  *     {
  *         reportState.applyTo(reportDefinition);
  *     }
  * }
  * </pre>
  * <p>
  */
public class InfoStoreRunTimeState
{
	public InfoStoreRunTimeState ()
	{
	}
	/**
	 * The reference is stored as given, including null. getReportStateInfo returns null until a
	 * state has been set.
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
