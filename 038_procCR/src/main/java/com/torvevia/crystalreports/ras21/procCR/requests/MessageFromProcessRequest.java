/*
 * Holds the flags, parameter list and user name that a process sends back, and turns them into a
 * nested URL-packed property-bag string and back again. getSerializedString puts the top-level
 * values into one bag. It packs the two saved-data flags and the parameter list into their own
 * bags first, then stores each of those as a string inside the outer bag. initFromSerializedString
 * undoes the same nesting through getUnpackedBag. The package parent id exists only in memory: it
 * is never written, and reading a string sets it to null.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IMessageFromProcessRequest;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.PropertyIDs;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLPacker;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLUnpacker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class is the concrete implementation of the IMessageFromProcessRequest
 * interface.
 * 
 */
public class MessageFromProcessRequest implements IMessageFromProcessRequest
{
    /**
     * Constructor for MessageFromProcessRequest.
     */
    public MessageFromProcessRequest()
    {
    }

    /** 
    * {@inheritDoc}
    */
    public void initFromSerializedString(String i_sMessageFromProcessRequest, Locale i_locale)
        throws PSSException
    {
        // The serialized string is read back the way getSerializedString writes it
        PSPropertyBag propertyBag = new PSPropertyBag();

        // The outer string unpacks to a bag whose saved-data and parameter entries are themselves
        // packed strings, and these are unpacked separately below.
        URLUnpacker unpacker = new URLUnpacker();
        unpacker.initialize(i_sMessageFromProcessRequest);
        propertyBag.unpack(unpacker);

        // Every field is set here, so calling this on a reused instance discards all earlier
        // setter values.
        m_bIsBaseReportInfo = propertyBag.getBoolean(PROP_IS_BASE_REPORT_INFO);

        // The two saved-data flags sit in a nested bag built by getSerializedSavedDataInfo. The
        // static-parameters flag, by contrast, is read from the outer bag.
        PSPropertyBag savedDataInfo = getUnpackedBag(propertyBag, PROP_SAVED_DATA_INFO);
        m_bReportHasSavedData = savedDataInfo.getBoolean(PROP_SDI_HAS_SAVED_DATA);
        m_bReportHasAllSavedData = savedDataInfo.getBoolean(PROP_SDI_HAS_ALL_SAVED_DATA);
        m_bReportHasStaticParamsOnly = propertyBag.getBoolean(PROP_HAS_STATIC_PARAMS_ONLY);

        // Clearing rather than replacing the list keeps any view returned earlier by getParameters
        // pointing at the live list.
        m_parameters.clear();
        // Two unpacks are needed because getSerializedParameters nests twice: the map id holds a
        // bag, and that bag's elements id holds the array bag of parameter entries.
        PSPropertyBag arrayBag = getUnpackedBag(getUnpackedBag(propertyBag, PROP_DATA_PARAMS_MAP), PROP_DATA_PARAMS_ELEMENTS);
        // Reading walks the ids for "0", "1", ... and stops at the first one that is absent. For
        // example, entries stored under 0, 1 and 2 give three parameters, because the lookup for 3
        // fails. An empty array bag gives an empty list.
        for (int paramIndex = 0; arrayBag.containsKey(PropertyIDs.nameToID("" + paramIndex)); paramIndex++) //$NON-NLS-1$
        {
            // Each array entry is itself a packed bag holding one key and one boolean value.
            PSPropertyBag elementBag = getUnpackedBag(arrayBag, PropertyIDs.nameToID("" + paramIndex)); //$NON-NLS-1$
            // key is "<parameter name>$<report>"
            String sKey = (String) elementBag.getProperty(PROP_DATA_PARAMS_ELEM_KEY).getValue();
            // The key is split at its first '$'. For example, "A$B$C" gives the name "A" and the
            // report "B$C".
            int nSeparator = sKey.indexOf('$');
            m_parameters.add(ReportProperties.ParameterProperties.create(sKey.substring(0, nSeparator),
                sKey.substring(nSeparator + 1), elementBag.getBoolean(PROP_DATA_PARAMS_ELEM_VALUE)));
        }

        // The user name is optional on read: if its key is absent, the field becomes null.
        m_sUserName = propertyBag.containsKey(PROP_USER_NAME) ? (String) propertyBag.getProperty(PROP_USER_NAME).getValue() : null;

        // No package parent id is stored in the string, so it is cleared rather than left over
        // from earlier use.
        m_sPackageParentId = null;
    } // End initFromSerializedString

