package com.torvevia.crystalreports.ras21.procCR.common;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

/**
 * Utility class for throwing security exceptions for procCR.
 */
public class CRSecurityException extends PSSException
{
    /**
     * Throws a PSSException to message security failure.
     * 
     * @param i_locale                define desired localization for the message
     * @param i_sRightName            the right that failed
     * @param i_sRootCause            optional RCI key
     * @param i_sDebugMessage         optional debug message
     * @throws CRSecurityException    Actually throws this to denote security violation
     */
    static public CRSecurityException throwSecurityException(Locale i_locale, 
                                                             String i_sRightName, 
                                                             String i_sRootCause, 
                                                             String i_sDebugMessage)
    throws CRSecurityException
    {
        // The method never returns normally; its declared return type lets callers write "throw
        // throwSecurityException(...)" so the compiler sees the branch end. The right name fills
        // the {0} placeholder of the localized message.
        throw new CRSecurityException(PSSException.ErrorCode.FAILURE, 
                                      ProcCRResourceBundle.getString(ProcCRResourceBundle.RIGHTS_VIOLATION_ERROR, 
                                                                     i_locale, 
                                                                     i_sRightName), 
                                      i_sRootCause, 
                                      i_sDebugMessage);
    }
    
    /**
     * Constructor.
     * 
     * @param i_eErrorCode      user-level error code
     * @param i_sMessage        user-level message, possibly localized
     * @param i_sRootCause      RCI key
     * @param i_sDebugMessage   debug message
     */
    public CRSecurityException(PSSException.ErrorCode i_eErrorCode, 
                               String i_sMessage, 
                               String i_sRootCause, 
                               String i_sDebugMessage)
    {
        // All four values are passed through unchanged, so this type differs from its parent only
        // in being catchable separately.
        super(i_eErrorCode, i_sMessage, i_sRootCause, i_sDebugMessage);
    }
}
