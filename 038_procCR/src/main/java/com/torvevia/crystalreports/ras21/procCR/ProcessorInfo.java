/*
 * Holds the temporary folder, server logon token and SSO driver collection given to a processor or
 * cache. Fields are set only in the constructor and may be null; the collection is kept by
 * reference, so later changes show through getSSODrivers.
 */
package com.torvevia.crystalreports.ras21.procCR;

import java.util.Collection;

/**
* This struct provides handy information for document processors
*/
public class ProcessorInfo
{
	private String m_tempFolder;
	private String m_serverToken;
	private Collection<String> m_ssoDrivers ;
		
	public ProcessorInfo(String i_tempFolder, String i_serverToken, Collection<String> i_ssoDrivers )
	{
		m_tempFolder = i_tempFolder;		
		m_serverToken = i_serverToken;
		m_ssoDrivers = i_ssoDrivers;
	}
	
	public String getTempFolder()
	{
		return m_tempFolder;
	}
	
	public String getServerToken()
	{
		return m_serverToken;
	}
	
	public Collection<String> getSSODrivers() 
	{
		return m_ssoDrivers;
	}
}
