package com.torvevia.crystalreports.ras21.procCR.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceBundle for retrieving localized text.
 */
public class ProcCRResourceBundle
{
    // IDs of all localized Strings
    public static final String INTERNAL_ERROR = "InternalError";
    /**
     * Each constant is a key into the ProcCRResources bundle and must match a key there exactly,
     * including case, as in "live" and "saved".
     */
    public static final String OUT_OF_MEMORY_ERROR = "OutOfMemoryError";
    public static final String RIGHTS_VIOLATION_ERROR = "RightsViolationError";
    public static final String USER_SPECIFIC_CONTENT_ERROR = 
                                            "UnsupportedUserSpecificContentError";
    public static final String NO_DRILLDOWN_ERROR = "NoDrilldownError";
    public static final String NOT_APPLICABLE = "NotApplicable";
    public static final String DB_LOGON_REQUIRED = "DbLogonRequired";
    public static final String ALL = "All";      
    public static final String USER_DEFINED = "UserDefined";      
    public static final String CR_FOR_ENTERPRISE = "CRForEnterprise";
    public static final String LIVE = "live";
    public static final String SAVED = "saved";

    /**
     * Retrieves a String from the "ProcCRResources" resource bundle
     * (com/torvevia/crystalreports/ras21/procCR/common/ProcCRResources)
     * corresponding to the specified ID, for the specified Locale.
     * 
     * @param i_sResourceStringId        String ID of string to retrieve, must be one of the constants in the resource bundle
     * @param i_locale                   Locale of String to retrieve
     * 
     * @return                           the requested string
     */
    static public String getString(String i_sResourceStringId,
                                   Locale i_locale)
    {
        // A null locale falls back to the JVM default, so callers may pass null freely.
        if (i_locale == null)
        {
            i_locale = Locale.getDefault();
        }
        
        // The bundle is looked up on every call; a missing bundle throws MissingResourceException
        // from here, which the catch below does not cover.
        ResourceBundle bundle = 
            ResourceBundle.getBundle("com/businessobjects/crystalreports/ras21/procCR/common/ProcCRResources", 
                                     i_locale);
        
        try
        {
            return bundle.getString(i_sResourceStringId);
        }
        catch (MissingResourceException e)
        {
            // A missing key does not throw; the returned text names the key, for example "String
            // resource not found: NoDrilldownError".
            return STRING_RESOURCE_NOT_FOUND + i_sResourceStringId;
        }
    }
    
    /**
     * Retrieves a String from the "ProcCRResources" resource bundle
     * (com/torvevia/crystalreports/ras21/procCR/common/ProcCRResources)
     * corresponding to the specified ID, for the specified Locale.
     * 
     * @param i_sResourceStringId    String ID of string to retrieve
     * @param i_locale               Locale of String to retrieve
     * @param i_arrSubstitutionStrings    (may be null) if the resource contains '{0}', then
     *                               its placeholders will be replaced with the contents of
     *                               this array; if null is passed or an appropriate substitution
     *                               is not found, will leave '{#}' string in place
     * 
     * @return                       the requested string
     */
    static public String getString(String i_sResourceStringId,
                                   Locale i_locale,
                                   String[] i_arrSubstitutionStrings)
    {
        String sRetString = getString(i_sResourceStringId, i_locale);
        
        // With a null array the raw resource text is returned, placeholders included.
        if (null != i_arrSubstitutionStrings)
        {
            // does it need a substitution?
            if (-1 != sRetString.indexOf("{0}"))
            {
                // MessageFormat treats single quotes as escapes, so resource text with an
                // apostrophe and a placeholder must double it, as in ''. Placeholders beyond the
                // array length are left as written, and a null entry formats as "null".
                sRetString = MessageFormat.format(sRetString, i_arrSubstitutionStrings);
            }
        }
        
        return sRetString;
    }
    
    /**
     * Retrieves a String from the "ProcCRResources" resource bundle
     * (com/torvevia/crystalreports/ras21/procCR/common/ProcCRResources)
     * corresponding to the specified ID, for the specified Locale.
     * 
     * @param i_sResourceStringId    String ID of string to retrieve
     * @param i_locale               Locale of String to retrieve
     * @param i_sSubstitutionString  if the resource contains '{0}', then it will be
     *                               replaced with this String
     * 
     * @return                       the requested string
     */
    static public String getString(String i_sResourceStringId,
                                   Locale i_locale,
                                   String i_sSubstitutionString)
    {
        String[] arrSubstitutionStrings = new String[1];
        // A null substitution still creates a non-null array, so formatting runs and a {0}
        // placeholder becomes "null".
        arrSubstitutionStrings[0] = i_sSubstitutionString;

        return getString(i_sResourceStringId, i_locale, arrSubstitutionStrings);
    }
    
    /**
     * Retrieves a String from the "ProcCRResources" resource bundle
     * (com/torvevia/crystalreports/ras21/procCR/common/ProcCRResources)
     * corresponding to the specified ID, for the specified Locale.
     * 
     * @param i_sResourceStringId    String ID of string to retrieve
     * @param i_locale               Locale of String to retrieve
     * @param i_sSubstitution1       if the resource contains '{0}', then it will be
     *                               replaced with this String
     * @param i_sSubstitution2       if the resource contains '{1}', then it will be
     *                               replaced with this String
     * 
     * @return                       the requested string
     */
    static public String getString(String i_sResourceStringId,
                                   Locale i_locale,
                                   String i_sSubstitution1, 
                                   String i_sSubstitution2)
    {
        // Both slots are filled even when null, keeping {1} aligned with the second argument.
        String[] arrSubstitutionStrings = new String[2];
        arrSubstitutionStrings[0] = i_sSubstitution1;
        arrSubstitutionStrings[1] = i_sSubstitution2;

        return getString(i_sResourceStringId, i_locale, arrSubstitutionStrings);
    }

    /**
     * Retrieves a String from the "ProcCRResources" resource bundle
     * (com/torvevia/crystalreports/ras21/procCR/common/ProcCRResources)
     * corresponding to the specified ID, for the specified Locale.
     * 
     * @param i_sResourceStringId    String ID of string to retrieve
     * @param i_locale               Locale of String to retrieve
     * @param i_sSubstitution1       if the resource contains '{0}', then it will be
     *                               replaced with this String
     * @param i_sSubstitution2       if the resource contains '{1}', then it will be
     *                               replaced with this String
     * @param i_sSubstitution3       if the resource contains '{2}', then it will be
     *                               replaced with this String
     * 
     * @return                       the requested string
     */
    static public String getString(String i_sResourceStringId,
                                   Locale i_locale,
                                   String i_sSubstitution1, 
                                   String i_sSubstitution2, 
                                   String i_sSubstitution3)
    {
        // Order matters: index 0 fills {0}, index 1 fills {1} and index 2 fills {2}.
        String[] arrSubstitutionStrings = new String[3];

        arrSubstitutionStrings[0] = i_sSubstitution1;
        arrSubstitutionStrings[1] = i_sSubstitution2;
        arrSubstitutionStrings[2] = i_sSubstitution3;

        return getString(i_sResourceStringId, i_locale, arrSubstitutionStrings);
    }

    /**
     * Constant returned if requested resource string isn't found.
     */
    static private final String STRING_RESOURCE_NOT_FOUND = 
                                                    "String resource not found: ";
}
