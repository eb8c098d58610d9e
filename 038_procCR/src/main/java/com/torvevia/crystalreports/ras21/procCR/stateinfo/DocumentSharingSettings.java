/*
 * A plain holder of independent sharing flags and two refresh intervals, where each setter only
 * stores its argument and each getter returns it, so no setting depends on another or on call
 * order.
 */
package com.torvevia.crystalreports.ras21.procCR.stateinfo;

/** Holds the document sharing settings of a report: whether sharing
  * settings are used and allowed, refresh intervals for the document and
  * its lists of values, and whether the saved data depends on the user.
  */
public class DocumentSharingSettings
{
	public void setUseDocumentSharingSettings (
		boolean i_bUseDocSharingSettings)
	{
		m_bUseDocumentSharingSettings = i_bUseDocSharingSettings;
	}	
	public boolean getUseDocumentSharingSettings ()
	{
		return m_bUseDocumentSharingSettings;
	}
	public void setDocumentAllowsSharing (
		boolean i_bDocAllowsSharing)
	{
		m_bDocumentAllowsSharing = i_bDocAllowsSharing;
	}
	public boolean getDocumentAllowsSharing ()
	{
		return m_bDocumentAllowsSharing;
	}
	/**
	 * The interval is stored as given, with no range check, so zero or negative values pass
	 * through unchanged.
	 */
	public void setRefreshIntervalInSeconds (
		int i_nRefreshIntervalInSecs)
	{
		m_nRefreshIntervalInSeconds = i_nRefreshIntervalInSecs;
	}
	public int getRefreshIntervalInSeconds ()
	{
		return m_nRefreshIntervalInSeconds;		 
	}
	public void setRefreshAlwaysHitsDatabase (
		boolean i_bRefreshAlwaysHits)
	{
		m_bRefreshAlwaysHitsDatabase = i_bRefreshAlwaysHits;
	}
	public boolean getRefreshAlwaysHitsDatabase ()
	{
		return m_bRefreshAlwaysHitsDatabase;		
	}
	public void setSLSecurityAffectsSavedData (
		boolean i_bSLSecurityAffectsSavedData)
	{
		m_bSLSecurityAffectsSavedData = i_bSLSecurityAffectsSavedData;
	}
	public boolean getSLSecurityAffectsSavedData ()
	{
		return m_bSLSecurityAffectsSavedData;		
	}
	public void setDocumentContentIsUserSpecific (
		boolean i_bDocumentContentIsUserSpecific)
	{
		m_bDocumentContentIsUserSpecific = i_bDocumentContentIsUserSpecific;
	}
	public boolean getDocumentContentIsUserSpecific ()
	{
		return m_bDocumentContentIsUserSpecific;		
	}
	
	public boolean getUseCustomLOVSharingSettings() 
	{
		return m_bUseCustomLOVSharingSettings;
	}
	
	public void setUseCustomLOVSharingSettings(boolean useCustomLOVSharingSettings) 
	{
		this.m_bUseCustomLOVSharingSettings = useCustomLOVSharingSettings;
	}
			
	public int getRefreshLOVIntervalInSeconds() 
	{
		return m_nRefreshLOVIntervalInSeconds;
	}
	
	/**
	 * Kept apart from the document refresh interval, so setting one never changes the other; it is
	 * not range-checked either.
	 */
	public void setRefreshLOVIntervalInSeconds(int refreshLOVIntervalInSeconds) 
	{
		this.m_nRefreshLOVIntervalInSeconds = refreshLOVIntervalInSeconds;
	}
		
	// private members
	private boolean m_bUseDocumentSharingSettings = false;
	private boolean m_bDocumentAllowsSharing = false;
	/**
	 * A new object starts with every boolean false except the two flags below, and with a document
	 * refresh interval of zero.
	 */
	private int m_nRefreshIntervalInSeconds = 0;
	private boolean m_bRefreshAlwaysHitsDatabase = false;
	private boolean m_bUseCustomLOVSharingSettings = false;
	/**
	 * Unlike the document interval, the list-of-values interval defaults to 300 seconds.
	 */
	private int m_nRefreshLOVIntervalInSeconds = 300;
	/**
	 * Both of these flags default to true, so a new object reports saved data as user-dependent
	 * until a setter changes them.
	 */
	private boolean m_bSLSecurityAffectsSavedData = true;
	private boolean m_bDocumentContentIsUserSpecific = true;
}
