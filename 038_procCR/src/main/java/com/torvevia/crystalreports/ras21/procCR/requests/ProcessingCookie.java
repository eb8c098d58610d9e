/*
 * Carries three optional pieces of processing state: a base document timestamp, a design-time
 * state key and a save point key. It turns them into a string and back through SerializationHelper
 * and an SDKPropertyBag. Each piece is written only when it is non-null and read only when its
 * property is present; otherwise the field ends up null. The timestamp is stored as decimal
 * milliseconds, the design-time key as its own nested serialized string, and the save point key as
 * four string properties plus a presence marker.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingCookie;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointKey;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the concrete implementation of the IProcessingCookie
 * interface.
 * 
 */
public class ProcessingCookie implements IProcessingCookie
{
    /**
     * Constructor for ProcessingCookie.
     */
    public ProcessingCookie()
    {
    }

    /** 
    * {@inheritDoc}
    */
    public void initFromSerializedString(String i_sProcessingCookie, Locale i_locale)
        throws PSSException
    {
        // Every field is reset before it is read, so a reused instance keeps nothing from earlier
        // setters.
        SDKPropertyBag sdkPropertyBag = SerializationHelper.getSDKPropertyBag(i_sProcessingCookie,
                                                                              i_locale);

        // extract the document timestamp (optional)
        m_baseDocumentTimestamp = null;
        // When the property is absent, the timestamp stays null.
        if (SerializationHelper.hasProperty(sdkPropertyBag, PROP_BASE_DOCUMENT_TIMESTAMP))
        {
            String sBaseDocTimestampMillis = SerializationHelper.getStringProperty(sdkPropertyBag,
                                                                                   PROP_BASE_DOCUMENT_TIMESTAMP,
                                                                                   i_locale);

            long nBaseDocTimestampMillis;
            try
            {
                // The value is the millisecond count written by getSerializedString. For example,
                // "1000" becomes a Date one second after the epoch.
                nBaseDocTimestampMillis = Long.parseLong(sBaseDocTimestampMillis);
            }
            catch (NumberFormatException except)
            {
                String sMessage = "Invalid base document timestamp: " + sBaseDocTimestampMillis;
                // A parse failure is logged with its cause and then rethrown as an INTERNAL
                // PSSException that wraps the NumberFormatException. This aborts the reading of
                // the remaining fields.
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error(sMessage, except);
                }
                throw new PSSException(PSSException.ErrorCode.INTERNAL,
                                       ProcCRResourceBundle.getString("InternalError",
                                                                      i_locale),
                                       "RCIPROCCRJ0111", sMessage, except);
            }
            // A bad timestamp has already thrown by this point, so this assignment runs only for a
            // valid number.
            m_baseDocumentTimestamp = new Date(nBaseDocTimestampMillis);
        }

