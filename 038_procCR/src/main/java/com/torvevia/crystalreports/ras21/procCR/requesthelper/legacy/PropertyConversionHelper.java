package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.dranetor.sdk.occa.report.data.GroupPath;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.lib.IByteArray;

import org.apache.log4j.Logger;

/**
 * Helper interface class for static concrete methods which perform value
 * conversion to report engine oriented property values
 */
abstract class PropertyConversionHelper
{
    private static final Logger LOGGER = Logger.getLogger(PropertyConversionHelper.class.getName());
    
    /**
     * Converts string with presumable numeric value to integer, allowing to suppress 
     * extraneous checks
     * @param i_sIntValue                   integer value represented in string
     * @return                              converted integer value (0 in the case of failure)
     */
    public static int getIntegerFromString(String i_sIntValue)
    {
        int retValue = 0;
        try
        {
            // Null, empty, non-numeric or out-of-int-range input all raise NumberFormatException
            // and so give 0, the same result as a real "0".
            retValue = Integer.parseInt(i_sIntValue);
        }
        catch (final NumberFormatException except)
        {
            retValue = 0;
        }
        return retValue;
    }
    
    /**
     * Converts byte array representing integer property value to integer
     * Method performs simple char extraction, keeping only the minus sign and digits.
     * @param i_byteArray                   byte array representing integer
     * @return                              converted integer value
     */
    public static int getIntegerFromByteArray(IByteArray i_byteArray)
    {
        final StringBuffer strResult = new StringBuffer();
        // Each byte is read as one character, so only single-byte encodings of digits and '-' are
        // recognised.
        final byte[] bytes = i_byteArray.getBytes();
        final int nChars = bytes.length;

        for (int idx = 0; idx < nChars; ++idx)
        {
            final int ch = (int) bytes[idx];

            // Bytes above 0x7f are negative as Java bytes and never match, so they are dropped.
            if (ch == 0x2d) // '-'
            {
                strResult.append('-');
            }
            else if ((ch >= 0x30) && (ch <= 0x39)) // '0' ... '9'
            {
                // Appending the int digit writes its decimal text, so byte 0x37 adds "7".
                strResult.append(ch - 0x30);
            }
            // otherwise throw away extraneous characters
        }

        // Unlike getIntegerFromString, this throws NumberFormatException when nothing is kept or
        // the result overflows. Misplaced signs also fail, since "1-2" is kept as it is, while
        // "a1b2" gives 12.
        return Integer.parseInt(strResult.toString());
    }
    
    /**
     * Converts String to group path object
     * @param i_sGroupPath          input string to convert
     * @return                      created group path object or null
     * if the input is null or empty
     */
    public static IGroupPath getGroupPathFromString(String i_sGroupPath)
    {
        IGroupPath retGroupPath = null;
        
        // Null and empty strings both give null rather than an empty path.
        if (null != i_sGroupPath &&
            i_sGroupPath.length() > 0)
        {
            retGroupPath = new GroupPath();
            retGroupPath.fromString(i_sGroupPath);
        }
        return retGroupPath;
    }
}
