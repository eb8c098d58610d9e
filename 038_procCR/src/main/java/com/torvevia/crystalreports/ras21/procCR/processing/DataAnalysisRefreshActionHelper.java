package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.common.RequestRequiresDataRefreshException;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.merging.MergeRunTimeStateHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestFieldHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.StateHashKeyHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.DesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingHelper;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInput;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInputHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.MergedRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * Class with static methods that are invoked in order to do
 * the data refresh actions associated with a processing request.
 */
final class DataAnalysisRefreshActionHelper
{
	/** Used for message logging. */
	private static final Logger LOGGER = Logger.getLogger(DataAnalysisRefreshActionHelper.class.getName());

	/**
	 * Invoke the refresh actions that would affect analysis or data
	 * stage state.  The refresh actions that apply are determined
	 * by the contents of the actual processing request.
	 *  
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_processorInfo The ProcessorInfo for the RAS processor.
	 * @param i_processingRequestWrapper Wrapper object for the processing request.
	 * @param io_crSecurityManager The ICRSecurityManager to use.
	 * @param io_crEngine The ICREngine.
	 * @param io_reportProcessorState The ReportProcessorState to read from or save into. 
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	public static void doDataAnalysisRefreshActions(IInternalInfrastructureRequest i_internalInfraRequest, 
	                                                ProcessorInfo i_processorInfo,  
	                                                IProcessingRequestWrapper i_processingRequestWrapper,
	                                                ICRSecurityManager io_crSecurityManager,
	                                                ICREngine io_crEngine,
	                                                ReportProcessorState io_reportProcessorState)
		throws PSSException
	{
		// Get locale for user.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		
		// Compute the necessary actions.
		boolean bHasDiscardedData = io_reportProcessorState.getHasDiscardedData();
		// A cloned job is one of the inputs that decides which refresh actions apply.
		boolean bUsesClonedReportJob = io_reportProcessorState.getUsesClonedReportJob();
		boolean bIsDataInstanceProcessor = io_reportProcessorState.getIsDataInstanceProcessor();
		
		// The three flags are read once, before any step runs, so flags this method changes later
		// (discarded data, data instance processor) do not alter which actions run in this same
		// call.
		RequestProcessingActions.DataAnalysisRefreshActions refreshActions = 
			ProcessingActionComputeHelper.computeDataAnalysisRefreshActions(i_internalInfraRequest,
		                                                                    i_processingRequestWrapper,
		                                                                    bHasDiscardedData,
		                                                                    bUsesClonedReportJob,
		                                                                    bIsDataInstanceProcessor);

		// If the refresh actions require verifying the saved data state, do it.
		if (refreshActions.bVerifySavedDataState)
		{
			try
			{
				// The guard avoids building log text when info level is off.
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Verifying saved data state");
				}			
				
				doVerifySavedDataState(i_internalInfraRequest, i_processingRequestWrapper, io_reportProcessorState);
			}
			catch (Throwable except)
			{
		        // A RequestRequiresDataRefreshException is only logged at info level.
		        if (except instanceof RequestRequiresDataRefreshException)
		        {
		        	if (LOGGER.isInfoEnabled())
					{
						LOGGER.info("doDataAnalysisRefreshActions: Caught RequestRequiresDataRefreshException");
					}
		        }
		        else
		        {
		        	if (LOGGER.isEnabledFor(Level.ERROR))
					{
						LOGGER.error("doDataAnalysisRefreshActions: Caught exception while verifying saved data state", except);
					}
		        }
			        
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					// Any PSSException is passed through unchanged and keeps its own error code.
					// Other throwables are wrapped as FAILURE with an identifier unique to this
					// step, so the log shows which step failed.
					throw (PSSException) except;
				}
				else
				{
					// The user sees the generic localized "InternalError" text. The original
					// message and cause are kept inside the wrapped exception.
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0068",
									       except.getMessage(), except);
				}				
			}
		}
		
		// If the refresh actions require checking rights for the state change,
		// do it.
		if (refreshActions.bCheckRightsForStateChange)
		{
			// Rights are checked after the saved data check and before any state is applied or
			// data discarded, so a rights failure leaves the job untouched.
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Checking rights for state change");
				}			

				doCheckRightsForStateChange(i_internalInfraRequest, 
			                                i_processingRequestWrapper,
			                  			    io_crSecurityManager, 
			                  			    io_reportProcessorState);
			}
			catch (Throwable except)
			{
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("doDataAnalysisRefreshActions: Caught exception while checking rights for state change", except);
				}
				
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0040",
									       except.getMessage(), except);
				}				
			}
		}
		
		// Applying the design time state is only logged here.
		if (refreshActions.bApplyDesignTimeState)
		{
			// This try block only logs, so its catch can only see logging failures.
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Applying design time state");
				}			
			}
			catch (Throwable except)
			{
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("doDataAnalysisRefreshActions: Caught exception while applying design time state", except);
				}
				
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0045",
									       except.getMessage(), except);
				}				
			}
		}

		// If the refresh actions require discarding existing data, apply the
		// run time state and then discard the data.
		if (refreshActions.bDiscardExistingData)
		{
			// Run time state is applied before the data is discarded, so the discard runs against
			// a job that already carries the merged state.
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Applying run time state");
				}			
				
				doApplyRunTimeState(i_internalInfraRequest,
				                    i_processorInfo,
				                    i_processingRequestWrapper,
				                    io_reportProcessorState);
			}
			catch (Throwable except)
			{
		        // A RequestRequiresDataRefreshException is only logged at info level.
		        if (except instanceof RequestRequiresDataRefreshException)
		        {
		        	if (LOGGER.isInfoEnabled())
					{
						LOGGER.info("doDataAnalysisRefreshActions: Caught RequestRequiresDataRefreshException");
					}
		        }
		        else
		        {
		        	if (LOGGER.isEnabledFor(Level.ERROR))
					{
						LOGGER.error("doDataAnalysisRefreshActions: Caught exception while applying run time state", except);
					}
		        }
			        
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0147",
									       except.getMessage(), except);
				}								
			}
			
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Discarding existing data");
				}			

				// The discard runs only after the run time state was applied successfully. A
				// failure there throws before this point.
				doDiscardCurrentData(i_internalInfraRequest,
	    			                 io_reportProcessorState);
			}
			catch (Throwable except)
			{
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("doDataAnalysisRefreshActions: Caught exception while discarding existing data", except);
				}
				
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0046",
									       except.getMessage(), except);
				}								
			}
		}

		// If the refresh actions require applying the run time state, do it.
		if (refreshActions.bApplyRunTimeState)
		{
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Applying run time state");
				}			
				
				doApplyRunTimeState(i_internalInfraRequest,
				                    i_processorInfo,
				                    i_processingRequestWrapper,
				                    io_reportProcessorState);
			}
			catch (Throwable except)
			{
		        // A RequestRequiresDataRefreshException is only logged at info level.
		        if (except instanceof RequestRequiresDataRefreshException)
		        {
		        	if (LOGGER.isInfoEnabled())
					{
						LOGGER.info("doDataAnalysisRefreshActions: Caught RequestRequiresDataRefreshException");
					}
		        }
		        else
		        {
		        	if (LOGGER.isEnabledFor(Level.ERROR))
					{
						LOGGER.error("doDataAnalysisRefreshActions: Caught exception while applying run time state", except);
					}
		        }
			        
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0047",
									       except.getMessage(), except);
				}								
			}
		}
		
		// Processing a state changing request is only logged here.
		if (refreshActions.bProcessStateChangingRequest)
		{
			// This try block only logs, like the design time block above.
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Processing state changing request");
				}			
			}
			catch (Throwable except)
			{
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("doDataAnalysisRefreshActions: Caught exception while processing state changing request", except);
				}
				
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0048",
									       except.getMessage(), except);
				}								
			}
		}
		
		// If the refresh actions require processing a 'new instance' request,
		// do it.
		if (refreshActions.bProcessNewInstanceRequest)
		{
			// This runs last, after any state application, so the new instance is created from the
			// job's final state in this call.
			try
			{
				if (LOGGER.isInfoEnabled())
				{
					LOGGER.info("doDataAnalysisRefreshActions: Processing 'new instance' request");
				}			
				
				doProcessNewInstanceRequest(i_internalInfraRequest,
				                            io_reportProcessorState);				
			}
			catch (Throwable except)
			{
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("doDataAnalysisRefreshActions: Caught exception while processing 'new instance' request", except);
				}
				
				// Throw an exception back to the caller.
				if (except instanceof PSSException)
				{
					throw (PSSException) except;
				}
				else
				{
					throw new PSSException(PSSException.ErrorCode.FAILURE, 
					                       ProcCRResourceBundle.getString("InternalError", productLocale),
							   			   "RCIPROCCRJ0146",
									       except.getMessage(), except);
				}								
			}
		}		
	}
	
	/**
	 * Private constructor to suppress ability to create objects of this type.
	 */
	private DataAnalysisRefreshActionHelper()
	{
		// All methods are static, so there is no need to create objects
		// of this type.
	}
	
