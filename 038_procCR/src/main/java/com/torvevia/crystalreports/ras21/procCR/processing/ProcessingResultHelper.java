package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.MessageFromProcessRequest;
import com.torvevia.crystalreports.ras21.procCR.requests.RequestTraceHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This helper class contains utility functions related to processing results.
 * 
 * The class is not instantiable; all public functions are static.
 */
public final class ProcessingResultHelper
{

	private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.processing.ProcessingResultHelper");
	private static final String PROP_FORCE_PROCESS_REQUEST_COMPLETELY = "FORCE_PROCESS_COMPLETELY";
	
	
	/**
	 * Processes the result of the processing of the report and makes data
	 * ready to be returned.
	 * @param i_eromResultObject (IN) the object containing the result of document processing
	 * @param i_internalInfraRequest (IN) the request that's being processed
	 * @param i_processingRequestWrapper (IN) wrapper for EROM objects
	 * @param i_providedImplFactory (IN) factory used to help create generic internal infrastructure objects
	 * @param i_reportProcessorState (IN) The state of the RAS Report Processor.
	 * @param i_requestProcessingState (IN) the state of the request to be processed.
	 * @param io_coreResultReceiver (IN/OUT) used to send response back to the client.
	 */
	public static void processResult(
			final Object i_eromResultObject, 
			final IInternalInfrastructureRequest i_internalInfraRequest,
			final IProcessingRequestWrapper i_processingRequestWrapper,
			final IProvidedImplFactory i_providedImplFactory,
			final ReportProcessorState i_reportProcessorState,
			final RequestProcessingState i_requestProcessingState,
			final IResultReceiver io_coreResultReceiver)
	{
		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		
		try
		{
			// These empty defaults are sent unchanged when there is no result object, so a null
			// result produces an empty but valid reply instead of null text or data.
			String sProcessingResultText = "";
			byte [] processingResultData = new byte[0];
			String sProcessingResultTextForFutureRequests = "";
			byte [] processingResultDataForFutureRequests = new byte[0];
			// The audit info stays null when there is no result object; doSetResult checks for
			// null before touching it, so no audit events are recorded in that case.
			AuditInfo auditInfo = null;
			if (null != i_eromResultObject)
			{
				auditInfo = getInitialAuditInfo(productLocale, i_processingRequestWrapper, i_providedImplFactory, i_reportProcessorState, i_requestProcessingState);			
				final StringHolder resultTextHolder = new StringHolder();
				final ByteArrayHolder resultDataHolder = new ByteArrayHolder();
				final StringHolder resultTextForFutureRequestsHolder = new StringHolder();
				final ByteArrayHolder resultDataForFutureRequestsHolder = new ByteArrayHolder();
				String sSourceFilePath = "";
				// The base report info may be null, for example before a report is opened, so the
				// source path falls back to an empty string.
				if (null != i_requestProcessingState.getCurrentBaseReportInfo())
				{
					sSourceFilePath = i_requestProcessingState.getCurrentBaseReportInfo().sSourceFilePath;
				}
				InfoStoreRunTimeState infoStoreRunTimeState = i_reportProcessorState.getInfoStoreRunTimeState();
				List< IParameterField > parameters = i_reportProcessorState.getCurrentParameterValues();
				int [] userRightsArray = i_internalInfraRequest.getUserRightsArray();				
				i_processingRequestWrapper.makeProcessingResult(
						i_eromResultObject,
						sSourceFilePath,
						infoStoreRunTimeState, 
						userRightsArray, 
						parameters,
						productLocale, 
						auditInfo, 
						resultTextHolder, 
						resultDataHolder,
						resultTextForFutureRequestsHolder, 
						resultDataForFutureRequestsHolder);
				// The holders are read only after makeProcessingResult has filled them; what they
				// return if left unset depends on the holder classes.
				sProcessingResultText = resultTextHolder.get();
				processingResultData = resultDataHolder.get();
				sProcessingResultTextForFutureRequests = resultTextForFutureRequestsHolder.get();
				processingResultDataForFutureRequests = resultDataForFutureRequestsHolder.get();
			}
			
			// These flags are read even when the result object is null, so the wrapper must answer
			// them without a processed result.
			final boolean bIsLiveDataLOVRequest = i_processingRequestWrapper.getIsLiveDataLOVRequest(productLocale);
			final boolean bClientFinishedWithProcessor = i_processingRequestWrapper.getClientFinishedWithProcessor(productLocale);			
			String sReqTraceRequestType = null;
			// The trace request type is computed only when tracing is on, and never for
			// extract-properties requests; otherwise it stays null and is passed on as such.
			if (RequestTraceHelper.isRequestTraceEnabled())
			{
				if (!i_internalInfraRequest.getIsExtractPropertiesRequest())
				{
					sReqTraceRequestType = i_processingRequestWrapper.getRequestTraceTypeString(productLocale);
				}
			}
			
			doSetResult(
					sProcessingResultText,
					processingResultData,
					sProcessingResultTextForFutureRequests,
					processingResultDataForFutureRequests,
					i_internalInfraRequest,
					bIsLiveDataLOVRequest,
					bClientFinishedWithProcessor,
					sReqTraceRequestType,
					i_providedImplFactory,
					i_requestProcessingState,
					auditInfo,
					io_coreResultReceiver);
		}
		catch (PSSException except)
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processResult", except); 
			}
			doSetException(i_internalInfraRequest, except, io_coreResultReceiver);
		}
		catch (Throwable except)		
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processResult", except); 
			}
			// Any other failure, including Errors, is wrapped as a FAILURE with a localized
			// internal-error text, so the receiver always gets a PSSException. Each entry point
			// uses its own code to show where the failure arose.
			final PSSException pssException = new PSSException(
					PSSException.ErrorCode.FAILURE,
					ProcCRResourceBundle.getString("InternalError", productLocale),
					"RCIPROCCRJ0001",
					except.getMessage(),
					except);			
			doSetException(i_internalInfraRequest, pssException, io_coreResultReceiver);
		}
	}
	
	/**
	 * Processes the result of the processing of the report, which is incomplete,
	 * and makes data ready to be returned.
	 * @param i_bRequestRequiresDataRefresh (IN) true if the current request requires a data refresh.
	 * @param i_internalInfraRequest (IN) the request that's being processed
	 * @param i_processingRequestWrapper (IN) wrapper for EROM objects
	 * @param i_providedImplFactory (IN) factory used to help create generic internal infrastructure objects
	 * @param i_requestProcessingState (IN) the state of the request to be processed.
	 * @param io_coreResultReceiver (IN/OUT) used to send response back to the client.
	 */
	public static void processIncompleteResult(
			final boolean i_bRequestRequiresDataRefresh,
			final IInternalInfrastructureRequest i_internalInfraRequest,
			final IProcessingRequestWrapper i_processingRequestWrapper,
			final IProvidedImplFactory i_providedImplFactory,
			final RequestProcessingState i_requestProcessingState,
			final IResultReceiver io_coreResultReceiver)
	{
		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();

		try
		{
			// The processor keeps working in background, and is forced to complete, unless
			// the request only extracts properties or requires a data refresh.
			final boolean bIsWorkingInBackground = !(i_internalInfraRequest.getIsExtractPropertiesRequest() || i_bRequestRequiresDataRefresh);			
			String sRequestStateCookie = null;
			if (bIsWorkingInBackground)
			{
				// The cookie is set only when working in background; otherwise it stays null.
				sRequestStateCookie = ProcessingResultHelper.PROP_FORCE_PROCESS_REQUEST_COMPLETELY;	
			}
			
			final boolean bIsLiveDataLOVRequest = i_processingRequestWrapper.getIsLiveDataLOVRequest(productLocale);
			String sReqTraceRequestType = null;
			if (RequestTraceHelper.isRequestTraceEnabled())
			{
				if (!i_internalInfraRequest.getIsExtractPropertiesRequest())
				{
					sReqTraceRequestType = i_processingRequestWrapper.getRequestTraceTypeString(productLocale);
				}
			}
			
			doSetIncompleteResult(
					i_bRequestRequiresDataRefresh,
					bIsWorkingInBackground,
					sRequestStateCookie,
					i_internalInfraRequest,
					bIsLiveDataLOVRequest,
					sReqTraceRequestType,
					i_providedImplFactory,
					i_requestProcessingState,
					io_coreResultReceiver);
		}
		catch (PSSException except)
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processResult", except); 
			}
			doSetException(i_internalInfraRequest, except, io_coreResultReceiver);
		}
		catch (Throwable except)		
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processResult", except); 
			}
			// The error code here differs from the ones in processResult and
			// processExceptionResult, so logs and clients can tell which entry point failed.
			final PSSException pssException = new PSSException(
					PSSException.ErrorCode.FAILURE,
					ProcCRResourceBundle.getString("InternalError", productLocale),
					"RCIPROCCRJ0023",
					except.getMessage(),
					except);			
			doSetException(i_internalInfraRequest, pssException, io_coreResultReceiver);
		}
	}

	/**
	 * Processes the result of the processing of the report, which is in error,
	 * and makes data ready to be returned.  The functionality of this method is similar to
	 * processResult(), but it builds the result from an exception.
	 * @param i_pssException (IN) an exception thrown during the document processing
	 * @param i_internalInfraRequest (IN) the request that's being processed
	 * @param i_processingRequestWrapper (IN) wrapper for EROM objects
	 * @param i_providedImplFactory (IN) factory used to help create generic internal infrastructure objects
	 * @param i_reportProcessorState (IN) The state of the RAS Report Processor.
	 * @param i_requestProcessingState (IN) the state of the request to be processed.
	 * @param io_coreResultReceiver (IN/OUT) used to send response back to the client.
	 */
	public static void processExceptionResult(
			final PSSException i_pssException,
			final IInternalInfrastructureRequest i_internalInfraRequest,
			final IProcessingRequestWrapper i_processingRequestWrapper,
			final IProvidedImplFactory i_providedImplFactory,
			final ReportProcessorState i_reportProcessorState,
			final RequestProcessingState i_requestProcessingState, 
			final IResultReceiver io_coreResultReceiver)
	{
		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();

		try
		{
			final StringHolder resultTextHolder = new StringHolder();
			final ByteArrayHolder resultDataHolder = new ByteArrayHolder();
			final StringHolder resultTextForFutureRequestsHolder = new StringHolder();
			final ByteArrayHolder resultDataForFutureRequestsHolder = new ByteArrayHolder();
			// Unlike processResult, the audit info is always built here, because an error result
			// is always reported through the audit trail.
			final AuditInfo auditInfo = getInitialAuditInfo(productLocale, i_processingRequestWrapper, i_providedImplFactory, i_reportProcessorState, i_requestProcessingState);			
			// The holders are filled from the exception rather than from a result object, and are
			// then sent through the same doSetResult path as a normal result.
			i_processingRequestWrapper.makeErrorProcessingResult(
					i_pssException,
					productLocale,
					auditInfo,
					resultTextHolder, 
					resultDataHolder, 
					resultTextForFutureRequestsHolder, 
					resultDataForFutureRequestsHolder);

			final boolean bIsLiveDataLOVRequest = i_processingRequestWrapper.getIsLiveDataLOVRequest(productLocale);
			final boolean bClientFinishedWithProcessor = i_processingRequestWrapper.getClientFinishedWithProcessor(productLocale);			
			String sReqTraceRequestType = null;
			if (RequestTraceHelper.isRequestTraceEnabled())
			{
				if (!i_internalInfraRequest.getIsExtractPropertiesRequest())
				{
					sReqTraceRequestType = i_processingRequestWrapper.getRequestTraceTypeString(productLocale);					
				}
			}
			
			doSetResult(
					resultTextHolder.get(),
					resultDataHolder.get(),
					resultTextForFutureRequestsHolder.get(),
					resultDataForFutureRequestsHolder.get(),
					i_internalInfraRequest,
					bIsLiveDataLOVRequest,
					bClientFinishedWithProcessor,
					sReqTraceRequestType,
					i_providedImplFactory,
					i_requestProcessingState,
					auditInfo,
					io_coreResultReceiver);
		}
		catch (PSSException except)
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processExceptionResult", except); 
			}
			doSetException(i_internalInfraRequest, except, io_coreResultReceiver);
		}
		catch (Throwable except)		
		{
			if (LOGGER.isEnabledFor(Level.ERROR))
			{
				LOGGER.error("Caught exception in ProcessRequestHelper.processExceptionResult", except); 
			}
			// A failure while building the error result is itself wrapped and sent through
			// doSetException, so the receiver gets this later failure instead of the original
			// exception.
			final PSSException pssException = new PSSException(
					PSSException.ErrorCode.FAILURE,
					ProcCRResourceBundle.getString("InternalError", productLocale),
					"RCIPROCCRJ0010",
					except.getMessage(),
					except);			
			doSetException(i_internalInfraRequest, pssException, io_coreResultReceiver);
		}
	}

	/**
	 * Helper for the result of report processing to be returned.
	 * @param i_sProcessingResultText
	 * @param i_processingResultData
	 * @param i_sProcessingResultTextForFutureRequests
	 * @param i_processingResultDataForFutureRequests
	 * @param i_internalInfraRequest
	 * @param i_bIsLiveDataLOVRequest
	 * @param i_bClientFinishedWithProcessor
	 * @param i_sReqTraceRequestType
	 * @param i_providedImplFactory
	 * @param i_requestProcessingState
	 * @param io_auditInfo
	 * @param io_coreResultReceiver
	 */
	private static void doSetResult(
			final String i_sProcessingResultText, 
			final byte [] i_processingResultData,
			final String i_sProcessingResultTextForFutureRequests, 
			final byte [] i_processingResultDataForFutureRequests,
			final IInternalInfrastructureRequest i_internalInfraRequest,
			final boolean i_bIsLiveDataLOVRequest,
			final boolean i_bClientFinishedWithProcessor,
			final String i_sReqTraceRequestType,
			final IProvidedImplFactory i_providedImplFactory,
			final RequestProcessingState i_requestProcessingState,
			final AuditInfo io_auditInfo, 
			final IResultReceiver io_coreResultReceiver)	
	{
		// The receiver's setResult is called even when filling the infrastructure result fails; in
		// that case the message string stays empty and the result carries the request-failed and
		// document-processor-failed flags, so the client still gets a reply rather than nothing.
		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		final IInternalInfrastructureResult internalInfraResult = i_providedImplFactory.newInternalInfrastructureResult();
		String sMessageFromProcessRequest = "";

		try
		{
			final MessageFromProcessRequest messageFromProcessRequest = new MessageFromProcessRequest();

			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Generating the infrastructure result"); 
			}
			
			// The data-refresh and background flags are always false here and no state cookie is
			// passed, because a complete or error result never leaves work pending in the
			// processor.
			InfrastructureResultHelper.fillInfrastructureResult(
					i_internalInfraRequest,
					i_bIsLiveDataLOVRequest,
					i_bClientFinishedWithProcessor,
					false, /* no data refresh required */
					false, /* not working in background */
					null, /* no request state cookie */
					i_providedImplFactory,
					i_requestProcessingState,
					internalInfraResult,
					messageFromProcessRequest);
			
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Successfully generated the infrastructure result"); 
			}
			sMessageFromProcessRequest = messageFromProcessRequest.getSerializedString(productLocale);
		}
		catch (PSSException except)
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Caught exception while filling infrastructure result, so failing request", except); 
			}

			/* Fail both the request and the document processor. */
			internalInfraResult.setRequestHasFailed(true);
			internalInfraResult.setDocumentProcessorHasFailed(true);

			/* We want to make sure the error is reported up through the audit trail */
			if (io_auditInfo != null)
			{
				// Every audit event is marked failed with the exception's localized message before
				// the finally block collects them; changing this order would record the events as
				// successful.
				io_auditInfo.setAllEventsStatus(false);
				io_auditInfo.setAllEventsErrorMsg(except.getLocalizedMessage());
			}		
		}
		catch (Throwable except)
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Caught exception while filling infrastructure result, so failing request", except); 
			}
			
			/* Fail both the request and the document processor. */
			internalInfraResult.setRequestHasFailed(true);
			internalInfraResult.setDocumentProcessorHasFailed(true);

			/* We want to make sure the error is reported up through the audit trail */
			if (io_auditInfo != null)
			{
				io_auditInfo.setAllEventsStatus(false);
				io_auditInfo.setAllEventsErrorMsg(except.getLocalizedMessage());
			}		
		}
		finally
		{
			/*
			 * Store the audits. Even if the results could not be generated store the audit so that
			 * the client will know about the result not being generated.
			 */
			if (io_auditInfo != null)
			{
				// Audit events are collected from the infrastructure result whether it was filled
				// or not, so a failed fill still reaches the audit trail with the failure status
				// and message set above.
				io_auditInfo.collectEvents(internalInfraResult.getAuditEvents());
			}
		}
		
		
		// The request trace is written after the audit events are collected and before the result
		// is sent, with no exception, even when the fill failed.
		if (RequestTraceHelper.isRequestTraceEnabled())
		{
			RequestTraceHelper.doRequestTraceOut(
					i_internalInfraRequest.getIsExtractPropertiesRequest(),
					false,
					false,
					i_sReqTraceRequestType,
					i_internalInfraRequest.getRequestTraceUser(),
					i_internalInfraRequest.getRequestTraceIdentifier(),
					null);
		}

		// This call is outside the try blocks, so an exception thrown by the receiver propagates
		// to the caller's catch blocks, which then try to report it through setException.
		io_coreResultReceiver.setResult(
				internalInfraResult,
				i_sProcessingResultText, 
				i_processingResultData,
				i_sProcessingResultTextForFutureRequests,
				i_processingResultDataForFutureRequests,
				sMessageFromProcessRequest, 
				productLocale);	
	}

	/**
	 * Helper for the result of incomplete report processing to be returned.
	 * @param i_bRequestRequiresDataRefresh
	 * @param i_bIsWorkingInBackground
	 * @param i_sRequestStateCookie
	 * @param i_internalInfraRequest
	 * @param i_bIsLiveDataLOVRequest
	 * @param i_sReqTraceRequestType
	 * @param i_providedImplFactory
	 * @param i_requestProcessingState
	 * @param io_coreResultReceiver
	 */
	private static void doSetIncompleteResult(
			final boolean i_bRequestRequiresDataRefresh,
			final boolean i_bIsWorkingInBackground,
			final String i_sRequestStateCookie,
			final IInternalInfrastructureRequest i_internalInfraRequest,
			final boolean i_bIsLiveDataLOVRequest,
			final String i_sReqTraceRequestType,
			final IProvidedImplFactory i_providedImplFactory,
			final RequestProcessingState i_requestProcessingState,
			final IResultReceiver io_coreResultReceiver)
	{
		/* Empty Values */
		String sProcessingResultText = "";
		// An incomplete result always sends empty text and data; only the infrastructure result
		// and message tell the client how to continue.
		byte [] processingResultData = new byte[0];
		String sProcessingResultTextForFutureRequests = "";
		byte [] processingResultDataForFutureRequests = new byte[0];

		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		final IInternalInfrastructureResult internalInfraResult = i_providedImplFactory.newInternalInfrastructureResult();
		String sMessageFromProcessRequest = "";

		try
		{
			final MessageFromProcessRequest messageFromProcessRequest = new MessageFromProcessRequest();
			
			/* Incomplete results are never Client Complete */
			final boolean bClientFinishedWithProcessor = false;

			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Generating the infrastructure result"); 
			}
			
			InfrastructureResultHelper.fillInfrastructureResult(
					i_internalInfraRequest,
					i_bIsLiveDataLOVRequest,
					bClientFinishedWithProcessor,
					i_bRequestRequiresDataRefresh,
					i_bIsWorkingInBackground,
					i_sRequestStateCookie,
					i_providedImplFactory,
					i_requestProcessingState,
					internalInfraResult,
					messageFromProcessRequest);
			
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Successfully generated the infrastructure result"); 
			}
			sMessageFromProcessRequest  = messageFromProcessRequest.getSerializedString(productLocale);
		}
		catch (PSSException except)
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Caught exception while filling infrastructure result, so failing request", except); 
			}

			/* Fail both the request and the document processor. */
			internalInfraResult.setRequestHasFailed(true);
			internalInfraResult.setDocumentProcessorHasFailed(true);		
		}
		catch (Throwable except)
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Caught exception while filling infrastructure result, so failing request", except); 
			}
			
			/* Fail both the request and the document processor. */
			internalInfraResult.setRequestHasFailed(true);
			internalInfraResult.setDocumentProcessorHasFailed(true);		
		}
		
		if (RequestTraceHelper.isRequestTraceEnabled())
		{
			RequestTraceHelper.doRequestTraceOut(
					i_internalInfraRequest.getIsExtractPropertiesRequest(),
					i_bRequestRequiresDataRefresh,
					i_bIsWorkingInBackground,
					i_sReqTraceRequestType,
					i_internalInfraRequest.getRequestTraceUser(),
					i_internalInfraRequest.getRequestTraceIdentifier(),
					null);
		}

		io_coreResultReceiver.setResult(
				internalInfraResult,
				sProcessingResultText, 
				processingResultData,
				sProcessingResultTextForFutureRequests,
				processingResultDataForFutureRequests,
				sMessageFromProcessRequest, 
				productLocale);	
	}
	
	/**
	 * Helper to return an exception to the result receiver.
	 * @param i_internalInfraRequest
	 * @param i_pssException
	 * @param io_coreResultReceiver
	 */
	private static void doSetException(final IInternalInfrastructureRequest i_internalInfraRequest,
									   final PSSException i_pssException,
									   final IResultReceiver io_coreResultReceiver)
	{
		final Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		
		if (RequestTraceHelper.isRequestTraceEnabled())
		{
			RequestTraceHelper.doRequestTraceOut(
					i_internalInfraRequest.getIsExtractPropertiesRequest(),
					false,
					false,
					null,
					i_internalInfraRequest.getRequestTraceUser(),
					i_internalInfraRequest.getRequestTraceIdentifier(),
					i_pssException);
		}

		// The request trace carries the exception and a null request type, because this path may
		// run before the type is known.
		io_coreResultReceiver.setException(i_pssException, productLocale);
	}

	 /**
     * Helper function returning an initial AuditInfo object built from the
     * request state and the report processor state.
     * @param i_productLocale The Locale to use for error messages.
     * @param i_processingRequestWrapper The wrapper for EROM info
     * @param i_providedImplFactory The factory for generic implementations.
     * @param i_reportProcessorState (IN) The Report Processors State
     * @param i_requestProcessingState (IN) The requests current state
     * @return the new audit info object
     * @throws PSSException on error
     */
	private static final AuditInfo getInitialAuditInfo(
		final Locale i_productLocale,
		final IProcessingRequestWrapper i_processingRequestWrapper,
		final IProvidedImplFactory i_providedImplFactory,
		final ReportProcessorState i_reportProcessorState,
		final RequestProcessingState i_requestProcessingState)
	throws PSSException
	{
		/* This is the object name that RAS expects as the Real Name for this report */
		String reportName = "";
		// The instance flag is read only when base report info exists, so it stays false if the
		// report never got that far.
		boolean isInstance = false;

		if (i_requestProcessingState != null && i_requestProcessingState.getCurrentBaseReportInfo() != null)
		{
			RequestProcessingState.BaseReportInfo baseReportInfo = i_requestProcessingState.getCurrentBaseReportInfo();
			if (null != baseReportInfo.sReportRealName)
			{
				reportName = baseReportInfo.sReportRealName;
			}
			isInstance = i_reportProcessorState != null && i_reportProcessorState.getIsInstance();
		}

		/* This is the display name of the report */
		String objectName = "";
		if (i_reportProcessorState != null)
		{
			/* We may not have a Document File Info (e.g. failure opening report) */
			DocumentFileInfo fileInfo = i_reportProcessorState.getDocumentFileInfo();
			// The display name falls back to empty when no file info exists, for example when
			// opening the report failed. A null real name on an existing file info is passed
			// through unchanged.
			objectName = (null == fileInfo) ? "" : fileInfo.sReportRealName;
		}

        final AuditInfo retAuditInfo = new AuditInfo(
        			i_providedImplFactory,
                    reportName,
                    objectName, 
                    isInstance,
					i_productLocale);
                    
        return retAuditInfo;
	}

	/**
	 * Not instantiable: private constructor 
	 */
	private ProcessingResultHelper()
    {
    }
}
