package com.torvevia.crystalreports.ras21.procCR.infostore;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionInfoHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionReplacementInfo;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionReplacementInfos;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.TablePrefixMapping;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.TablePrefixMappings;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.celib.stringhandler.StringHandler;
import com.dranetor.celib.stringhandler.StringHandlerFactory;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.plugin.desktop.report.internal.ReportLogon;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Collection;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility that has static helper methods to manipulate InfoStore logon infos.
 */
abstract class InfoStoreLogonInfoHelper {
	private static final Logger LOGGER = Logger
			.getLogger(InfoStoreLogonInfoHelper.class.getName());

	private static final String PROP_SI_NUM_LOGONS = PropertyIDs
			.idToName(PropertyIDs.SI_NUM_LOGONS);

	private static final String PROP_SI_LOGON = "SI_LOGON";

	private static final String PROP_SI_LOGON_MODE = "SI_LOGON_MODE";

	private static final String PROP_SI_USE_ORIGINALDS = PropertyIDs
			.idToName(PropertyIDs.SI_USE_ORIGINALDS);

	private static final String PROP_SI_SERVER = PropertyIDs
			.idToName(PropertyIDs.SI_SERVER);

	private static final String PROP_SI_DB = PropertyIDs
			.idToName(PropertyIDs.SI_DB);

	private static final String PROP_SI_CUSTOM_SERVER = PropertyIDs
			.idToName(PropertyIDs.SI_CUSTOM_SERVER);

	private static final String PROP_SI_CUSTOM_DB = PropertyIDs
			.idToName(PropertyIDs.SI_CUSTOM_DB);

	private static final String PROP_SI_CUSTOM_SERVER_TYPE = PropertyIDs
			.idToName(PropertyIDs.SI_CUSTOM_SERVER_TYPE);

	private static final String PROP_SI_TABLEPREFIXES = PropertyIDs
			.idToName(PropertyIDs.SI_TABLEPREFIXES);

	private static final String PROP_SI_TOTAL = PropertyIDs
			.idToName(PropertyIDs.SI_TOTAL);

	private static final String PROP_SI_USEMAPPED = PropertyIDs
			.idToName(PropertyIDs.SI_USEMAPPED);

	private static final String PROP_SI_TABLEPREFIX = PropertyIDs
			.idToName(PropertyIDs.SI_TABLEPREFIX);

	private static final String PROP_SI_MAPPED_TABLEPREFIX = PropertyIDs
			.idToName(PropertyIDs.SI_MAPPED_TABLEPREFIX);

	/**
	 * String handler to pack or unpack the encrypted information.
	 */
	private static final StringHandler encryptionStringHandler = StringHandlerFactory
			.getDefaultStringHandler();