	/**
	 * Verify that the report has saved data when the request asks to use
	 * saved data.  If it does not, a RequestRequiresDataRefreshException
	 * is thrown, indicating that the request requires fresh data.
	 *
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_processingRequestWrapper Wrapper object for the processing request.
	 * @param i_reportProcessorState The ReportProcessorState to read from. 
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doVerifySavedDataState(IInternalInfrastructureRequest i_internalInfraRequest, 
	                                           IProcessingRequestWrapper i_processingRequestWrapper,
		                                       ReportProcessorState i_reportProcessorState)
		throws PSSException
	{
		// Get product locale from the internal infrastructure
		// request, for use in error messages.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		
		// If UseSavedData is asked for, but the report does
		// not have saved data at the point of processing,
		// throw a RequestRequiresDataRefreshException.
		
		ReportProperties reportProperties = i_reportProcessorState.getBaseReportProperties();
		// Both conditions must hold: saved data was asked for, and the base report properties show
		// none. Asking without needing saved data, or having it, passes silently.
		if (i_internalInfraRequest.getUseSavedData() && !reportProperties.getHasSavedData())
		{
			if (LOGGER.isEnabledFor(Level.WARN))
			{
				LOGGER.warn("doVerifySavedDataState: Core wanting saved data when report does not have it");
			}
	
			throw new RequestRequiresDataRefreshException(PSSException.ErrorCode.FAILURE, 
								                          ProcCRResourceBundle.getString("InternalError", productLocale),
								                       	  "RCIPROCCRJ0066",
								                       	  "Request requires data refresh");			
		}
	}
	
	/**
	 * Check rights on the document that applies to potentially
	 * state-changing processing operations.  If the user does not
	 * have the proper rights, this will throw an exception.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_processingRequestWrapper Wrapper object for the processing request.
	 * @param i_crSecurityManager The existing ICRSecurityManager to use.
	 * @param i_reportProcessorState The ReportProcessorState to read from. 
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doCheckRightsForStateChange(IInternalInfrastructureRequest i_internalInfraRequest, 
                                                    IProcessingRequestWrapper i_processingRequestWrapper,
				                                    ICRSecurityManager i_crSecurityManager, 
				                                    ReportProcessorState i_reportProcessorState)
		throws PSSException 
	{
		// Get the user's locale from the internal Infrastructure request,
		// for use if any exception needs to be thrown.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();

		// Generate an eROM CommandID and eROM request object for the
		// state changing request.
		int eromRequestType = i_processingRequestWrapper.getStateChangingRequestType(productLocale);
		// The request type and object together describe the state change that the rights are
		// checked against.
		Object eromRequestObject = i_processingRequestWrapper.getStateChangingRequestObject(productLocale);
		
		// Extract some state information from the InfoStore query
		// for use in rights checking.
		IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
		// Saved data here is an approximation taken from the InfoStore query results, not from the
		// report job's own properties.
		boolean bHasSavedData = QueryResultHelper.getHasSavedDataApproximation(genericQueryResults, productLocale);
		
		// Get whether or not the report job has discarded data at the 
		// point when rights checking is performed.
		boolean bJobHasDiscardedData = i_reportProcessorState.getHasDiscardedData();
		
		// Use RightsCheckingInputHelper to compute the input that
		// is used to perform rights checking for this processing request.
		RightsCheckingInput rightsCheckingInput = 
			RightsCheckingInputHelper.computeRightsCheckingInput(i_internalInfraRequest, eromRequestType, eromRequestObject, 
			                                                     null, null, bHasSavedData, bJobHasDiscardedData);

		// Call ICRSecurityManager to get the user rights on this document.
		// The specific call to use is based on whether or not the
		// document is managed or unmanaged.
		ICrystalReportRights rights = null;
		
		// This identifier decides which rights lookup applies.
		IDocumentIdentifier documentId = i_internalInfraRequest.getDocumentIdentifier();
		// Managed documents reuse the rights array already carried in the request. Unmanaged
		// documents get rights from the security manager alone.
		if (RequestFieldHelper.isManagedDocument(documentId))
		{
			// Get the user's rights array from the internal infrastructure request.
			int[] arrUserRights = i_internalInfraRequest.getUserRightsArray();
			
			// Pass the existing user rights array when getting the rights for
			// the managed document.
			rights = i_crSecurityManager.getRightsForManagedDocument(arrUserRights, productLocale);
		}
		else
		{
			rights = i_crSecurityManager.getRightsForUnmanagedDocument(productLocale);
		}

		// Throws when the computed input is not covered by the rights, which stops every later
		// step in the caller.
		RightsCheckingHelper.verifyRights(rightsCheckingInput, rights, productLocale);
	}
	
	/**
	 * Placeholder for applying the design time state.  Nothing is applied,
	 * and null is always returned.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_previousDesignTimeState The previous design time state.
	 * @param io_reportProcessorState The ReportProcessorState to read from or save into.
	 * 
	 * @return Always null.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static Object doApplyDesignTimeState(IInternalInfrastructureRequest i_internalInfraRequest,
		                                             IDesignTimeState i_previousDesignTimeState, 
		                                             ReportProcessorState io_reportProcessorState)
			throws PSSException
	{
		// Always null, since no real result is created.
		Object realResultObject = null;
		
		// No design time state is applied here, so callers always receive null.
		return realResultObject;
	}

	/**
	 * Discard data from the ICRJob associated with the ReportProcessorState
	 * object.  Then, record in the ReportProcessorState that data has been
	 * discarded.  If an exception occurs during discarding the data, then
	 * exit with that exception.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param io_reportProcessorState The ReportProcessorState to read from or save into.  Also
	 *     used to get the ICRJob that will have its data discarded.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 * 
	 */
	private static void doDiscardCurrentData(IInternalInfrastructureRequest i_internalInfraRequest,
			                                 ReportProcessorState io_reportProcessorState)
		throws PSSException
	{
		// Get product locale from the internal infrastructure
		// request, for use in error messages.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();

		// Get ICRJob object from the ReportProcessorState.
		ICRJob crReportJob = io_reportProcessorState.getReportJob();
		
		// Discard any current data.
		String serverReqTraceId = Long.toString(i_internalInfraRequest.getRequestTraceIdentifier());
		// The flag is set only after the discard returns. If the discard throws, the processor
		// state still reports no discarded data.
		crReportJob.discardCurrentData(serverReqTraceId, productLocale);
		
		// Set the state flag in the ReportProcessorState as to whether the report
		// job has discarded data.
		io_reportProcessorState.setHasDiscardedData(true);
	}

