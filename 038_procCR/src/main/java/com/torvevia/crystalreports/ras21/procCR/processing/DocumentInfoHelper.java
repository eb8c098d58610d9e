package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IOpenDocumentSettings;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CRJobConfiguration;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.TimeSpan;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The DocumentInfoHelper prepares information about a specific document
 * version that is needed before the document can be opened in Crystal
 * Reports.
 */
public final class DocumentInfoHelper {

	// Private member variables

	private static final Logger LOGGER =
		Logger.getLogger(DocumentInfoHelper.class.getName());

	// Public methods

	/**
	 * Helper method that checks if the source file is managed by the repository
	 *
	 * @param i_documentId The document identifier.
	 * @return true if the source file is managed by the repository else false.
	 */
	public static boolean isManagedDocument(IDocumentIdentifier i_documentId) {

		// Only CUID and OBJECT_ID identifiers refer to repository objects.
		IDocumentIdentifier.IdType documentIdType = i_documentId.getIdType();

		boolean bRet = IDocumentIdentifier.IdType.CUID.equals(documentIdType) ||
			IDocumentIdentifier.IdType.OBJECT_ID.equals(documentIdType);

		return bRet;
	}

	/**
	 * Obtains the latest version of the specified document.
	 *
	 * @param i_internalInfraRequest The internal infrastructure request.
	 * @param io_documentFileCache The file cache.
	 * @return Information about the latest version of the specified document.
	 * @throws PSSException PSSException.
	 */
	public static DocumentFileInfo getLatestDocumentVersion(
		IInternalInfrastructureRequest i_internalInfraRequest,
		IDocumentFileCache io_documentFileCache) throws PSSException {

		// Get the user's locale and the document's identifier
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		IDocumentIdentifier documentIdentifier =
			i_internalInfraRequest.getDocumentIdentifier();

		// Based on the document ID type, call the appropriate method to actually
		// obtain the latest version

		IDocumentIdentifier.IdType documentIdType = documentIdentifier.getIdType();
		DocumentFileInfo retDocFileInfo = null;

		// Dispatches on the raw numeric id type; 2 and 3 both go to the managed path, matching the
		// types accepted by isManagedDocument.
		switch (documentIdType.nValue) {
			// Server-side file
			case 0:
				retDocFileInfo = getLatestDocumentVersionForServerSideDocument(
					i_internalInfraRequest, io_documentFileCache);
				break;
			// Client-side file
			case 1:
				retDocFileInfo = getLatestDocumentVersionForClientSideDocument(
					i_internalInfraRequest, io_documentFileCache);
				break;
			// Managed documents
			case 2:
				retDocFileInfo = getLatestDocumentVersionForManagedDocument(
					i_internalInfraRequest, io_documentFileCache);
				break;
			case 3:
				retDocFileInfo = getLatestDocumentVersionForManagedDocument(
					i_internalInfraRequest, io_documentFileCache);
				break;
			// New document
			case 4:
				retDocFileInfo = getLatestDocumentVersionForNewDocument(
					i_internalInfraRequest, io_documentFileCache);
				break;
			// Unknown document ID type
			default: {
				String sMessage = "getLatestDocumentVersion: Unknown document identifier type";
				// Logs an assertion failure before throwing, so unknown types show in the log even
				// when the caller swallows the exception.
				LOGGER.assertLog(false, sMessage);
				throw new PSSException(
					PSSException.ErrorCode.FAILURE,
					ProcCRResourceBundle.getString("InternalError", productLocale),
					"RCIPROCCRJ0055",
					sMessage);
			}
		}

		// Return document file info
		return retDocFileInfo;
	}

