/*
 * Keeps a name-sorted map from parameter name to one of two shared Stage instances: setParameter
 * adds or overwrites an entry, getParameterStage reads it back, and copyFrom replaces the whole
 * content with another map's entries.
 */
package com.torvevia.crystalreports.ras21.procCR.stateinfo;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** This maps parameter names to the stage (data or analysis) they
  * belong to.
  */
public class ParameterStageMap
{
	static public final class Stage 
	{
		/**
		 * Maps 0 to DATA_STAGE and 1 to ANALYSIS_STAGE and returns null for any other value, so
		 * get(2) is null; the case labels work only because MIN_VALUE and MAX_VALUE equal the two
		 * stage values.
		 */
		public static Stage get (int i_nValue)
		{
			Stage retStage = null;
			switch (i_nValue)
			{
				case MIN_VALUE:
					retStage = DATA_STAGE;
					break;
				case MAX_VALUE:
					retStage = ANALYSIS_STAGE;
					break;
				default:
					retStage = null;
					break;
			}
			return retStage;
		}
		static public final int MIN_VALUE = 0;
		static public final int DATA_STAGE_VALUE = 0;
		static public final int ANALYSIS_STAGE_VALUE = 1;
		static public final int MAX_VALUE = 1;
		
		static public final Stage DATA_STAGE = new Stage(DATA_STAGE_VALUE);
		static public final Stage ANALYSIS_STAGE = new Stage(ANALYSIS_STAGE_VALUE);		
		public final int nValue;
		/**
		 * The private constructor means only the two constants exist, so stages can be compared by
		 * reference.
		 */
		private Stage (int i_nValue)
		{
			nValue = i_nValue;
		}
		
	}
	
	public ParameterStageMap ()
	{
		
	}
	public void setParameter (String i_sParameterName, Stage i_stage)
	{
		if (null == i_sParameterName)
		{
			throw new IllegalArgumentException("i_sParameterName");
		}
		if (null == i_stage)
		{
			throw new IllegalArgumentException("i_stage");
		}
		m_map.put(i_sParameterName, i_stage);
	}
	public String[] getParameterNames ()
	{
		Set keySet = m_map.keySet();
		String[] retKeys = (String[]) keySet.toArray(new String[0]);
		return retKeys;
	}
	public Stage getParameterStage (String i_sParameterName)
	{
		if (null == i_sParameterName)
		{
			throw new IllegalArgumentException("i_sParameterName");
		}		
		// An unknown name throws instead of returning null, so callers should check
		// getParameterNames first.
		if (!m_map.containsKey(i_sParameterName))
		{
			throw new IllegalArgumentException("i_sParameterName");
		}		
		Stage retStage = (Stage) m_map.get(i_sParameterName);
		return retStage;
	}
	public void copyFrom (ParameterStageMap i_parameterStageMap)
	{
		m_map.clear();
		m_map.putAll(i_parameterStageMap.m_map);
	}
	private Map m_map =new TreeMap();
}