	/**
	 * Apply the merged run time state to the report job.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_processorInfo The ProcessorInfo for the RAS processor.
	 * @param i_processingRequestWrapper Wrapper object for the processing request.
	 * @param io_reportProcessorState The ReportProcessorState to read from or save into. 
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doApplyRunTimeState(IInternalInfrastructureRequest i_internalInfraRequest,
	                                        ProcessorInfo i_processorInfo, 
	                                        IProcessingRequestWrapper i_processingRequestWrapper,
	                                        ReportProcessorState io_reportProcessorState)
		throws PSSException
	{
		// Get product locale from the internal infrastructure
		// request, for use in error messages.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();

		// Get a list of the report's default parameter field objects from the ICRJob 
		// cached into the ReportProcessorState, if it exists.
		List<IParameterField> dataDefParameters = Collections.emptyList();
		// The same job also receives the state below.
		ICRJob crReportJob = io_reportProcessorState.getReportJob();
		// The job may be absent. In that case an empty parameter list is passed on, so the client
		// run time state is built without the report's default parameters.
		if (null != crReportJob)
		{
			dataDefParameters = crReportJob.getDefaultParameters(productLocale);
		}

		// Get a new IRunTimeState object from the ProcessingRequestWrapper.
		IRunTimeState clientRunTimeState = i_processingRequestWrapper.getClientRunTimeState(dataDefParameters,
		                                                                                    productLocale);
		
		// Get an InfoStoreRunTimeState object from the InfoStore query results.
		IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
		// User-specific information feeds the InfoStore run time state, so it can differ per user
		// for the same document.
		IUserSpecificInformation userSpecificInformation = i_internalInfraRequest.getUserSpecificInformation();
		InfoStoreRunTimeState infoStoreRunTimeState =
			QueryResultHelper.getInfoStoreRunTimeState(genericQueryResults, userSpecificInformation, 
			                                           i_processorInfo, productLocale);
		// Merge the different IRunTimeState objects together into a MergedRunTimeState object.
		MergedRunTimeState mergedRunTimeState = 
			MergeRunTimeStateHelper.getMergedRunTimeState(clientRunTimeState, infoStoreRunTimeState, 
			                                              productLocale);

		// Dump trace output for the resulting individual and merged ReportStateInfo
		// objects into the log.
		if (LOGGER.isInfoEnabled())
		{
			// Trace output failures are caught and logged here, so serialization problems never
			// abort applying the state.
			try
			{
				LOGGER.info("Client ReportStateInfo: " + 
			                SerializationHelper.getSerializedXMLString(clientRunTimeState.getReportStateInfo(), 
			                                                           productLocale));
				LOGGER.info("InfoStore ReportStateInfo: " + 
							SerializationHelper.getSerializedXMLString(infoStoreRunTimeState.getReportStateInfo(), 
					                                                       productLocale));
				LOGGER.info("Merged ReportStateInfo: " + 
							SerializationHelper.getSerializedXMLString(mergedRunTimeState.getReportStateInfo(), 
	                                                                       productLocale));				
			}
			catch (Throwable except)
			{
				// Suppress exception written out as error.
				if (LOGGER.isEnabledFor(Level.ERROR))
				{
					LOGGER.error("Could not generate trace message for ReportStateInfo", except);
				}
			}
		}
		
		// Fail instead of refreshing data when the request does not refresh stage
		// data, uses saved data, or this is a data instance processor.
		boolean bFailIfRequiresDataRefresh = 
			!i_internalInfraRequest.getRefreshStageData() ||
		    i_internalInfraRequest.getUseSavedData() ||
		    io_reportProcessorState.getIsDataInstanceProcessor();

		// This is the merged state, not the client or InfoStore state alone.
		IReportStateInfo reportStateInfo = mergedRunTimeState.getReportStateInfo();
		
		String serverReqTraceId = Long.toString(i_internalInfraRequest.getRequestTraceIdentifier());
		// The merged state is applied to the job only now. With the fail flag set, the job fails
		// instead of refetching data when the state change would need a refresh.
		crReportJob.setReportState(reportStateInfo, bFailIfRequiresDataRefresh, serverReqTraceId, productLocale);

		// Store the IRunTimeState objects into the ReportProcessorState object.
		io_reportProcessorState.setClientRunTimeState(clientRunTimeState);
		// Both states are stored only after setReportState succeeded. A failure leaves the
		// previously stored states in place.
		io_reportProcessorState.setInfoStoreRunTimeState(infoStoreRunTimeState);
	}
	
	/**
	 * Process a 'new instance' request on the ICRJob associated with the
	 * ReportProcessorState object.  If an exception occurs during processing,
	 * then exit with that exception.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param io_reportProcessorState The ReportProcessorState to read from or save into.  Also
	 *     used to get the ICRJob that handles the new instance.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */	
	private static void doProcessNewInstanceRequest(IInternalInfrastructureRequest i_internalInfraRequest,
		                                     	    ReportProcessorState io_reportProcessorState)
		throws PSSException
	{
		// Get ICRJob object from the ReportProcessorState.
		ICRJob crReportJob = io_reportProcessorState.getReportJob();
		
		// Handle creation of the "new data instance" report job.
		String serverReqTraceId = Long.toString(i_internalInfraRequest.getRequestTraceIdentifier());
		// The locale is only used for messages raised by the job.
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		// The data instance flag is set only after handleNewInstance returns. Later calls then
		// fail instead of refreshing when a run time state change needs new data.
		crReportJob.handleNewInstance(true, serverReqTraceId, productLocale);
		
		// Mark the ReportProcessorState as being a data instance processor.
		io_reportProcessorState.setIsDataInstanceProcessor(true);
	}
	
