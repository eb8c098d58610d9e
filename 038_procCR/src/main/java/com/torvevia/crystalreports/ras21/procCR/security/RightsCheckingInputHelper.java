/*
 * Turns one request plus two views of a report's state into a RightsCheckingInput flag set that
 * later rights checks read. computeRightsCheckingInput is the only public entry point. It copies
 * flags from the request and classifies the EROM request type through RequestInterpretationHelper.
 * It then compares the client's report state with the InfoStore's, looking for parameter and logon
 * overrides and for client-supplied selection formulas, and copies the two caller-supplied
 * saved-data flags. Each override check is a pair of nested loops that stops at the first hit and
 * hands the per-pair decision to ParameterFieldHelper or ConnectionInfoHelper; the only state the
 * methods share is the static logger.
 */
package com.torvevia.crystalreports.ras21.procCR.security;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionInfoHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ParameterFieldHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class computes the set of rights-checking input (class RightsCheckingInput)
 * by looking at the current request, the report state in the client, and
 * the report state persisted in the InfoStore.
 */
public abstract class RightsCheckingInputHelper
{
  /**
   * Logger is looked up by the class's full name as a string; it logs the null-request error and
   * the info-level trace of the computed flags.
   */
  private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInputHelper");

  /**
   * The request must be non-null, or an IllegalArgumentException (not a PSSException) is thrown;
   * either run-time state may be null, in which case every comparison that needs it yields false.
   * PSSException can come from the request classification, export-format lookup and logon
   * comparison helpers.
   */
  public static RightsCheckingInput computeRightsCheckingInput(
                                                               IInternalInfrastructureRequest i_internalInfraRequest,
                                                               int i_eromRequestType,
                                                               Object i_eromRequestObject,
                                                               IRunTimeState i_clientRunTimeState,
                                                               InfoStoreRunTimeState i_infoStoreRunTimeState,
                                                               boolean i_bBaseReportHasSavedData,
                                                               boolean i_bReportJobHasDiscardedData) throws PSSException
  {
    // Checked before anything else because the request's locale is read right after and feeds
    // every comparison below.
    if (null == i_internalInfraRequest)
    {
      String sMessage = "i_internalInfraRequest is null";
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("i_internalInfraRequest is null");
      }
      throw new IllegalArgumentException("i_internalInfraRequest is null");
    }
    RightsCheckingInput retRightsCheckingInput = new RightsCheckingInput();
    // This locale is passed to every field and logon comparison and to the formula checks.
    Locale locale = i_internalInfraRequest.getUserProductLocale();

    // Set i_internalInfraRequest- and EROM-related flags.
    retRightsCheckingInput.bRefreshStageData = i_internalInfraRequest.getRefreshStageData();
    retRightsCheckingInput.bUseSavedData = i_internalInfraRequest.getUseSavedData();
    retRightsCheckingInput.bIsExplicitRefreshRequest = RequestInterpretationHelper.isRefreshRequest(i_eromRequestType);
    retRightsCheckingInput.bIsModificationRequest = RequestInterpretationHelper.isModificationRequest(i_eromRequestType);
    retRightsCheckingInput.bIsExportRequest = RequestInterpretationHelper.isExportRequest(i_eromRequestType);
    // Unlike the other request-type flags, this one also reads the request object, to look at the
    // export format.
    retRightsCheckingInput.bIsExportToRPTRequest = isExportToRPTRequest(i_eromRequestType,
                                                                        i_eromRequestObject);
    retRightsCheckingInput.bIsPromptingRequest = RequestInterpretationHelper.isPromptingRequest(i_eromRequestType);

    // Now set the override and client-selection flags.
    IReportStateInfo clientReportStateInfo = null;
    Fields parameterFieldsToClear = null;
    // With no client state, both the client report state and the fields-to-clear collection stay
    // null, so the parameter, logon and selection-formula flags all come out false.
    if (null != i_clientRunTimeState)
    {
      clientReportStateInfo = i_clientRunTimeState.getReportStateInfo();
      parameterFieldsToClear = i_clientRunTimeState.getParameterFieldsToClear();
    }
    IReportStateInfo infoStoreReportStateInfo = null;
    // With no InfoStore state there is nothing to override, so both override flags end up false
    // even if the client sent parameters or logons.
    if (null != i_infoStoreRunTimeState)
    {
      infoStoreReportStateInfo = i_infoStoreRunTimeState.getReportStateInfo();
    }
    // Compare the client report state against the InfoStore report state.
    retRightsCheckingInput.bHasParameterOverride = hasParameterOverride(clientReportStateInfo,
                                                                        parameterFieldsToClear,
                                                                        infoStoreReportStateInfo,
                                                                        locale);
    retRightsCheckingInput.bHasLogonOverride = hasLogonOverride(clientReportStateInfo,
                                                                infoStoreReportStateInfo,
                                                                locale);
    retRightsCheckingInput.bHasRecordSelectionFromClient = hasRecordSelectionFormula(clientReportStateInfo,
                                                                                     locale);
    retRightsCheckingInput.bHasGroupSelectionFromClient = hasGroupSelectionFormula(clientReportStateInfo,
                                                                                   locale);
    retRightsCheckingInput.bHasViewTimeSelectionFromClient = hasViewTimeSelectionFormula(clientReportStateInfo,
                                                                                         locale);

