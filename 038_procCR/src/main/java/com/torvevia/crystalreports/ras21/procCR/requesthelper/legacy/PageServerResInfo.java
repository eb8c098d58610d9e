/*
 * Gathers result details for a page server response and packs them into one URL-encoded string.
 * String, boolean and page-number setters store entries in a property bag as soon as they are
 * called. The incomplete-data, incomplete-page-count and send-page-on-refresh setters instead set
 * or clear bits in an integer options field. makeURL copies that field into the bag, so it
 * reflects only flag changes made before it is called.
 */
package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.PropertyIDs;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLPacker;

/**
 * <p>
 * Manage the property bag for the page server result info
 * </p>
 * 
 */
class PageServerResInfo
{
    /**
     * Stored as the packed object's class name when makeURL runs.
     */
    private static final String PS_RES_INFO_CLASS_NAME = "CPageSvrResInfo";
    
    /**
     * Each key comes from a two-letter name through PropertyIDs.nameToID, and each setter writes
     * under its own key.
     */
    private static final Integer PROP_AUTO_SUB_REPORT_PARAMETERS = PropertyIDs.nameToID("AU");
    private static final Integer PROP_GROUP_PATH = PropertyIDs.nameToID("GP");
    private static final Integer PROP_HASVTS = PropertyIDs.nameToID("VT");
    private static final Integer PROP_INCOMPLETE_TOTALLER_GROUP_PATH = PropertyIDs.nameToID("GR");
    private static final Integer PROP_OPTIONS = PropertyIDs.nameToID("OP");
    private static final Integer PROP_REPORT_NAME = PropertyIDs.nameToID("NA");
    private static final Integer PROP_REPORTPARTDATACONTEXT = PropertyIDs.nameToID("RD");
    private static final Integer PROP_REPORTPARTOBJECTNAME = PropertyIDs.nameToID("RO");
    private static final Integer PROP_REPORTPARTPAGENUMBER = PropertyIDs.nameToID("RP");
    private static final Integer PROP_REPORTPARTPAGESIZE = PropertyIDs.nameToID("RZ");

    /**
     * Each mask is a separate bit, so the flags combine without overlap: incomplete data plus
     * send-page-on-refresh gives 1 | 4 = 5.
     */
    private static final int OPTION_INCOMPLETE_DATA = (1 << 0);
    private static final int OPTION_INCOMPLETE_PAGE_COUNT = (1 << 1);
    private static final int OPTION_SENDPAGEONREFRESH = (1 << 2);
    private static final int OPTION_PROMPTINGINPROGRESS = (1 << 3);
    private static final int OPTION_HAS_STATIC_PARAMS_ONLY = (1 << 6);
    private static final int OPTION_REQUEST_REQUIRES_DATA_REFRESH = (1 << 7);
    private static final int OPTION_FAILED_TO_OPEN_JOB = (1 << 8);
    private static final int OPTION_FAILED_TO_RECONFIGURE_JOB = (1 << 9);

    /**
     * Default constructor
     */
    public PageServerResInfo()
    {
        super();
    }

    /**
     * @return the URL encoded version (that can be passed back to client/server)
     */
    public String makeURL ()
    {
        // The options are added only here, at pack time, so every flag set earlier is included in
        // one entry.
        m_propertyBag.addItem( PROP_OPTIONS, new Integer(m_options), 0 );
        m_propertyBag.addItem( URLPacker.CLASS_NAME, PS_RES_INFO_CLASS_NAME, 0x01000000 );

        URLPacker packer = new URLPacker();
        // pack returns an Object, which is cast to the String this method returns.
        String sRetURL = (String)packer.pack( m_propertyBag );
        return sRetURL;
    }

    public void setAutoSubReportParameters(String i_sParams)
    {
        m_propertyBag.addItem(PROP_AUTO_SUB_REPORT_PARAMETERS, i_sParams, 0);
    }

    public void setGroupPath(String i_sGroupPath)
    {
        m_propertyBag.addItem(PROP_GROUP_PATH, i_sGroupPath, 0);
    }

    public void setHasVTS(boolean i_bHasVTS)
    {
        m_propertyBag.addItem(PROP_HASVTS, new Boolean(i_bHasVTS), 0);
    }

    public void setIncompleteData(boolean i_bIncomplete)
    {
        // AND with the complement clears just this bit: options 7 becomes 7 & ~1 = 6, and bits 2
        // and 4 stay set.
        if ( i_bIncomplete )
            m_options |= OPTION_INCOMPLETE_DATA;
        else
            m_options &= ~OPTION_INCOMPLETE_DATA;
    }

    public void setIncompletePageCount(boolean i_bIncomplete)
    {
        if ( i_bIncomplete )
            m_options |= OPTION_INCOMPLETE_PAGE_COUNT;
        else
            m_options &= ~OPTION_INCOMPLETE_PAGE_COUNT;
    }

    public void setIncompleteTotallerGroupPath(String i_sIncTotGroupPath)
    {
        m_propertyBag.addItem(PROP_INCOMPLETE_TOTALLER_GROUP_PATH, i_sIncTotGroupPath, 0);
    }

    public void setReportName(String i_sReportName)
    {
        m_propertyBag.addItem(PROP_REPORT_NAME, i_sReportName, 0);
    }

    /**
     * The report part is stored as four separate entries, with page number and page size boxed as
     * Integer values.
     */
    public void setReportPart(String i_sObjectName, String i_sDataContext, int i_pageNumber, int i_pageSize)
    {
        m_propertyBag.addItem(PROP_REPORTPARTOBJECTNAME, i_sObjectName, 0);
        m_propertyBag.addItem(PROP_REPORTPARTDATACONTEXT, i_sDataContext, 0);
        m_propertyBag.addItem(PROP_REPORTPARTPAGENUMBER, new Integer(i_pageNumber), 0);
        m_propertyBag.addItem(PROP_REPORTPARTPAGESIZE, new Integer(i_pageSize), 0);
    }

    public void setSendPageOnRefresh(boolean i_bSendPage)
    {
        if ( i_bSendPage )
            m_options |= OPTION_SENDPAGEONREFRESH;
        else
            m_options &= ~OPTION_SENDPAGEONREFRESH;
    }

    // data members
    private final PSPropertyBag m_propertyBag = new PSPropertyBag();
    /**
     * Starts at 0, so every flag is off until a setter turns it on.
     */
    private int m_options = 0;
}
