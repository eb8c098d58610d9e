package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

/**
 * This class implements the run-time state of a document
 *
 * Currently this contains the report state and the clear parameter
 * fields to clear (i.e. go back to default values) before running
 * the report.
 */
public class RunTimeState
    implements IRunTimeState
{
    /**
     * @see IRunTimeState.setReportStateInfo
     */
    public void setReportStateInfo( IReportStateInfo i_reportStateInfo )
    {
        // Stored by reference with no copy or null check; a later change to the passed object is
        // seen through this holder.
        m_reportStateInfo = i_reportStateInfo;
    }

    /**
     * @see IRunTimeState.getReportStateInfo
     */
    public IReportStateInfo getReportStateInfo()
    {
        return m_reportStateInfo;
    }

    /**
     * @see IRunTimeState.setParameterFieldsToClear
     */
    public void setParameterFieldsToClear( Fields i_parameterFields )
    {
        // Null is accepted and kept, so getParameterFieldsToClear can return null meaning no
        // parameters are to be reset.
        m_parameterFieldsToClear = i_parameterFields;
    }

    /**
     * @see IRunTimeState.getParameterFieldsToClear
     */
    public Fields getParameterFieldsToClear()
    {
        // Returns the same Fields instance that was set, so callers that modify it change this
        // state too.
        return m_parameterFieldsToClear;
    }

    // run-time state of a report.
    private IReportStateInfo m_reportStateInfo = null;

    // set of parameter fields with the 'restore to default value before doing analysis' flag set
    private Fields m_parameterFieldsToClear = null;
}
