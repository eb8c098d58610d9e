package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLPacker;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * This class represents the info which is recorded in PagesProcResponseInfo record
 * This record is composed after object and/or page processing has been finished and
 * contains information on data object state
 * The class handles property bags to URL packager to produce result property string
 */
public class PagesProcResInfo
{
    /**
     * supported data type values
     */
    public static final class DataType
    {
        /**
         * Minimum value for data type 
         */
        public static final int MIN_VALUE = 0;
        /**
         * Data object is empty
         */
        public static final int DT_EMPTY_VALUE = 0;
        /**
         * Data object has a normal data page
         */
        public static final int DT_PAGE_VALUE = 1;
        /**
         * Data object has a normal data page, but report engine has no page count
         * for this page
         */
        public static final int DT_PAGE_NOPAGECOUNT_VALUE = 2;
        public static final int DT_PAGE_PLACEHOLDERS_VALUE = 3;
        public static final int DT_PAGE_NOPAGECOUNT_AND_PLACEHOLDERS_VALUE = 4;
        /**
         * Data object has totaller object data
         */
        public static final int DT_TOTALLER_VALUE = 5;
        public static final int DT_TOTALLER_INCOMPLETE_VALUE = 6;
        public static final int DT_MESSAGE_VALUE = 7;
        /**
         * Data object has exported data
         */
        public static final int DT_EXPORT_VALUE = 8;
        /**
         * Data object has report part data
         */
        public static final int DT_REPORTPART_VALUE = 9;
        /**
         * Data object has fixed-up-file page data
         */
        public static final int DT_PAGE_FAT_VALUE = 10;
        /**
         * Data object has data context parameters
         */
        public static final int DT_DCP_VALUE = 11;
        public static final int DT_MESSAGE_NOCACHE_VALUE = 12;
        /**
         * Data object has LOV data
         */
        public static final int DT_LOV_VALUE = 13;
        /**
         * Data object has subreport report document data
         */
        public static final int DT_REPORTDOC_VALUE = 14;
        /**
         * Data object has server capabilities data
         */
        public static final int DT_SERVERCAPABILITIES_VALUE = 15;
        /**
         * Data object has missing prompt information data
         */
        public static final int DT_MISSINGPROMPTINFO_VALUE = 16;
        /**
         * Maximum value for data type 
         */
        public static final int MAX_VALUE = 16;
        
        /**
         * Data object is empty
         */
        public static final DataType DT_EMPTY = new DataType(DT_EMPTY_VALUE);
        /**
         * Data object has a normal data page
         */
        public static final DataType DT_PAGE = new DataType(DT_PAGE_VALUE);
        /**
         * Data object has a normal data page, but report engine has no page count
         * for this page
         */
        public static final DataType DT_PAGE_NOPAGECOUNT = new DataType(DT_PAGE_NOPAGECOUNT_VALUE);
        public static final DataType DT_PAGE_PLACEHOLDERS = new DataType(DT_PAGE_PLACEHOLDERS_VALUE);
        public static final DataType DT_PAGE_NOPAGECOUNT_AND_PLACEHOLDERS = new DataType(DT_PAGE_NOPAGECOUNT_AND_PLACEHOLDERS_VALUE);
        /**
         * Data object has totaller object data
         */
        public static final DataType DT_TOTALLER = new DataType(DT_TOTALLER_VALUE);
        public static final DataType DT_TOTALLER_INCOMPLETE = new DataType(DT_TOTALLER_INCOMPLETE_VALUE);
        public static final DataType DT_MESSAGE = new DataType(DT_MESSAGE_VALUE);
        /**
         * Data object has exported data
         */
        public static final DataType DT_EXPORT = new DataType(DT_EXPORT_VALUE);
        /**
         * Data object has report part data
         */
        public static final DataType DT_REPORTPART = new DataType(DT_REPORTPART_VALUE);
        /**
         * Data object has fixed-up-file page data
         */
        public static final DataType DT_PAGE_FAT = new DataType(DT_PAGE_FAT_VALUE);
        /**
         * Data object has data context parameters
         */
        public static final DataType DT_DCP = new DataType(DT_DCP_VALUE);
        public static final DataType DT_MESSAGE_NOCACHE = new DataType(DT_MESSAGE_NOCACHE_VALUE);
        /**
         * Data object has LOV data
         */
        public static final DataType DT_LOV = new DataType(DT_LOV_VALUE);
        /**
         * Data object has subreport report document data
         */
        public static final DataType DT_REPORTDOC = new DataType(DT_REPORTDOC_VALUE);
        /**
         * Data object has server capabilities data
         */
        public static final DataType DT_SERVERCAPABILITIES = new DataType(DT_SERVERCAPABILITIES_VALUE);
        /**
         * Data object has missing prompt information data
         */
        public static final DataType DT_MISSINGPROMPTINFO = new DataType(DT_MISSINGPROMPTINFO_VALUE);
    
