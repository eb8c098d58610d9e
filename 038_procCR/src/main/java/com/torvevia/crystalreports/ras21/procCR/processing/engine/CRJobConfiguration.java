/*
 * Job settings assembled once through the constructor and read back through getters; every field
 * is final. The two PropertyBag arguments pass through clone(true) on entry and again on each
 * getter call, so each getter returns what a fresh clone(true) call produces rather than the
 * stored field. A null bag stays null without cloning.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Locale;

//
// CRJobConfiguration contains the settings used when creating a job.
//
public final class CRJobConfiguration {
    /**
     * Every object argument may be null; warmEngine passes null for the user session, real name,
     * package id, print settings and security snapshot provider.
     */
    public CRJobConfiguration(final Locale i_preferredViewingLocale, final String i_sUserSession,
                              final String i_sReportPath, final String i_sReportRealName,
                              final String i_sReportPackageId, final boolean i_bRefreshRepositoryObjects,
                              final PropertyBag i_printSettingsBag, final PropertyBag i_properties,
                              final ISecuritySnapshotProvider i_securitySnapshotProvider) {
        // Dump the properties into the class.
        m_preferredViewingLocale = i_preferredViewingLocale;
        m_sUserSession = i_sUserSession;
        m_sReportPath = i_sReportPath;
        m_sReportRealName = i_sReportRealName;
        m_sReportPackageId = i_sReportPackageId;
        m_bRefreshRepositoryObjects = i_bRefreshRepositoryObjects;
        m_securitySnapshotProvider = i_securitySnapshotProvider;

        // Clone the two property bags
        if (null == i_printSettingsBag) {
            m_printSettingsBag = null;
        }
        else {
            m_printSettingsBag = (PropertyBag)i_printSettingsBag.clone(true);
        }

        if (null == i_properties) {
            m_properties = null;
        }
        else {
            m_properties = (PropertyBag)i_properties.clone(true);
        }
    }

    // Getters.
    public Locale getPreferredViewingLocale() {
        return m_preferredViewingLocale;
    }

    public String getUserSession() {
        return m_sUserSession;
    }

    public String getReportPath() {
        return m_sReportPath;
    }

    public String getReportRealName() {
        return m_sReportRealName;
    }

    public String getReportPackageId() {
        return m_sReportPackageId;
    }

    public boolean getRefreshRepositoryObjects() {
        return m_bRefreshRepositoryObjects;
    }

    public PropertyBag getPrintSettings() {
        if (null == m_printSettingsBag) {
            return null;
        }

        // A clone(true) is made on every call, so callers that read the bag repeatedly pay for a
        // clone each time.
        return (PropertyBag)m_printSettingsBag.clone(true);
    }

    public PropertyBag getProperties() {
        if (null == m_properties) {
            return null;
        }

        return (PropertyBag)m_properties.clone(true);
    }

    public ISecuritySnapshotProvider getSecuritySnapshotProvider() {
        return m_securitySnapshotProvider;
    }

    /**
     * Apart from the two bags, values are stored exactly as passed, so the locale, strings and
     * provider are the caller's references.
     */
    private final Locale m_preferredViewingLocale;
    private final String m_sUserSession;
    private final String m_sReportPath;
    private final String m_sReportRealName;
    private final String m_sReportPackageId;
    private final boolean m_bRefreshRepositoryObjects;
    private final PropertyBag m_printSettingsBag;
    private final PropertyBag m_properties;
    private final ISecuritySnapshotProvider m_securitySnapshotProvider;
}
