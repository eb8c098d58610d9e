package com.torvevia.crystalreports.designer.core.formula;

/**
 * Gives the help pages of the formula functions.
 */
public interface IFormulaHelpSystem
{
	/**
	 * @param functionName the function name
	 * @return the help page of the function as html, or null when it has none
	 */
	String getFunctionHelpPageText(String functionName);
}