	/**
	 * Obtains the document sharing settings in the specified document. For non-managed documents,
	 * a DocumentSharingSettings object will be generated, which will have default values such
	 * as immediate expiration of saved data.
	 *
	 * @param i_internalInfraRequest The internal infrastructure request.
	 * @return The document sharing settings in the specified document.
	 * @throws PSSException PSSException.
	 */
	public static DocumentSharingSettings getDocumentSharingSettings(
		IInternalInfrastructureRequest i_internalInfraRequest) throws PSSException {

		// Get the user's locale, the document identifier, and the generic query results
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		IDocumentIdentifier documentIdentifier =
			i_internalInfraRequest.getDocumentIdentifier();

		// Extract document sharing settings if one is managed document
		IInfoObjectPropertyBag genericQueryResults =
			i_internalInfraRequest.getGenericQueryResults();
		DocumentSharingSettings retDocSharingSettings = null;
		if (isManagedDocument(documentIdentifier)) {
			retDocSharingSettings = QueryResultHelper
				.getDocumentSharingSettings(genericQueryResults, productLocale);
		}
		// Construct fairly restrictive sharing settings for non-managed documents
		else {
			// Non-managed documents get no sharing: saved data expires at once and is treated as
			// user specific.
			retDocSharingSettings = new DocumentSharingSettings();
			retDocSharingSettings.setUseDocumentSharingSettings(false);
			retDocSharingSettings.setDocumentAllowsSharing(false);
			retDocSharingSettings.setRefreshIntervalInSeconds(0);	// Immediate expiration
			retDocSharingSettings.setRefreshAlwaysHitsDatabase(false);
			retDocSharingSettings.setSLSecurityAffectsSavedData(true);
			retDocSharingSettings.setDocumentContentIsUserSpecific(true);
			retDocSharingSettings.setUseCustomLOVSharingSettings(false);
			retDocSharingSettings.setRefreshLOVIntervalInSeconds(0);	// Immediate expiration
		}

		// Return document sharing settings
		return retDocSharingSettings;
	}

	/**
	 * Builds a CR job configuration object for the specified file.
	 *
	 * @param i_preferredViewingLocale The preferred viewing locale for the report.
	 * @param i_sUserSession The user's session identifier.
	 * @param i_documentFileInfo The information needed to access the report file.
	 * @param i_securitySnapshotProvider The security snapshot provider.
	 * @param i_openDocumentSettings Document control settings, or null.
	 * @param i_printSettings The print settings to use while running the report.
	 * @return A CR job configuration object representing the specified file.
	 * @throws PSSException PSSException.
	 */
	public static CRJobConfiguration getJobConfiguration(
		Locale i_preferredViewingLocale, String i_sUserSession,
		DocumentFileInfo i_documentFileInfo, ISecuritySnapshotProvider i_securitySnapshotProvider,
		IOpenDocumentSettings i_openDocumentSettings, PropertyBag i_printSettings) throws PSSException {
		// Create the job configuration object
		CRJobConfiguration retJobConfig = null;
		PropertyBag extraConfigProps = new PropertyBag();
		// New documents use the "NEW" report name with no file path or package id; repository
		// object refresh is never requested for them.
		if (i_documentFileInfo.bIsNewDocument) {
			// Use the new report configuration
			retJobConfig = new CRJobConfiguration(
				i_preferredViewingLocale, i_sUserSession, null,
				"NEW", null, false,
				i_printSettings, extraConfigProps, i_securitySnapshotProvider);
		}
		else {
			// Use the standard report configuration
			boolean bRefreshRepositoryObjects = false;
			// Absent document control settings mean no repository object refresh.
			if (null != i_openDocumentSettings) {
				bRefreshRepositoryObjects =
					i_openDocumentSettings.getRefreshRepositoryObjects();
			}
			// Construct the CRJobConfiguration object
			retJobConfig = new CRJobConfiguration(
				i_preferredViewingLocale, i_sUserSession,
				i_documentFileInfo.sLocalFilePath,
				i_documentFileInfo.sReportRealName,
				i_documentFileInfo.sReportPackageId, bRefreshRepositoryObjects,
				i_printSettings, extraConfigProps, i_securitySnapshotProvider);
		}
		// Return the CR job configuration
		return retJobConfig;
	}

	// Private constructor and methods

	private DocumentInfoHelper() { }

