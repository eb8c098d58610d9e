package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * A helper class that helps serialize the SDKPropertyBag
 * into the serialized request XML and unserialize from it
 * or serialize POJOs in a similar format.
 */
public abstract class SerializationHelper
{
    /**
     * Create an SDKPropertyBag out of a string serialized in WireOb3
     *
     * @param i_sSerialized the serialized string
     * @param i_locale the locale to be used for exceptions
     * @return the SDKPropertyBag
     * @throws PSSException on error
     */
    public static SDKPropertyBag getSDKPropertyBag(String i_sSerialized, Locale i_locale)
        throws PSSException
    {
        // Only RuntimeException is caught, since parse failures from the unpacker surface
        // unchecked; all of them are rethrown as PSSException with code RCIPROCCRJ0120.
        try
        {
            SDKPropertyBag retSDKPropertyBag = new SDKPropertyBag();

            // initialize the WireOb3Unpacker
            WireOb3Unpacker unpacker = new WireOb3Unpacker();
            // A null or malformed input string is expected to fail here or in unpack and land in
            // the catch below.
            unpacker.initialize( i_sSerialized );

            retSDKPropertyBag.unpack( unpacker );
            return retSDKPropertyBag;
        }
        catch( RuntimeException except )
        {
            // The full input string goes into the debug message and the log, so large or sensitive
            // payloads appear there verbatim.
            String sDebugMessage = "Could not parse WireOb3 string: " + i_sSerialized;

            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error(sDebugMessage, except);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0120",
                sDebugMessage,
                except);
        }
    }

    /**
     * Check if a property exists in an SDKPropertyBag
     *
     * @param i_sdkPropertyBag the SDKPropertyBag
     * @param i_sPropertyName the property name
     * @return true if the property exists, false else
     */
    public static boolean hasProperty(SDKPropertyBag i_sdkPropertyBag, String i_sPropertyName)
    {
        Integer propertyId = PropertyIDs.nameToID(i_sPropertyName);
        // A key present with a null property counts as absent, which lets callers skip
        // getStringProperty's RCIPROCCRJ0122 error.
        boolean bRetExists = (i_sdkPropertyBag.containsKey(propertyId)
            && (null != i_sdkPropertyBag.getProperty(propertyId)));
        return bRetExists;
    }

    /**
     * Set a string property to a SDKPropertyBag
     * Sets the property to "" if i_sPropertyValue
     * is null.
     *
     * @param i_sdkPropertyBag the SDKPropertyBag
     * @param i_sPropertyName the property name
     * @param i_sPropertyValue the property value to set (may be null)
     */
    public static void setStringProperty(SDKPropertyBag i_sdkPropertyBag, String i_sPropertyName,
                                         String i_sPropertyValue)
    {
        // Null is stored as "", so a null value never round-trips; it reads back as "".
        if( null == i_sPropertyValue )
        {
            // store an empty string instead of null
            i_sdkPropertyBag.setProperty(i_sPropertyName, "");
        }
        else
        {
            i_sdkPropertyBag.setProperty(i_sPropertyName, i_sPropertyValue);
        }
    }

    /**
     * Get a string property to a SDKPropertyBag
     * If the property is not of class java.lang.String
     * then will the value be returned that toString returns
     * on that object.
     *
     * @param i_sdkPropertyBag the SDKPropertyBag
     * @param i_sPropertyName the property name
     * @param i_locale the locale to be used for exceptions
     * @return the property value (null if the property holds no value)
     * @throws PSSException on error
     */
    public static String getStringProperty(SDKPropertyBag i_sdkPropertyBag, String i_sPropertyName,
                                           Locale i_locale)
        throws PSSException
    {
        // Names are mapped to numeric IDs the same way as in hasProperty; both must agree for the
        // existence check to match.
        Integer propertyId = PropertyIDs.nameToID(i_sPropertyName);
        // Missing key and missing property are reported with separate error codes, RCIPROCCRJ0121
        // and RCIPROCCRJ0122.
        if( !i_sdkPropertyBag.containsKey(propertyId) )
        {
            String sDebugMessage = "Property " + i_sPropertyName + " does not exist";

            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error(sDebugMessage);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0121",
                sDebugMessage);
        }

        IProperty property = i_sdkPropertyBag.getProperty(propertyId);
        if( null == property )
        {
            String sDebugMessage = "Value of " + i_sPropertyName + " is not present";

            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error(sDebugMessage);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0122",
                sDebugMessage);
        }

        String sRet = null;
        // A property with a null value returns null rather than throwing.
        if( null != property.getValue() )
        {
            // Non-String values are converted with toString, so for example a stored Integer 5
            // comes back as "5".
            sRet = property.getValue().toString();
        }

        return sRet;
    }

    /**
     * Return the WireOb3 string for the given SDKPropertyBag
     *
     * @param i_sdkPropertyBag the SDKPropertyBag
     * @return the string containing the WireOb3 string
     */
    public static String getSerializedString(SDKPropertyBag i_sdkPropertyBag)
    {
        WireOb3Packer packer = new WireOb3Packer();
        // The three arguments are passed to the packer as fixed values and are the same for every
        // call.
        String sRet = packer.pack(i_sdkPropertyBag, 0, 0, false);
        return sRet;
    }

    /**
     * Create the original object out of a previously by getSerializedXMLString created string.
     *
     * @param i_sSerialized the serialized XML string (must not be null)
     * @param i_locale the locale to be used for exceptions
     * @return the deserialized object
     * @throws PSSException on error
     */
    public static Object deserializeXMLString(String i_sSerialized, Locale i_locale)
        throws PSSException
    {
        // Null is rejected with an unchecked IllegalArgumentException, not PSSException, so
        // callers catching only PSSException will not see it.
        if( null == i_sSerialized )
        {
            LOGGER.assertLog(false, "i_sSerialized is null");
            throw new IllegalArgumentException();
        }

        // convert to UTF-8 bytearray
        byte[] arrBytes;
        try
        {
            // UTF-8 is used to match getSerializedXMLString, which decodes the saved bytes as
            // UTF-8.
            arrBytes = i_sSerialized.getBytes("UTF-8");
        }
        catch( UnsupportedEncodingException except )
        {
            String sMessage = "UTF-8 is not supported by this runtime";

            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error("UTF-8 is not supported by this runtime", except);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0123",
                "UTF-8 is not supported by this runtime",
                except);
        }

        Object retObject = deserializeXMLByteArray(arrBytes, i_locale);
        return retObject;
    }

    /**
     * Create the original object out of a previously by getSerializedXMLByteArray created byte array.
     *
     * @param i_arrBytes the serialized XML bytestream (must not be null)
     * @param i_locale the locale to be used for exceptions
     * @return the deserialized object
     * @throws PSSException on error
     */
    public static Object deserializeXMLByteArray(byte[] i_arrBytes, Locale i_locale)
        throws PSSException
    {
        // The assert is only logged; the IllegalArgumentException is what actually stops
        // execution.
        if( null == i_arrBytes )
        {
            LOGGER.assertLog(false, "i_arrBytes is null");
            throw new IllegalArgumentException();
        }

        XMLObjectSerializer serializer = new XMLObjectSerializer();
        ByteArrayInputStream byteArrIn = new ByteArrayInputStream(i_arrBytes);
        
        String sErrorMessage = "Could not deserialize object"; 
        
        try
        {
            // IO and SAX failures map to distinct error codes, RCIPROCCRJ0124 and RCIPROCCRJ0125,
            // but share one message.
            Object retObject = serializer.load(byteArrIn);
            return retObject;
        }
        catch( IOException except )
        {
            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error(sErrorMessage, except);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0124",
                sErrorMessage,
                except);
        }
        catch( SAXException except )
        {
            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error(sErrorMessage, except);
            }
            
            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0125",
                sErrorMessage,
                except);
        }
    }

    /**
     * Serialize an (internal) object by using com.dranetor.xml.serialization.
     *
     * @param i_object the object
     * @param i_locale the locale to be used for exceptions
     * @return the resulting serialized XML as an byte array
     * @throws PSSException on error
     */
    public static byte[] getSerializedXMLByteArray(Object i_object, Locale i_locale)
        throws PSSException
    {
        XMLObjectSerializer serializer = new XMLObjectSerializer();
        ByteArrayOutputStream byteArrOut = new ByteArrayOutputStream();
        try
        {
            // The cast throws ClassCastException, which is not wrapped, if the object does not
            // implement IXMLSerializable.
            serializer.save((IXMLSerializable)i_object, byteArrOut);
        }
        catch( IOException except )
        {
            String sMessage = "Could not serialize object";
            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error("Could not serialize object", except);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0126",
                "Could not serialize object",
                except);
        }

        byte[] arrRetBytes =  byteArrOut.toByteArray();
        return arrRetBytes;
    }

    /**
     * Serialize an (internal) object into a UTF-8 string
     * by using com.dranetor.xml.serialization.
     *
     * @param i_object the object
     * @param i_locale the locale to be used for exceptions
     * @return the resulting serialized XML as a UTF-8 string
     * @throws PSSException on error
     */
    public static String getSerializedXMLString(Object i_object, Locale i_locale)
        throws PSSException
    {
        byte[] arrBytes = getSerializedXMLByteArray(i_object, i_locale);
        try
        {
            // Decoding with the same charset used by deserializeXMLString keeps the string
            // round-trip lossless.
            String sRet = new String(arrBytes, "UTF-8");
            return sRet;
        }
        catch( UnsupportedEncodingException except )
        {
            String sMessage = "UTF-8 is not supported by this runtime";
            if( SerializationHelper.LOGGER.isEnabledFor(Level.ERROR) )
            {
                SerializationHelper.LOGGER.error("UTF-8 is not supported by this runtime", except);
            }

            throw new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0127",
                "UTF-8 is not supported by this runtime",
                except);
        }
    }

    // thread-safe logger
    private static final Logger LOGGER = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper");
}
