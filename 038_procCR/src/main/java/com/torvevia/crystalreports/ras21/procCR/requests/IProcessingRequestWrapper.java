/*
 * Defines what the processing code asks of an incoming request and how it turns an outcome into
 * reply data, so different request formats can sit behind one type. The first group classifies the
 * request and exposes its state-changing and non-state-changing parts with their types and
 * objects; the second group fills caller-supplied output holders from either a result object or a
 * PSSException. Every method takes the product locale and may throw PSSException.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.sdk.occa.report.data.IParameterField;

import java.util.List;
import java.util.Locale;

public interface IProcessingRequestWrapper
{
  //
  // various handlings of requests
  //

  String getRequestTraceTypeString(Locale i_productLocale) throws PSSException;

  IRunTimeState getClientRunTimeState(List<IParameterField> i_valueTypeSource, Locale i_productLocale) throws PSSException;

  boolean getIsRefreshRequest(Locale i_productLocale) throws PSSException;

  boolean getIsNewInstanceRequest(Locale i_productLocale) throws PSSException;

  boolean getIsLiveDataLOVRequest(Locale i_productLocale) throws PSSException;

  boolean hasStateChangingRequest(Locale i_productLocale) throws PSSException;
  int getStateChangingRequestType(Locale i_productLocale) throws PSSException;
  Object getStateChangingRequestObject(Locale i_productLocale) throws PSSException;
  Object getStateChangingRequestObjectAsString(Locale i_productLocale) throws PSSException;

  boolean hasNonStateChangingRequest(Locale i_productLocale) throws PSSException;
  int getNonStateChangingRequestType(Locale i_productLocale) throws PSSException;
  Object getNonStateChangingRequestObject(Locale i_productLocale) throws PSSException;
  String getNonStateChangingRequestObjectAsString(Locale i_productLocale) throws PSSException;

  int getAuditEventType(Locale i_productLocale) throws PSSException;

  //
  // various handlings of resulting objects
  //

  boolean getClientFinishedWithProcessor(Locale i_productLocale) throws PSSException;

  /**
   * Fills four output holders: result text and data for this reply, and text and data kept for
   * future requests; io_auditInfo is passed both in and out.
   */
  void makeProcessingResult(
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
  ) throws PSSException;

  /**
   * Counterpart of makeProcessingResult for a failed request: the reply is built from the
   * exception instead of a result object, filling the same four holders.
   */
  void makeErrorProcessingResult(
    PSSException i_pssException,
    Locale i_productLocale,
    AuditInfo io_auditInfo,
    StringHolder o_sProcessingResultText,
    ByteArrayHolder o_processingResultData,
    StringHolder o_sProcessingResultTextForFutureRequests,
    ByteArrayHolder o_processingResultDataForFutureRequests
  ) throws PSSException;
}