	/**
	 * The file is held in the cache on success and the caller owns releasing it through the
	 * returned sLocalFileKey.
	 */
	private static DocumentFileInfo getLatestDocumentVersionForClientSideDocument(
		IInternalInfrastructureRequest i_internalInfraRequest,
		IDocumentFileCache io_documentFileCache) throws PSSException {
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		// The source file path is the temporary document file name
		String sSrcFilePath = i_internalInfraRequest.getTemporaryDocumentFileName();
		// Get the client-side file
		String sLocalFileKey = io_documentFileCache.getFile(sSrcFilePath, "",
			true, new TimeSpan(Long.MAX_VALUE), productLocale);
		// Extract required file information
		DocumentFileInfo retDocFileInfo = null;
		try {
			com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache.FileProperties fileProperties =
				io_documentFileCache.getFileProperties(sLocalFileKey, productLocale);
			// If the document identifier has no name, use the source file path instead
			String sReportRealName = i_internalInfraRequest.getDocumentIdentifier().getId();
			if (null == sReportRealName || 0 == sReportRealName.length()) {
				sReportRealName = sSrcFilePath;
			}
			retDocFileInfo = new DocumentFileInfo(
				false, sLocalFileKey, fileProperties.sLocalFilePath,
				fileProperties.realTimestamp, sSrcFilePath, sReportRealName,
				null);
		}
		finally {
			// The file will only be released if there was an exception
			if (null == retDocFileInfo) {
				// Releases only when construction failed, so an exception does not leak the cache
				// entry, and a success keeps it held for the caller.
				io_documentFileCache.releaseFile(sLocalFileKey, false, productLocale);
			}
		}
		// Return the latest document version
		return retDocFileInfo;
	}

	private static DocumentFileInfo getLatestDocumentVersionForServerSideDocument(
		IInternalInfrastructureRequest i_internalInfraRequest,
		IDocumentFileCache io_documentFileCache) throws PSSException {
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		// For server-side files the identifier is the path itself and also serves as the report
		// name.
		String sSrcFilePath = i_internalInfraRequest.getDocumentIdentifier().getId();
		// Get the file
		String sLocalFileKey = io_documentFileCache.getFile(sSrcFilePath, "",
			true, new TimeSpan(Long.MAX_VALUE), productLocale);
		// Extract required file information
		DocumentFileInfo retDocFileInfo = null;
		try {
			com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache.FileProperties fileProperties =
				io_documentFileCache.getFileProperties(sLocalFileKey, productLocale);
			retDocFileInfo = new DocumentFileInfo(
				false, sLocalFileKey, fileProperties.sLocalFilePath,
				fileProperties.realTimestamp, sSrcFilePath, sSrcFilePath,
				null);
		}
		finally {
			// The file will only be released if there was an exception
			if (null == retDocFileInfo) {
				io_documentFileCache.releaseFile(sLocalFileKey, false, productLocale);
			}
		}
		// Return the latest document version
		return retDocFileInfo;
	}

