package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import java.util.ArrayList;

/** A class for managing a collection of ConnectionReplacementInfo objects
  * The ConnectionReplacementInfo objects are viewed as being in a 
  * random order since we don't specify any order for the
  * ConnectionReplacementInfo objects in a collecion.
  */
public class ConnectionReplacementInfos
{
	/**
	 * There is no null check, so null entries are stored and later returned as null by get.
	 */
	public void add ( ConnectionReplacementInfo i_replacementInfo )
	{
		m_replacementInfos.add(i_replacementInfo);
	}
	public void clear ()
	{
		m_replacementInfos.clear();		
	}
	public int size ()
	{
		return m_replacementInfos.size();
	}
	/**
	 * The index must be in 0 to size()-1. Any other index throws IndexOutOfBoundsException from
	 * the list.
	 */
	public ConnectionReplacementInfo get (int i_nIndex)
	{
		ConnectionReplacementInfo retReplacementInfo = (ConnectionReplacementInfo) m_replacementInfos.get(i_nIndex);			
		return retReplacementInfo;
	}
	// private members
	private final ArrayList m_replacementInfos = new ArrayList();	
}
