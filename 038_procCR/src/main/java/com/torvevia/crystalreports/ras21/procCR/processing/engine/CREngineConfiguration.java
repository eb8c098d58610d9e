/*
 * Mutable settings read by CREngineImpl.newCREngine: optional engine configuration text with its
 * format flag, and the temporary directory used for the warming report.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

public class CREngineConfiguration {

    /**
     * Sets both together; true selects the XML form and false the properties form.
     */
    public void setConfigMessage(final String i_sConfigMessage, final boolean i_isXMLConfig) {
        m_sConfigMessage = i_sConfigMessage;
        m_isXMLConfig = i_isXMLConfig;
    }

    public String getConfigMessage() {
        return m_sConfigMessage;
    }

    public boolean isXMLConfig() {
        return m_isXMLConfig;
    }

    public void setTemporaryDirectory(final String i_sTempDir) {
        m_sTemporaryDirectory = i_sTempDir;
    }

    public String getTemporaryDirectory() {
        return m_sTemporaryDirectory;
    }

    private String m_sConfigMessage = null;
    private String m_sTemporaryDirectory = null;
    private boolean m_isXMLConfig = true;
}
