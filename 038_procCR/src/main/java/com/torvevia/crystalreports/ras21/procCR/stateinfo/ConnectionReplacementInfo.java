package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** This describes the replacement of one data source by another: the old
  * "Server Name" and "Database Name" values, the new server name, database
  * name and database driver name to use instead, and the table prefix
  * mappings to apply.
  */
public class ConnectionReplacementInfo
{

	/** consutructor for a ConnectionReplacementInfo object
	  */
	public ConnectionReplacementInfo (
		String i_sOldServerName,
		String i_sOldDatabaseName,
		String i_sNewServerName, 
		String i_sNewDatabaseName,
		String i_sNewDatabaseDriverName,
		TablePrefixMappings i_tablePrefixMappings)
	{
		// All six arguments are required and are checked in parameter order. The first null one is
		// logged at error level when that is enabled and then rejected with
		// IllegalArgumentException naming it. Empty strings pass; only null is refused.
		if (null == i_sOldServerName)
		{			
			String sMessage = "i_sOldServerName is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_sOldServerName is null");
			}			
			throw new IllegalArgumentException("i_sOldServerName is null");			
		}
		if (null == i_sOldDatabaseName)
		{			
			String sMessage = "i_sOldDatabaseName is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_sOldDatabaseName is null");
			}			
			throw new IllegalArgumentException("i_sOldDatabaseName is null");			
		}
		if (null == i_sNewServerName)
		{			
			String sMessage = "i_sNewServerName is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_sNewServerName is null");
			}			
			throw new IllegalArgumentException("i_sNewServerName is null");			
		}
		if (null == i_sNewDatabaseName)
		{			
			String sMessage = "i_sNewDatabaseName is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_sNewDatabaseName is null");
			}			
			throw new IllegalArgumentException("i_sNewDatabaseName is null");			
		}
		if (null == i_sNewDatabaseDriverName)
		{			
			String sMessage = "i_sNewDatabaseDriverName is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_sNewDatabaseDriverName is null");
			}			
			throw new IllegalArgumentException("i_sNewDatabaseDriverName is null");			
		}
		if (null == i_tablePrefixMappings)
		{			
			String sMessage = "i_tablePrefixMappings is null";
			if(LOGGER.isEnabledFor(Level.ERROR))			    	
			{
				LOGGER.error("i_tablePrefixMappings is null");
			}			
			throw new IllegalArgumentException("i_tablePrefixMappings is null");			
		}
		// The final fields are set only after every check passed, so a constructed object never
		// holds a null. The mappings object is stored as passed, not copied.
		m_sOldServerName = i_sOldServerName;
		m_sOldDatabaseName = i_sOldDatabaseName;
		m_sNewServerName = i_sNewServerName;
		m_sNewDatabaseName = i_sNewDatabaseName;
		m_sNewDatabaseDriverName = i_sNewDatabaseDriverName;
		m_tablePrefixMappings = i_tablePrefixMappings;
	}
		
	/** accessor for old database server name
	  */
	public String getOldServerName ()
	{
		return m_sOldServerName;
	}
	
	
	/** accessor for old database name
	  */
	public String getOldDatabaseName ()
	{
		return m_sOldDatabaseName;
	}
	
	
	
	
	/** accessor for new database server name
	  */
	public String getNewServerName ()
	{
		return m_sNewServerName;
	}
	
	
	/** accessor for new database name
	  */
	public String getNewDatabaseName ()
	{
		return m_sNewDatabaseName;
	}
	
	/** accessor for the names database driver name to use -- used when
	  * changing database vendors
	  */
	public String getNewDatabaseDriverName ()
	{
		return m_sNewDatabaseDriverName;
	}
	/**
	 * Never null, because the constructor rejects a null mappings object.
	 */
	public TablePrefixMappings getTablePrefixMappings ()
	{
		return m_tablePrefixMappings;
	}
	
	
	// [Private Members]
	/** a java logger to use for for errors for this package
	  */
	private static final Logger LOGGER  =
	        Logger.getLogger(
	                "com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionReplacementInfo");
	private final String m_sOldServerName;
	private final String m_sOldDatabaseName;	
	private final String m_sNewServerName;
	private final String m_sNewDatabaseName;
	private final String m_sNewDatabaseDriverName;
	private final TablePrefixMappings m_tablePrefixMappings;
}