	/**
	 * Resolves the repository file path, fetching through the parent when needed, and passes the
	 * cipher info obtained with the path to the file cache.
	 */
	private static DocumentFileInfo getLatestDocumentVersionForManagedDocument(
		IInternalInfrastructureRequest i_internalInfraRequest,
		IDocumentFileCache io_documentFileCache) throws PSSException {
		Locale productLocale = i_internalInfraRequest.getUserProductLocale();
		IInfoObjectPropertyBag genericQueryResults =
			i_internalInfraRequest.getGenericQueryResults();
		IUserSpecificInformation userSpecificInformation =
			i_internalInfraRequest.getUserSpecificInformation();
		Locale preferredViewingLocale = QueryResultHelper.getPreferredViewingLocale(
			userSpecificInformation, productLocale);
		// Get the FRS file path from the query results
		StringHolder cipherInfoHolder = new StringHolder();
		String sSrcFilePath = null;
		// Use the parent object's file path when the object itself has no usable file
		if (requiresParentDocumentFilePath(genericQueryResults, productLocale)) {
			String sSerializedSession = i_internalInfraRequest.getSerializedUserSession();
			sSrcFilePath = QueryResultHelper.getParentDocumentFilePath(
				sSerializedSession, genericQueryResults, productLocale,
				preferredViewingLocale, cipherInfoHolder);
		}
		else {
			sSrcFilePath = QueryResultHelper.getFullDocumentFilePath(
				genericQueryResults, productLocale, preferredViewingLocale,
				cipherInfoHolder);
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("getLatestDocumentVersionForManagedDocument: FRS file path is "
				+ sSrcFilePath);
		}
		// Get the file
		String sLocalFileKey = io_documentFileCache.getFile(sSrcFilePath,
			cipherInfoHolder.get(), true, new TimeSpan(Long.MAX_VALUE),
			productLocale);
		// Extract required file information
		DocumentFileInfo retDocFileInfo = null;
		try {
			com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache.FileProperties fileProperties =
				io_documentFileCache.getFileProperties(sLocalFileKey, productLocale);
			// If the report object has no name, use the source file path instead
			String sReportRealName =
				QueryResultHelper.getReportObjectName(genericQueryResults, productLocale);
			if (null == sReportRealName || 0 == sReportRealName.length()) {
				sReportRealName = sSrcFilePath;
			}
			// Get the report's package id, if available
			String sReportPackageId = QueryResultHelper.getReportPackageId(genericQueryResults, productLocale);
			// Construct the document file info
			retDocFileInfo = new DocumentFileInfo(
				false, sLocalFileKey, fileProperties.sLocalFilePath,
				fileProperties.realTimestamp, sSrcFilePath, sReportRealName,
				sReportPackageId);
		}
		finally {
			// The file will only be released if there was an exception
			if (null == retDocFileInfo) {
				io_documentFileCache.releaseFile(sLocalFileKey, false, productLocale);
			}
		}
		// Return the latest document version
		return retDocFileInfo;
	}

	/**
	 * True when the object is not a Crystal report by SI_PROGID, or is an instance with an empty
	 * SI_FILES bag; both cases read the file from the parent.
	 */
	private static boolean requiresParentDocumentFilePath(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
	{
        StringHolder progIdHolder = new StringHolder();
        // A missing SI_PROGID is not treated as a non-report; only a present, different value
        // forces the parent path.
        boolean bHasProgId = i_genericQueryResults.getString("SI_PROGID", i_productLocale, progIdHolder);
        // SI_PROGID is specified and isn't a Crystal Enterprise Report; use the parent's file
        if (bHasProgId && !progIdHolder.get().equals("CrystalEnterprise.Report"))
        {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("requiresParentDocumentFilePath: Returning true, since object has type " + progIdHolder.get());
			}
        	return true;
        }

		// Checks if SI_FILES is empty for instances
        BooleanHolder instanceHolder = new BooleanHolder();
        // A missing SI_INSTANCE counts as not an instance.
        if (i_genericQueryResults.getBoolean("SI_INSTANCE", i_productLocale, instanceHolder) && instanceHolder.get())
        {
            IInfoObjectPropertyBag.Holder filesHolder = new IInfoObjectPropertyBag.Holder();
            if (i_genericQueryResults.getPropertyBag("SI_FILES", i_productLocale, filesHolder) && filesHolder.get().getPropertyNames(i_productLocale).length == 0)
            {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("requiresParentDocumentFilePath: Returning true, since instance has no associated files");
			}
                return true;
            }
        }

		return false;
	}

	private static DocumentFileInfo getLatestDocumentVersionForNewDocument(
		IInternalInfrastructureRequest i_internalInfraRequest,
		IDocumentFileCache io_documentFileCache) throws PSSException {
		// No file is fetched for a new document, so nothing is held in the cache and its key is
		// null; the timestamp is the creation time.
		DocumentFileInfo retDocFileInfo = new DocumentFileInfo(
			true, null, null, new Date(), "", "", null);
		return retDocFileInfo;
	}

}
