// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the interface a report server calls on a processing subsystem it loads.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0;

import java.util.Locale;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ConfigValueSource;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigPropertyInfos;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IConfigValidationNode;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProcessorProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInterpretedProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;

public interface IProcessingSubsystem {
	String getLibTypeDescription(boolean i_bIsProcessingLib, boolean i_bIsCachingLib, Locale i_locale)
			throws PSSException;

	void getDocumentProcessorProperties(Locale i_locale, IDocumentProcessorProperties o_documentProcessorProps)
			throws PSSException;

	void getAuditingInfo(Locale i_locale, BooleanHolder o_bRequiresAuditing,
			IntHolder o_eDefaultFailureAuditEventTypeId) throws PSSException;

	void getInfoStoreQueryStrings(Locale i_locale, StringHolder o_sGenericQuery) throws PSSException;

	void getConfigPropertyInfos(boolean i_bGetCachingProperties, boolean i_bGetProcessingProperties,
			Locale i_locale, IConfigPropertyInfos o_configPropertyInfos) throws PSSException;

	void validateConfigProperty(String i_sPropertyKey, ConfigValueSource i_eValueSource, Locale i_locale,
			IConfigValidationNode io_configValidationNode) throws PSSException;

	void initialize(IProcessingSubsystemHost i_pssHost, Locale i_serverLocale) throws PSSException;

	void configurationHasChanged() throws PSSException;

	IDocumentProcessor newDocumentProcessor(String i_dataSetId) throws PSSException;

	boolean usesGenericCache();

	IGenericCacheKeyProvider newGenericCacheKeyProvider() throws PSSException;

	IProcessingResultCache newProcessingResultCache(String i_sCacheRootDirectory, long i_nMaxCacheSize,
			boolean i_bDeleteOnStartup, boolean i_bDeleteOnShutdown) throws PSSException;

	void stop();

	void shutdown();

	boolean processRequestStatic(String i_sProcessingRequestText, byte[] i_processingRequestData,
			Locale i_userProductLocale, StringHolder o_sProcessingResultText, ByteArrayHolder o_processingResultData,
			IAuditEvents o_auditEvents);

	void interpretProcessing(IDocumentIdentifier i_documentId, String i_sSingleSignOnKey,
			String i_sProcessingRequestText, byte[] i_processingRequestData,
			IInfoObjectPropertyBag i_genericQueryResults, IUserSpecificInformation i_userSpecificInformation,
			String i_sMessageFromProcessRequest, Locale i_userProductLocale, BooleanHolder o_bNeedsMoreInfo,
			IInterpretedProcessingRequest o_interpretedProcessingRequest, StringHolder o_sMessageForProcessRequest)
			throws PSSException;

	IAuditEvents getFinalAuditEvents(IInternalInfrastructureRequest i_internalInfraRequest,
			String i_sProcessingRequestText, byte[] i_processingRequestData, boolean i_bResultIsFromCache,
			IAuditEvents i_originalAuditEvents) throws PSSException;

	void requestIsFinished(String i_sUniqueClientId, boolean i_bRequestHasFailed, Locale i_locale)
			throws PSSException;
}
