package com.torvevia.crystalreports.ras21.procCR.merging;

import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionInfoHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.IClone;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Static helper that merges client and InfoStore database logons, with client entries applied last
 * so they win on a match.
 */
abstract class LogonMergeHelper
{
	
    /**
     * logger.
     */
    private static Logger LOGGER = Logger
        .getLogger(LogonMergeHelper.class.getName());

    /**
     * Creates a new ConnectionInfos object that merges variable 
     * LogonInfos and latest InfoStore logons.  We give preference to 
     * clientLogon items.
	 * @param i_clientLogonInfos a list of connection info objects
	 * @param i_infoStoreLogonInfos a list of connection info objects
	 * @param i_locale the locale to use for string comparison
	 * @return a merged set of connection info objects, or null if there
	 * are no client logons and no info store logons
	 */
	public static ConnectionInfos getMergedLogonInfos(
			ConnectionInfos i_clientLogonInfos,
			ConnectionInfos i_infoStoreLogonInfos,
			Locale i_locale) throws PSSException
	{
		// Stays null when both inputs are null, or when the InfoStore list is null or empty and
		// there are no client logons.
		ConnectionInfos retLogons = null;
		
		//we now run with logons if we have anything explicit we
		//use it otherwise we have none.
		if(null == i_infoStoreLogonInfos || 0 == i_infoStoreLogonInfos.size())
		{
		    // With no InfoStore logons, an empty client list is still cloned and returned, not
		    // turned into null.
		    if(null != i_clientLogonInfos)
		    {
		        // Deep clone, so later changes to the result do not reach the caller's collection.
		        retLogons = (ConnectionInfos)((IClone)i_clientLogonInfos).clone(true);
		    }
		}
		else
		{
		    if(null == i_clientLogonInfos)
		    {
		        retLogons = (ConnectionInfos)((IClone)i_infoStoreLogonInfos).clone(true);
		    }
		    else
		    {
		        // A fresh collection is filled only when both sides are present; the client side
		        // may be empty here and then the InfoStore logons are copied alone.
		        retLogons = new ConnectionInfos();
		        fillMergedLogonInfos(
		                i_clientLogonInfos, 
		                i_infoStoreLogonInfos,
		                i_locale,
		                retLogons);
		    }
		}
		
		return retLogons;
	}

	/**
     * This fills in the merged logon infos into the given merged logon
     * infos array.
     */
    private static void fillMergedLogonInfos(
            ConnectionInfos i_clientLogonInfos, 
            ConnectionInfos i_infoStoreLogonInfos,
            Locale          i_locale,
            ConnectionInfos o_mergedLogonInfos) throws PSSException
    {
        // Clears the target so repeated calls do not keep entries from an earlier merge.
        o_mergedLogonInfos.clear();
                
        //look through the info store logons
        int numInfoStoreLogons = 
            (null == i_infoStoreLogonInfos) 
                ? 0 : i_infoStoreLogonInfos.size();
        // InfoStore logons go in first so that matching client logons added in the next loop
        // replace them.
        for(
                int infoStoreLogonIndex = 0; 
                infoStoreLogonIndex < numInfoStoreLogons; 
                infoStoreLogonIndex++)
        {
            IConnectionInfo infoStoreLogon = 
                i_infoStoreLogonInfos.getConnectionInfo(
                        infoStoreLogonIndex);
            // Each entry is cloned before insertion so the merged set shares no objects with
            // either input.
            IConnectionInfo logonClone = 
                (IConnectionInfo)((IClone)infoStoreLogon).clone(true);
            ConnectionInfoHelper.addOrReplaceConnectionInfo(
                    logonClone, 
                    i_locale, 
                    o_mergedLogonInfos);
        }
        
        //look through the client logons
        int numClientLogons = 
            (null == i_clientLogonInfos) ? 0 : i_clientLogonInfos.size();
        // Runs second on purpose; swapping the two loops would let stored logons override the
        // client's.
        for(
                int clientLogonIndex = 0; 
                clientLogonIndex < numClientLogons; 
                clientLogonIndex++)
        {
            IConnectionInfo clientLogon = 
                i_clientLogonInfos.getConnectionInfo(
                        clientLogonIndex);
            IConnectionInfo logonClone = 
                (IConnectionInfo)((IClone)clientLogon).clone(true);
            ConnectionInfoHelper.addOrReplaceConnectionInfo(
                    logonClone, 
                    i_locale, 
                    o_mergedLogonInfos);
        }
    }
}
