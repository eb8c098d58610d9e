package com.torvevia.crystalreports.ras21.procCR.stateinfo;

/** This maps an old table prefix to the new table prefix that
  * replaces it.
  */
public class TablePrefixMapping
{

	/**
	 * No null checks are made; either prefix may be null and is returned as given.
	 */
	public TablePrefixMapping (
		String i_sOldPrefix,
		String i_sNewPrefix)
	{
		m_sOldPrefix = i_sOldPrefix;
		m_sNewPrefix = i_sNewPrefix;
	}
	
	/** accessor for old prefix
	  */
	public String getOldPrefix ()
	{
		return m_sOldPrefix;
	}
	
	
	
	
	/** accessor for new prefix
	  */
	public String getNewPrefix ()
	{
		return m_sNewPrefix;
	} 
	
	// [Private Members]
	private final String m_sOldPrefix;	
	private final String m_sNewPrefix;
}
