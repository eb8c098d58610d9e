/*
 * Builds the identity of a cached report as one string: the request's magic key, then the
 * drill-down group path and subreport placement for viewing requests, then an encoded hash of the
 * processing request text. compareTo orders keys by that string alone, and the magic key is kept
 * separately so the cache can count entries per magic key.
 */
package com.torvevia.crystalreports.ras21.procCR.caching;

import com.torvevia.crystalreports.ras21.procCR.common.UniqueHashKeyHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;

import java.io.Serializable;

public class CrystalReportCacheKey implements Comparable<CrystalReportCacheKey>, Serializable
{
    static final long serialVersionUID = 4468725604868438482L;

    private String m_sKey;
	private String m_sMagicKey;
    
    public CrystalReportCacheKey(IInternalInfrastructureRequest i_internalInfraRequest,
            ProcessingRequest i_procRequest,
            java.lang.String i_sProcessingRequestText)
    {
        // Leads the composite string, so all keys with one magic key sort next to each other.
        m_sMagicKey = i_internalInfraRequest.getMagicKey();
        
        String sGroupPath = "";
        String sSubrptInfo = "";
        Object realObj = i_procRequest.getRealRequestObject();
        // Any other request type contributes empty group path and subreport parts.
        if (realObj instanceof FetchReportViewingRequest)
        {
            FetchReportViewingRequest realReq = (FetchReportViewingRequest) realObj;
            sGroupPath = realReq.getGroupPath().toString();        
            sSubrptInfo = getSubreportInfoKey(realReq);
        }
        
        String sHashProcessingReqText = "";
        // Null or empty text adds nothing, so such keys differ only by the earlier parts.
        if ( (i_sProcessingRequestText != null) && (i_sProcessingRequestText.length() > 0) )
        {
            sHashProcessingReqText = UniqueHashKeyHelper.getEncodedHashKey(i_sProcessingRequestText); 
        }
        
        // set overall key
        m_sKey =  m_sMagicKey               // MagicKey
               +  sGroupPath                // drill-down group path
               +  sSubrptInfo               // subreport insertion data
               +  sHashProcessingReqText;   // hash of the processing request text
    }
    
    public int compareTo(CrystalReportCacheKey otherKey)
    {
        return m_sKey.compareTo(otherKey.m_sKey);
    }
    
    public String getMagicKey()
    {
        return m_sMagicKey;
    }
    
    /**
     * Formats placement as Y-X:name:branch:page:X-Y, e.g. y 10, x 20, name Sub, no branch, page 3
     * gives 10-20:Sub::3:20-10; a null name or branch becomes an empty field.
     */
    private String getSubreportInfoKey(FetchReportViewingRequest i_viewingRequest)
    {
        String sRetKey;
        
        int nYOffset = i_viewingRequest.getContainingYOffset();
        int nXOffset = i_viewingRequest.getContainingXOffset();
        String sSubreportName =  (null == i_viewingRequest.getSubreportName() ? "" : i_viewingRequest.getSubreportName());
        String sGroupBranch = (null == i_viewingRequest.getContainingGroupPath() ? "" : i_viewingRequest.getContainingGroupPath().toString());
        int nPageNumber = i_viewingRequest.getContainingPageN();
        
        StringBuffer keyBuf = new StringBuffer();
        keyBuf.append(nYOffset);
        keyBuf.append('-');
        keyBuf.append(nXOffset);
        keyBuf.append(':');
        keyBuf.append(sSubreportName);
        keyBuf.append(':');
        keyBuf.append(sGroupBranch);
        keyBuf.append(':');
        keyBuf.append(nPageNumber);
        keyBuf.append(':');
        keyBuf.append(nXOffset);
        keyBuf.append('-');
        keyBuf.append(nYOffset);
        
        sRetKey = keyBuf.toString();
        return sRetKey;
    }
}