    /** 
    * {@inheritDoc}
    */
    public String getSerializedString(Locale i_locale) throws PSSException
    {
        // The ids used here must match those read in initFromSerializedString, or a round trip
        // loses values.
        PSPropertyBag propertyBag = new PSPropertyBag();
        propertyBag.setProperty(PROP_IS_BASE_REPORT_INFO, m_bIsBaseReportInfo);

        // The saved-data flags become a separate packed string that is nested as a single
        // property.
        String sSavedDataInfo = getSerializedSavedDataInfo(m_bReportHasSavedData,
                                                          m_bReportHasAllSavedData);
        propertyBag.setProperty(PROP_SAVED_DATA_INFO, sSavedDataInfo);

        propertyBag.setProperty(PROP_HAS_STATIC_PARAMS_ONLY, m_bReportHasStaticParamsOnly);

        // The whole parameter list becomes one packed string, with two layers of bags inside it.
        String sParameters = getSerializedParameters();
        propertyBag.setProperty(PROP_DATA_PARAMS_MAP, sParameters);

        // the package parent id is not serialized
        propertyBag.setProperty(PROP_USER_NAME, m_sUserName);

        // pack returns an Object, and with URLPacker that value is cast to the String that is
        // returned.
        URLPacker packer = new URLPacker();
        String sRet = (String)packer.pack(propertyBag);

        return sRet;
    } // End getSerializedString

