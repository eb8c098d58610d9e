package com.torvevia.crystalreports.ras21.procCR.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Builds string keys from input values, either readable or as a digest. Both methods are static
 * and keep no state.
 */
public class UniqueHashKeyHelper
{
    /**
     * Retrieves a human readable hash key for a group of Strings.  This 
     * returns a concatenation of the strings in the following format:
     * 
     * "(String length:String)&(String length:String)&..."
     * 
     * If a component String is null, it is replaced by "<NULL>" to eliminate
     * any confusion with a zero length String; similarly, if the entire array
     * is null, "<NULL>" is returned.
     * 
     * @param i_sarrComponents  String components of the desired hash key; this
     *                          may be null
     *                          
     * @return                  desired hash key
     */
    static public String getReadableHashKey(String[] i_sarrComponents)
    {
        String sRetKey;
        
        // A null array and an array holding one null produce the same key, "<NULL>". An empty
        // array produces the empty string.
        if (null == i_sarrComponents)
        {
            sRetKey = STR_NULL_VALUE;
        }
        else
        {
            StringBuffer strBuf = new StringBuffer();
            
            for (int nIndex = 0; nIndex < i_sarrComponents.length; nIndex++)
            {
                if (nIndex > 0)
                {
                    // The length prefix keeps keys distinct even if a component contains "&" or
                    // ")": {"a&b"} gives "(3:a&b)" while {"a","b"} gives "(1:a)&(1:b)".
                    strBuf.append("&");
                }
                
                String sComponent = i_sarrComponents[nIndex];
                
                if (null == sComponent)
                {
                    // Null has no parentheses, so it cannot collide with an empty string, which
                    // gives "(0:)".
                    strBuf.append(STR_NULL_VALUE);
                }
                else
                {
                    strBuf.append("(");
                    strBuf.append(sComponent.length());
                    strBuf.append(":");
                    strBuf.append(sComponent);
                    strBuf.append(")");
                }
            }
            
            sRetKey = strBuf.toString();
        }

        return sRetKey;    
    }

    /**
     * Retrieves a hash key for a String, as the hex form of its SHA-1 
     * digest.
     * 
     * @param i_sSource         String used to generate desired hash key;
     *                          this may be null
     * 
     * @return                  desired hash key, or the empty string if 
     *                          i_sSource is null
     */
    static public String getEncodedHashKey(String i_sSource)
    {
        String sRetKey;
        
        if (null == i_sSource)
        {
            // The empty string marks null input and is never produced for non-null input, since a
            // digest always yields 40 hex characters.
            sRetKey = "";
        }
        else
        {
            MessageDigest hasher = null;
            
            try
            {
                // A new digest instance is made per call because MessageDigest objects are not
                // thread safe.
                hasher = MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException except)
            {
                String sMessage = HASHING_ALGORITHM_NOT_RECOGNIZED;
                
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error(sMessage, except);
                }

                // Failure is thrown unchecked, so callers do not declare it.
                throw new RuntimeException(sMessage, except);
            }
            
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently across JVMs with different defaults.
            hasher.update(i_sSource.getBytes());
            
            byte[] barrDigest = hasher.digest();
            
            StringBuffer hexBuf = new StringBuffer(barrDigest.length * 2);
            
            for (int nIndex = 0; nIndex < barrDigest.length; nIndex++)
            {
                // Have to be very careful here to take the bottom byte of 
                // the digest; in particular, if it's > 127, then when Java
                // promotes it to an int it will fill the top bytes with 1s
                int nDigestByte = 0xff & barrDigest[nIndex];
                
                String sHexValue = Integer.toHexString(nDigestByte);
                
                // Single-digit values are padded, so 0x0a gives "0a" and every byte takes exactly
                // two characters.
                if (sHexValue.length() < 2)
                {
                    hexBuf.append("0");
                }
                
                hexBuf.append(sHexValue);
            }
            
            sRetKey = hexBuf.toString();
        }

        return sRetKey; 
    }
    
    /**
     * Logger.
     */
    private static final Logger LOGGER = 
                                Logger.getLogger(UniqueHashKeyHelper.class.getName());

    /**
     * Constants used in exceptions. 
     */
    private static final String HASHING_ALGORITHM_NOT_RECOGNIZED = 
                                            "Hashing algorithm not recognized";

    /**
     * String to use when encoding null.
     */
    private static final String STR_NULL_VALUE = "<NULL>";
}
