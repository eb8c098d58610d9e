/*
 * Holds one refresh-repository-objects flag and stores it as a string: the fixed marker
 * "REFRREPOS" when the flag is set, and an empty string otherwise.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IOpenDocumentSettings;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

/**
 * This is the class which contains miscellaneous
 * settings used by the processing interface at OpenDocument time.
 */
public class OpenDocumentSettings implements IOpenDocumentSettings
{
    /**
     * Constructor for OpenDocumentSettings.
     */
    public OpenDocumentSettings()
    {
    }

    /**
    * {@inheritDoc}
    */
    public void initFromSerializedString(String i_sOpenDocumentSettings, Locale i_locale)
        throws PSSException
    {
        // Matching is exact and case-sensitive. A null string or any other text clears the flag,
        // so the output of getSerializedString reads back to the same value.
        if (null != i_sOpenDocumentSettings && i_sOpenDocumentSettings.equals("REFRREPOS"))
        {
            m_bRefreshRepositoryObjects = true;
        }
        else
        {
            m_bRefreshRepositoryObjects = false;
        }
    }
    
    /**
    * {@inheritDoc}
    */
    public String getSerializedString()
    {
        String sRet;
        if (m_bRefreshRepositoryObjects)
        {
            sRet = "REFRREPOS";
        }
        else
        {
            sRet = "";
        }
        return sRet;
    }

    /**
    * {@inheritDoc}
    */
    public void setRefreshRepositoryObjects(boolean i_bRefreshObjects)
    {
        m_bRefreshRepositoryObjects = i_bRefreshObjects;
    }

    /**
    * {@inheritDoc}
    */
    public boolean getRefreshRepositoryObjects()
    {
        return m_bRefreshRepositoryObjects;
    }
    
    /**
     * The flag is false until it is set or read from a string.
     */
    private boolean m_bRefreshRepositoryObjects = false;
}