	/**
	 * Gets all the non-promptable logon infos in InfoStore logon property bag.
	 * 
	 * @param i_logonInfoPropertyBag
	 *            InfoStore logon property bag.
	 * @param i_userSpecificInformation
	 *            User-specific information
	 * @param i_processorInfo
	 *            ProcessorInfo object providing the SSO drivers.
	 * @param i_locale
	 *            encoded locale
	 * @param o_connectionInfos
	 *            Returned non-promptable logon information.
	 * @param o_replacementInfos
	 *            Returned connection replacement information.
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	public static void getNonPromptableInfoStoreLogonInfos(
			IInfoObjectPropertyBag i_logonInfoPropertyBag,
			IUserSpecificInformation i_userSpecificInformation,
			ProcessorInfo i_processorInfo, Locale i_locale,
			ConnectionInfos o_connectionInfos,
			ConnectionReplacementInfos o_replacementInfos) throws PSSException {
		if (null == i_logonInfoPropertyBag) {
			final String sMessage = "i_logonInfoPropertyBag is null";
			LOGGER.assertLog(false, sMessage);
			throw new IllegalArgumentException("i_logonInfoPropertyBag is null");
		}
		if (null == o_connectionInfos) {
			final String sMessage = "o_connectionInfos is null";
			LOGGER.assertLog(false, sMessage);
			throw new IllegalArgumentException("o_connectionInfos is null");
		}
		if (null == o_replacementInfos) {
			final String sMessage = "o_replacementInfos is null";
			LOGGER.assertLog(false, sMessage);
			throw new IllegalArgumentException("o_replacementInfos is null");
		}
		// The outputs are cleared before filling, so any earlier contents never survive, even if
		// an exception is thrown part way.
		o_connectionInfos.clear();
		o_replacementInfos.clear();
		// Fill in a list of all logon information, promptables and
		// non-promptables
		final ConnectionInfos nonPromptableLogonInfos = new ConnectionInfos();
		final ConnectionInfos promptableLogonInfos = new ConnectionInfos();
		// Replacement infos are written directly into the caller's collection. Only the connection
		// infos go through the two-step promptable filter.
		fillInAllLogonInfos(i_logonInfoPropertyBag, i_userSpecificInformation,
				i_processorInfo, i_locale, nonPromptableLogonInfos,
				promptableLogonInfos, o_replacementInfos);
		// Only return the non-promptable logon infos that cannot be superseded
		// by promptable logon infos.
		fillInFinalLogonInfos(nonPromptableLogonInfos, promptableLogonInfos,
				i_locale, o_connectionInfos);
	}

	/**
	 * Fills in all found non-promptable and promptable logon infos, as well as
	 * the replacement infos.
	 * 
	 * @param i_logonInfoPropertyBag
	 *            InfoStore logon property bag.
	 * @param i_userSpecificInformation
	 *            User-specific information
	 * @param i_processorInfo
	 *            ProcessorInfo object providing the SSO drivers.
	 * @param i_locale
	 *            encoded locale
	 * @param o_nonPromptableLogonInfos
	 *            Filled in with a list of all non-promptable logon information.
	 * @param o_promptableLogonInfos
	 *            Filled in with a list of all promptable logon information.
	 * @param o_replacementInfos
	 *            Returned connection replacement information.
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static void fillInAllLogonInfos(
			IInfoObjectPropertyBag i_logonInfoPropertyBag,
			IUserSpecificInformation i_userSpecificInformation,
			ProcessorInfo i_processorInfo, Locale i_locale,
			ConnectionInfos o_nonPromptableLogonInfos,
			ConnectionInfos o_promptableLogonInfos,
			ConnectionReplacementInfos o_replacementInfos) throws PSSException {
		o_nonPromptableLogonInfos.clear();
		o_promptableLogonInfos.clear();
		o_replacementInfos.clear();
		IntHolder numLogonsHolder = new IntHolder();
		final boolean bHasNumLogons = i_logonInfoPropertyBag.getInteger(
				PROP_SI_NUM_LOGONS, i_locale, numLogonsHolder);
		if (!bHasNumLogons) {
			final String sMessage = "Could not get number of logons";
			if (LOGGER.isEnabledFor(Level.ERROR)) {
				LOGGER.error(sMessage);
			}
			throw new PSSException(PSSException.ErrorCode.INTERNAL,
					ProcCRResourceBundle.getString("InternalError", i_locale),
					"RCIPROCCRJ0091", sMessage);
		}
		final int numLogons = numLogonsHolder.get();
		// Logons are stored 1-based as SI_LOGON1..SI_LOGONn. A count of 0 or less yields empty
		// lists. Any gap in the numbering aborts with an exception, and the message uses the
		// 0-based index, so SI_LOGON3 is reported as "Missing logon 2".
		for (int logonIndex = 0; logonIndex < numLogons; logonIndex++) {
			IInfoObjectPropertyBag.Holder logonBagHolder = new IInfoObjectPropertyBag.Holder();
			final String sLogonPropertyName = PROP_SI_LOGON
					+ (logonIndex + 1);
			final boolean bHasLogon = i_logonInfoPropertyBag.getPropertyBag(
					sLogonPropertyName, i_locale, logonBagHolder);
			if (bHasLogon && (null != logonBagHolder.get())) {
				IInfoObjectPropertyBag logonPropertyBag = logonBagHolder.get();
				addLogonToCollections(logonPropertyBag,
						i_userSpecificInformation, i_processorInfo, i_locale,
						o_nonPromptableLogonInfos, o_promptableLogonInfos,
						o_replacementInfos);
			} else {
				final String sMessage = "Missing logon " + logonIndex;
				if (LOGGER.isEnabledFor(Level.ERROR)) {
					LOGGER.error(sMessage);
				}
				throw new PSSException(PSSException.ErrorCode.INTERNAL,
						ProcCRResourceBundle.getString("InternalError",
								i_locale), "RCIPROCCRJ0090", sMessage);
			}
		}
	}

	/**
	 * Fills in the final set of non-promptable logon infos. Non-promptable
	 * logon infos can be superseded by promptable logon infos. Only those
	 * non-promptable logon infos that cannot be superseded will be returned.
	 * 
	 * @param i_nonPromptableLogonInfos
	 *            found non-promptable logon infos from InfoStore.
	 * @param i_promptableLogonInfos
	 *            found promptable logon infos from InfoStore.
	 * @param i_locale
	 *            encoded locale
	 * @param o_infoStoreLogonInfos
	 *            Filled in with the final set of non-promptable logon
	 *            information.
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static void fillInFinalLogonInfos(
			ConnectionInfos i_nonPromptableLogonInfos,
			ConnectionInfos i_promptableLogonInfos, Locale i_locale,
			ConnectionInfos o_infoStoreLogonInfos) throws PSSException {
		o_infoStoreLogonInfos.clear();
		final int numNonPrompables = i_nonPromptableLogonInfos.size();
		// This is an O(n*m) pairwise check. A non-promptable logon is dropped as soon as any
		// promptable logon can supersede it, and the original order of the kept entries is
		// preserved.
		for (int npLogonIndex = 0; npLogonIndex < numNonPrompables; npLogonIndex++) {
			IConnectionInfo npLogonInfo = i_nonPromptableLogonInfos
					.getConnectionInfo(npLogonIndex);
			boolean bCanBeReplacedByPromptable = false;
			final int numPromptables = i_promptableLogonInfos.size();
			for (int logonIndex = 0; logonIndex < numPromptables; logonIndex++) {
				IConnectionInfo newLogonInfo = i_promptableLogonInfos
						.getConnectionInfo(logonIndex);
				boolean bCanReplaceLogon = ConnectionInfoHelper
						.canSupersedeConnectionInfo(newLogonInfo, npLogonInfo,
								i_locale);
				if (bCanReplaceLogon) {
					bCanBeReplacedByPromptable = true;
					break;
				}
			}
			if (!bCanBeReplacedByPromptable) {
				o_infoStoreLogonInfos.add(npLogonInfo);
			}
		}
	}

	/**
	 * Analyzes InfoStore logon information and sorts it in the right places:
	 * non-promptable logon infos and promptable logon infos.
	 * 
	 * @param i_logonPropertyBag
	 *            InfoStore logon property bag.
	 * @param i_userSpecificInformation
	 *            User-specific information
	 * @param i_processorInfo
	 *            ProcessorInfo object providing the SSO drivers.
	 * @param i_locale
	 *            encoded locale
	 * @param io_nonPromptableLogonInfos
	 *            Filled in with a list of all non-promptable logon information.
	 * @param io_promptableLogonInfos
	 *            Filled in with a list of all promptable logon information.
	 * @param io_replacementInfos
	 *            Returned connection replacement information.
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static void addLogonToCollections(
			IInfoObjectPropertyBag i_logonPropertyBag,
			IUserSpecificInformation i_userSpecificInformation,
			ProcessorInfo i_processorInfo, Locale i_locale,
			ConnectionInfos io_nonPromptableLogonInfos,
			ConnectionInfos io_promptableLogonInfos,
			ConnectionReplacementInfos io_replacementInfos) throws PSSException {
		boolean bUseOriginalDS = getBooleanPropertyValue(PROP_SI_USE_ORIGINALDS,
				i_logonPropertyBag, i_locale);
		int iLogonMode = getIntPropertyValue(PROP_SI_LOGON_MODE,
				i_logonPropertyBag, i_locale);
		// Mode values: 0 means prompt when viewing, 2 means SSO, and 3 means use the user's DB
		// credentials. Any other value, including 1, sets none of these flags. A missing mode
		// defaults to 0, which means prompting.
		boolean bPromptUserViewing = (0 == iLogonMode);
		boolean bSSOEnabled = (2 == iLogonMode);
		boolean bUseUserDBCredentials = (3 == iLogonMode);
		// Build the ConnectionInfo object from the logon property bag
		PropertyBagWrapper propertyBagWrapper = new PropertyBagWrapper(
				i_logonPropertyBag);
		ReportLogon reportLogon = new ReportLogon(propertyBagWrapper);
		IConnectionInfo connectionInfo;
		try {
			// A failure here is rethrown as an internal PSSException, and the SDK cause is not
			// attached.
			connectionInfo = reportLogon.getConnectionInfo();
		} // try
		catch (SDKException except) {
			final String sMessage = "Could not get connection info from InfoObject bag";
			throw new PSSException(PSSException.ErrorCode.INTERNAL,
					ProcCRResourceBundle.getString("InternalError", i_locale),
					"RCIPROCCRJ0092", sMessage);
		} // catch
		PropertyBag connInfoBag = connectionInfo.getAttributes();
		String originalDBName = (String) connInfoBag.get("Database DLL");
		String finalDBName = originalDBName;
		// Driver names without an extension get ".dll" appended, so "crdb_odbc" becomes
		// "crdb_odbc.dll"; names such as "x.dll" or "a.b" are left as they are. The bag is updated
		// too, so the connection carries the normalized name.
		if ((null != originalDBName) && (-1 == originalDBName.indexOf('.'))) {
			finalDBName = originalDBName + ".dll";
			connInfoBag.put("Database DLL", finalDBName);
		}
		// This overwrites the value derived from the logon mode above. From here on, SSO depends
		// only on the connection's "SSO Enabled" attribute and the driver list below, not on mode
		// 2.
		bSSOEnabled = connInfoBag.getBooleanValue("SSO Enabled");
		final Collection<String> ssoDrivers = i_processorInfo.getSSODrivers();
		assert (ssoDrivers != null) : "i_ssoDrivers must not be null!";
		// The driver list is checked only when SSO is not already on. The assert is active only
		// with -ea, so the null check here is still what guards contains().
		if ((!bSSOEnabled) && (null != finalDBName) && (null != ssoDrivers)) {
			// in case it is a legacy DLL
			if (!finalDBName.equals(originalDBName)) {
				bSSOEnabled = ssoDrivers.contains(finalDBName);
			}
			if (!bSSOEnabled) {
				bSSOEnabled = ssoDrivers.contains(originalDBName);
			}
			// Turning SSO on here also clears the prompt and user-credential flags. A report whose
			// logon mode asked for prompting therefore ends up non-promptable once its driver is
			// found in the SSO list.
			if (bSSOEnabled) {
				connInfoBag.putBooleanValue("SSO Enabled", bSSOEnabled);
				// An SSO driver overrides prompting and user DB credentials
				bPromptUserViewing = false;
				bUseUserDBCredentials = false;
			}
		}

		// Managed relational connections always take the secondary user credentials, whatever the
		// logon mode. That is why the same check is repeated in the promptable test below.
		if (bUseUserDBCredentials || connectionInfo.isManagedRelationalConnection()) {
			// Set the data source logon credentials based off the user
			// credentials
			if (null == i_userSpecificInformation) {
				throw new PSSException(PSSException.ErrorCode.INTERNAL,
						ProcCRResourceBundle.getString("InternalError",
								i_locale), "RCIPROCCRJ0096",
						"Error: User query results are null.");
			}
			String username = i_userSpecificInformation
					.getSecondaryUserName();
			String password = i_userSpecificInformation
					.getSecondaryPassword();
			String decryptedPassword = "";
			// Both values are required. A missing user name or password fails the whole request
			// rather than leaving the connection with partial credentials.
			if (null == username || null == password) {
				throw new PSSException(
						PSSException.ErrorCode.INTERNAL,
						ProcCRResourceBundle.getString(
								"InternalError",
								i_locale),
						"RCIPROCCRJ0089",
						"Error: At least one of DBUSER and DBPASS are null. Check that they are set in the user info.");
			}

			//unpack database password.
			StringHandlerFactory.getDefaultStringHandler();
			// The stored secondary password is packed, so it is unpacked before it is set on the
			// connection. Only the user name is logged; the password is masked.
			decryptedPassword = encryptionStringHandler.unpack(password);

			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("DBUSER=" + username + " DBPASS=*******");
			}

			connectionInfo.setUserName(username);
			connectionInfo.setPassword(decryptedPassword);
		}

		// A connection is promptable only if all four conditions hold: mode 0, no SSO, no user DB
		// credentials, and not managed. Everything else goes to the non-promptable list, including
		// modes 1 and 3 and a missing mode, since a missing mode reads as 0 only for prompting.
		if (bPromptUserViewing && !bSSOEnabled && !bUseUserDBCredentials && !connectionInfo.isManagedRelationalConnection()) {
			io_promptableLogonInfos.add(connectionInfo);
		} else {
			io_nonPromptableLogonInfos.add(connectionInfo);
		}
		// A replacement entry is added only when the logon does not use the original data source.
		// Because it comes from the same logon bag, it is recorded whether the connection was
		// sorted as promptable or not.
		if (!bUseOriginalDS) {
			ConnectionReplacementInfo replacementInfo = getConnectionReplacementInfo(
					i_logonPropertyBag, i_locale);
			io_replacementInfos.add(replacementInfo);
		}
	}

	/**
	 * Returns a ConnectionReplacementInfo object from the InfoStore logon
	 * InfoObject propertybag.
	 * 
	 * @param i_logonPropertyBag
	 *            InfoStore logon property bag.
	 * @param i_locale
	 *            encoded locale
	 * @return connection replacement info
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static ConnectionReplacementInfo getConnectionReplacementInfo(
			IInfoObjectPropertyBag i_logonPropertyBag, Locale i_locale)
			throws PSSException {
		// Now fill in the ConnectionInfo objects in the connection replacement
		// info object
		PropertyBagWrapper propertyBagWrapper = new PropertyBagWrapper(
				i_logonPropertyBag);
		ReportLogon reportLogon = new ReportLogon(propertyBagWrapper);
		final String sOldServerName = getStringPropertyValue(PROP_SI_SERVER,
				i_logonPropertyBag, i_locale);
		final String sOldDatabaseName = getStringPropertyValue(PROP_SI_DB,
				i_logonPropertyBag, i_locale);
		final String sNewServerName = getStringPropertyValue(
				PROP_SI_CUSTOM_SERVER, i_logonPropertyBag, i_locale);
		final String sNewDatabaseName = getStringPropertyValue(
				PROP_SI_CUSTOM_DB, i_logonPropertyBag, i_locale);
		// Each of these strings is null when the property is absent. ConnectionReplacementInfo
		// receives null for those values and does not fail here.
		final String sNewDatabasePluginName = getStringPropertyValue(
				PROP_SI_CUSTOM_SERVER_TYPE, i_logonPropertyBag, i_locale);
		// Now fill in the table prefix mapping info.
		IInfoObjectPropertyBag.Holder prefixesBagHolder = new IInfoObjectPropertyBag.Holder();
		final boolean bTablePrefixesBag = i_logonPropertyBag.getPropertyBag(
				PROP_SI_TABLEPREFIXES, i_locale, prefixesBagHolder);
		// A missing prefixes bag is fatal even when no prefix is mapped. An empty mapping set
		// needs SI_TOTAL to be 0 inside a bag that is present.
		if (bTablePrefixesBag && (null != prefixesBagHolder.get())) {
			IInfoObjectPropertyBag prefixesPropertyBag = prefixesBagHolder
					.get();
			TablePrefixMappings prefixMappings = getUsableTablePrefixMappings(
					prefixesPropertyBag, i_locale);
			ConnectionReplacementInfo retReplacementInfo = new ConnectionReplacementInfo(
					sOldServerName, sOldDatabaseName, sNewServerName,
					sNewDatabaseName, sNewDatabasePluginName, prefixMappings);
			return retReplacementInfo;
		} // if
		else {
			final String sMessage = "Missing table prefixes";
			if (LOGGER.isEnabledFor(Level.ERROR)) {
				LOGGER.error(sMessage);
			}
			throw new PSSException(PSSException.ErrorCode.INTERNAL,
					ProcCRResourceBundle.getString("InternalError", i_locale),
					"RCIPROCCRJ0093", sMessage);
		} // else
	}

	/**
	 * Returns the table prefix replacements that can be used from the table
	 * prefixes in the InfoStore property bag postprocessing connection objects.
	 * 
	 * @param i_prefixesPropertyBag
	 *            All prefix mappings, some of which may not be used.
	 * @param i_locale
	 *            encoded locale
	 * @return the table prefix replacements that can be used from the table
	 *         prefixes in the InfoStore property bag postprocessing connection
	 *         objects.
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static TablePrefixMappings getUsableTablePrefixMappings(
			IInfoObjectPropertyBag i_prefixesPropertyBag, Locale i_locale)
			throws PSSException {
		TablePrefixMappings retPrefixMappings = new TablePrefixMappings();
		IntHolder numPrefixesHolder = new IntHolder();
		final boolean bHasNumPrefixes = i_prefixesPropertyBag.getInteger(
				PROP_SI_TOTAL, i_locale, numPrefixesHolder);
		if (!bHasNumPrefixes) {
			final String sMessage = "Could not get number of prefixes";
			if (LOGGER.isEnabledFor(Level.ERROR)) {
				LOGGER.error(sMessage);
			}
			throw new PSSException(PSSException.ErrorCode.INTERNAL,
					ProcCRResourceBundle.getString("InternalError", i_locale),
					"RCIPROCCRJ0091", sMessage);
		}
		final int numPrefixes = numPrefixesHolder.get();
		// Prefix entries are sub-bags named "1".."n". Entries with SI_USEMAPPED false or absent
		// are skipped without error, but a missing entry number always aborts.
		for (int prefixIndex = 0; prefixIndex < numPrefixes; prefixIndex++) {
			IInfoObjectPropertyBag.Holder prefixBagHolder = new IInfoObjectPropertyBag.Holder();
			final String sIndexPropertyName = "" + (prefixIndex + 1);
			final boolean bHasPrefix = i_prefixesPropertyBag.getPropertyBag(
					sIndexPropertyName, i_locale, prefixBagHolder);
			if (bHasPrefix && (null != prefixBagHolder.get())) {
				IInfoObjectPropertyBag prefixPropertyBag = prefixBagHolder
						.get();
				final boolean bUseMapped = getBooleanPropertyValue(
						PROP_SI_USEMAPPED, prefixPropertyBag, i_locale);
				if (bUseMapped) {
					final String sOldPrefix = getStringPropertyValue(
							PROP_SI_TABLEPREFIX, prefixPropertyBag, i_locale);
					final String sNewPrefix = getStringPropertyValue(
							PROP_SI_MAPPED_TABLEPREFIX, prefixPropertyBag,
							i_locale);
					// Once a mapping is enabled, both the old and new prefixes must be present. An
					// empty string is still accepted; only null is rejected.
					if ((null == sOldPrefix) || (null == sNewPrefix)) {
						final String sMessage = "Table prefix string is null";
						if (LOGGER.isEnabledFor(Level.ERROR)) {
							LOGGER.error(sMessage);
						}
						throw new PSSException(
								PSSException.ErrorCode.INTERNAL,
								ProcCRResourceBundle.getString("InternalError",
										i_locale), "RCIPROCCRJ0095", sMessage);
					}
					TablePrefixMapping prefixMapping = new TablePrefixMapping(
							sOldPrefix, sNewPrefix);
					retPrefixMappings.add(prefixMapping);
				}
			} // if
			else {
				final String sMessage = "Missing table prefix "
						+ (prefixIndex + 1);
				if (LOGGER.isEnabledFor(Level.ERROR)) {
					LOGGER.error(sMessage);
				}
				throw new PSSException(PSSException.ErrorCode.INTERNAL,
						ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0094", sMessage);
			} // else
		} // for
		return retPrefixMappings;
	}

	/**
	 * Retrieves a specified Boolean property value, taking care of default
	 * values and potential gets that don't succeed.
	 * 
	 * @param i_sPropertyName
	 *            Property to retrieve
	 * @param i_propertyBag
	 *            Property bag from which to retrieve that Boolean property
	 * @param i_locale
	 *            encoded locale
	 * @return Retrieved Boolean property
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static boolean getBooleanPropertyValue(String i_sPropertyName,
			IInfoObjectPropertyBag i_propertyBag, Locale i_locale)
			throws PSSException {
		BooleanHolder booleanHolder = new BooleanHolder();
		final boolean bHasProperty = i_propertyBag.getBoolean(i_sPropertyName,
				i_locale, booleanHolder);
		if (!bHasProperty) {
			if (LOGGER.isEnabledFor(Level.WARN)) {
				final String sMessage = "Could not get Boolean property '"
						+ i_sPropertyName + "'";
				LOGGER.warn(sMessage);
			}
			// A missing Boolean property reads as false and only logs a warning, so absent flags
			// behave like explicit false.
			booleanHolder.set(false);
		}

		final boolean bRet = booleanHolder.get();
		return bRet;
	}

	/**
	 * Retrieves a specified Integer property value, taking care of default
	 * values and potential gets that don't succeed.
	 * 
	 * @param i_sPropertyName
	 *            Property to retrieve
	 * @param i_propertyBag
	 *            Property bag from which to retrieve that Integer property
	 * @param i_locale
	 *            encoded locale
	 * @return Retrieved Integer property
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static int getIntPropertyValue(String i_sPropertyName,
			IInfoObjectPropertyBag i_propertyBag, Locale i_locale)
			throws PSSException {
		IntHolder intHolder = new IntHolder();
		final boolean bHasProperty = i_propertyBag.getInteger(i_sPropertyName,
				i_locale, intHolder);
		if (!bHasProperty) {
			if (LOGGER.isEnabledFor(Level.WARN)) {
				final String sMessage = "Could not get Integer property '"
						+ i_sPropertyName + "'";
				LOGGER.warn(sMessage);
			}
			// A missing integer reads as 0, which for SI_LOGON_MODE means prompting.
			intHolder.set(0);
		}

		final int iRet = intHolder.get();
		return iRet;
	}

	/**
	 * Retrieves a specified String property value, taking care of default
	 * values and potential gets that don't succeed.
	 * 
	 * @param i_sPropertyName
	 *            Property to retrieve
	 * @param i_propertyBag
	 *            Property bag from which to retrieve that String property
	 * @param i_locale
	 *            encoded locale
	 * @return Retrieved String property
	 * @throws PSSException
	 *             when an exception occurs.
	 */
	private static String getStringPropertyValue(String i_sPropertyName,
			IInfoObjectPropertyBag i_propertyBag, Locale i_locale)
			throws PSSException {
		StringHolder stringHolder = new StringHolder();
		final boolean bHasProperty = i_propertyBag.getString(i_sPropertyName,
				i_locale, stringHolder);
		if (!bHasProperty) {
			if (LOGGER.isEnabledFor(Level.WARN)) {
				final String sMessage = "Could not get String property '"
						+ i_sPropertyName + "'";
				LOGGER.warn(sMessage);
			}
			// A missing string yields null rather than an empty string, so callers must check for
			// null themselves.
			stringHolder.set(null);
		}
		final String sRet = stringHolder.get();
		return sRet;
	}
}