        /**
         * Returns datatype object corresponding to input integer value, or null
         * if input value corresponds to no datatype
         * @param i_nValue                  input value to use
         * @return corresponding datatype object or null if none found
         */
        public static DataType get(int i_nValue)
        {
            // Values outside 0..16 fall through every case and leave this null, so callers must
            // check the result.
            DataType retDataType = null;
            // Each case returns the shared constant rather than a new object, so DataType
            // instances can be compared with ==.
            switch (i_nValue)
            {
            case DT_EMPTY_VALUE:
                retDataType = DT_EMPTY;
                break;
            case DT_PAGE_VALUE:
                retDataType = DT_PAGE;
                break;
            case DT_PAGE_NOPAGECOUNT_VALUE:
                retDataType = DT_PAGE_NOPAGECOUNT;
                break;
            case DT_PAGE_PLACEHOLDERS_VALUE:
                retDataType = DT_PAGE_PLACEHOLDERS;
                break;
            case DT_PAGE_NOPAGECOUNT_AND_PLACEHOLDERS_VALUE:
                retDataType = DT_PAGE_NOPAGECOUNT_AND_PLACEHOLDERS;
                break;
            case DT_TOTALLER_VALUE:
                retDataType = DT_TOTALLER;
                break;
            case DT_TOTALLER_INCOMPLETE_VALUE:
                retDataType = DT_TOTALLER_INCOMPLETE;
                break;
            case DT_MESSAGE_VALUE:
                retDataType = DT_MESSAGE;
                break;
            case DT_EXPORT_VALUE:
                retDataType = DT_EXPORT;
                break;
            case DT_REPORTPART_VALUE:
                retDataType = DT_REPORTPART;
                break;
            case DT_PAGE_FAT_VALUE:
                retDataType = DT_PAGE_FAT;
                break;
            case DT_DCP_VALUE:
                retDataType = DT_DCP;
                break;
            case DT_MESSAGE_NOCACHE_VALUE:
                retDataType = DT_MESSAGE_NOCACHE;
                break;
            case DT_LOV_VALUE:
                retDataType = DT_LOV;
                break;
            case DT_REPORTDOC_VALUE:
                retDataType = DT_REPORTDOC;
                break;
            case DT_SERVERCAPABILITIES_VALUE:
                retDataType = DT_SERVERCAPABILITIES;
                break;
            case DT_MISSINGPROMPTINFO_VALUE:
                retDataType = DT_MISSINGPROMPTINFO;
            }
            // When a new type is added, it needs a constant, a case here and a raised MAX_VALUE,
            // or get() will return null for it.
            return retDataType;
        }
        
        /**
         * numeric datatype value correponding to this datatype object
         */
        public final int nValue;
        
        /**
         * Constructor
         * @param i_nValue
         */
        private DataType(int i_nValue)
        {
            // The constructor is private, so the static constants are the only instances and the
            // value set stays closed.
            nValue = i_nValue;
        }
    }
    
