/*
 * Pairs an IReportStateInfo with a Fields collection of parameter fields to clear, each held
 * through a setter and getter.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

public interface IRunTimeState
{
    public void setReportStateInfo (IReportStateInfo i_reportStateInfo);
    public IReportStateInfo getReportStateInfo ();

    public void setParameterFieldsToClear (Fields i_parameterFieldsToClear);
    public Fields getParameterFieldsToClear ();
}
