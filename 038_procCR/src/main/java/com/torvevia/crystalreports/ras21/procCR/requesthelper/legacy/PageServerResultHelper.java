package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.managedreports.ps.internal.PSPropertyBag;
import com.dranetor.sdk.occa.managedreports.ps.internal.PropertyIDs;
import com.dranetor.sdk.occa.managedreports.ps.internal.URLPacker;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

/**
 * <p>
 * Class containing static methods to help fill the information for the PS RESULT property.
 * </p>
 * 
 */
public abstract class PageServerResultHelper 
{
    private static final String PS_RESULT_CLASS_NAME = "PSRES";
    
    // headers
    private static final Integer PROP_PAGE_SVR_RES_INFO = PropertyIDs.nameToID("PS");
    /**
     * The two nested results are stored as already-packed URL strings inside the outer PSRES bag.
     */
    private static final Integer PROP_PAGES_PROC_RES_INFO = PropertyIDs.nameToID("PP");
    private static final Integer PROP_DO_NOT_CACHE = PropertyIDs.nameToID("NC");
    
    /**
     * Builds and returns the PS RESULT property.
     * @param i_cacheServerReq the cache server request
     * @param i_processingResult the result object
     * @param i_sSourceFilePath the report source file path
     * @param i_forceNoCache a BooleanHolder to control caching
     * @param i_dataTypeOverride an override for the result data type, or null
     * @return the PS RESULT property as URL property bag
     */
    public static String getPageServerResultMessage( CacheServerReq i_cacheServerReq,
                                              IServerProcessingResult i_processingResult,
                                              String i_sSourceFilePath,
                                              BooleanHolder i_forceNoCache,
                                              PagesProcResInfo.DataType i_dataTypeOverride )
    {
        PSPropertyBag propertyBag = new PSPropertyBag();

        //
        // Page Server result info
        //

        // Collect all needed information for the PageServerResInfo object.
        PageServerResInfo psResInfo = getPageServerResInfo(i_cacheServerReq, i_processingResult, i_sSourceFilePath);

        // The server info is packed before the pages info is built, and the two do not depend on
        // each other.
        String sPSResInfo = psResInfo.makeURL();

        //
        // Pages Processing result info
        //

        // Collect all needed information for the PagesProcResInfo object.
        PagesProcResInfo ppResInfo = getPagesProcResInfo(i_cacheServerReq, i_processingResult, i_forceNoCache, i_dataTypeOverride);

        String sPPResInfo = ppResInfo.makeURL();

        // check if the ppResInfo indicates that caching should be disabled
        boolean bDoNotCache = ppResInfo.getDataType() == PagesProcResInfo.DataType.DT_MESSAGE_NOCACHE;

        propertyBag.addItem( PROP_PAGE_SVR_RES_INFO, sPSResInfo, 0 );
        propertyBag.addItem( PROP_PAGES_PROC_RES_INFO, sPPResInfo, 0 );
        propertyBag.addItem( PROP_DO_NOT_CACHE, new Boolean(bDoNotCache), 0 );
        propertyBag.addItem( URLPacker.CLASS_NAME, PS_RESULT_CLASS_NAME, 0x01000000 );

        URLPacker packer = new URLPacker();
        String sRetURL = (String)packer.pack( propertyBag);

        return sRetURL;
    }


    /**
     * Creates a partially initialized PageServerResInfo object.
     * @param i_cacheServerReq the cache server request
     * @param i_processingResult the result object
     * @param i_sSourceFilePath the report source file path
     * @return the partially initialized PageServerResInfo object
     */
    private static PageServerResInfo getPageServerResInfo(  CacheServerReq i_cacheServerReq,
                                                    IServerProcessingResult i_processingResult,
                                                    String i_sSourceFilePath )
    {
        PageServerResInfo resInfo = new PageServerResInfo();

        // We set the report name
        resInfo.setReportName(i_sSourceFilePath);

        // The request flags are copied into the result so the receiver gets back the same
        // incomplete and refresh state.
        boolean bIncompleteData = i_cacheServerReq.getIncompleteData();
        resInfo.setIncompleteData(bIncompleteData);

        boolean bIncompletePageCount = i_cacheServerReq.getIncompletePageCount();
        resInfo.setIncompletePageCount(bIncompletePageCount);

        boolean bSendPageOnRefresh = i_cacheServerReq.getSendPageOnRefresh();
        resInfo.setSendPageOnRefresh(bSendPageOnRefresh);

        // We set the incomplete totaller value if provided in the initial request
        String sIncTotGroupPath = i_cacheServerReq.getIncompleteTotallerGroupPath();
        resInfo.setIncompleteTotallerGroupPath(sIncTotGroupPath);

        // We set the group path if provided in the initial request
        String sGroupPath = i_cacheServerReq.getGroupPath();
        resInfo.setGroupPath(sGroupPath);

        // We set the auto subreport parameters
        String sAutoSubReportParams = i_cacheServerReq.getAutoSubReportParameters();
        resInfo.setAutoSubReportParameters(sAutoSubReportParams);

        String sReportPartName = i_cacheServerReq.getReportPartObjectName();
        String sReportPartContext = i_cacheServerReq.getReportPartDataContext();
        int nReportPartPageNumber = i_cacheServerReq.getReportPartPageNumber();
        int nReportPartPageSize = i_cacheServerReq.getReportPartPageSize();
        resInfo.setReportPart(sReportPartName, sReportPartContext, nReportPartPageNumber, nReportPartPageSize);


        // VTS is always reported as absent
        boolean bHasVTS = false;
        resInfo.setHasVTS(bHasVTS);

        return resInfo;
    }


