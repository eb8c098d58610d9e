package com.torvevia.crystalreports.ras21.procCR.common;

import com.dranetor.sdk.occa.report.application.audit.IAuditResult;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.List;

/**
 * Builds the audit events of a legacy request from the engine's audit result. The event type ids
 * are the ones the legacy request wrapper reports: 1002 view, 1003 refresh, 1008 save/export; 1004
 * is the prompt event.
 */
public class AuditEventWrapperFactory
{
    public static final int VIEW_EVENT = 1002;
    public static final int REFRESH_EVENT = 1003;
    public static final int PROMPT_EVENT = 1004;
    public static final int SAVE_EVENT = 1008;

    public static void createViewAuditEvent(IAuditResult i_auditResult, String i_sSizeDetail, AuditInfo io_auditInfo)
    {
        // The detail is only the size text, for example "size=12".
        io_auditInfo.addEvent(VIEW_EVENT, "size=" + i_sSizeDetail);
    }

    public static void createSaveAuditEvent(IAuditResult i_auditResult, String i_sSizeDetail, String i_sExportDLLName,
                                            String i_sExportFormat, AuditInfo io_auditInfo)
    {
        // A null part is written as "null" through string concatenation.
        io_auditInfo.addEvent(SAVE_EVENT, "size=" + i_sSizeDetail + ";dll=" + i_sExportDLLName + ";format="
                + i_sExportFormat);
    }

    /**
     * One prompt event per parameter, naming the parameter; nothing when there are no parameters.
     */
    public static void createPromptAuditEvent(IAuditResult i_auditResult, List<IParameterField> i_parameters,
                                              AuditInfo io_auditInfo)
    {
        // A null list and an empty list both add no event.
        if (null == i_parameters)
            return;
        for (IParameterField param : i_parameters)
        {
            io_auditInfo.addEvent(PROMPT_EVENT, "parameter=" + param.getName());
        }
    }

    /**
     * A refresh event only when the engine reports that the data was refreshed.
     */
    public static void createRefreshAuditEvents(IAuditResult i_auditResult, String i_sSizeDetail,
                                                AuditInfo io_auditInfo)
    {
        // A null audit result counts as data that was not refreshed.
        if (null != i_auditResult && i_auditResult.getDataRefreshed())
        {
            io_auditInfo.addEvent(REFRESH_EVENT, "size=" + i_sSizeDetail);
        }
    }

    /**
     * Only static methods; no instances.
     */
    private AuditEventWrapperFactory()
    {
    }
}