        // extract design-time state key (optional)
        m_designTimeStateKey = null;
        if (SerializationHelper.hasProperty(sdkPropertyBag, PROP_DESIGN_TIME_STATE_KEY))
        {
            String sDesignTimeStateKey = SerializationHelper.getStringProperty(sdkPropertyBag,
                                                                               PROP_DESIGN_TIME_STATE_KEY,
                                                                               i_locale);
            // A key that is present but null is only logged. Unlike a bad timestamp, it does not
            // throw, and the field stays null.
            if (null == sDesignTimeStateKey)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("Design time state key was present but null");
                }
            }
            else
            {
                // The nested key parses its own string, and any PSSException from it propagates
                // out of this method.
                DesignTimeStateKey designTimeStateKey = new DesignTimeStateKey();
                designTimeStateKey.initFromSerializedString(sDesignTimeStateKey, i_locale);
                m_designTimeStateKey = designTimeStateKey;
            }
        }

        // extract save point key (optional)
        m_savePointKey = null;
        // Only the presence of the marker is checked, not its value. When the marker is present,
        // all four save point properties are read.
        if (SerializationHelper.hasProperty(sdkPropertyBag, PROP_HAS_SAVE_POINT_KEY))
        {
            m_savePointKey = getSavePointKey(sdkPropertyBag, i_locale);
        }
    } // End initFromSerializedString

    /** 
    * {@inheritDoc}
    */
    public String getSerializedString()
    {
        SDKPropertyBag sdkPropertyBag = new SDKPropertyBag();

        // serialize the document timestamp (optional)
        if (null != m_baseDocumentTimestamp)
        {
            // Converting the long to text gives plain decimal digits, which Long.parseLong reads
            // back.
            String sBaseDocTimestampMillis = ""+(m_baseDocumentTimestamp.getTime());
            SerializationHelper.setStringProperty(sdkPropertyBag, PROP_BASE_DOCUMENT_TIMESTAMP,
                                                  sBaseDocTimestampMillis);
        }
        
        // serialize design-time state key (optional)
        if (null != m_designTimeStateKey)
        {
            // The cast requires the stored key to be a DesignTimeStateKey. Any other
            // IDesignTimeStateKey passed to setDesignTimeStateKey makes this line throw
            // ClassCastException.
            String sDesignTimeStateKey =
                ((DesignTimeStateKey) m_designTimeStateKey).getSerializedString();
            SerializationHelper.setStringProperty(sdkPropertyBag, PROP_DESIGN_TIME_STATE_KEY,
                                                  sDesignTimeStateKey);
        }

        // serialize save point key (optional)
        if (null != m_savePointKey)
        {
            // Writes the marker together with the four fields, so the reading side finds them as a
            // group.
            setSavePointKey(sdkPropertyBag, m_savePointKey);
        }

        String sRet = SerializationHelper.getSerializedString(sdkPropertyBag);
        return sRet;
    } // End getSerializedString

    /** 
    * {@inheritDoc}
    */
    public void setBaseDocumentTimestamp(Date i_timestamp)
    {
        m_baseDocumentTimestamp = i_timestamp;
    }

    /** 
    * {@inheritDoc}
    */
    public Date getBaseDocumentTimestamp()
    {
        return m_baseDocumentTimestamp;
    }

    /** 
    * {@inheritDoc}
    */
    public void setDesignTimeStateKey(IDesignTimeStateKey i_designTimeStateKey)
    {
        m_designTimeStateKey = i_designTimeStateKey;
    }

    /** 
    * {@inheritDoc}
    */
    public IDesignTimeStateKey getDesignTimeStateKey()
    {
        return m_designTimeStateKey;
    }

    /** 
    * {@inheritDoc}
    */
    public void setSavePointKey(ISavePointKey i_savePointKey)
    {
        m_savePointKey = i_savePointKey;
    }

    /** 
    * {@inheritDoc}
    */
    public ISavePointKey getSavePointKey()
    {
        return m_savePointKey;
    }

    /**
     * Builds a fresh SavePointKey from the four string properties, setting each one to whatever
     * getStringProperty returns for it.
     */
    private ISavePointKey getSavePointKey(SDKPropertyBag i_sdkPropertyBag, Locale i_locale)
        throws PSSException
    {
        SavePointKey retSavePointKey = new SavePointKey();

        String sSavePointDocumentKey = SerializationHelper.getStringProperty(i_sdkPropertyBag,
                                                                             PROP_SAVE_POINT_DOCUMENT_KEY,
                                                                             i_locale);
        String sSavePointResultKey = SerializationHelper.getStringProperty(i_sdkPropertyBag,
                                                                           PROP_SAVE_POINT_RESULT_KEY,
                                                                           i_locale);
        String sSavePointDocumentPath = SerializationHelper.getStringProperty(i_sdkPropertyBag,
                                                                              PROP_SAVE_POINT_DOCUMENT_PATH,
                                                                              i_locale);
        String sSavePointResultPath = SerializationHelper.getStringProperty(i_sdkPropertyBag,
                                                                            PROP_SAVE_POINT_RESULT_PATH,
                                                                            i_locale);

        retSavePointKey.setDocumentFileKey(sSavePointDocumentKey);
        retSavePointKey.setResultFileKey(sSavePointResultKey);
        retSavePointKey.setDocumentFileLocalPath(sSavePointDocumentPath);
        retSavePointKey.setResultFileLocalPath(sSavePointResultPath);

        return retSavePointKey;
    }

    /**
     * Writes the four getter values under the ids that getSavePointKey(SDKPropertyBag, Locale)
     * reads, plus the marker that triggers that read.
     */
    private void setSavePointKey(SDKPropertyBag i_sdkPropertyBag,
                                 ISavePointKey i_savePointKey)
    {
        // presence marker checked by initFromSerializedString
        SerializationHelper.setStringProperty(i_sdkPropertyBag, PROP_HAS_SAVE_POINT_KEY, "true");
        SerializationHelper.setStringProperty(i_sdkPropertyBag, PROP_SAVE_POINT_DOCUMENT_KEY,
                                              i_savePointKey.getDocumentFileKey());
        SerializationHelper.setStringProperty(i_sdkPropertyBag, PROP_SAVE_POINT_RESULT_KEY,
                                              i_savePointKey.getResultFileKey());
        SerializationHelper.setStringProperty(i_sdkPropertyBag, PROP_SAVE_POINT_DOCUMENT_PATH,
                                              i_savePointKey.getDocumentFileLocalPath());
        SerializationHelper.setStringProperty(i_sdkPropertyBag, PROP_SAVE_POINT_RESULT_PATH,
                                              i_savePointKey.getResultFileLocalPath());
    }

    /**
     * The top-level timestamp for the base document.
     * This may be null.
     */
    private Date m_baseDocumentTimestamp;

    /**
     * The design-time state key.  This may be null.
     */
    private IDesignTimeStateKey m_designTimeStateKey;

    /**
     * The save point key.  This may be null.
     */
    private ISavePointKey m_savePointKey;


    private static final Logger LOGGER =
        Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.requests.ProcessingCookie");

    /**
     * The reading and writing code share these property names, so changing one breaks strings
     * produced earlier.
     */
    private static final String PROP_BASE_DOCUMENT_TIMESTAMP = "BASEDOC";
    private static final String PROP_DESIGN_TIME_STATE_KEY = "DTSKEY";
    private static final String PROP_HAS_SAVE_POINT_KEY = "HASSAVE";
    private static final String PROP_SAVE_POINT_DOCUMENT_KEY = "DOCKEY";
    private static final String PROP_SAVE_POINT_RESULT_KEY = "RESKEY";
    private static final String PROP_SAVE_POINT_DOCUMENT_PATH = "DOCPATH";
    private static final String PROP_SAVE_POINT_RESULT_PATH = "RESPATH";
}
