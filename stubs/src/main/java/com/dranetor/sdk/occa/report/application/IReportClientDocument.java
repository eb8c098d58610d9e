// Stand-in for the report engine SDK (not served by any registry): a report opened in the engine, with the controllers that change it.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFormula;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.IReportOptions;
import com.dranetor.sdk.occa.report.document.IReportStatistics;
import com.dranetor.sdk.occa.report.document.ISummaryInfo;
import com.dranetor.sdk.occa.report.formulaservice.FormulaErrors;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.undomanager.IUndoManager;

public interface IReportClientDocument
{
	DataDefController getDataDefController() throws ReportSDKException;

	DatabaseController getDatabaseController() throws ReportSDKException;

	ReportDefController getReportDefController() throws ReportSDKException;

	CustomFunctionController getCustomFunctionController() throws ReportSDKException;

	RowsetController getRowsetController() throws ReportSDKException;

	IUndoManager getUndoManager();

	/** The main report (a main report's own document). */
	ReportClientDocument getMainReport();

	IReportOptions getReportOptions();

	/** The engine's status values of the work under way (the page being printed ...). */
	com.dranetor.sdk.occa.report.lib.PropertyBag getStatusVariables() throws ReportSDKException;

	void modifyReportOptions(IReportOptions options) throws ReportSDKException;

	ISummaryInfo getSummaryInfo();

	void modifySummaryInfo(ISummaryInfo info) throws ReportSDKException;

	IReportStatistics getReportStatistics() throws ReportSDKException;

	IPrintOptions getPrintOptions();

	/** Checks a formula; the messages are null when it is valid. */
	FormulaErrors checkFormula(IFormula formula) throws ReportSDKException;

	FormulaErrors checkFormula(IFormula formula, String formulaName) throws ReportSDKException;

	FormulaErrors checkFormula(IFormula formula, String formulaName, String reportName) throws ReportSDKException;

	/** Compares the report's tables with the database and updates their fields; true when something changed. */
	boolean checkDatabaseAndUpdate() throws ReportSDKException;
}
