package com.torvevia.crystalreports.ras21.procCR.interfaces;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

/**
 * ICRSecurityManager is used within ProcessingRequest
 * execution to perform all Enterprise Rights checking.
 */
public interface ICRSecurityManager
{
    /**
     * Return a new ICrystalReportRights for the managed document identified
     * by i_CUIDs.
     *
     * @param   i_CUIDs                             the IDs identifying the managed document
     * @param   i_locale                            the current locale
     *
     * @return  ICrystalReportRights
     *
     */
    public ICrystalReportRights getRightsForManagedDocument (int[] i_CUIDs, Locale i_locale) throws PSSException;

    /**
     * Return a new ICrystalReportRights for an unmanaged document
     *
     * @param   i_locale                            the current locale
     *
     * @return  ICrystalReportRights
     *
     */
    public ICrystalReportRights getRightsForUnmanagedDocument (Locale i_locale) throws PSSException;
}
