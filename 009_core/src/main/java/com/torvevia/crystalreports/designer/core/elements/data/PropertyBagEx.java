package com.torvevia.crystalreports.designer.core.elements.data;

import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.xml.serialization.SaveOption;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

/**
 * Extension of the PropertyBag class
 */
class PropertyBagEx extends PropertyBag
{
    /**
     * Constructor.
     */
    public PropertyBagEx(PropertyBag src)
    {
        // Wraps an existing bag so the bag-in-bag helpers below can read and write it.
        super(src);
    }

    /**
     * Constructor.
     */
    PropertyBagEx()
    {
        super();
    }

    /**
     * clone
     */
    public Object clone(boolean deepClone)
    {
        // Returns a PropertyBagEx, not a plain PropertyBag, so a clone keeps the helper methods.
        PropertyBagEx newBag = new PropertyBagEx();
        copyTo(newBag, deepClone);
        return newBag;
    }

    /**
     * Fetches a property bag value from within this object.
     * 
     * @param key the key for the property value to fetch.
     * @return the property bag, or null.
     * @exception ReportSDKException Load raw serialized object from stream failed.
     */
    public PropertyBag getPropertyBagValue(Object key) throws ReportSDKException
    {
        // A nested bag is kept as an XML string under the key; a missing or empty string gives
        // null.
        PropertyBag ret = null;
        // fetch the serialized string.
        String s = getStringValue(key);
        // is there anything here?
        if (s != null && s.length() > 0)
        {
            // get an input stream
            Object newObject = null;
            InputStream istream = null;
            try
            {
                istream = new ByteArrayInputStream(s.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
            }
            if (istream != null)
            {
                // These save options are the same ones putPropertyBagValue uses to write.
                XMLObjectSerializer serializer = new XMLObjectSerializer();
                SaveOption saveOpt = serializer.getSaveOption();
                saveOpt.setExcludeNullObjects(true);
                saveOpt.setSkipWritingIdenticalObject(true);
                // get the obect out from the serialized string
                try
                {
                    newObject = serializer.load(istream);
                }
                catch (IOException e)
                {
                    ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
                }
                catch (SAXException e)
                {
                    ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
                }
                finally
                {
                    try
                    {
                        // The stream is closed even after a failed load; a close failure is also
                        // reported as a ReportSDKException.
                        istream.close();
                    }
                    catch (IOException e)
                    {
                        ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
                    }

                }
            }
            // Did we actually get a propertie bag back?
            if (newObject instanceof PropertyBag)
            {
                ret = (PropertyBag)newObject;
            }
        }
        return ret;
    }

    /**
     * Put a property bag value into this object.
     * 
     * @param key the key for the property value to insert.
     * @param bag the property bag, can be null.
     * @throws ReportSDKException if the property bag could not be serialized.
     */

    public void putPropertyBagValue(Object key, PropertyBag bag) throws ReportSDKException
    {
        // A null bag is passed to the serializer as it is; what gets stored then depends on the
        // serializer.
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        XMLObjectSerializer serializer = new XMLObjectSerializer();
        SaveOption saveOpt = serializer.getSaveOption();
        saveOpt.setExcludeNullObjects(true);
        saveOpt.setSkipWritingIdenticalObject(true);
        try
        {
            serializer.save(bag, ostream);
        }
        catch (IOException e)
        {
            ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
        }

        // convert to string and put into the property bag.
        try
        {
            // The text is UTF-8, the same encoding getPropertyBagValue uses to read it back.
            putStringValue(key, ostream.toString("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            ReportSDKException.throwReportSDKException(-2147215362, e.getLocalizedMessage(), e);
        }
    }

}
