/*
 * Adapts a legacy cache-server request, given as URL text plus bytes, to
 * IProcessingRequestWrapper. Work is lazy and cached: prepareLegacyRequestObject parses the inputs
 * into a CacheServerReq once, and prepareEromRequestObject converts that into an EROM request
 * object and command id through LegacyRequestConversionHelper, then filters the object by that id.
 * Classification methods read the legacy request type, the non-state-changing getters read the
 * EROM cache, and results go back out in legacy form through LegacyRequestConversionHelper, so the
 * public methods can be called in any order.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IMessageFromInterpret;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.LegacyRequestConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestFilterHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.CacheServerReqConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LegacyProcessingRequestWrapper implements IProcessingRequestWrapper
{
  /**
   * Only stores the inputs; nothing is parsed until a method needs it, so a malformed request
   * surfaces on the first such call rather than here.
   */
  public LegacyProcessingRequestWrapper(
    String i_sProcessingRequestText,
    byte[] i_processingRequestData,
    String i_sMessageFromInterpret
  )
  {
    m_sProcessingRequestText = i_sProcessingRequestText;
    m_processingRequestData = i_processingRequestData;
    m_sMessageFromInterpret = i_sMessageFromInterpret;
  }

  public String getRequestTraceTypeString(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    // The trace string is the name CacheServerReq gives the legacy type, not the EROM command id.
    int legacyRequestType = m_legacyRequestObject.getRequestType();
    String sRet = CacheServerReq.getRequestTypeString(legacyRequestType);

    return sRet;
  }

  public IRunTimeState getClientRunTimeState(List<IParameterField> i_valueTypeSource, Locale i_productLocale) throws PSSException
  {
    // The legacy request is parsed here if no earlier call has parsed it yet.
    prepareLegacyRequestObject(i_productLocale);
    IRunTimeState retState = CacheServerReqConversionHelper.getClientRunTimeState(m_legacyRequestObject, i_valueTypeSource, i_productLocale);

    return retState;
  }

  public boolean getIsRefreshRequest(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    // Type 10 is the one treated as refresh; the same value selects audit event 1003 in
    // getAuditEventType and is excluded by hasNonStateChangingRequest.
    boolean bRet = (m_legacyRequestObject.getRequestType() == 10);
    return bRet;
  }

  public boolean getIsNewInstanceRequest(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    // Type 35 is the only new-instance type, and it is also excluded by
    // hasNonStateChangingRequest.
    boolean bRet = (m_legacyRequestObject.getRequestType() == 35);
    return bRet;
  }

  public boolean getIsLiveDataLOVRequest(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    boolean bRet = CacheServerReqConversionHelper.isLiveDataFetchLOVRequest(m_legacyRequestObject);
    return bRet;
  }

  public boolean hasStateChangingRequest(Locale i_productLocale) throws PSSException
  {
    // Legacy requests never expose a state-changing part: this is always false and the three
    // getters below return 0 or null without parsing anything.
    return false;
  }

  public int getStateChangingRequestType(Locale i_productLocale) throws PSSException
  {
    return 0;
  }

  public Object getStateChangingRequestObject(Locale i_productLocale) throws PSSException
  {
    return null;
  }

  public Object getStateChangingRequestObjectAsString(Locale i_productLocale) throws PSSException
  {
    return null;
  }

  public boolean hasNonStateChangingRequest(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    // True for every type except 10 and 35, so a refresh or new-instance request reports no
    // non-state-changing part while all others do.
    boolean bRet =
      (
        (m_legacyRequestObject.getRequestType() != 10) &&
        (m_legacyRequestObject.getRequestType() != 35)
      );
    return bRet;
  }

  public int getNonStateChangingRequestType(Locale i_productLocale) throws PSSException
  {
    // Parses and converts the whole request on first use, since the command id only comes out of
    // the EROM conversion.
    prepareEromRequestType(i_productLocale);
    return m_eromRequestType;
  }

  public Object getNonStateChangingRequestObject(Locale i_productLocale) throws PSSException
  {
    // Returns the object after RequestFilterHelper has run on it.
    prepareEromRequestObject(i_productLocale);
    return m_eromRequestObject;
  }

  public String getNonStateChangingRequestObjectAsString(Locale i_productLocale) throws PSSException
  {
    return null;
  }

  public int getAuditEventType(Locale i_productLocale) throws PSSException
  {
    prepareLegacyRequestObject(i_productLocale);

    int retEventTypeId = 0;
    // Maps the legacy type to an audit event id: type 12 gives 1002, type 8 gives 1008, type 10
    // gives 1003, and an unlisted type such as 35 leaves 0.
    switch (m_legacyRequestObject.getRequestType())
    {
      case 10:
      {
        retEventTypeId = 1003;
        break;
      }
      case 1:
      case 12:
      case 24:
      {
        retEventTypeId = 1002;
        break;
      }
      case 8:
      {
        retEventTypeId = 1008;
        break;
      }
      default:
      {
        break;
      }
    }
    return retEventTypeId;
  }

  public boolean getClientFinishedWithProcessor(Locale i_productLocale) throws PSSException
  {
    boolean bRet = false;
    // The processor is reported finished only when the EROM command id is a close or a report-add
    // request.
    prepareEromRequestType(i_productLocale);
    if (
      RequestInterpretationHelper.isCloseRequest(m_eromRequestType)
          || RequestInterpretationHelper.isReportAddRequest(m_eromRequestType))
    {
      bRet = true;
    }
    return bRet;
  }

  public void makeProcessingResult(
    Object i_eromResultObject,
    String i_sSourceFilePath,
    InfoStoreRunTimeState i_infoStoreRunTimeState,
    int[] i_userRightsArray,
    List<IParameterField> i_parameters,
    Locale i_productLocale,
    AuditInfo io_auditInfo,
    StringHolder o_sProcessingResultText,
    ByteArrayHolder o_processingResultData,
    StringHolder o_sProcessingResultTextForFutureRequests,
    ByteArrayHolder o_processingResultDataForFutureRequests
  ) throws PSSException
  {
    // create the processing result
    IServerProcessingResult procRes = new ServerProcessingResult();
    // The EROM result is wrapped first so the conversion helper receives it together with the
    // original legacy request.
    procRes.setRealResultObject(i_eromResultObject);

    // make processing result
    prepareLegacyRequestObject(i_productLocale);

    // Output goes into the four caller-supplied holders; the legacy request is parsed just before
    // because the helper takes it as input.
    LegacyRequestConversionHelper.toLegacyProcessingResult(
      procRes,
      m_legacyRequestObject,
      i_sSourceFilePath,
      i_infoStoreRunTimeState,
      i_userRightsArray,
      i_parameters,
      i_productLocale,
      io_auditInfo,
      o_sProcessingResultText,
      o_processingResultData,
      o_sProcessingResultTextForFutureRequests,
      o_processingResultDataForFutureRequests
    );
  }

  public void makeErrorProcessingResult(
    PSSException i_pssException,
    Locale i_productLocale,
    AuditInfo io_auditInfo,
    StringHolder o_sProcessingResultText,
    ByteArrayHolder o_processingResultData,
    StringHolder o_sProcessingResultTextForFutureRequests,
    ByteArrayHolder o_processingResultDataForFutureRequests
  ) throws PSSException
  {
    // Unlike makeProcessingResult this does not call prepareLegacyRequestObject, so the helper
    // receives whatever legacy object an earlier call cached, or null if none did.
    LegacyRequestConversionHelper.toErrorLegacyProcessingResult(
      i_pssException,
      m_legacyRequestObject,
      o_sProcessingResultText,
      o_processingResultData,
      o_sProcessingResultTextForFutureRequests,
      o_processingResultDataForFutureRequests
    );
  }

  //
  // internal helper functions
  //

  private void prepareLegacyRequestObject(Locale i_productLocale) throws PSSException
  {
    // Guarded by a flag rather than a null check; the flag is set only after initObjectFromURL
    // returns, so a parse that throws is repeated from scratch on the next call.
    if (false == m_bHasLegacyRequestObject)
    {
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Getting legacy request object");
      }

      m_legacyRequestObject = new CacheServerReq();
      m_legacyRequestObject.initObjectFromURL(m_sProcessingRequestText, m_processingRequestData);

      m_bHasLegacyRequestObject = true;

      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Got legacy request object");
      }
    }
  }

  private void prepareEromRequestType(Locale i_productLocale) throws PSSException
  {
    if (false == m_bHasEromRequestType)
    {
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Getting EROM request type");
      }

      // The type has no separate source: prepareEromRequestObject sets both the type and its flag,
      // so this method only decides whether to run it.
      prepareEromRequestObject(i_productLocale);

      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Got EROM request type -- " + m_eromRequestType);
      }
    }
  }

  private void prepareEromRequestObject(Locale i_productLocale) throws PSSException
  {
    if (false == m_bHasEromRequestObject)
    {
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Getting EROM request object");
      }

      // The conversion reads the parsed legacy request, so parsing runs first if needed.
      prepareLegacyRequestObject(i_productLocale);

      IServerProcessingRequest procReq = new ServerProcessingRequest();

      LegacyRequestConversionHelper.fromLegacyProcessingRequest(m_legacyRequestObject, i_productLocale, procReq);

      m_eromRequestObject = procReq.getRealRequestObject();

      // filter the request object according to its command id
      m_eromRequestType = procReq.getCommandId();
      // Runs after the command id is known because the filter is chosen by that id.
      RequestFilterHelper.filterRequestObject(m_eromRequestType, m_eromRequestObject);

      // Both flags are set only after conversion and filtering complete, so an exception leaves
      // them false and the next call repeats the whole step.
      m_bHasEromRequestObject = true;
      m_bHasEromRequestType = true;

      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Got EROM request object");
      }
    }
  }

  private void prepareMessageFromInterpret(Locale i_productLocale) throws PSSException
  {
    if (false == m_bHasMessageFromInterpret)
    {
      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Getting message from interpretProcessing");
      }

      // A null message string is rejected here with IllegalArgumentException.
      MessageFromInterpret messageFromInterpret = new MessageFromInterpret();
      messageFromInterpret.initFromSerializedString(m_sMessageFromInterpret, i_productLocale);
      m_messageFromInterpret = messageFromInterpret;

      m_bHasMessageFromInterpret = true;

      if (LOGGER.isInfoEnabled())
      {
        LOGGER.info("Got message from interpretProcessing");
      }
    }
  }

  //
  // member variables
  //

  private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.requests.LegacyProcessingRequestWrapper");

  //
  // member variables (immediate)
  //

  private String m_sProcessingRequestText = null;
  /**
   * Raw inputs kept as given; prepareLegacyRequestObject reads the text and bytes whenever it has
   * to parse.
   */
  private byte[] m_processingRequestData = null;
  private String m_sMessageFromInterpret = null;

  //
  // member variables (cached)
  //

  // legacy-request-related
  private boolean m_bHasLegacyRequestObject = false;
  /**
   * Meaningful only while m_bHasLegacyRequestObject is true.
   */
  private CacheServerReq m_legacyRequestObject = null;

  // EROM-request-related
  private boolean m_bHasEromRequestType = false;
  /**
   * Stays 0 until the EROM conversion runs; read it only after prepareEromRequestType or
   * prepareEromRequestObject.
   */
  private int m_eromRequestType = 0;
  private boolean m_bHasEromRequestObject = false;
  private Object m_eromRequestObject = null;

  // EROM-message-related
  private boolean m_bHasMessageFromInterpret = false;
  private IMessageFromInterpret m_messageFromInterpret = null;
}
