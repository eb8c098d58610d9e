package com.torvevia.crystalreports.ras21.procCR.infostore;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.security.EnterpriseSessionHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionReplacementInfos;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.foundation.language.LocaleConverter;
import com.torvevia.multilingual.fallback.LocaleConversion;
import com.torvevia.multilingual.fallback.LocaleFallback;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.DateHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.IntHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;
import com.dranetor.sdk.plugin.desktop.report.MultilingualFilesHelper;
import com.dranetor.sdk.plugin.desktop.report.internal.ReportPropertyIDs;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class to abstract all of the ugliness we have to do to pick information from the infostore
 */
public abstract class QueryResultHelper
{
  /**
   * Our logger
   */
  private static final Logger LOGGER = Logger.getLogger(QueryResultHelper.class);

  // Properties in all InfoObjects
  private static final String SI_NAME_KEY_STR          = PropertyIDs.idToName(PropertyIDs.SI_NAME);
  private static final String SI_UPDATE_TS_KEY_STR     = PropertyIDs.idToName(PropertyIDs.SI_UPDATE_TS);
  private static final String SI_FALLBACK_LOCALE_KEY_STR = PropertyIDs.idToName(PropertyIDs.SI_FALLBACK_LOCALE);
  private static final String SI_COMPONENT_KEY_STR     = PropertyIDs.idToName(PropertyIDs.SI_COMPONENT);
  private static final String SI_PARENTID_KEY_STR      = PropertyIDs.idToName(PropertyIDs.SI_PARENTID);
  private static final String SI_FILES_KEY_STR         = PropertyIDs.idToName(PropertyIDs.SI_FILES);
  private static final String SI_FILES_SOURCE_KEY_STR  = PropertyIDs.idToName(PropertyIDs.SOURCE);
  private static final String SI_FILE1_KEY_STR         = PropertyIDs.idToName(PropertyIDs.SI_FILE) + "1";
  private static final String SI_CIPHER1_KEY_STR       = PropertyIDs.idToName(PropertyIDs.SI_CIPHER) + "1";
  private static final String SI_PATH_KEY_STR          = PropertyIDs.idToName(PropertyIDs.SI_PATH);

