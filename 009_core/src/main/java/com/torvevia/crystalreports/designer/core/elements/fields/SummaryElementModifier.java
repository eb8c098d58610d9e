package com.torvevia.crystalreports.designer.core.elements.fields;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * This interface is for summary containing element that are responsible to updating the summary
 * at the time of a change.  Example a change in the summarized field or operation may necessitate
 * an update to the summary at the time of modification.
 */
public interface SummaryElementModifier
{

    /**
     * @param summary SummaryElement under consideration now.
     * @param modified the proposed modified Summary
     * @exception ReportSDKException in case of SDK error
     */
    void modifySummary(SummaryElement summary, SummaryElement modified) throws ReportSDKException;

}
