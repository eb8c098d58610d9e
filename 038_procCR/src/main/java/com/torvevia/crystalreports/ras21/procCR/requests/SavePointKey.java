package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointKey;

/**
 * This class implements the savepoint key
 *
 * It contains the result file key and local path and the
 * document file key and local path
 */
public class SavePointKey
    implements ISavePointKey
{
    /**
     * @see ISavePointKey.setDocumentFileKey
     */
    public void setDocumentFileKey( String i_sDocumentFileKey )
    {
        // Plain holder with no validation; all four fields start as null until set.
        m_sDocumentFileKey = i_sDocumentFileKey;
    }

    /**
     * @see ISavePointKey.getDocumentFileKey
     */
    public String getDocumentFileKey()
    {
        return m_sDocumentFileKey;
    }

    /**
     * @see ISavePointKey.setResultFileKey
     */
    public void setResultFileKey( String i_sResultFileKey )
    {
        // The result file key is independent of the document file key; neither setter touches the
        // other field.
        m_sResultFileKey = i_sResultFileKey;
    }

    /**
     * @see ISavePointKey.getResultFileKey
     */
    public String getResultFileKey()
    {
        return m_sResultFileKey;
    }

    /**
     * @see ISavePointKey.setDocumentFileLocalPath
     */
    public void setDocumentFileLocalPath( String i_sLocalPath )
    {
        m_sDocumentFileLocalPath = i_sLocalPath;
    }

    /**
     * @see ISavePointKey.getDocumentFileLocalPath
     */
    public String getDocumentFileLocalPath()
    {
        return m_sDocumentFileLocalPath;
    }

    /**
     * @see ISavePointKey.setResultFileLocalPath
     */
    public void setResultFileLocalPath( String i_sLocalPath )
    {
        m_sResultFileLocalPath = i_sLocalPath;
    }

    /**
     * @see ISavePointKey.getResultFileLocalPath
     */
    public String getResultFileLocalPath()
    {
        return m_sResultFileLocalPath;
    }

    /**
     * No field defaults are given, so each getter returns null until its setter has been called.
     */
    private String m_sDocumentFileKey;
    private String m_sResultFileKey;
    private String m_sDocumentFileLocalPath;
    private String m_sResultFileLocalPath;
}
