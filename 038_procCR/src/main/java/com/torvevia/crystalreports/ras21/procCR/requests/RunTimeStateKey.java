package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeStateKey;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Locale;

/**
 * This class implements the run-time state key.
 */
public class RunTimeStateKey
    implements IRunTimeStateKey
{
    /**
     * @see IRunTimeStateKey.initFromSerializedString
     */
    public void initFromSerializedString(String i_sDesignTimeStateKey, Locale i_locale)
        throws PSSException
    {
        // get the property bag
        SDKPropertyBag sdkPropertyBag = SerializationHelper.getSDKPropertyBag(
            i_sDesignTimeStateKey,
            i_locale);

        // get the data stage runtimestate hash
        if( SerializationHelper.hasProperty(sdkPropertyBag, PROP_DATA_STAGE_RTS_HASH) )
        {
            // A property that exists but holds a null value reads back as null here, the same as
            // when the property is absent.
            m_sDataStageRTSHash = SerializationHelper.getStringProperty(
                sdkPropertyBag,
                PROP_DATA_STAGE_RTS_HASH,
                i_locale);
        }
        else
        {
            // Reset explicitly so that reinitialising an existing key never keeps a hash from an
            // earlier string.
            m_sDataStageRTSHash = null;
        }

        // get the analysis stage runtimestate hash
        if( SerializationHelper.hasProperty(sdkPropertyBag, PROP_ANALYSIS_STAGE_RTS_HASH) )
        {
            // Read independently of the data stage hash; either hash can be present without the
            // other.
            m_sAnalysisStageRTSHash = SerializationHelper.getStringProperty(
                sdkPropertyBag,
                PROP_ANALYSIS_STAGE_RTS_HASH,
                i_locale);
        }
        else
        {
            // Reset explicitly for the same reason as the data stage hash, so no stale value
            // survives reinitialisation.
            m_sAnalysisStageRTSHash = null;
        }
    }

    /**
     * @see IRunTimeStateKey.getSerializedString
     */
    public String getSerializedString()
    {
        // store both runtimestate hashes
        SDKPropertyBag sdkPropertyBag = new SDKPropertyBag();
        // A null hash is left out of the bag entirely rather than stored as an empty string by
        // setStringProperty, so it round-trips back to null instead of "".
        if( null != m_sDataStageRTSHash )
        {
            SerializationHelper.setStringProperty(
                sdkPropertyBag,
                PROP_DATA_STAGE_RTS_HASH,
                m_sDataStageRTSHash);
        }
        if( null != m_sAnalysisStageRTSHash )
        {
            SerializationHelper.setStringProperty(
                sdkPropertyBag,
                PROP_ANALYSIS_STAGE_RTS_HASH,
                m_sAnalysisStageRTSHash);
        }

        // With both hashes null this packs an empty bag; initFromSerializedString then reads both
        // back as null.
        String sRet = SerializationHelper.getSerializedString(sdkPropertyBag);
        return sRet;
    }

    /**
     * @see IRunTimeStateKey.setDataStageRTSHash
     */
    public void setDataStageRTSHash(String i_sDataStageRTSHash)
    {
        // Takes effect only on the next getSerializedString call; no serialized form is cached.
        m_sDataStageRTSHash = i_sDataStageRTSHash;
    }

    /**
     * @see IRunTimeStateKey.getDataStageRTSHash
     */
    public String getDataStageRTSHash()
    {
        return m_sDataStageRTSHash;
    }

    /**
     * @see IRunTimeStateKey.setAnalysisStageRTSHash
     */
    public void setAnalysisStageRTSHash(String i_sAnalysisStageRTSHash)
    {
        m_sAnalysisStageRTSHash = i_sAnalysisStageRTSHash;
    }

    /**
     * @see IRunTimeStateKey.getAnalysisStageRTSHash
     */
    public String getAnalysisStageRTSHash()
    {
        return m_sAnalysisStageRTSHash;
    }

    // property name for data stage runtime state hash
    private static final String PROP_DATA_STAGE_RTS_HASH = "DATAHASH";

    // property name for analysis stage runtime state hash
    private static final String PROP_ANALYSIS_STAGE_RTS_HASH = "ANALHASH";

    // data stage runtime state hash
    private String m_sDataStageRTSHash = null;

    // analysis stage runtime state hash
    private String m_sAnalysisStageRTSHash = null;
}