    /**
     * Creates a partially initialized PagesProcResInfo object.
     * @param i_cacheServerReq the cache server request
     * @param i_processingResult the result object
     * @param i_forceNoCache a BooleanHolder to control caching
     * @param i_dataTypeOverride an override for the result data type, or null
     * @return the partially initialized PagesProcResInfo object
     */
    private static PagesProcResInfo getPagesProcResInfo(  CacheServerReq i_cacheServerReq,
                                                IServerProcessingResult i_processingResult,
                                                BooleanHolder i_forceNoCache,
                                                PagesProcResInfo.DataType i_dataTypeOverride )
    {
        PagesProcResInfo resInfo = new PagesProcResInfo();

        // We set the saved data info, with and without on-demand subreports
        PagesProcResInfo.SavedDataInfo savedDataInfo = new PagesProcResInfo.SavedDataInfo();
        savedDataInfo.setWithOnDemandSubreports(true);
        savedDataInfo.setWithoutOnDemandSubreports(true);
        // This local is never read below.
        final boolean bIsExtractPropsReq = true;

        // The view is the original view for page server
        boolean isOriginalView = true;
        resInfo.setIsOriginalView(isOriginalView);

        // Send the saved data info.
        resInfo.setSavedDataInfoForCurrentView(savedDataInfo);

        // The resulting page number
        int nResultingPageN = i_cacheServerReq.getPageN();
        resInfo.setResultingPageN(nResultingPageN);

        //
        // For the group paths in the page, we send the page number to the page server but no paths.
        //
        String sGroupPathsInPage = java.lang.Integer.toString(nResultingPageN) + ":";

        resInfo.setGroupPathsInPage(sGroupPathsInPage);


        // Data type of the result set.  This is the major data field describing the result.
        if ( i_forceNoCache.get() == true )
        {
            resInfo.setDataType(PagesProcResInfo.DataType.DT_MESSAGE_NOCACHE);
        }
        else if ( i_dataTypeOverride != null )
        {
            resInfo.setDataType(i_dataTypeOverride);
        }
        else
        {
            resInfo.setDataType(getResponseDataType(i_cacheServerReq, i_processingResult));
        }

        return resInfo;
    }

    
    /**
     * Maps the request type and processing result to the corresponding data type.
     * @param request the cache server request
     * @param result the processing result
     * @return the data type of the result
     */
    private static PagesProcResInfo.DataType getResponseDataType(CacheServerReq request, IServerProcessingResult result)
    {
        // getResultInfo can return null; a missing result info is treated as a failure and is not
        // cached. Callers get here only when neither forceNoCache nor an override applies.
        ResultInfo resultInfo = getResultInfo(result.getRealResultObject());
        if ( resultInfo == null )
        {
            return PagesProcResInfo.DataType.DT_MESSAGE_NOCACHE;
        }

        // These failure codes are returned as a message
        if ( resultInfo.getResultCode() == -2147217394 )
        {
            return PagesProcResInfo.DataType.DT_MESSAGE;
        }

        if ( resultInfo.getResultCode() == -2147217393 )
        {
            return PagesProcResInfo.DataType.DT_MESSAGE;
        }

        if (resultInfo.getResultCode() != 0)
        {
            // Any other failure is not cached
            return PagesProcResInfo.DataType.DT_MESSAGE_NOCACHE;
        }

        switch (request.getRequestType())
        {
        case 1:
        {
            // Treat all pages returned by a smartimage request as DT_PAGE
            if ( request.getSmartImages() == true )
            {
                return PagesProcResInfo.DataType.DT_PAGE;
            }

            if ( request.getIncompletePageCount() == true )
            {
                return PagesProcResInfo.DataType.DT_PAGE_NOPAGECOUNT;
            }
            else
            {
                return PagesProcResInfo.DataType.DT_PAGE_FAT;
            }
        }
        case 12:
        {
            return PagesProcResInfo.DataType.DT_REPORTPART;
        }
        case 2:
        {
            if ( request.getIncompleteData() == true )
            {
                return PagesProcResInfo.DataType.DT_TOTALLER_INCOMPLETE;
            }
            else
            {
                return PagesProcResInfo.DataType.DT_TOTALLER;
            }
        }
        case 29:
        case 33:
        case 34:
        {

            return PagesProcResInfo.DataType.DT_REPORTDOC;
        }
        case 8:
            return PagesProcResInfo.DataType.DT_EXPORT;

        case 24:
        case 30:
        {
            return PagesProcResInfo.DataType.DT_LOV;
        }
        case 20:
        case 26:
        {
            return PagesProcResInfo.DataType.DT_DCP;
        }
        case 32:
        {
            return PagesProcResInfo.DataType.DT_EMPTY;
        }
        case 31:
        {
            return PagesProcResInfo.DataType.DT_SERVERCAPABILITIES;
        }
        case 17:
        case 18:
        {
            return PagesProcResInfo.DataType.DT_MESSAGE;
        }

        // Request types not listed here are treated like failures and are not cached.
        default:
            return PagesProcResInfo.DataType.DT_MESSAGE_NOCACHE;
        }
    }

    /**
     * Extracts the ResultInfo from a result object, either directly or from a property bag.
     * @param i_resultObject the result object, may be null
     * @return the ResultInfo, or null if none is found
     */
    private static ResultInfo getResultInfo(Object i_resultObject)
    {
        if ( i_resultObject == null )
        {
            return null;
        }

        if ( i_resultObject instanceof ResultInfo )
        {
            return (ResultInfo)i_resultObject;
        }

        // A property bag without a "ResultInfo" key, or any other type of object, gives null.
        if ( i_resultObject instanceof PropertyBag && ((PropertyBag)i_resultObject).containsKey("ResultInfo") )
        {
            return (ResultInfo)((PropertyBag)i_resultObject).get("ResultInfo");
        }

        return null;
    }

}
