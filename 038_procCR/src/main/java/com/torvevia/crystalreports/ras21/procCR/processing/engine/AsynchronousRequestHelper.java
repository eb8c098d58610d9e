/*
 * Submits report-processing requests to the TaskExecutor held by a JRCCommunicationAdapter and
 * turns their asynchronous outcomes into calls on the caller's receiver. executeAsynchronously
 * packs the request type, request object and trace id into a JRCRequest and pairs it with a
 * MainResultReceiver. That receiver performs the export byte transfer for export requests and
 * forwards either a PropertyBag result or a PSSException to the IProcResultReceiver.
 * doSpeculativeProcessing submits request type 521 with no detail under the lower-valued priority,
 * and its receiver only logs. Neither method returns the outcome; it reaches the receivers through
 * their setResult and setException callbacks.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.reports.sdk.JRCCommunicationAdapter;
import com.torvevia.reports.sdk.task.Request;
import com.torvevia.reports.sdk.task.ResultReceiver;
import com.torvevia.reports.sdk.task.TaskExecutor;
import com.torvevia.reports.sdk.task.TaskPriority;
import com.dranetor.client.helper.ISecurityContext;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

import org.apache.log4j.Logger;

final class AsynchronousRequestHelper {

    /**
     * Returns after asyncExecute hands the request over, and the IProcResultReceiver learns the
     * outcome through the MainResultReceiver. The request object must implement IXMLSerializable;
     * otherwise the cast when building the JRCRequest throws ClassCastException and nothing is
     * submitted.
     */
    public static void executeAsynchronously(final int i_eromRequestType, final Object i_eromRequestObject,
                                             final ExportFileManager io_exportFiles, final String i_serverReqTraceId,
                                             final Locale i_localeForErrorMessages,
                                             final JRCCommunicationAdapter io_jrcAdapter,
                                             final IProcResultReceiver io_resultReceiver)
            throws PSSException {

        // The receiver keeps the locale, request type, request object and export file manager
        // because the export transfer and error wrapping happen in its callbacks, after this
        // method may already have returned.
        final MainResultReceiver engineResultReceiver = new MainResultReceiver(i_localeForErrorMessages,
                                                                               io_resultReceiver, i_eromRequestType,
                                                                               i_eromRequestObject, io_exportFiles);

        final TaskExecutor taskExecutor = (TaskExecutor)io_jrcAdapter.getInternal(TaskExecutor.class);
        final Request jrcRequest = new JRCRequest(i_eromRequestType, (IXMLSerializable)i_eromRequestObject,
                                                  i_serverReqTraceId);
        // Regular requests carry a null id object, unlike speculative ones, which carry
        // SPECULATIVE_PROCESSING_ID_OBJECT.
        taskExecutor.asyncExecute(null, jrcRequest, TASK_PRIORITY_REGULAR, engineResultReceiver);
    }

    /**
     * Submits request type 521 with a null request detail; any result or error is only logged by
     * SpeculativeResultReceiver and never reaches a caller.
     */
    public static void doSpeculativeProcessing(final String i_serverReqTraceId, final Locale i_localeForErrorMessages,
                                               final JRCCommunicationAdapter io_jrcAdapter)
            throws PSSException {

        final SpeculativeResultReceiver resultReceiver = new SpeculativeResultReceiver();

        final TaskExecutor taskExecutor = (TaskExecutor)io_jrcAdapter.getInternal(TaskExecutor.class);
        final Request jrcRequest = new JRCRequest(521, null,
                                                  i_serverReqTraceId);
        taskExecutor.asyncExecute(SPECULATIVE_PROCESSING_ID_OBJECT, jrcRequest, TASK_PRIORITY_SPECULATIVE,
                                  resultReceiver);
    }

    private static final Logger LOGGER = Logger.getLogger(AsynchronousRequestHelper.class.getName());

    /**
     * Only the relative order matters, through TaskPriorityImpl.compareTo: regular (1) compares
     * greater than speculative (0).
     */
    private static TaskPriority<TaskPriorityImpl> TASK_PRIORITY_REGULAR = new TaskPriorityImpl(1);
    private static TaskPriority<TaskPriorityImpl> TASK_PRIORITY_SPECULATIVE = new TaskPriorityImpl(0);

    // Id object passed with speculative processing requests.
    private static String SPECULATIVE_PROCESSING_ID_OBJECT = "SPECULATIVE";

    /**
     * Orders priorities by their integer value, with smaller values comparing as less.
     */
    private static class TaskPriorityImpl
            implements TaskPriority<TaskPriorityImpl> {

        public TaskPriorityImpl(final int i_priorityValue) {
            m_priorityValue = i_priorityValue;
        }

        // @See com.torvevia.reports.sdk.task.TaskPriority#compareTo(com.torvevia.reports.sdk.task.TaskPriority)
        public int compareTo(final TaskPriorityImpl i_other) {
            // A null argument is logged as a failed assertion, and this priority is reported as
            // less than it instead of throwing.
            if (null == i_other) {
                LOGGER.assertLog(false, "compareTo called with null TaskPriority");
                return -1;
            }

            final int otherValue = i_other.m_priorityValue;
            final int ret;
            // Returns only -1, 0 or 1; for example, regular.compareTo(speculative) compares 1 with
            // 0 and yields 1.
            if (m_priorityValue < otherValue) {
                ret = -1;
            }
            else if (m_priorityValue > otherValue) {
                ret = 1;
            }
            else {
                ret = 0;
            }
            return ret;
        }

        private final int m_priorityValue;
    }

    /**
     * Request handed to the TaskExecutor. Besides the type, detail and trace id it reports fixed
     * values: options 0, an empty agent id, no security context, and report state and audit info
     * both requested.
     */
    private static class JRCRequest
            implements Request {

        public JRCRequest(final int i_requestType, final IXMLSerializable i_requestObject,
                          final String i_serverRequestTraceId) {
            m_requestType = i_requestType;
            m_requestObject = i_requestObject;
            m_serverRequestTraceId = i_serverRequestTraceId;
        }

        // @See com.torvevia.reports.sdk.task.Request#getRequestId()
        public int getRequestId() {
            // The request id is the request type, for example 521 for speculative requests.
            return m_requestType;
        }

        // @See com.torvevia.reports.sdk.task.Request#getOptions()
        public int getOptions() {
            return 0;
        }

        // @See com.torvevia.reports.sdk.task.Request#getRequestAgentId()
        public String getRequestAgentId() {
            return "";
        }

        // @See com.torvevia.reports.sdk.task.Request#getSecurityContext()
        public ISecurityContext getSecurityContext() {
            return null;
        }

        // @See com.torvevia.reports.sdk.task.Request#getRequestDetail()
        public IXMLSerializable getRequestDetail() {
            return m_requestObject;
        }

        // @See com.torvevia.reports.sdk.task.Request#getGetReportStateInfo()
        public boolean getGetReportStateInfo() {
            return true;
        }

        // @See com.torvevia.reports.sdk.task.Request#getGetAuditInfo()
        public boolean getGetAuditInfo() {
            return true;
        }

        // @See com.torvevia.reports.sdk.task.Request#getClientRequestId()
        public String getClientRequestId() {
            // The server trace id travels as the client request id.
            return m_serverRequestTraceId;
        }

        private final int m_requestType;
        private final IXMLSerializable m_requestObject;
        private final String m_serverRequestTraceId;
    }

    /**
     * Bridges the executor's callbacks to an IProcResultReceiver, adding the export byte transfer
     * and converting engine failures into either an error-carrying result or a PSSException.
     */
    private static class MainResultReceiver
            implements ResultReceiver<PropertyBag> {

        public MainResultReceiver(final Locale i_localeForErrorMessages, final IProcResultReceiver io_innerReceiver,
                                  final int i_eromRequestType, final Object i_eromRequestObject,
                                  final ExportFileManager io_exportFiles) {
            m_localeForErrorMessages = i_localeForErrorMessages;
            m_innerReceiver = io_innerReceiver;
            m_eromRequestType = i_eromRequestType;
            m_eromRequestObject = i_eromRequestObject;
            m_exportFiles = io_exportFiles;
        }

        // @See com.torvevia.reports.sdk.task.ResultReceiver#setResult(java.lang.Object,
        // java.lang.Object)
        public void setResult(final Object i_requestId, final PropertyBag i_result) {
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("MainResultReceiver.setResult(): setting PropertyBag result");
                }
                // The ResultInfo entry is read and an error result is traced only when info
                // logging is enabled; with info off, the bag is passed on unchecked.
                if (LOGGER.isInfoEnabled()) {
                    final ResultInfo resultInfo = (ResultInfo)i_result.get("ResultInfo");

                    if (EngineResultHelper.isErrorResult(resultInfo)) {
                        EngineResultHelper.traceErrorResult(resultInfo);
                    }
                }

                // In case of export requests, transfer data from engine to EROM.
                if (m_eromRequestType == RequestInterpretationHelper.CMD_EXPORT) {
                    // The export transfer runs before the inner receiver sees the result; if it
                    // throws, the catch below sends the inner receiver an exception instead of the
                    // result.
                    ExportFileManager.exportByte(i_result, m_eromRequestObject, m_exportFiles,
                                                 m_localeForErrorMessages);
                }

                m_innerReceiver.setResult(i_result);
            }
            catch (final Throwable exception) {
                // Any Throwable, including one thrown by m_innerReceiver.setResult itself, is
                // wrapped with the localized InternalError text and code RCIPROCCRJ0153. In that
                // case the inner receiver gets setException after its setResult was entered.
                final PSSException pssException = new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", m_localeForErrorMessages),
                                                                   "RCIPROCCRJ0153",
                                                                   exception.getMessage(), exception);
                m_innerReceiver.setException(pssException);
            }
        }

        // @See com.torvevia.reports.sdk.task.ResultReceiver#setException(java.lang.Object,
        // java.lang.Throwable)
        public void setException(final Object i_requestId, final Throwable i_exception) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("MainResultReceiver.setException(): setting exception", i_exception);
            }
            // A ReportSDKException is turned into a ResultInfo and delivered as an ordinary result
            // under the same "ResultInfo" key that setResult reads; this path skips the export
            // transfer.
            if (i_exception instanceof ReportSDKException) {
                final ResultInfo resultInfo = EngineResultHelper
                        .createResultInfoFromReportSDKException((ReportSDKException)i_exception);
                final PropertyBag propertyBag = new PropertyBag();
                propertyBag.put("ResultInfo", resultInfo);
                m_innerReceiver.setResult(propertyBag);
            }
            else {
                // Every other Throwable becomes a PSSException with code RCIPROCCRJ0015 and the
                // localized InternalError message.
                final PSSException pssException = new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", m_localeForErrorMessages),
                                                                   "RCIPROCCRJ0015",
                                                                   i_exception.getMessage(), i_exception);
                m_innerReceiver.setException(pssException);
            }
        }

        /**
         * Logged under a fixed category name rather than the nested class's own name.
         */
        private static final Logger LOGGER = Logger.getLogger(
                "com.torvevia.crystalreports.ras21.procCR.processing.engine.MainResultReceiver");

        private final IProcResultReceiver m_innerReceiver;
        private final int m_eromRequestType;
        private final Object m_eromRequestObject;
        private final ExportFileManager m_exportFiles;
        private final Locale m_localeForErrorMessages;

    }

    /**
     * Receiver for speculative requests; both callbacks only log at info level.
     */
    private static class SpeculativeResultReceiver
            implements ResultReceiver<PropertyBag> {

        public SpeculativeResultReceiver() {
        }

        // @See com.torvevia.reports.sdk.task.ResultReceiver#setResult(java.lang.Object,
        // java.lang.Object)
        public void setResult(final Object i_requestId, final PropertyBag i_result) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("SpeculativeResultReceiver.setResult(): got result");
            }

            // The result of a speculative request is ignored.
        }

        // @See com.torvevia.reports.sdk.task.ResultReceiver#setException(java.lang.Object,
        // java.lang.Throwable)
        public void setException(final Object i_requestId, final Throwable i_exception) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("SpeculativeResultReceiver.setException(): got exception", i_exception);
            }

            // Errors of speculative processing requests are ignored.
        }

        private static final Logger LOGGER = Logger.getLogger(
                "com.torvevia.crystalreports.ras21.procCR.processing.engine.SpeculativeResultReceiver");

    }

}