    /**
     * Class representing data to save in PSResultInfo property bag
     * when current result data object references saved data reopened from
     * repository
     */
    public static class SavedDataInfo
    {
        /**
         * Method is responsible for URL packing of information saved
         * in this record
         * @return                      URL-packed representation of this object
         */
        public String makeURL() 
        {
        	// A fresh bag is built on each call, so the string reflects the flags at the time of
        	// packing and later setter calls do not change it.
        	PSPropertyBag propertyBag = new PSPropertyBag();
        	// Both flags are always written, even when false, so the packed string carries both
        	// keys with their default of false.
        	propertyBag.addItem(PROP_SDI_WITH_ONDEMAND_SUBREPORTS, new Boolean(m_bWithOnDemandSubreports), 0);
        	propertyBag.addItem(PROP_SDI_WITHOUT_ONDEMAND_SUBREPORTS, new Boolean(m_bWithoutOnDemandSubreports), 0);

            // The packed string is embedded as a string value under the SC or SO key of the outer
            // record.
            URLPacker packer = new URLPacker();
            String sRetURL = (String)packer.pack(propertyBag);
            return sRetURL;
        }
        
        /**
         * Sets the value if SavedDataInfo is used to save ondemand subreports
         * @param i_bWithOnDemandSubreports flag to signal that parent report
         * uses data save with ondemand subreports
         */
        public void setWithOnDemandSubreports(boolean i_bWithOnDemandSubreports)
        {
            // This flag and the "without" flag are independent; nothing stops both being true or
            // both false.
            m_bWithOnDemandSubreports = i_bWithOnDemandSubreports;
        }

        /**
         * Sets the value if SavedDataInfo is used to save ondemand subreports
         * @param i_bWithoutOnDemandSubreports flag to signal that parent report
         * used data save without ondemand subreports
         */
        public void setWithoutOnDemandSubreports(boolean i_bWithoutOnDemandSubreports)
        {
            m_bWithoutOnDemandSubreports = i_bWithoutOnDemandSubreports;
        }
        
        /**
         * member fields which save the information for resend in URL string
         */
        private boolean m_bWithOnDemandSubreports = false;
        /**
         * Both flags start false, so an untouched SavedDataInfo still packs as two false entries.
         */
        private boolean m_bWithoutOnDemandSubreports = false;
    }
    
    /**
     * Method handles packing of all properties to URL string to resend
     */
    public String makeURL() 
    {
        // Options and data type are added only here, at packing time, while the other properties
        // go into the bag as soon as their setters run. A setDataType call after makeURL is
        // therefore absent from a string that was already produced.
        m_propertyBag.addItem(PROP_OPTIONS, new Integer(m_options), 0);
    	// The data type is written as its numeric code, for example 1 for DT_PAGE; it defaults to
    	// DT_EMPTY (0) if setDataType was never called.
    	m_propertyBag.addItem(PROP_DATA_TYPE_INFO, new Integer(m_eDataType.nValue), 0);
        // 16777216 marks the class name property
        m_propertyBag.addItem(URLPacker.CLASS_NAME, PP_RES_INFO_CLASS_NAME, 16777216);

            
        URLPacker packer = new URLPacker();
        // The bag is a member field, so each call packs every property set so far on this object.
        String sRetURL = (String)packer.pack(m_propertyBag);
        return sRetURL;
    }
    
    /**
     * Sets value of datatype for the saved data object
     * @param i_eDataType               new saved data object datatype value
     * @throws                          IllegalArgumentException if null passed
     * on input
     */
    public void setDataType(DataType i_eDataType)
    {
        // A null type is rejected here, because makeURL reads nValue from it and would fail later
        // with a less clear error.
        if (null == i_eDataType)
            throw new IllegalArgumentException("i_eDataType is null");
        m_eDataType = i_eDataType;
    }
    
    /**
     * Returns currently set value of saved data object datatype
     * @return                          currently set value of saved data object
     * datatype
     */
    public DataType getDataType()
    {
        return m_eDataType;
    }
    
