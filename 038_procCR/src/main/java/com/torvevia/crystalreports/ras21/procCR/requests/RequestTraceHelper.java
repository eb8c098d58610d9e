package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import org.apache.log4j.Logger;

/**
* gateway to the RequestTracer
* 
**/
public final class RequestTraceHelper
{
    private static final Logger LOGGER = Logger.getLogger(RequestTraceHelper.class.getName());
    /**
     * A separate logger under the fixed name REQTRACE so request tracing can be routed apart from
     * ordinary logging.
     */
    private static final Logger REQTRACER = Logger.getLogger("REQTRACE");

    
    /**
    * dummy function; calling it only makes sure the class is loaded
    * 
    */
    public static void initialize(){}
    
    /**
    * quick way to know if request tracing is enabled
    * 
    */
    public static boolean isRequestTraceEnabled()
    {
        // Lets callers skip building trace arguments when tracing is off; the trace methods check
        // again themselves.
        boolean bRet = com.dranetor.sdk.occa.report.lib.RequestTracer.isEnabled();      
        
        return bRet;
    }

    
    /**
    * put a REQUEST_TRACE_IN message into the tracer file
    * @param i_bIsExtractPropertiesRequest true if the request is an extract properties request
    * @param i_sRequestTypeString A string that represents the type of the request
    * @param i_sRequestTraceUser user at whose behalf the report is running
    * @param i_requestTraceIdentifier unique identifier of the report
    */
    public static void doRequestTraceIn(
        boolean i_bIsExtractPropertiesRequest,
        String i_sRequestTypeString,
        String i_sRequestTraceUser,
        long i_requestTraceIdentifier
    )
    {
        if(com.dranetor.sdk.occa.report.lib.RequestTracer.isEnabled())
        {
            // Refresh, background and exception do not apply to an incoming request, so they are
            // passed as false and null.
            String sReqTraceKey = getRequestTraceKey(
                i_bIsExtractPropertiesRequest,
                false,  // n/a
                false,  // n/a
                true,   // is request in 
                i_sRequestTypeString, 
                null // n/a
            );
        
            // The identifier is written in decimal; the final argument is an empty message, since
            // all detail goes into the key.
            com.dranetor.sdk.occa.report.lib.RequestTracer.trace(
                RequestTraceHelper.class,
                i_sRequestTraceUser,
                Long.toString(i_requestTraceIdentifier),
                sReqTraceKey, ""
            );
        }
    }
    
    
    /**
    * put a REQUEST_TRACE_OUT message into the tracer file
    * @param i_bIsExtractPropertiesRequest true if the request is an extract properties request
    * @param i_bRequestRequiresDataRefresh true if the request actually refreshed data
    * @param i_bIsWorkingInBackground true if the request was processed in backround
    * @param i_sRequestTypeString A string that represents the type of the request
    * @param i_sRequestTraceUser user at whose behalf the report is running
    * @param i_requestTraceIdentifier unique identifier of the report
    * @param i_pssException eventual exception that occured during processing of the request
    */
    public static void doRequestTraceOut(
        boolean i_bIsExtractPropertiesRequest,
        boolean i_bRequestRequiresDataRefresh,
        boolean i_bIsWorkingInBackground,
        String i_sRequestTypeString,
        String i_sRequestTraceUser,
        long i_requestTraceIdentifier,
        PSSException i_pssException
    )
    {
        if(com.dranetor.sdk.occa.report.lib.RequestTracer.isEnabled())
        {
            String sReqTraceKey = getRequestTraceKey(
                i_bIsExtractPropertiesRequest, 
                i_bRequestRequiresDataRefresh,
                i_bIsWorkingInBackground,
                false,   // is request in
                i_sRequestTypeString,
                i_pssException
            );
            
            com.dranetor.sdk.occa.report.lib.RequestTracer.trace(
                RequestTraceHelper.class,
                i_sRequestTraceUser,
                Long.toString(i_requestTraceIdentifier),
                sReqTraceKey, ""
            );
        }
    }
    
    
    /**
    * not instantiable
    */
    private RequestTraceHelper(){}

    
    /**
    * build a request key that will be used for request tracing
    * @param i_bIsExtractPropertiesRequest true if the request is an extract properties request
    * @param i_bRequestRequiresDataRefresh true if the request actually refreshed data
    * @param i_bIsWorkingInBackground true if the request was processed in backround
    * @param i_bIsRequestIn true if this is a request_in; false for request_out
    * @param i_sRequestTypeString A string that represents the type of the request
    * @param i_pssException eventual exception that occured during processing of the request
    */
    private static String getRequestTraceKey(
        boolean i_bIsExtractPropertiesRequest,
        boolean i_bRequestRequiresDataRefresh,
        boolean i_bIsWorkingInBackground,
        boolean i_bIsRequestIn,
        String i_sRequestTypeString,
        PSSException i_pssException
    )
    {
        // Sample keys: in, request type "OPEN" gives PROCCR-IN-REQ-OPEN; out with refresh,
        // background and an error gives PROCCR-OUT-EPO-OPEN-RRDR-B-ERROR-<root cause>.
        StringBuilder sb = new StringBuilder();
        sb.append("PROCCR");

        if(i_bIsRequestIn)
        {
            sb.append("-IN");
        }
        else
        {
            sb.append("-OUT");
        }

        if(i_bIsExtractPropertiesRequest)
        {
            sb.append("-EPO");
        }
        else
        {
            sb.append("-REQ");
        }

        // A null type is left out entirely rather than written as "-null".
        if(null != i_sRequestTypeString)
        {
            sb.append("-" + i_sRequestTypeString);
        }
        
        if(i_bRequestRequiresDataRefresh)
        {
            sb.append("-RRDR");
        }
        
        if(i_bIsWorkingInBackground)
        {
            sb.append("-B");
        }
        
        if(null != i_pssException)
        {
            sb.append("-ERROR");
            
            // The root cause is appended through string concatenation, so whatever text it
            // converts to ends up in the key.
            if(null != i_pssException.getRootCause())
            {
                sb.append("-" + i_pssException.getRootCause());
            }
        }

        String sRet = sb.toString();
        
        return sRet;
    }
}
