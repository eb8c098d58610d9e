package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import com.torvevia.crystalreports.ras21.procCR.common.UniqueHashKeyHelper;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Locale;

/** This is a collection of all the helper methods for dealing with 
  * connectioninfo objects.
  */
public abstract class ConnectionInfoHelper 
{
	/** This gets the unique id of a particular connection info object.
	  * If there is some error returns a general unknown id.
	  * @param i_connectionInfo is the IConnectionInfo object we want the 
	  * id for
	  * @param i_locale is the locale to use for error messages
	  * @return an identifier for the given connection object
	  */
	public static String getConnectionInfoId (
		IConnectionInfo i_connectionInfo,
		Locale i_locale)
	{
		// A null info and an info without attributes get the same general unknown id, so all such
		// infos share one id.
		String sRet;
		// a missing connection info or missing attributes get the general unknown id
		if (null == i_connectionInfo)
		{
			sRet = UniqueHashKeyHelper.getReadableHashKey(null);
		}
		else if (null == i_connectionInfo.getAttributes())
		{
			sRet = UniqueHashKeyHelper.getReadableHashKey(null);
		}
		else
		{			
			// the id for a connectino info is just its server name plus it's
			// database name, everything else should be the same or compat.
			PropertyBag attributesBag = i_connectionInfo.getAttributes();
			// Only server and database name form the id. Driver name and connection URL are left
			// out, so two infos with equal ids may still fail canSupersedeConnectionInfo.
			String sServerName = attributesBag.getStringValue("Server Name");
			String sDatabaseName = attributesBag.getStringValue("Database Name");
			String[] sarrComponents = {sServerName, sDatabaseName};
			sRet = UniqueHashKeyHelper.getReadableHashKey(sarrComponents);
		}
		return sRet;
	}
	/** This adds or replaces a connection info in the collection of connection
	  * infos. It uses canSupersedeConnectionInfo to do the comparision.
	  * Every connection info in the collection that the given one can
	  * supersede is replaced by it; if none is replaced the given connection
	  * info is appended to the collection.
	  * @param i_connectionInfo is the new connection info to be added
	  * to the collection
	  * @param i_locale used to print any internationalized error messages
	  * @param io_connectionInfos the collection of connection infos to update
	  */
	public static void addOrReplaceConnectionInfo (
		IConnectionInfo i_connectionInfo,
		Locale i_locale,
		ConnectionInfos io_connectionInfos)
	{
		// Every entry the new info can supersede is overwritten, not just the first. With several
		// matches the same object ends up in several slots.
		boolean bHasReplaced = false;
		int numInfos = io_connectionInfos.size();
		for (int infoIndex = 0; infoIndex < numInfos; ++infoIndex)
		{
			IConnectionInfo oldConnInfo = io_connectionInfos.getConnectionInfo(infoIndex);
			if (canSupersedeConnectionInfo (
				i_connectionInfo,
				oldConnInfo,
				i_locale))
			{
				io_connectionInfos.set(infoIndex, i_connectionInfo);
				bHasReplaced = true;
			}
		}
		if (!bHasReplaced)
		{
			// The new info is appended only when no entry matched, so an unmatched info always
			// grows the collection by one.
			io_connectionInfos.add(i_connectionInfo);
		}	
	}
	/** This checks to see if the first IConnectionInfo parameter can supersede 
	  * the second. Connection infos can supersede each other if they have the 
	  * same server name and database name and no conflicting database driver
	  * or connection URL.
	  * @param i_newConnectionInfo an IConnectionInfo object for the new data source
	  * @param i_oldConnectionInfo an IConnectionInfo object for the old data source
	  * @param i_locale is the locale object to use when international errors
	  * @return a boolean indicating whether the first IConnectionInfo can 
	  * supersede the second
	  */
	public static boolean canSupersedeConnectionInfo (
		IConnectionInfo i_newConnectionInfo,
		IConnectionInfo i_oldConnectionInfo,
		Locale i_locale)
	{
		boolean bRet = canSupersedeConnectionInfoInternal (
			i_newConnectionInfo,
			i_oldConnectionInfo,
			i_locale);
		return bRet;
	}
	/** This checks to see if one ConnectionInfo supersedes another or vice
	  * versa
	  * @param i_newConnectionInfo is a connection info
	  * @param i_oldConnectionInfo is a connection info
	  * @param i_locale is the locale to use when internationalizing errors
	  * @return a boolean indicating whether the given connection infos can
	  * supersede each other
	  */
	public static boolean intersectsConnectionInfo (
		IConnectionInfo i_newConnectionInfo,
		IConnectionInfo i_oldConnectionInfo,
		Locale i_locale)
	{
		// Both directions are checked because superseding is one-way. A new info with an empty
		// driver name supersedes one with a driver, but not the reverse.
		boolean bNewSupersedes = canSupersedeConnectionInfoInternal (
			i_newConnectionInfo,
			i_oldConnectionInfo,
			i_locale);
		boolean bOldSupersedes = canSupersedeConnectionInfoInternal (
			i_oldConnectionInfo,
			i_newConnectionInfo,
			i_locale);
		boolean bRet = bNewSupersedes || bOldSupersedes;
		return bRet;
	}	
	private static boolean canSupersedeConnectionInfoInternal (
		IConnectionInfo i_newConnectionInfo,
		IConnectionInfo i_oldConnectionInfo,
		Locale i_locale)
	{	
		// A null info is read as an empty bag. Its server name is then missing, so a null on
		// either side never supersedes.
		PropertyBag oldBag = 
			(null == i_oldConnectionInfo || null == i_oldConnectionInfo.getAttributes() ? 
			new PropertyBag() : i_oldConnectionInfo.getAttributes());
		// The attribute values are cast to String, so a non-String value throws
		// ClassCastException.
		String sOldServerName = (String) oldBag.get("Server Name");
		String sOldDatabaseName = (String) oldBag.get("Database Name");
		String sOldDatabaseDriverName = (String) oldBag.get("Database DLL");
		String sOldJDBCConnectionURL = (String) oldBag.get("Connection URL");
		PropertyBag newBag = 
			(null == i_newConnectionInfo || null == i_newConnectionInfo.getAttributes() ? 
			new PropertyBag() : i_newConnectionInfo.getAttributes());
		String sNewServerName = (String) newBag.get("Server Name");
		String sNewDatabaseName = (String) newBag.get("Database Name");
		String sNewDatabaseDriverName = (String) newBag.get("Database DLL");	
		String sNewJDBCConnectionURL = (String) newBag.get("Connection URL");	
		// empty string equals no database
		boolean bNoNewDatabaseName =
			null == sNewDatabaseName || 0 == sNewDatabaseName.length();
		boolean bNoOldDatabaseName = 
			null == sOldDatabaseName || 0 == sOldDatabaseName.length();
			
		boolean bRet = true;
		// A new info without a server name never supersedes, even an old one that also has none.
		if(null == sNewServerName || 0 == sNewServerName.length())
		{
			bRet = false;
		}
		else if (null != sOldServerName && sNewServerName.equalsIgnoreCase(sOldServerName))
		{
			// Server names are compared ignoring case. The driver name and the connection URL
			// follow the same rule: an empty or missing new value accepts any old value, and a set
			// one must match the old value ignoring case. For example, new "Srv"/"" supersedes old
			// "srv"/null when the new info has no driver or URL.
			if (null != sNewDatabaseDriverName && 
					sNewDatabaseDriverName.length() > 0 && 
					!sNewDatabaseDriverName.equalsIgnoreCase(sOldDatabaseDriverName))
			{
				bRet = false;
			}
			// check one empty the other not
			else if (bNoNewDatabaseName ^ bNoOldDatabaseName)
			{
				// Null and empty database names count the same, so only one side having a name
				// blocks superseding.
				bRet = false;
			}
			// here both are empty or neither are empty
			else if (!bNoNewDatabaseName && !sNewDatabaseName.equalsIgnoreCase(sOldDatabaseName))
			{
				bRet = false;
			}
			else if (null != sNewJDBCConnectionURL && 
					sNewJDBCConnectionURL.length() > 0 && 
					!sNewJDBCConnectionURL.equalsIgnoreCase(sOldJDBCConnectionURL))
			{
				bRet = false;	 
			}
		}
		else
		{
			// The old server name is missing or differs from the new one.
			bRet = false;
		}
		
		return bRet;
	}
}
