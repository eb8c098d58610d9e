// Stand-in for the report engine SDK (not served by any registry): everything a report holds, as one object graph (what save writes and undo restores).
package com.dranetor.sdk.occa.report.application;

import java.util.HashMap;
import java.util.LinkedHashMap;

import com.dranetor.sdk.occa.report.data.CustomFunctions;
import com.dranetor.sdk.occa.report.data.DataDefinition;
import com.dranetor.sdk.occa.report.data.Database;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.ReportDefinition;
import com.dranetor.sdk.occa.report.document.PrintOptions;
import com.dranetor.sdk.occa.report.document.ReportOptions;
import com.dranetor.sdk.occa.report.document.ReportStatistics;
import com.dranetor.sdk.occa.report.document.SummaryInfo;
import com.dranetor.sdk.occa.report.lib.ModelObject;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

public class ReportContent extends ModelObject
{
	IReportDefinition reportDefinition = new ReportDefinition();
	DataDefinition dataDefinition = new DataDefinition();
	Database database = new Database();
	CustomFunctions customFunctions = new CustomFunctions();
	PrintOptions printOptions = new PrintOptions();
	ReportOptions reportOptions = new ReportOptions();
	SummaryInfo summaryInfo = new SummaryInfo();
	ReportStatistics reportStatistics = new ReportStatistics();
	PropertyBag designerProperties = new PropertyBag();
	/** The subreports of a main report, by name. */
	LinkedHashMap<String, ReportContent> subreports = new LinkedHashMap<String, ReportContent>();
	/** Values pushed into tables by setDataSource: table alias to rows. */
	HashMap<String, java.util.ArrayList<Object[]>> pushedData = new HashMap<String, java.util.ArrayList<Object[]>>();
	/** Whether the report holds the data its last run read (until they are discarded); not written to the file. */
	transient boolean savedData;
	/** The export options last chosen for each export format, by format id. */
	HashMap<String, PropertyBag> savedExportOptions = new HashMap<String, PropertyBag>();
}