	/**
	 * Given a real result object, write the real result object 
	 * into the ReportProcessorState.
	 * 
	 * @param i_realResultObject The real result object.
	 * @param i_locale The product locale.
	 * @param io_reportProcState The ReportProcessorState object.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doSaveRealResult(Object i_realResultObject, Locale i_locale, 
		                                 ReportProcessorState io_reportProcState)
		throws PSSException
	{
		// This overwrites any previously saved result object.
		io_reportProcState.setSavedResultObject(i_realResultObject);
	}
	
	/**
	 * Given a PDTS result object, write the PDTS result object into the 
	 * ReportProcessorState.
	 * 
	 * @param i_pdtsResultObject The PDTS result object.
	 * @param i_locale The product locale.
	 * @param io_reportProcState The ReportProcessorState object.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doSavePDTSResult(Object i_pdtsResultObject, Locale i_locale, 
		                                 ReportProcessorState io_reportProcState)
		throws PSSException
	{
		// This uses the same slot as the real result, so saving one replaces the other.
		io_reportProcState.setSavedResultObject(i_pdtsResultObject);
	}
	
	/**
	 * Clear the previous real result object from the ReportProcessorState.
	 * 
	 * @param i_locale The product locale.
	 * @param io_reportProcState The ReportProcessorState object.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doClearSavedResult(Locale i_locale, ReportProcessorState io_reportProcState)
		throws PSSException
	{
		// Null marks that no saved result exists.
		io_reportProcState.setSavedResultObject(null);
	}
	
	/**
	 * Update the DesignTimeStateKey in the ReportProcessorState object based upon
	 * information about a processing request, and the current RunTimeState at the
	 * point when the processing request was submitted.
	 * 
	 * @param i_internalInfraRequest The InternalInfrastructureRequest to process.
	 * @param i_nCommandId The command Id of the processing request.
	 * @param i_realRequestObject The real request object.  May be null for certain
	 *     requests.
	 * @param i_previousDesignTimeStateKey The previous DesignTimeStateKey object.
	 * @param i_mergedRunTimeState The merged RunTimeState present when the processing
	 *     request was submitted.
	 * @param io_reportProcessorState The ReportProcessorState into which the computed
	 *     DesignTimeStateKey is saved.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static void doUpdateDesignTimeStateKey(IInternalInfrastructureRequest i_internalInfraRequest,
                                                   int i_nCommandId, 
                                                   Object i_realRequestObject,
			                                       IDesignTimeStateKey i_previousDesignTimeStateKey, 	                    
		                                           MergedRunTimeState i_mergedRunTimeState, 
		                                           ReportProcessorState io_reportProcessorState)
		throws PSSException
	{
		Locale locale = i_internalInfraRequest.getUserProductLocale();

		// Start with a set of analysis parameter identifiers that is initially blank.
		Set setAnalysisParameterIds = new TreeSet();
		
		// Compute a RunTimeStateKey object describing the current RunTimeState's state.
		IRunTimeStateKey mergedRunTimeStateKey = 
			StateHashKeyHelper.getRunTimeStateKey(i_mergedRunTimeState, setAnalysisParameterIds, 
			                                      i_nCommandId, i_realRequestObject,
			                                      locale);

		// Compute a new DesignTimeStateKey based on the MergedRunTimeStateKey
		// computed above and the previous DesignTimeStateKey value.
		IDesignTimeStateKey designTimeStateKey = 
			getDesignTimeStateKey(i_nCommandId, i_realRequestObject, 
			                      i_previousDesignTimeStateKey, mergedRunTimeStateKey, 
			                      locale);

		// Save the computed DesignTimeStateKey into our ReportProcessorState.
		io_reportProcessorState.setDesignTimeStateKey(designTimeStateKey);
	}
	
	/**
	 * Invoked in order to get a DesignTimeStateKey based upon a previous
	 * DesignTimeStateKey, the current merged RunTimeStateKey, and information about 
	 * the processing request.
	 * 
	 * @param i_nCommandId The command Id of the processing request.
	 * @param i_realRequestObject The real request object.  May be null for certain
	 *     requests.  
	 * @param i_prevDesignTimeStateKey The previous DesignTimeStateKey object.
	 * @param i_mergedRunTimeStateKey The current MergedRunTimeStateKey.
	 * @param i_locale The product locale.
	 * 
	 * @return The new DesignTimeStateKey, or null.
	 * 
	 * @throws PSSException Thrown if an error occurs during processing.
	 */
	private static IDesignTimeStateKey getDesignTimeStateKey(int i_nCommandId, Object i_realRequestObject,
                                                             IDesignTimeStateKey i_prevDesignTimeStateKey,
			                                                 IRunTimeStateKey i_mergedRunTimeStateKey,
			                                                 Locale i_locale)
		throws PSSException
	{
		// Null is returned for a non-modification request when there is no previous key.
		IDesignTimeStateKey retDesignTimeStateKey = null;
		
		// Determine whether or not the request is a modification request.
		if (RequestInterpretationHelper.isModificationRequest(i_nCommandId))
		{
			// Get a hash string from an internal representation of the modification 
			// request object.
			String sModifRequestObjectHash = StateHashKeyHelper.getRequestObjectHash(i_nCommandId, 
			                                                                         i_realRequestObject, 
			                                                                         i_locale);

			// Determine whether the modification request affects only Analysis Stage state.
			boolean bModifAffectsAnalysisOnly = RequestInterpretationHelper.modificationAffectsAnalysisOnly(i_nCommandId);
						
			// Create the DesignTimeStateKey from the previous key, the merged run time
			// state key and the request object hash.
			retDesignTimeStateKey = StateHashKeyHelper.getDesignTimeStateKey(i_prevDesignTimeStateKey,
	                                                                         i_mergedRunTimeStateKey,
		                                                                     sModifRequestObjectHash,
		                                                                     bModifAffectsAnalysisOnly,
		                                                                     i_locale);
		}
		else if (null == i_prevDesignTimeStateKey)
		{
			// There is nothing to copy, so no key is produced.
			retDesignTimeStateKey = null;
		}
		else
		{
			// For a non-modification request with a previously stored
			// DesignTimeStateKey, return a copy of the previous value.
			retDesignTimeStateKey = new DesignTimeStateKey();
			// The copy carries the request count and both stage hashes unchanged. A
			// non-modification request neither bumps the count nor alters the hashes.
			retDesignTimeStateKey.setRequestCount(i_prevDesignTimeStateKey.getRequestCount());
			retDesignTimeStateKey.setDataStageDTSHash(i_prevDesignTimeStateKey.getDataStageDTSHash());
			retDesignTimeStateKey.setAnalysisStageDTSHash(i_prevDesignTimeStateKey.getAnalysisStageDTSHash());
		}
		
		// This may be null, as described above.
		return retDesignTimeStateKey;
	}
}