  // Properties in regular version of report
  private static final String SI_PROCESSINFO_KEY_STR   = PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO);
  private static final String SI_LOGON_INFO_KEY_STR    = PropertyIDs.idToName(PropertyIDs.SI_LOGON_INFO);
  private static final String SI_PROMPTS_KEY_STR       = PropertyIDs.idToName(PropertyIDs.SI_PROMPTS);
  private static final String SI_RECORD_FORMULA_KEY_STR= PropertyIDs.idToName(PropertyIDs.SI_RECORD_FORMULA);
  private static final String SI_GROUP_FORMULA_KEY_STR = PropertyIDs.idToName(PropertyIDs.SI_GROUP_FORMULA);
  private static final String SI_HAS_USER_SPECIFIC_CONTENT_KEY_STR = "SI_HAS_USER_SPECIFIC_CONTENT";
  private static final String SI_HAS_ONDEMAND_SUBREPORT_KEY_STR = "SI_HAS_ONDEMAND_SUBREPORT";
  
  /**
   * Given a query result and product Locale, gets the fully qualified file path
   * of a document's content
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_productLocale IN - product Locale
   * @param i_preferredViewingLocale IN - preferred viewing Locale
   * @param o_cipherInfo OUT - the cipher info on the file
   * @return the full path name
   * @throws PSSException
   */
  static public String getFullDocumentFilePath(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale, Locale i_preferredViewingLocale, StringHolder o_cipherInfo) throws PSSException
  {
    String sRetFileName = null;
    // Get the bag of files properties
    IInfoObjectPropertyBag filesBag = getFilesBag(i_genericQueryResults, SI_FILES_KEY_STR, i_productLocale);

    // Try to find default SI_FILES. If not found, search the source files.
    StringHolder fileNameHolder = new StringHolder();
    // A plain report keeps SI_FILE1 directly in SI_FILES. A multilingual report instead nests one
    // files bag per locale, so the lookup is repeated inside the bag chosen for the viewing
    // locale.
    if (!filesBag.getString(SI_FILE1_KEY_STR, i_productLocale, fileNameHolder))
    {
      StringHolder fallbackHolder = new StringHolder();
      // A missing fallback locale is only a warning, because getMLFilesBag can still choose a bag
      // from the viewing locale or its own ordering.
      if (!i_genericQueryResults.getString(SI_FALLBACK_LOCALE_KEY_STR, i_productLocale, fallbackHolder) && LOGGER.isEnabledFor(Level.WARN))
      {
        LOGGER.warn("Missing or empty Fallback Locale");
      }

      // From here on, filesBag refers to the per-locale bag, so SI_PATH and SI_CIPHER1 below are
      // also read from that bag.
      filesBag = getMLFilesBag(filesBag, fallbackHolder.get(), i_productLocale, i_preferredViewingLocale);
      if (!filesBag.getString(SI_FILE1_KEY_STR, i_productLocale, fileNameHolder))
      {
        String sMessage = "Could not find property " + SI_FILE1_KEY_STR;
        if (LOGGER.isEnabledFor(Level.ERROR))
        {
          LOGGER.error(sMessage);
        }

        throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0059", sMessage);
      }
    }

    // Get the folder path name property and concatenate
    StringHolder pathHolder = new StringHolder();
    if (!filesBag.getString(SI_PATH_KEY_STR, i_productLocale, pathHolder))
    {
      String sMessage = "Could not find property " + SI_PATH_KEY_STR;
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error(sMessage);
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0060", sMessage);
    }

    // Get the cipher info; it's optional
    if (!filesBag.getString(SI_CIPHER1_KEY_STR, i_productLocale, o_cipherInfo))
    {
      String sMessage = "Could not find property " + SI_CIPHER1_KEY_STR;
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info(sMessage);
      }

      o_cipherInfo.set("");
    }

    // Returns full file path
    sRetFileName = pathHolder.get() + fileNameHolder.get();

    return sRetFileName;
  }

  /**
   * Given a query result and product Locale, gets the fully qualified file path
   * of the parent document's content
   * @param i_sSerializedSession serialized session string.
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_productLocale IN - product Locale
   * @param i_preferredViewingLocale IN - preferred viewing Locale
   * @param o_cipherInfo OUT - the cipher info on the file
   * @return the full path name
   * @throws PSSException
   */
  static public String getParentDocumentFilePath(String i_sSerializedSession, IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale, Locale i_preferredViewingLocale, StringHolder o_cipherInfo) throws PSSException
  {
    String sRetPath = null;

    // Get the parent id from the query results
    int parentId = getParentObjectId(i_genericQueryResults, i_productLocale);

    // Get the enterprise session
    IEnterpriseSession session = EnterpriseSessionHelper.getEnterpriseSession(i_sSerializedSession, i_productLocale);

    // Retrieve parent document
    IInfoObject parentObject = EnterpriseSessionHelper.getInfoObject(session, Integer.toString(parentId), SI_FILES_KEY_STR, i_productLocale);

    // Now get the source files collection from the parent (the main content rpt)
    try
    {
      // The parent's source files are taken through the multilingual helper, so this works for
      // both plain and multilingual parents. Its URL is returned as is.
      IFiles files = MultilingualFilesHelper.getSourceFiles(parentObject);
      // The first file is the main content
      IRemoteFile file = (IRemoteFile)files.get(0);

      // Get the path
      sRetPath = file.getURL();

      // No cipher is read for the parent file, so the out value is always empty here.
      o_cipherInfo.set("");
    }
    catch (SDKException except)
    {
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("Caught exception while getting file path for parent object", except);
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0151", "Caught exception while getting file path for parent object");
    }

    return sRetPath;
  }

  /**
   * Given a query result and product Locale, gets the report object name
   * @param i_genericQueryResults IN - the query results from the enterprise session
   * @param i_productLocale IN - product Locale
   * @return the name part
   * @throws PSSException
   */
  static public String getReportObjectName(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
  {
    // Get the document's name property
    StringHolder nameHolder = new StringHolder();
    if (!i_genericQueryResults.getString(SI_NAME_KEY_STR, i_productLocale, nameHolder))
    {
      String sMessage = "Managed document must have name property";
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("Managed document must have name property");
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0016", "Managed document must have name property");
    }

    String sRetName = nameHolder.get();

    return sRetName;
  }

  /**
   * Given a query result and product Locale, gets the report object timestamp
   * @param i_genericQueryResults IN - the query results from the enterprise session
   * @param i_productLocale IN - product Locale
   * @return the update timestamp info
   * @throws PSSException
   */
  static public Date getReportObjectTimestamp(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
 {
    // Get the document's update timestamp property
    DateHolder timestampHolder = new DateHolder();
    if (!i_genericQueryResults.getDate(SI_UPDATE_TS_KEY_STR, i_productLocale, timestampHolder))
    {
      String sMessage = "Managed document must have update timestamp property";
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("Managed document must have update timestamp property");
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0063", "Managed document must have update timestamp property");
    }

    Date retTimestamp = timestampHolder.get();

    return retTimestamp;
  }
  
  /**
   * Returns the user's preferred viewing locale, or the product locale when the user has none set.
   * An id that cannot be converted also falls back to the product locale; with assertions enabled,
   * it stops execution here instead.
   */
  static public Locale getPreferredViewingLocale(IUserSpecificInformation i_userSpecificInformation, Locale i_productLocale) throws PSSException
  {
    Locale pvl = i_productLocale;
    Integer pvlInteger = i_userSpecificInformation.getPreferredViewingLocale();
    if (pvlInteger != null)
    {
      Locale locale = LocaleConverter.convertToLocale(pvlInteger);
      if (locale != null)
      {
        pvl = locale;
      }
      else
      {
        assert (false);
      }
    }
    return pvl;
  }
  
  /**
   * Given a query result and product Locale, gets if the document is in a report package
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_productLocale IN - product Locale
   * @return boolean, true if the document is in a report package
   * @throws PSSException
   */
  static public boolean getIsInReportPackage(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
  {
    // The holder starts as false, so a missing SI_COMPONENT is read as "not in a report package"
    // and is only logged at info level.
    BooleanHolder componentHolder = new BooleanHolder(false);
    if (!i_genericQueryResults.getBoolean(SI_COMPONENT_KEY_STR, i_productLocale, componentHolder))
    {
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Could not find property " + SI_COMPONENT_KEY_STR);
      }
    }

    return componentHolder.get();
  }

  /**
   * Given a query result and product Locale, gets the report package info
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_productLocale IN - product Locale
   * @return the report package id
   * @throws PSSException
   */
  static public String getReportPackageId(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
  {
    String sRetPackageId = null;

    // Get if we're inside a report package
    boolean bIsInReportPackage = getIsInReportPackage(i_genericQueryResults, i_productLocale);

    // If we're in a report package there will be a parent object id
    if (bIsInReportPackage)
    {
      int parentId = getParentObjectId(i_genericQueryResults, i_productLocale);

      // Store as string
      sRetPackageId = Integer.toString(parentId);
    }

    return sRetPackageId;
  }

  /**
   * Given a query result and product Locale, get a full runtime state setup for a report object
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_locale IN - english locale for converting e.g. LCIDs to Locales (for RDLogonProps)
   * @param i_processorInfo IN - APS's ProcessorInfo structure.
   * @return the runtime state object which may be empty, the caller is expected to make sure
   * that this is something that can take a runtime state by virtue of knowing its object type
   *  might be filled in
   * @throws PSSException
   */
  static public InfoStoreRunTimeState getInfoStoreRunTimeState(IInfoObjectPropertyBag i_genericQueryResults, IUserSpecificInformation i_userSpecificInformation, ProcessorInfo i_processorInfo, Locale i_locale) throws PSSException
  {
    // An empty state is returned when the query result is null or has no SI_PROCESSINFO. The
    // caller decides whether this object type should have one.
    InfoStoreRunTimeState retRunTimeState = new InfoStoreRunTimeState();

    // Only fill the run time state if we're non-null
    if (null != i_genericQueryResults)
    {
      // Get the process info bag
      IInfoObjectPropertyBag.Holder propertyBagHolder = new IInfoObjectPropertyBag.Holder();
      
      if (i_genericQueryResults.getPropertyBag(SI_PROCESSINFO_KEY_STR, i_locale, propertyBagHolder))
      {
        IInfoObjectPropertyBag processInfoBag = propertyBagHolder.get();
        fillRunTimeStateWithProcessInfo(processInfoBag, i_userSpecificInformation, i_processorInfo, i_locale, retRunTimeState);
      }
    }

    return retRunTimeState;
  }

  /**
   * Given a query result and Locale, gets the document sharing settings of a report object
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_locale IN - english locale for converting e.g. LCIDs to Locales (for RDLogonProps)
   * @return the sharing settings, with defaults for whatever the process info doesn't provide
   * @throws PSSException if a critical property isn't available
   */
  static public DocumentSharingSettings getDocumentSharingSettings(IInfoObjectPropertyBag i_genericQueryResults, Locale i_locale) throws PSSException
  {
    DocumentSharingSettings retDocSharingSettings = new DocumentSharingSettings();
    // set the defaults
    retDocSharingSettings.setUseDocumentSharingSettings(false);
    retDocSharingSettings.setDocumentAllowsSharing(false);
    retDocSharingSettings.setRefreshIntervalInSeconds(0);
    retDocSharingSettings.setRefreshAlwaysHitsDatabase(false);
    retDocSharingSettings.setSLSecurityAffectsSavedData(true);
    retDocSharingSettings.setDocumentContentIsUserSpecific(true);
    
    // now get what's on the InfoObject's bag
    IInfoObjectPropertyBag.Holder propertyBagHolder = new IInfoObjectPropertyBag.Holder();
    if (i_genericQueryResults.getPropertyBag(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO), i_locale, propertyBagHolder))
    {
      IInfoObjectPropertyBag processInfoBag = propertyBagHolder.get();
      IntHolder intHolder = new IntHolder();
      BooleanHolder booleanHolder = new BooleanHolder();
      // The order of these reads matters: later requirement checks depend on the values set by the
      // earlier ones. For example, SI_SHARE_INTERVAL is required only when both SI_SHARE_SETTINGS
      // and SI_SHARING are true.
      if (processInfoBag.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_SHARE_SETTINGS), i_locale, booleanHolder))
      {
        retDocSharingSettings.setUseDocumentSharingSettings(booleanHolder.get());
      }
      
      // SI_SHARING is optional unless document sharing settings are in use.
      if (processInfoBag.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_SHARING), i_locale, booleanHolder))
      {
        retDocSharingSettings.setDocumentAllowsSharing(booleanHolder.get());
      }
      else
      {
        // if useDocumentSharings is true, and we don't have SI_SHARING in processinfo, we've got ourself a problem
        if (retDocSharingSettings.getUseDocumentSharingSettings())
        {
          String sMessage = "Could not get 'allows sharing' from InfoObject";
          if (LOGGER.isEnabledFor(Level.ERROR))
          {
            LOGGER.error("Could not get 'allows sharing' from InfoObject");
          }
      
          throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0083", "Could not get 'allows sharing' from InfoObject");          
        }
      }

      if (processInfoBag.getInteger(PropertyIDs.idToName(PropertyIDs.SI_SHARE_INTERVAL), i_locale, intHolder))
      {
        retDocSharingSettings.setRefreshIntervalInSeconds(intHolder.get());
      }
      else
      {
        // if useDocumentSharings is true, and documentAllowsSharing is true, and we don't have share_interval in processinfo, we've got ourself a problem
        if (retDocSharingSettings.getUseDocumentSharingSettings() && retDocSharingSettings.getDocumentAllowsSharing())
        {
          String sMessage = "Could not get 'share data interval' from InfoObject";
          if (LOGGER.isEnabledFor(Level.ERROR))
          {
            LOGGER.error("Could not get 'share data interval' from InfoObject");
          }
      
          throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0084", "Could not get 'share data interval' from InfoObject");          
        }
      }
      
      // SI_RFSH_HITS_DB is required only when document sharing settings are in use.
      if (processInfoBag.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_RFSH_HITS_DB), i_locale, booleanHolder))
      {
        retDocSharingSettings.setRefreshAlwaysHitsDatabase(booleanHolder.get());
      }
      else
      {
        // if useDocumentSharings is true, we don't have SI_RFSH_HITS_DB in processinfo, we've got ourself a problem
        if (retDocSharingSettings.getUseDocumentSharingSettings())
        {
          String sMessage = "Could not get 'refresh hits DB' from InfoObject";
          if (LOGGER.isEnabledFor(Level.ERROR))
          {
            LOGGER.error("Could not get 'refresh hits DB' from InfoObject");
          }
      
          throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0085", "Could not get 'refresh hits DB' from InfoObject");          
        }
      }

      // Unlike the properties above, this key is required whenever SI_PROCESSINFO is present. Its
      // value is stored as whether row-level security affects saved data.
      if (processInfoBag.getBoolean(SI_HAS_ONDEMAND_SUBREPORT_KEY_STR, i_locale, booleanHolder))
      {
        retDocSharingSettings.setSLSecurityAffectsSavedData(booleanHolder.get());
      }
      else
      {
        // this key is required, so its absence is an error
        String sMessage = "Could not get 'has on-demand subreport' from InfoObject";
        if (LOGGER.isEnabledFor(Level.ERROR))
        {
          LOGGER.error("Could not get 'has on-demand subreport' from InfoObject");
        }
        throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_locale), "RCIPROCCRJ0086", "Could not get 'has on-demand subreport' from InfoObject");          
      }
      
      // The bag passed here is already the process info bag, so no nested lookup is done. This
      // throws if SI_HAS_USER_SPECIFIC_CONTENT is missing.
      boolean hasUserSpecificContent = QueryResultHelper.getDocumentHasUserSpecificContent(processInfoBag, true, i_locale);
      retDocSharingSettings.setDocumentContentIsUserSpecific(hasUserSpecificContent);

      // The list-of-values settings are optional. When they are absent, the object's own defaults
      // are left in place.
      if (processInfoBag.getBoolean(PropertyIDs.idToName(ReportPropertyIDs.SI_USE_CUSTOM_LOV_SHARE_SETTINGS), i_locale, booleanHolder))
      {
        retDocSharingSettings.setUseCustomLOVSharingSettings(booleanHolder.get());
      }
      
      
      if (processInfoBag.getInteger(PropertyIDs.idToName(ReportPropertyIDs.SI_LOV_SHARE_INTERVAL), i_locale, intHolder))
      {
        retDocSharingSettings.setRefreshLOVIntervalInSeconds(intHolder.get());
      }
      
    }

    return retDocSharingSettings;
  }
  
  static public boolean getIsInstance(IInfoObjectPropertyBag i_genericQueryResults, Locale i_locale) throws PSSException
  {
    // A null query result counts as an instance. Otherwise SI_INSTANCE decides, and the result is
    // false when that property is absent.
    boolean bRetIsInstance = (null == i_genericQueryResults);
      
    BooleanHolder booleanHolder = new BooleanHolder();
    
    
    if (!bRetIsInstance)
    {
      if (i_genericQueryResults.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_INSTANCE), i_locale, booleanHolder))
      {
        bRetIsInstance = booleanHolder.get();
      }
    }
  
    return bRetIsInstance;
  }
  
  static public boolean getHasSavedDataApproximation(IInfoObjectPropertyBag i_genericQueryResults, Locale i_locale) throws PSSException
  {
    // A non-null query result counts as having saved data if either SI_HASSAVEDDATA or SI_INSTANCE
    // is true. This is why the result is only an approximation.
    boolean bRetHasSavedData = (null == i_genericQueryResults);
      
    BooleanHolder booleanHolder = new BooleanHolder();
    
    
    if (!bRetHasSavedData)
    {
      if (i_genericQueryResults.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_HASSAVEDDATA), i_locale, booleanHolder))
      {
        bRetHasSavedData = booleanHolder.get();
      }
    }

    if (!bRetHasSavedData)
    {
      if (i_genericQueryResults.getBoolean(PropertyIDs.idToName(PropertyIDs.SI_INSTANCE), i_locale, booleanHolder))
      {
        bRetHasSavedData = booleanHolder.get();
      }
    }
  
    return bRetHasSavedData;
  }
  
  /**
   * Gets the parent object id from the query result
   * @param i_genericQueryResults IN - the query results from the infostore object
   * @param i_productLocale IN - product Locale
   * @return int the parent id from the query
   * @throws PSSException
   */
  static private int getParentObjectId(IInfoObjectPropertyBag i_genericQueryResults, Locale i_productLocale) throws PSSException
  {
    // Get the parent id from the query results
    IntHolder parentIdHolder = new IntHolder();
    if (!i_genericQueryResults.getInteger(SI_PARENTID_KEY_STR, i_productLocale, parentIdHolder))
    {
      String sMessage = "Could not find property " + SI_PARENTID_KEY_STR;
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error(sMessage);
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0057", sMessage);
    }

    return parentIdHolder.get();
  }

  /**
   * Gets a named file's property bag out of a base property bag
   * @param i_basePropertyBag IN - the bag containing the file
   * @param i_name IN - the name of the file property
   * @param i_productLocale IN - product Locale
   * @return IInfoObjectPropertyBag the file's bag
   * @throws PSSException
   */
  static private IInfoObjectPropertyBag getFilesBag(IInfoObjectPropertyBag i_basePropertyBag, String i_name, Locale i_productLocale) throws PSSException
  {
    // Any missing bag is an internal error; the error message includes the bag name to show which
    // lookup failed.
    IInfoObjectPropertyBag.Holder sourceFilesBagHolder = new IInfoObjectPropertyBag.Holder();
    if (!i_basePropertyBag.getPropertyBag(i_name, i_productLocale, sourceFilesBagHolder))
    {
      String sMessage = "Missing or empty " + i_name + " Files bag";
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error(sMessage);
      }

      throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0061", sMessage);
    }

    return sourceFilesBagHolder.get();
  }

  /**
   * Get appropriate files bag for a multilingual file
   *
   * @param i_files multilingual files SDK bag
   * @param i_fallback fallback locale (non-canonical)
   * @param i_productLocale product locale; used for error message presentation
   * @param i_preferredViewingLocale preferred viewing locale; used to select suitable
   * format from supported formats
   * @return files bag for the selected locale
   * @throws PSSException
   */
  static private IInfoObjectPropertyBag getMLFilesBag(
      IInfoObjectPropertyBag i_files,
      String i_fallback,
      Locale i_productLocale,
      Locale i_preferredViewingLocale)
      throws PSSException
  {
      // Only property-bag entries are considered below, since each locale's files live in a nested
      // bag. Scalar entries such as paths or counts are skipped.
      IInfoObjectPropertyBag.NameTypePair[] nameTypes = i_files.getPropertyNames(i_productLocale);
      Map<String,String> localeMap = new HashMap<String, String>();

      for(IInfoObjectPropertyBag.NameTypePair pair: nameTypes) {
          if(pair != null && pair.getValueType() == IInfoObjectPropertyBag.ValueType.PROPERTY_BAG) {
              // locale names
              String locale = pair.getPropertyName();
              // The source entry is kept under its own name rather than canonicalized, so it stays
              // in the map as a candidate. Any entry whose name becomes empty after canonicalizing
              // is dropped by the next check.
              if(locale != null && !locale.equals(SI_FILES_SOURCE_KEY_STR)) {
                  locale = LocaleConversion.canonicalize(locale);
              }
              if(locale != null && locale.length() > 0) {
                  // The map is keyed by the canonical locale so the fallback search can compare
                  // locales, but it stores the name as it appears in the bag, because getFilesBag
                  // must look the bag up by that exact name.
                  localeMap.put(locale, pair.getPropertyName()); // important: non-canonical version here
              }
          }
      }

      // If no entry is a property bag with a usable name, no file can be located, so this is
      // treated as an internal error.
      if (localeMap.size() == 0) {
          String sMessage = "No visible locales in multilingual SI_FILES";
          if(LOGGER.isEnabledFor(Level.ERROR))
          {
              LOGGER.error("No visible locales in multilingual SI_FILES");
          }
          throw new PSSException(PSSException.ErrorCode.INTERNAL, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0058", sMessage);
      }

      // With only one candidate there is nothing to choose between, so the viewing locale and
      // fallback are ignored.
      if(localeMap.size() == 1) {
          String locale = localeMap.values().iterator().next();
          return getFilesBag(i_files, locale, i_productLocale);
      }

      String pvl = LocaleConversion.fromJavaLocale(i_preferredViewingLocale);

      List<String> fallbacks;
      // The fallback comes from the object in non-canonical form and must be canonicalized to
      // match the map keys. A null or empty fallback yields an empty list rather than a list
      // holding an empty string.
      if(i_fallback != null && i_fallback.length() > 0) {
          i_fallback = LocaleConversion.canonicalize(i_fallback);
      }
      if(i_fallback == null || i_fallback.length() == 0) {
          fallbacks = Collections.emptyList();
      } else {
          fallbacks = Collections.singletonList(i_fallback);
      }

      Set<String> locales = localeMap.keySet();
      // The same key set is passed as both the available and the visible locales. With a preferred
      // viewing locale of French, a French entry is chosen if present; otherwise the search tries
      // the stored fallback locale.
      String locale = LocaleFallback.getFallbackForEntity(pvl, fallbacks, locales, locales);
      if(locale == null || locale.length() == 0) {
          // When no fallback matches, the lexically smallest canonical locale is used, so the same
          // bag is chosen on every call rather than whatever the hash map order gives.
          locale = Collections.min(locales);
      }

      return getFilesBag(i_files, localeMap.get(locale), i_productLocale);
  }

  /**
   * Convert the process info property bag into the properties and fill in the runtime state
   * @param i_processInfoPropertyBag IN - the process bag from the infostore
   * @param i_processorInfo IN - APS's standard ProcessorInfo structure, which normally includes the assumed user identity
   * @param i_locale IN - english locale
   * @param io_infoStoreRunTimeState OUT - where to put the information
   */
  static private void fillRunTimeStateWithProcessInfo(IInfoObjectPropertyBag i_processInfoPropertyBag, IUserSpecificInformation i_userSpecificInformation, ProcessorInfo i_processorInfo, Locale i_locale, InfoStoreRunTimeState io_infoStoreRunTimeState) throws PSSException
  {
    // Two things will be filled in: the report state from properties and the logon infos
    IReportStateInfo reportStateInfo = new ReportStateInfo();
    ConnectionReplacementInfos replacementInfos = new ConnectionReplacementInfos();
    IInfoObjectPropertyBag.Holder propertyBagHolder = new IInfoObjectPropertyBag.Holder();
    StringHolder stringHolder = new StringHolder();

    // Report State first
    if (i_processInfoPropertyBag.getPropertyBag(SI_PROMPTS_KEY_STR, i_locale, propertyBagHolder))
    {
      IInfoObjectPropertyBag promptsBag = propertyBagHolder.get();

      // Read all of the InfoStore flavored prompts and store them into the parameter fields
      Fields paramFields = new Fields();

      if (null != promptsBag)
      {
        InfoStorePromptsHelper.getInfoStoreParameterFields(promptsBag, i_locale, paramFields);
      }

      // In either case set the parameter fields
      reportStateInfo.setParameterFields(paramFields);
    }
    else
    {
      reportStateInfo.setParameterFields(null);
    }

    // And the logon info entries
    if (i_processInfoPropertyBag.getPropertyBag(SI_LOGON_INFO_KEY_STR, i_locale, propertyBagHolder))
    {
      IInfoObjectPropertyBag logonInfoBag = propertyBagHolder.get();

      // Create the logon info collection
      ConnectionInfos logonInfos = new ConnectionInfos();

      if (null != logonInfoBag)
      {
        InfoStoreLogonInfoHelper.getNonPromptableInfoStoreLogonInfos(logonInfoBag,i_userSpecificInformation,  i_processorInfo, i_locale, logonInfos, replacementInfos);
      }

      // In either case set the logon infos
      reportStateInfo.setDatabaseLogOnInfos(logonInfos);
    }
    else
    {
      reportStateInfo.setDatabaseLogOnInfos(null);
    }

    // Selection formulas: two versions
    if (i_processInfoPropertyBag.getString(SI_RECORD_FORMULA_KEY_STR, i_locale, stringHolder))
    {
      String sSelectionFormula = stringHolder.get();
      reportStateInfo.setSelectionFormula(sSelectionFormula);
    }
    else
    {
      reportStateInfo.setSelectionFormula(null);
    }
    
    if (i_processInfoPropertyBag.getString(SI_GROUP_FORMULA_KEY_STR, i_locale, stringHolder))
    {
      String sSelectionFormula = stringHolder.get();
      reportStateInfo.setGroupSelectionFormula(sSelectionFormula);
    }
    else
    {
      reportStateInfo.setGroupSelectionFormula(null);
    }

    io_infoStoreRunTimeState.setReportStateInfo(reportStateInfo);
  }
  
  static public boolean getDocumentHasUserSpecificContent(IInfoObjectPropertyBag i_infoObjectPropertyBag, boolean i_isProcessInfoBag, Locale i_productLocale) throws PSSException
  {
    // A null bag means "not user-specific" without raising an error.
    if (i_infoObjectPropertyBag == null)
    {
      return false;
    }

    IInfoObjectPropertyBag processInfoBag = null;
    
    // Callers that already hold SI_PROCESSINFO pass true to skip the nested lookup. Otherwise the
    // bag must contain SI_PROCESSINFO, or this method throws.
    if (i_isProcessInfoBag)
    {
      processInfoBag = i_infoObjectPropertyBag;
    }
    else
    {
      IInfoObjectPropertyBag.Holder propertyBagHolder = new IInfoObjectPropertyBag.Holder();
      
      if (!i_infoObjectPropertyBag.getPropertyBag(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO), i_productLocale, propertyBagHolder))
      {
        String sMessage = "Could not get SI_PROCESSINFO from InfoObject";
        if (LOGGER.isEnabledFor(Level.ERROR))
        {
            LOGGER.error("Could not get SI_PROCESSINFO from InfoObject");
        }
        
        throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0088", "Could not get SI_PROCESSINFO from InfoObject");          
      }
        
      processInfoBag = propertyBagHolder.get();
    }
    
    BooleanHolder booleanHolder = new BooleanHolder();
    
    // The flag is required in both cases; its absence is a failure rather than a default.
    if (processInfoBag.getBoolean(SI_HAS_USER_SPECIFIC_CONTENT_KEY_STR, i_productLocale, booleanHolder))
    {
      return booleanHolder.get();
    }
    else
    {
      String sMessage = "Could not get 'has user specific content' from InfoObject";
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("Could not get 'has user specific content' from InfoObject");
      }
      
      throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0087", "Could not get 'has user specific content' from InfoObject");          
    }
  }
}