    /**
     * Sets resulting global page number value
     * @param i_nPageN              new page number to save
     */
    public void setResultingPageN(int i_nPageN)
    {
        // The page number is stored immediately as an Integer under the PN key; no range check is
        // made.
        m_propertyBag.addItem(PROP_PAGE_NUMBER, new Integer(i_nPageN), 0);
    }
    
    /**
     * Sets group paths in page
     * @param i_sGroupPaths         new group paths value
     */
    public void setGroupPathsInPage(String i_sGroupPaths)
    {
    	// The string is stored as given; a null or empty group path is not filtered out.
    	m_propertyBag.addItem(PROP_GROUP_PATH, i_sGroupPaths, 0);
    }
    
    /**
     * Sets original view flag for report data
     * @param i_bIsOriginalView     new flag value
     */
    public void setIsOriginalView(boolean i_bIsOriginalView)
    {
    	m_propertyBag.addItem(PROP_IS_ORIGINALVIEW, new Boolean(i_bIsOriginalView), 0);
    }
    
    /**
     * Sets saved data context for current view; null removes it
     * @param i_savedDataInfo       saved data context to set
     */
    public void setSavedDataInfoForCurrentView(SavedDataInfo i_savedDataInfo)
    {
        // Passing null removes a value set earlier, so the key is left out of the packed string
        // entirely rather than sent as empty.
        if (null == i_savedDataInfo)
        {
        	m_propertyBag.remove(PROP_SDI_FOR_CURRENT_VIEW);
        }
        else
        {
        	// The nested object is packed now, so changes made to it after this call are not seen.
        	String sSavedDataInfo = i_savedDataInfo.makeURL();
        	m_propertyBag.addItem(PROP_SDI_FOR_CURRENT_VIEW, sSavedDataInfo, 0);
        }
    }
        
    /**
     * Sets saved data context for other view; null removes it
     * @param i_savedDataInfo       saved data context to set
     */
    public void setSavedDataInfoForOtherView(SavedDataInfo i_savedDataInfo)
    {
        // Same rule as for the current view: null removes the SO key.
        if (null == i_savedDataInfo)
        {
        	m_propertyBag.remove(PROP_SDI_FOR_OTHER_VIEW);
        }
        else
        {
        	String sSavedDataInfo = i_savedDataInfo.makeURL();
        	m_propertyBag.addItem(PROP_SDI_FOR_OTHER_VIEW, sSavedDataInfo, 0);
        }
    }
    
    ///////////////////////////////////////////////////////////////
    // constants

    private static final String PP_RES_INFO_CLASS_NAME          = "CPagesProcResInfo";

    /**
     * Property keys are two-letter names mapped to integer IDs; the reader of the packed string
     * must use the same names.
     */
    private static final Integer PROP_DATA_TYPE_INFO    		= PropertyIDs.nameToID("DI");
    private static final Integer PROP_PAGE_NUMBER       		= PropertyIDs.nameToID("PN");
    private static final Integer PROP_GROUP_PATH                = PropertyIDs.nameToID("GP");
    private static final Integer PROP_IS_ORIGINALVIEW           = PropertyIDs.nameToID("OV");

    private static final Integer PROP_SDI_FOR_CURRENT_VIEW      = PropertyIDs.nameToID("SC");
    private static final Integer PROP_SDI_FOR_OTHER_VIEW        = PropertyIDs.nameToID("SO");

    private static final Integer PROP_OPTIONS           = PropertyIDs.nameToID("OP");
    private static final Integer PROP_SDI_WITH_ONDEMAND_SUBREPORTS = PropertyIDs.nameToID("SW");
    private static final Integer PROP_SDI_WITHOUT_ONDEMAND_SUBREPORTS = PropertyIDs.nameToID("ST");

    ///////////////////////////////////////////////////////////////
    // member data    
    
    /**
     * member fields corresponding to the property strings
     */
    private final PSPropertyBag m_propertyBag = new PSPropertyBag();
    private int m_options = 0x0;
    /**
     * Starts as DT_EMPTY, so a record packed without setDataType reports an empty data object.
     */
    private DataType m_eDataType = DataType.DT_EMPTY;
}
