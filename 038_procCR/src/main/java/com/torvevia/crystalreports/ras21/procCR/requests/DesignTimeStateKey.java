/*
 * Turns a design-time state key into a serialized string and back, using a SerializationHelper
 * property bag with three entries: two optional stage hashes and a required request count.
 * initFromSerializedString overwrites all three fields from the string, and getSerializedString
 * writes them out again, so a key filled through the setters survives a round trip. A hash that is
 * null is left out of the bag on write and read back as null when its entry is absent.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Locale;

public class DesignTimeStateKey implements IDesignTimeStateKey
{
  /**
   * Fails with a PSSException carrying the internal error text when the count is not a decimal
   * integer; the two hashes are read first, so they are already overwritten when that happens.
   */
  public void initFromSerializedString(String i_sDesignTimeStateKey, Locale i_locale) throws PSSException
  {
    SDKPropertyBag propertyBag = SerializationHelper.getSDKPropertyBag(i_sDesignTimeStateKey, i_locale);

    if (SerializationHelper.hasProperty(propertyBag, PROP_DATA_STAGE_DTS_HASH))
    {
      m_sDataStageDTSHash = SerializationHelper.getStringProperty(propertyBag, PROP_DATA_STAGE_DTS_HASH, i_locale);
    }
    else
    {
      // Reset explicitly so a key reused for a second string does not keep a hash from the first.
      m_sDataStageDTSHash = null;
    }

    if (SerializationHelper.hasProperty(propertyBag, PROP_ANALYSIS_STAGE_DTS_HASH))
    {
      m_sAnalysisStageDTSHash = SerializationHelper.getStringProperty(propertyBag, PROP_ANALYSIS_STAGE_DTS_HASH, i_locale);
    }
    else
    {
      m_sAnalysisStageDTSHash = null;
    }

    String sRequestCount = SerializationHelper.getStringProperty(propertyBag, PROP_REQUEST_COUNT, i_locale);
    try
    {
      // For example "3" gives 3 and "-1" gives -1, while "3a" or an empty value throws
      // NumberFormatException; a null value makes parseInt throw the same exception, so it ends in
      // the same PSSException.
      m_nRequestCount = Integer.parseInt(sRequestCount);
    }
    catch (NumberFormatException except)
    {
      // internal error
      String sMessage = "Invalid request count: " + sRequestCount;
      throw new PSSException(
        PSSException.ErrorCode.INTERNAL,
        ProcCRResourceBundle.getString("InternalError", i_locale),
        "RCIPROCCRJ0109",
        sMessage,
        except
      );
    }
  }

  public String getSerializedString()
  {
    SDKPropertyBag propertyBag = new SDKPropertyBag();

    if (null != m_sDataStageDTSHash)
    {
      SerializationHelper.setStringProperty(propertyBag, PROP_DATA_STAGE_DTS_HASH, m_sDataStageDTSHash);
    }

    if (null != m_sAnalysisStageDTSHash)
    {
      SerializationHelper.setStringProperty(propertyBag, PROP_ANALYSIS_STAGE_DTS_HASH, m_sAnalysisStageDTSHash);
    }

    // Always written, even when zero, because reading requires this entry; "" + count gives the
    // decimal form that Integer.parseInt reads back.
    SerializationHelper.setStringProperty(propertyBag, PROP_REQUEST_COUNT, "" + m_nRequestCount);

    String sRet = SerializationHelper.getSerializedString(propertyBag);

    return sRet;
  }

  public void setDataStageDTSHash(String i_sDataStageDTSHash)
  {
    m_sDataStageDTSHash = i_sDataStageDTSHash;
  }

  public String getDataStageDTSHash()
  {
    return m_sDataStageDTSHash;
  }

  public void setAnalysisStageDTSHash(String i_sAnalysisStageDTSHash)
  {
    m_sAnalysisStageDTSHash = i_sAnalysisStageDTSHash;
  }

  public String getAnalysisStageDTSHash()
  {
    return m_sAnalysisStageDTSHash;
  }

  public void setRequestCount(int i_nRequestCount)
  {
    m_nRequestCount = i_nRequestCount;
  }

  public int getRequestCount()
  {
    return m_nRequestCount;
  }

  /**
   * These names are the keys inside the serialized string, so changing one stops strings written
   * earlier from being read back.
   */
  private static final String PROP_DATA_STAGE_DTS_HASH = "DATAHASH";
  private static final String PROP_ANALYSIS_STAGE_DTS_HASH = "ANALHASH";
  private static final String PROP_REQUEST_COUNT = "REQCOUNT";

  private String  m_sDataStageDTSHash = null;
  private String  m_sAnalysisStageDTSHash = null;
  private int     m_nRequestCount = 0;
}
