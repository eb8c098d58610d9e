package com.torvevia.crystalreports.ras21.procCR.stateinfo;

/** This is a collection of helper methods for dealing with 
  * record selection formulas.
  */
public abstract class SelectionFormulaHelper 
{
	/**
	 * Null and empty formulas count alike, and the result is never null; it is "" when both are
	 * empty. When both are present, each is wrapped in parentheses and joined with "and", so
	 * operators inside either keep their own grouping. For example, "A" and "B" give
	 * "(\r\nA\r\n)\r\n and\r\n(\r\nB\r\n)".
	 */
	public static String getCombinedSelectionFormula (
		String i_sBaseFormula,
		String i_sClientFormula)
	{
		// null formulas are treated as empty strings
		StringBuffer combinedBuffer = new StringBuffer();
		boolean bIsBaseFormulaEmpty = 
			null == i_sBaseFormula || 0 == i_sBaseFormula.length()?
			true : false;
		boolean bIsClientFormulaEmpty = 
			null == i_sClientFormula || 0 == i_sClientFormula.length()?
			true : false;
		if (bIsBaseFormulaEmpty && bIsClientFormulaEmpty)
		{
			// nothing to do here		
		}
		else if (bIsBaseFormulaEmpty)
		{
			combinedBuffer.append(i_sClientFormula);			
		}
		else if (bIsClientFormulaEmpty)
		{
			combinedBuffer.append(i_sBaseFormula);			
		}
		else
		{
			combinedBuffer.append("("+ "\r\n");
			combinedBuffer.append(i_sBaseFormula);
			combinedBuffer.append("\r\n"+ ")" + "\r\n"+  " ");
			combinedBuffer.append("and");
			combinedBuffer.append("\r\n" + "(" + "\r\n");
			combinedBuffer.append(i_sClientFormula);
			combinedBuffer.append("\r\n"+ ")");
		}
		String sRet = combinedBuffer.toString();
		return sRet;
	}	
	
}