    /** 
    * {@inheritDoc}
    */
    public void setIsBaseReportInfo(boolean i_bIsBaseReportInfo)
    {
        m_bIsBaseReportInfo = i_bIsBaseReportInfo;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getIsBaseReportInfo()
    {
        return m_bIsBaseReportInfo;
    }

    /**
     * {@inheritDoc}
     */
    public void setReportHasSavedData(boolean i_bHasSavedData)
    {
        m_bReportHasSavedData = i_bHasSavedData;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getReportHasSavedData()
    {
        return m_bReportHasSavedData;
    }

    /**
     * {@inheritDoc}
     */
    public void setReportHasAllSavedData(boolean i_bHasAllSavedData)
    {
        m_bReportHasAllSavedData = i_bHasAllSavedData;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getReportHasAllSavedData()
    {
        return m_bReportHasAllSavedData;
    }

    /** 
    * {@inheritDoc}
    */
    public void setReportHasStaticParametersOnly(boolean i_bHasStaticParams)
    {
        m_bReportHasStaticParamsOnly = i_bHasStaticParams;
    }

    /** 
    * {@inheritDoc}
    */
    public boolean getReportHasStaticParametersOnly()
    {
        return m_bReportHasStaticParamsOnly;
    }

    /** 
    * {@inheritDoc}
    */
    public List< ReportProperties.ParameterProperties> getParameters()
    {
        // This is a read-only view backed by the live list. Later setParameters or
        // initFromSerializedString calls therefore show through it, but callers cannot change the
        // list by means of it.
        return Collections.unmodifiableList(m_parameters);
    }

    /** 
    * {@inheritDoc}
    */
    public void setParameters(final List< ReportProperties.ParameterProperties> parameters)
    {
        // The caller's elements are copied into this object's own list, so later changes to the
        // caller's list do not reach this object. Passing null leaves the list empty.
        m_parameters.clear();
        if (parameters != null)
        {
            m_parameters.addAll(parameters);
        }
    }

    /** 
    * {@inheritDoc}
    */
    public void setUserName(String i_sUserName)
    {
        m_sUserName = i_sUserName;
    }

    /** 
    * {@inheritDoc}
    */
    public String getUserName()
    {
        return m_sUserName;
    }

    /** 
    * {@inheritDoc}
    */
    public void setPackageParentId(String i_sPackageParentId)
    {
        m_sPackageParentId = i_sPackageParentId;
    }

    /** 
    * {@inheritDoc}
    */
    public String getPackageParentId()
    {
        return m_sPackageParentId;
    }
    
    /**
     * Packs the two flags into a standalone string. initFromSerializedString reads it back with
     * getUnpackedBag under the saved-data id.
     */
    private String getSerializedSavedDataInfo(boolean i_bReportHasSavedData, boolean i_bReportHasAllSavedData)
    {
        PSPropertyBag propertyBag = new PSPropertyBag();
        propertyBag.setProperty(PROP_SDI_HAS_SAVED_DATA, i_bReportHasSavedData);
        propertyBag.setProperty(PROP_SDI_HAS_ALL_SAVED_DATA, i_bReportHasAllSavedData);
        
        URLPacker packer = new URLPacker();
        String sRet = (String) packer.pack(propertyBag);
        return sRet;
    }
    
    /**
     * Unpacks the bag that getSerializedString packed into a string under the id.
     */
    private static PSPropertyBag getUnpackedBag(PSPropertyBag i_propertyBag, Integer i_id)
    {
        // The id must be present with a String value, because its value is cast and handed
        // straight to the unpacker.
        URLUnpacker unpacker = new URLUnpacker();
        unpacker.initialize((String) i_propertyBag.getProperty(i_id).getValue());
        PSPropertyBag propertyBag = new PSPropertyBag();
        propertyBag.unpack(unpacker);
        return propertyBag;
    }

    /**
     * Builds three layers of bags. Each parameter becomes an element bag, packed and stored in an
     * array bag under its index. The array bag is packed under the elements id of an outer bag,
     * and that outer bag is packed as the result. For two parameters, the array bag holds entries
     * "0" and "1".
     */
    private String getSerializedParameters()
    {
        URLPacker packer = new URLPacker();
        PSPropertyBag outerBag = new PSPropertyBag();
        PSPropertyBag arrayBag = new PSPropertyBag();
        
        // Indices are written without gaps starting at 0, which is what lets the reading loop find
        // every entry.
        for (int paramIndex = 0; paramIndex < m_parameters.size(); paramIndex++)
        {
            ReportProperties.ParameterProperties parameter = m_parameters.get(paramIndex);
            PSPropertyBag elementBag = new PSPropertyBag();
            
            // key is "<parameter name>$<report>"
            String sKey = parameter.getName() + "$" + parameter.getReport(); //$NON-NLS-1$
            elementBag.setProperty(PROP_DATA_PARAMS_ELEM_KEY, sKey);
            // The boolean value carries the parameter's data-fetching flag, which is read back
            // with getBoolean.
            elementBag.setProperty(PROP_DATA_PARAMS_ELEM_VALUE, parameter.isDataFetching());
            
            String sElementBag = (String) packer.pack(elementBag);
            
            // PROP_DATA_PARAMS_ELEMENTS[i] = ElementBag
            arrayBag.setProperty(PropertyIDs.nameToID("" + paramIndex), sElementBag);   //$NON-NLS-1$
        }
        
        // After the loop, the array bag holds one packed string per parameter.
        String sArrayBag = (String) packer.pack(arrayBag);
        
        outerBag.setProperty(PROP_DATA_PARAMS_ELEMENTS, sArrayBag);
        
        String sRet = (String) packer.pack(outerBag);
        
        return sRet;
    }

    /**
     * m_bIsBaseReportInfo: Does this request contain base report info only or also data info?
     * Defaulted to false.
     */
    private boolean m_bIsBaseReportInfo = false;

    /**
     * m_bReportHasSavedData: Does this report have any saved data saved?
     */
    private  boolean m_bReportHasSavedData = false;

    /**
     * m_bReportHasAllSavedData: Does this report have all saved data saved?
     */
    private  boolean m_bReportHasAllSavedData = false;

    /**
     * m_bReportHasStaticParamsOnly: True if the report has only static parameters defined.
     * False if the report has at least one embedded, cascading, or cascaded parameter.
     */
    private boolean m_bReportHasStaticParamsOnly = false;

    /**
     * list of parameters
     */
    private List< ReportProperties.ParameterProperties> m_parameters =
            new ArrayList< ReportProperties.ParameterProperties>();
    
    /**
     * m_sUserName: User name
     */
    private String m_sUserName = null;

    /**
     * m_sPackageParentId: Id of the package's parent
     */
    private String m_sPackageParentId = null;
    
    /**
     * Property ids come from short names through PropertyIDs.nameToID. Changing a name changes the
     * id, and strings written earlier would then no longer be read.
     */
    private static final Integer PROP_IS_BASE_REPORT_INFO = PropertyIDs.nameToID("BASE");
    private static final Integer PROP_SAVED_DATA_INFO = PropertyIDs.nameToID("SDI");
    private static final Integer PROP_HAS_STATIC_PARAMS_ONLY = PropertyIDs.nameToID("HSPO");
    private static final Integer PROP_DATA_PARAMS_MAP = PropertyIDs.nameToID("DPM");
    private static final Integer PROP_USER_NAME = PropertyIDs.nameToID("UN");
    private static final Integer PROP_PACKAGE_PARENT_ID = PropertyIDs.nameToID("PPID");
    /**
     * These two ids are used only inside the nested saved-data bag.
     */
    private static final Integer PROP_SDI_HAS_SAVED_DATA = PropertyIDs.nameToID("ST");
    private static final Integer PROP_SDI_HAS_ALL_SAVED_DATA = PropertyIDs.nameToID("SW");
    /**
     * The E, K and V ids are used only inside the nested parameter bags.
     */
    private static final Integer PROP_DATA_PARAMS_ELEMENTS = PropertyIDs.nameToID("E");
    private static final Integer PROP_DATA_PARAMS_ELEM_KEY = PropertyIDs.nameToID("K");
    private static final Integer PROP_DATA_PARAMS_ELEM_VALUE = PropertyIDs.nameToID("V");
}
