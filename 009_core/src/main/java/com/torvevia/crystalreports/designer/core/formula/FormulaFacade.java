package com.torvevia.crystalreports.designer.core.formula;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Handles accessing fields, functions, formulas and keywords.
 */
public interface FormulaFacade
{
	/**
	 * Return all the keywords from the formula language.
	 * 
	 * @return collection of all the keywords in the formula language
	 * @throws ReportSDKException error occurred while retrieving the keywords
	 */
	public List<FormulaKeywordEntry> getKeywords() throws ReportSDKException;

	/**
	 * Return all the available internal functions.
	 * 
	 * @return a collection of all internal functions
	 * @throws ReportSDKException error occurred while retrieving functions
	 */
	public List<FunctionEntry> getFunctions() throws ReportSDKException;

	/**
	 * Return all the available custom functions.
	 * 
	 * @return a collection of all custom functions
	 */
	public List<CustomFunctionEntry> getCustomFunctions();

	/**
	 * Return the collection of available reserved fields
	 * 
	 * @return collection of all reserved fields
	 */
	public List<WordEntry> getReportFields();

	/**
	 * Return the collection of all customFormula fields
	 * 
	 * @return a collection of all customFormula fields
	 */
	public List<ReportFieldElementEntry> getFormulas();

	/**
	 * Return all the available tables
	 * 
	 * @return a collection of all tables
	 */
	public List<TableEntry> getTables();

	/**
	 * Given a tableName return all the available fields belonging to this table
	 * 
	 * @return a collection of all database fields
	 */
	public List<ReportFieldElementEntry> getDataFields( String tableName );

	/**
	 * Return all the available parameter fields
	 * 
	 * @return a collection of all parameter fields
	 */
	public List<ReportFieldElementEntry> getParameterFields();

	/**
	 * Return all the available Running Total Fields
	 * 
	 * @return a collection of all Running Total fields
	 */
	public List<ReportFieldElementEntry> getRunningTotalFields();

	/**
	 * Return all the available Summary Fields
	 * 
	 * @return a collection of all summary fields
	 */
	public List<ReportFieldElementEntry> getSummaryFields();

	/**
	 * Given a formula, return an array of problems (eg: syntax problems, etc) found for this formula.
	 * 
	 * @param source the formula to be compiled
	 * @return array of all problem incurred during compilation
	 * @throws ReportSDKException error occurred while compiling the formula
	 * @throws CancellationException when cancellation of compilation is requested.
	 */
	public List<IFormulaProblem> compileFormula( final FormulaEditable source ) throws ReportSDKException, CancellationException;
}