    // Set the persisted-report-specification flags.
    retRightsCheckingInput.bBaseReportHasSavedData = i_bBaseReportHasSavedData;
    retRightsCheckingInput.bReportJobHasDiscardedData = i_bReportJobHasDiscardedData;

    // The guard keeps the trace string from being built at all when info logging is off.
    if (LOGGER.isInfoEnabled())
    {
      LOGGER.info("Rights checking input: " + getRightsCheckingInputTraceString(retRightsCheckingInput));
    }
    return retRightsCheckingInput;
  }

  /**
   * The request object is read only when the type is an export. Example: an export request whose
   * format is 0 gives true, any other format gives false, and a non-export request gives false
   * without the object being inspected.
   */
  private static boolean isExportToRPTRequest(int i_eromRequestType, Object i_eromRequestObject) throws PSSException
  {
    boolean bRet = false;
    if (RequestInterpretationHelper.isExportRequest(i_eromRequestType))
    {
      int exportFormat = RequestInterpretationHelper.getExportFormat(i_eromRequestObject);
      // Export format 0 denotes RPT.
      bRet = 0 == exportFormat;
    }
    return bRet;
  }

  /**
   * Runs two passes, and the second runs only when the first found nothing. Pass one matches
   * client parameter fields against InfoStore fields and counts a match only if the current values
   * differ. Pass two matches the fields-to-clear collection against InfoStore fields and counts
   * any match. Example: the client resends a parameter with the stored value, so pass one is
   * false; if that parameter is also listed to be cleared, pass two returns true.
   */
  private static boolean hasParameterOverride(
                                              IReportStateInfo i_clientReportStateInfo,
                                              Fields i_parameterFieldsToClear,
                                              IReportStateInfo i_infoStoreReportStateInfo,
                                              Locale i_locale)
  {
    Fields clientParameterFields = (null == i_clientReportStateInfo) ? null : i_clientReportStateInfo.getParameterFields();
    Fields infoStoreParameterFields = (null == i_infoStoreReportStateInfo) ? null : i_infoStoreReportStateInfo.getParameterFields();
    boolean bRetHasOverride = false;

    // Check whether a client-report parameter field intersects an infoStore-report
    // parameter field with different current values.
    if (false == bRetHasOverride)
    {
      bRetHasOverride = hasParameterOverride(clientParameterFields,
                                             infoStoreParameterFields,
                                             true,
                                             i_locale);
    }
    // Check whether a parameter field in the ParameterFieldsToClear collection
    // intersects an infoStore-report parameter field; values are not compared.
    if (false == bRetHasOverride)
    {
      bRetHasOverride = hasParameterOverride(i_parameterFieldsToClear,
                                             infoStoreParameterFields,
                                             false,
                                             i_locale);
    }
    return bRetHasOverride;
  }

  /**
   * Null collections count as size zero, so an empty or null side returns false without any
   * comparison. bRetHasOverride is reassigned on every inner iteration, so the two breaks are what
   * keep a true result. Without them a later non-matching pair would overwrite it with false.
   */
  private static boolean hasParameterOverride(
                                              Fields i_clientParameterFields,
                                              Fields i_infoStoreParameterFields,
                                              boolean i_bCompareValues,
                                              Locale i_locale)
  {
    boolean bRetHasOverride = false;

    int nNumClientFields = (null == i_clientParameterFields) ? 0 : i_clientParameterFields.size();
    int nNumIStoreFields = (null == i_infoStoreParameterFields) ? 0 : i_infoStoreParameterFields.size();
    int nClientIndex;
    for (nClientIndex = 0; nClientIndex < nNumClientFields; nClientIndex++)
    {
      // The casts mean every element of both collections must be an IParameterField, or a
      // ClassCastException is thrown.
      IParameterField clientField = (IParameterField)i_clientParameterFields.getField(nClientIndex);
      int nIStoreIndex;
      for (nIStoreIndex = 0; nIStoreIndex < nNumIStoreFields; nIStoreIndex++)
      {
        IParameterField infoStoreField = (IParameterField)i_infoStoreParameterFields.getField(nIStoreIndex);
        bRetHasOverride = overridesParameterField(clientField,
                                                  infoStoreField,
                                                  i_bCompareValues,
                                                  i_locale);
        if (bRetHasOverride)
        {
          // Override detected.
          break;
        }
      }
      if (bRetHasOverride)
      {
        // Override detected.
        break;
      }
    }
    return bRetHasOverride;
  }

  /**
   * The result is intersection AND (values differ). bValuesDiffer starts true, so when content is
   * not compared, or either field is null, intersection alone decides. Example: intersecting with
   * compare on and equal values gives false; the same pair with compare off gives true;
   * non-intersecting fields always give false.
   */
  private static boolean overridesParameterField(
                                                 IParameterField i_newParameterField,
                                                 IParameterField i_oldParameterField,
                                                 boolean i_bCompareContent,
                                                 Locale i_locale)
  {
    boolean bIntersects = ParameterFieldHelper.intersectsParameterField(i_newParameterField,
                                                                        i_oldParameterField,
                                                                        i_locale);
    boolean bValuesDiffer = true;
    if (bIntersects && i_bCompareContent
        && (null != i_newParameterField)
        && (null != i_oldParameterField))
    {
      bValuesDiffer = ParameterFieldHelper.currentValuesAreDifferent(i_newParameterField,
                                                                     i_oldParameterField,
                                                                     i_locale);
    }
    // An intersecting field is an override unless its values are compared and found equal.
    boolean bRet = bIntersects && bValuesDiffer;

    return bRet;
  }

  /**
   * Same nested early-exit scan as the parameter check, over the database logon infos of each
   * side. The client side is read with getConnectionInfo and the InfoStore side with get. The
   * breaks again protect a true result from being overwritten by later pairs.
   */
  private static boolean hasLogonOverride(
                                          IReportStateInfo i_clientReportStateInfo,
                                          IReportStateInfo i_infoStoreReportStateInfo,
                                          Locale i_locale) throws PSSException
  {
    ConnectionInfos clientLogons = (null == i_clientReportStateInfo) ? null : i_clientReportStateInfo.getDatabaseLogOnInfos();
    ConnectionInfos infoStoreLogons = (null == i_infoStoreReportStateInfo) ? null : i_infoStoreReportStateInfo.getDatabaseLogOnInfos();
    boolean bRetHasOverride = false;

    int nNumClientLogons = (null == clientLogons) ? 0 : clientLogons.size();
    int nNumIStoreLogons = (null == infoStoreLogons) ? 0 : infoStoreLogons.size();
    int nClientIndex;
    for (nClientIndex = 0; nClientIndex < nNumClientLogons; nClientIndex++)
    {
      IConnectionInfo clientLogon = clientLogons.getConnectionInfo(nClientIndex);
      int nIStoreIndex;
      for (nIStoreIndex = 0; nIStoreIndex < nNumIStoreLogons; nIStoreIndex++)
      {
        IConnectionInfo infoStoreLogon = infoStoreLogons.get(nIStoreIndex);
        bRetHasOverride = overridesLogonInfo(clientLogon,
                                             infoStoreLogon,
                                             i_locale);
        if (bRetHasOverride)
        {
          // Override detected.
          break;
        }
      }
      if (bRetHasOverride)
      {
        // Override detected.
        break;
      }
    }
    return bRetHasOverride;
  }

  /**
   * The result is intersection AND NOT (content matches). bContentMatches starts false, so an
   * intersecting pair with a null member counts as an override. Example: intersecting logons where
   * hasContent is true give false; intersecting logons whose content differs give true.
   */
  private static boolean overridesLogonInfo(
                                            IConnectionInfo i_newLogonInfo,
                                            IConnectionInfo i_oldLogonInfo,
                                            Locale i_locale) throws PSSException
  {
    boolean bIntersects = ConnectionInfoHelper.intersectsConnectionInfo(i_newLogonInfo,
                                                                        i_oldLogonInfo,
                                                                        i_locale);
    boolean bContentMatches = false;
    if (bIntersects
        && (null != i_newLogonInfo)
        && (null != i_oldLogonInfo))
    {
      // The content comparison runs from the client logon against the InfoStore logon, so its
      // direction follows hasContent's own semantics.
      bContentMatches = i_newLogonInfo.hasContent(i_oldLogonInfo);
    }
    // An intersecting logon is an override unless its content matches.
    boolean bRet = bIntersects && (!bContentMatches);

    return bRet;
  }

  /**
   * Only null-ness of the formula is tested, so an empty string still counts as a client-supplied
   * record selection; the group and view-time checks below follow the same rule.
   */
  private static boolean hasRecordSelectionFormula(
                                                   IReportStateInfo i_reportStateInfo,
                                                   Locale i_locale) throws PSSException
  {
    boolean bRet = false;
    if (null != i_reportStateInfo)
    {
      String sSelection = i_reportStateInfo.getSelectionFormula();
      bRet = (null != sSelection);
    }
    return bRet;
  }

  /**
   * True when the client report state carries any non-null group selection formula; false when the
   * state itself is null.
   */
  private static boolean hasGroupSelectionFormula(
                                                  IReportStateInfo i_reportStateInfo,
                                                  Locale i_locale) throws PSSException
  {
    boolean bRet = false;
    if (null != i_reportStateInfo)
    {
      String sSelection = i_reportStateInfo.getGroupSelectionFormula();
      bRet = (null != sSelection);
    }
    return bRet;
  }

  /**
   * True when the client report state carries any non-null view-time selection formula; false when
   * the state itself is null.
   */
  private static boolean hasViewTimeSelectionFormula(
                                                     IReportStateInfo i_reportStateInfo,
                                                     Locale i_locale) throws PSSException
  {
    boolean bRet = false;
    if (null != i_reportStateInfo)
    {
      String sSelection = i_reportStateInfo.getViewTimeSelectionFormula();
      bRet = (null != sSelection);
    }
    return bRet;
  }

  /**
   * Builds the trace as comma-separated name=<value> pairs in alphabetical field order, e.g.
   * "bBaseReportHasSavedData=<false>, bHasGroupSelectionFromClient=<true>, …", ending with
   * bUseSavedData. It is only called when info logging is enabled.
   */
  private static String getRightsCheckingInputTraceString(RightsCheckingInput i_RightsCheckingInput)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("bBaseReportHasSavedData=" + "<" + i_RightsCheckingInput.bBaseReportHasSavedData
              + ">");
    sb.append(", ");
    sb.append("bHasGroupSelectionFromClient=" + "<" + i_RightsCheckingInput.bHasGroupSelectionFromClient
              + ">");
    sb.append(", ");
    sb.append("bHasLogonOverride=" + "<" + i_RightsCheckingInput.bHasLogonOverride + ">");
    sb.append(", ");
    sb.append("bHasParameterOverride=" + "<" + i_RightsCheckingInput.bHasParameterOverride + ">");
    sb.append(", ");
    sb.append("bHasRecordSelectionFromClient=" + "<" + i_RightsCheckingInput.bHasRecordSelectionFromClient
              + ">");
    sb.append(", ");
    sb.append("bHasViewTimeSelectionFromClient=" + "<" + i_RightsCheckingInput.bHasViewTimeSelectionFromClient
              + ">");
    sb.append(", ");
    sb.append("bIsExplicitRefreshRequest=" + "<" + i_RightsCheckingInput.bIsExplicitRefreshRequest
              + ">");
    sb.append(", ");
    sb.append("bIsExportRequest=" + "<" + i_RightsCheckingInput.bIsExportRequest + ">");
    sb.append(", ");
    sb.append("bIsExportToRPTRequest=" + "<" + i_RightsCheckingInput.bIsExportToRPTRequest
              + ">");
    sb.append(", ");
    sb.append("bIsModificationRequest=" + "<" + i_RightsCheckingInput.bIsModificationRequest
              + ">");
    sb.append(", ");
    sb.append("bIsPromptingRequest=" + "<" + i_RightsCheckingInput.bIsPromptingRequest + ">");
    sb.append(", ");
    sb.append("bRefreshStageData=" + "<" + i_RightsCheckingInput.bRefreshStageData + ">");
    sb.append(", ");
    sb.append("bReportJobHasDiscardedData=" + "<" + i_RightsCheckingInput.bReportJobHasDiscardedData
              + ">");
    sb.append(", ");
    sb.append("bUseSavedData=" + "<" + i_RightsCheckingInput.bUseSavedData + ">");
    String sRet = sb.toString();
    return sRet;
  }
}
