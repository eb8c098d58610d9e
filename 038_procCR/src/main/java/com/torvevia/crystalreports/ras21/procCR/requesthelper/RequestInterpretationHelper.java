package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.SaveAsDataDocumentRequest;

import java.io.File;

/**
 * Classifies EROM command ids. The ids are the ones the legacy request conversion and the engine
 * job use (0x80 page, 0x86 export, 0xa3 refresh, 0x92 save as ...).
 */
public class RequestInterpretationHelper
{
    /**
     * These are the decimal values of the hex ids in the class comment: 0x86 = 134 export, 0x92 =
     * 146 save as, 0xa3 = 163 refresh. The tests send 134, 145, 146, 147, 156 and 404 as the
     * engine request type.
     */
    public static final int CMD_EXPORT = 134;
    public static final int CMD_EXPORT_TO_FILE = 351;
    public static final int CMD_SAVE = 145;
    public static final int CMD_SAVE_AS = 146;
    public static final int CMD_CLOSE = 147;
    public static final int CMD_MODIFY_DOCUMENT_OPTIONS = 156;
    public static final int CMD_REFRESH = 163;
    public static final int CMD_GET_PROMPT_FIELDS = 211;
    public static final int CMD_SET_DATABASE_LOGONS = 212;
    public static final int CMD_SET_PRINT_OPTIONS = 281;
    public static final int CMD_GET_PROMPTING_INFO = 287;
    public static final int CMD_RESOLVE_PROMPTING = 288;
    public static final int CMD_REPORT_ADD = 404;
    public static final int CMD_UPDATE_REPORT_FILE = 555;

    public static boolean isRefreshRequest(int i_nCommandId)
    {
        return CMD_REFRESH == i_nCommandId;
    }

    public static boolean isSaveRequest(int i_nCommandId)
    {
        return CMD_SAVE == i_nCommandId;
    }

    public static boolean isSaveAsRequest(int i_nCommandId)
    {
        return CMD_SAVE_AS == i_nCommandId;
    }

    public static boolean isCloseRequest(int i_nCommandId)
    {
        return CMD_CLOSE == i_nCommandId;
    }

    public static boolean isReportAddRequest(int i_nCommandId)
    {
        return CMD_REPORT_ADD == i_nCommandId;
    }

    public static boolean isUpdateReportFileRequest(int i_nCommandId)
    {
        return CMD_UPDATE_REPORT_FILE == i_nCommandId;
    }

    public static boolean isExportRequest(int i_nCommandId)
    {
        // Both export ids count, so the export filter and the format lookup treat an export to
        // file the same way.
        return CMD_EXPORT == i_nCommandId || CMD_EXPORT_TO_FILE == i_nCommandId;
    }

    /**
     * Requests that ask for or answer parameter and logon prompts.
     */
    public static boolean isPromptingRequest(int i_nCommandId)
    {
        return CMD_GET_PROMPT_FIELDS == i_nCommandId || CMD_SET_DATABASE_LOGONS == i_nCommandId
                || CMD_GET_PROMPTING_INFO == i_nCommandId || CMD_RESOLVE_PROMPTING == i_nCommandId;
    }

    /**
     * Requests that change the document: its options, its print options, or its content by saving.
     */
    public static boolean isModificationRequest(int i_nCommandId)
    {
        // Save and save-as count as modifications here, besides having their own checks.
        return CMD_MODIFY_DOCUMENT_OPTIONS == i_nCommandId || CMD_SET_PRINT_OPTIONS == i_nCommandId
                || CMD_SAVE == i_nCommandId || CMD_SAVE_AS == i_nCommandId;
    }

    /**
     * Print options only change how the fetched data is laid out, not the data itself.
     */
    public static boolean modificationAffectsAnalysisOnly(int i_nCommandId)
    {
        // Of the modification commands only 281 qualifies; 156, 145 and 146 return false.
        return CMD_SET_PRINT_OPTIONS == i_nCommandId;
    }

    /**
     * The export format of an export request object; -1 when the object is not an export request.
     */
    public static int getExportFormat(Object i_requestObject)
    {
        // Null or any other object gives -1. A fetch request's format is returned even when the
        // command is not an export.
        if (i_requestObject instanceof FetchReportViewingRequest)
            return ((FetchReportViewingRequest) i_requestObject).getExportFormat();
        return -1;
    }

    /**
     * The path a save-as request writes to: its parent folder path joined with its display name;
     * null for any other request object.
     */
    public static String getSaveAsDocumentIdentifier(Object i_requestObject)
    {
        if (!(i_requestObject instanceof SaveAsDataDocumentRequest))
            return null;
        SaveAsDataDocumentRequest saveAsRequest = (SaveAsDataDocumentRequest) i_requestObject;
        String sParent = null;
        // A missing parent folder, or one without a "path" value, gives the bare display name.
        if (null != saveAsRequest.getParentFolderUID())
            sParent = saveAsRequest.getParentFolderUID().getStringValue("path");
        if (null == sParent)
            return saveAsRequest.getDisplayName();
        // For example, path "/reports" and name "Copy.rpt" give "/reports/Copy.rpt" where the
        // separator is "/".
        return sParent + File.separator + saveAsRequest.getDisplayName();
    }

    private RequestInterpretationHelper()
    {
    }
}
