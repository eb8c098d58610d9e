package com.torvevia.crystalreports.ras21.procCR.common;

import java.util.Locale;

/**
 * The processing engines the subsystem declares to the host: "JRC-VIEW" for viewing processors
 * and "JRC-MOD" for modifying ones.
 */
public enum CRProcessingEngineType
{
    JRC_VIEW("JRC-VIEW"),
    JRC_MOD("JRC-MOD");

    private final String m_sName;

    private CRProcessingEngineType(String i_sName)
    {
        m_sName = i_sName;
    }

    public String getName()
    {
        return m_sName;
    }

    /**
     * Returns the engine type with the given host name, or null for a name this subsystem does
     * not declare; the caller reports the unknown name in the locale it passes.
     */
    public static CRProcessingEngineType fromString(String i_sName, Locale i_locale)
    {
        // Exact, case-sensitive match against the host name with its hyphen, so "JRC_VIEW" returns
        // null, and so does a null name.
        for (CRProcessingEngineType type : values())
        {
            if (type.m_sName.equals(i_sName))
                return type;
        }
        return null;
    }
}
