/*
 * Builds an XML description of a report's saved data and posts it over HTTPS, then shows the
 * returned data set in an embedded browser window. launch obtains the report's data-access
 * session; when sessionInfo has no data set id, launchWithUpload logs on, opens a UTF-8 writer
 * over an in-memory buffer, and runs an extract runnable and then a send runnable in progress
 * dialogs. The XML is written in a fixed order: header, field list, then rows. getFieldInfo must
 * run before getValues because it fills columnMasks and numAggregates, which decide which columns
 * and how many empty cells each row gets. Ids, the anonymous flag and the browser shell live in
 * sessionInfo so later launches can reuse them.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryBaseElement;
import com.torvevia.crystalreports.designer.core.elements.fields.SummaryElement;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.torvevia.crystalreports.viewer.crdc.Activator;
import com.torvevia.crystalreports.viewer.crdc.Images;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.reports.reportdatainterface.IDataAccessSession;
import com.torvevia.reports.reportdatainterface.IDataColumn;
import com.torvevia.reports.reportdatainterface.IDataRecord;
import com.torvevia.reports.reportdatainterface.IMetaData;
import com.torvevia.reports.reportdatainterface.IResultSet;
import com.torvevia.reports.reportdatainterface.ReportDataInterfaceException;
import com.torvevia.reports.reportdatainterface.ReportDataInterfaceUtils;
import com.torvevia.reports.reportdatainterface.ResultSetOptions;
import com.torvevia.reports.sdk.builder.JRCToEROMTypeUtility;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.ISummaryFieldBase;
import com.dranetor.sdk.occa.report.data.SummaryOperation;
import com.dranetor.sdk.occa.report.definition.FieldHeadingObject;
import com.dranetor.sdk.occa.report.definition.ReportObjects;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.UnknownServiceException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps per-upload state in fields (name sets, column masks, output buffer, failure flags), so one
 * instance should drive one upload at a time.
 */
public class PolestarDataSetHelper extends PolestarHelper {
	/**
	 * Starts with empty name collections for each instance, but reuses the previous session info
	 * when one is given so its data set id, session id and browser carry over; a null argument
	 * gets a fresh PolestarSessionInfo.
	 */
	public PolestarDataSetHelper(MainReportDocument i_document, PolestarSessionInfo previousSessionInfo) {
		document = i_document;
		columnNames = new TreeSet<String>();
		detailNames = new HashMap<String,String>();
		measureNames = new TreeSet<String>();
        sessionInfo = previousSessionInfo;
        if (sessionInfo == null) {
            sessionInfo = new PolestarSessionInfo();
        }
	}
	
	/**
	 * Names already used in the field header; getColumnName takes a heading text only when it is
	 * not yet in this set.
	 */
	private Set<String> columnNames;
	/** Store the original detail names to use for aggregates
	 * Key is formula.field.name
	 * Value is column name
	 */
	private Map<String,String> detailNames;
	/**
	 * Keys are a detail column name joined directly to a measure type, for example "Sales" and
	 * "average" give "Salesaverage"; addMeasure uses them to emit each pair once.
	 */
	private Set<String> measureNames;
	/**
	 * The three patterns write dates, date-times and times without a zone, using the default zone
	 * of the JVM the formatter was built in.
	 */
	private static final SimpleDateFormat dateTimeFormat =
	    new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat dateFormat =
	    new SimpleDateFormat ("yyyy-MM-dd");
	private static final SimpleDateFormat timeFormat =
	    new SimpleDateFormat ("HH:mm:ss");
	/**
	 * Set by launch and disposed at its end; createDataSetXML refuses to run while it is null.
	 */
	private IDataAccessSession session;
	/**
	 * One flag per metadata column, true only for detail fields that are uploaded;
	 * GetSelectedColumns turns it into the result-set column selection, so row values line up with
	 * the detail fields in the header.
	 */
	private boolean[] columnMasks;
	/**
	 * Count of measure fields added to the header; getValues appends this many empty cells to
	 * every row so each row has one cell per header field.
	 */
	private int numAggregates = 0;
	private MainReportDocument document;
	
	// Data set desc and table ending xml.
	private static final String data_ending =
		"  </table>\n" +
		"</dataset> ";

	/**
	 * Type names written into each field's type attribute; getPolestarType returns these same
	 * constants, so callers can compare them by identity.
	 */
	private static final String polestar_string = "string";
	private static final String polestar_number = "number";
	private static final String polestar_currency = "currency";
	private static final String polestar_boolean = "boolean";
	private static final String polestar_date = "date";
	private static final String polestar_dateTime = "dateTime";
	private static final String polestar_time = "time";
	
	/**
	 * Aggregation names written into the qualification element; getPolestarSummaryType returns
	 * these same constants.
	 */
	private static final String polestar_sum = "sum";
	private static final String polestar_average = "average";
	private static final String polestar_max = "max";
	private static final String polestar_min = "min";
	private static final String polestar_count = "count";
	
	/**
	 * Shared with the caller through getSessionInfo, so ids and the browser window outlive this
	 * helper.
	 */
	private PolestarSessionInfo sessionInfo = null;
	
	private String getColumnName(IDataColumn dataColumn) {
		String name = dataColumn.getColumnName();
		String objName = dataColumn.getReportObjectName();

		// Every heading in the report is scanned on each call, so the cost grows with headings
		// times columns.
		ReportObjects allFieldHeadings = document.getReportDefController().getReportObjectController().getReportObjectsByKind(ReportObjectKind.fieldHeading);
		FieldHeadingObject heading = null;
		Iterator iter = allFieldHeadings.iterator();
		while (iter.hasNext()) {
			FieldHeadingObject fieldHeading = (FieldHeadingObject)iter.next();
			// There is no break, so when several headings match, the last one in iteration order
			// wins.
			if (fieldHeading.getFieldObjectName().equals(objName))
				heading = fieldHeading;
		}
		if (heading != null) {
			String headingName = heading.getText();
			// A heading text already taken leaves the data column's own name in place; that
			// fallback name is not checked against the set.
			if (!columnNames.contains(headingName))
				name = headingName;
		}
		columnNames.add(name);
		
		// Store this column name in the detail names map if appropriate, for our 
		// summary aggregate columns might need it to find a field expression.
		detailNames.put(formulaFormFieldNameToDesigner(dataColumn.getFieldName()), name);
		return name;
	}
	
	private boolean isSummaryField(IDataColumn dataColumn) {
		boolean isSummary = dataColumn.isSummaryVar();
		return isSummary;
	}
	
	/**
	 * Returns true only for summary or total columns that pass the same type, formatting, category
	 * and special-variable filters as shouldUpload; constants are not filtered here.
	 */
	private boolean isAggregate(IDataColumn dataColumn) {
		boolean isSummary = false;
		String category = dataColumn.getColumnCategory();
		// The == test against "unknown" works because getPolestarType returns that same literal,
		// and Java interns equal string literals.
		if (getPolestarType(dataColumn.getCrystalDataType()) == "unknown")
			isSummary = false;
		else
			if (dataColumn.isFormattedValue())
				isSummary = false;
			else
				if (category.equals("Special"))
					isSummary = false;
				else
					if (!category.equals("ReportObject")
							&&!category.equals("FieldDefinition"))
						isSummary = false;
					else
						if (dataColumn.isSpecialVar())
							isSummary = false;
						else
							if (isSummaryField(dataColumn)) 
								isSummary = true;
							else
								if (dataColumn.isTotalVar())
									isSummary = true;
		return isSummary;
	}
	
	/**
	 * Accepts only plain detail values: blob and memo, unmapped types, formatted values, the
	 * Special category, any category other than ReportObject or FieldDefinition, constants,
	 * special variables, summaries and totals are all rejected. Summary and total columns are
	 * never uploaded as values; addColumnInfoForMeasures handles them instead.
	 */
	private boolean shouldUpload(IDataColumn dataColumn) {
		boolean isRegularField = true;
		String category = dataColumn.getColumnCategory();
		if (dataColumn.getCrystalDataType() == ValueType.blob
				|| dataColumn.getCrystalDataType() == ValueType.memo)
			isRegularField = false;
		else
			if (getPolestarType(dataColumn.getCrystalDataType()) == "unknown")
				isRegularField = false;
			else
				if (dataColumn.isFormattedValue())
					isRegularField = false;
				else
					if (category.equals("Special"))
						isRegularField = false;
					else
						if (!category.equals("ReportObject")
								&&!category.equals("FieldDefinition"))
							isRegularField = false;
						else
							if (dataColumn.isConst())
								isRegularField = false;
							else 
								if (dataColumn.isSpecialVar())
									isRegularField = false;
								else
									if (isSummaryField(dataColumn)) 
										isRegularField = false;
									else
										if (dataColumn.isTotalVar())
											isRegularField = false;
		return isRegularField;		
	}
	
	/**
	 * Result pair from getAggregateDetailColumnInfo; either member can remain null.
	 */
	private class ColumnInfo {
		public String columnName = null;
		public String columnType = null;
	}
	
	/**
	 * Finds the field an aggregate column summarizes. Summaries are searched first, then running
	 * totals, and the search stops at the first match. The type comes from the summarized field,
	 * and the name comes from detailNames.
	 */
	private ColumnInfo getAggregateDetailColumnInfo(IDataColumn dataColumn) {
		ColumnInfo info = new ColumnInfo();
		String fieldName = null;
		FieldElement detailFieldElement = null;
		
		// Cycle through summaries for a matching summary field.
		List summaries = document.getSummaryContainer().getChildren();
		String lookupFieldName = dataColumn.getFieldName();
		// Summary names are compared with the column's field name exactly as given, after only the
		// hierarchy suffix is removed.
		for (int i = 0; (i < summaries.size()) && (detailFieldElement == null); i++) {
			SummaryElement tempField = 
				(SummaryElement) summaries.get(i);
			String summaryName = tempField.getName();
			summaryName = designerSummaryNameToRDI(summaryName);
			if (summaryName.compareTo(lookupFieldName) == 0) {
				// Get the summary field.
				detailFieldElement = tempField
					.getSummarizedField();
			}
		}
		
		// Then cycle through running totals.
		lookupFieldName = formulaFormFieldNameToDesigner(lookupFieldName);
		List runningTotals = document.getRunningTotalContainer().getChildren();
		for (int i = 0; (i < runningTotals.size()) && (detailFieldElement == null); i++) {
			RunningTotalElement tempField = 
				(RunningTotalElement) runningTotals.get(i);
			String rtName = tempField.getName();
			rtName = designerSummaryNameToRDI(rtName);
			if (rtName.compareTo(lookupFieldName) == 0) {
				detailFieldElement = tempField.getSummarizedField();
			}
		}
		
		if (detailFieldElement != null) {
			fieldName = detailFieldElement.getName();
			info.columnType = getPolestarType(detailFieldElement.getType().toFieldValueType());
		}
		
		// Stays null when nothing matched, or when the summarized field's column was never named
		// through getColumnName. addColumnInfoForMeasures then skips the column.
		info.columnName = detailNames.get(fieldName);
		return info;
	}

	private String designerSummaryNameToRDI(String summaryName) {
		// Removes a trailing ', "across hierarchy")' and puts the closing parenthesis back. For
		// example 'Sum ({Orders.Amount}, "across hierarchy")' becomes 'Sum ({Orders.Amount})'.
		// Other names are returned unchanged.
		String heirarchySuffix = new String(", \"across hierarchy\")");
		if (summaryName.endsWith(heirarchySuffix)) {
			char[] modName = new char[summaryName.length()
			        - heirarchySuffix.length()];
			summaryName.getChars(0, summaryName.length()
			        - heirarchySuffix.length(), modName, 0);
			summaryName = new String(modName);
			summaryName += ")";
		}
		return summaryName;
	}
	
	/**
	 * Given a string that represents a field for use in an SDK formula or selection
	 * string, return the name the field has in the designer.
	 * @param inName
	 * @return 
	 */
	private String formulaFormFieldNameToDesigner(String inName) {
		// A braced name loses its first and last characters, then one leading @ or #. For example
		// "{@Profit}" gives "Profit" and "{Orders.Amount}" gives "Orders.Amount". Unbraced names
		// pass through as they are.
		String modString = null;
		if (inName.startsWith("{")) {
			char[] modName = new char[inName.length() - 2];
			inName.getChars(1, inName.length() - 1,
					modName, 0);
			modString = new String(modName);
			if (modString.startsWith("@") || modString.startsWith("#"))
				modString = modString.substring(1);
		} else
			modString = inName;
		return modString;	
	}
	
	/**
	 * Determine if this column represents a measure, and if so, what
	 * type of measure it is.
	 * @param dataColumn
	 * @return The measure type, or null.
	 */
	private String getMeasureType(IDataColumn dataColumn) {
		// Returns the type from the first summary that matches the column. Running totals are
		// tried only when no summary matched, and null means neither did.
		String measureType = null;
		
		// First check for summaries.
		List summaries = document.getSummaryContainer().getChildren();
		for (int i = 0; (i < summaries.size()) && (measureType == null); i++) {
			SummaryElement tempField = 
				(SummaryElement) summaries.get(i);
			measureType = getMeasureTypeFromElement(tempField, dataColumn);
		}
		
		// If we haven't found it yet, check for running totals.
		if (measureType != null)
			return measureType;
		List runningTotals = document.getRunningTotalContainer().getChildren();
		for (int i = 0; (i < runningTotals.size()) && (measureType == null); i++) {
			RunningTotalElement tempField = 
				(RunningTotalElement) runningTotals.get(i);
			measureType = getMeasureTypeFromElement(tempField, dataColumn);
		}
		return measureType;
	}

	/**
	 * Check to see if this field element is a summary field for the specified
	 * column.
	 * @param elementToCheck
	 * @param dataColumn
	 * @return measure type or null.
	 */
	private String getMeasureTypeFromElement(SummaryBaseElement elementToCheck,
			IDataColumn dataColumn) {
		// Compares the element's name, or the name of its summarized field for non-aggregate
		// columns, with the column's field name after both are normalized.
		String measureType = null;
		String displayName = elementToCheck.getName();
		
		// First, if we are not an aggregate, your name is the name of the
		// summarized field.  Use that instead of the summary name.
		if (!isAggregate(dataColumn)) {
			FieldElement totalField = elementToCheck.getSummarizedField();
			displayName = totalField.getName();
		} 
		
		String objName = dataColumn.getFieldName();
		displayName = designerSummaryNameToRDI(displayName);
		objName = formulaFormFieldNameToDesigner(objName);
		// A match maps the element's summary operation to an aggregation name; the cast requires
		// getField to return an ISummaryFieldBase.
		if ((objName != null) && (displayName.compareTo(objName) == 0)) {
			ISummaryFieldBase summaryField = 
				(ISummaryFieldBase) elementToCheck.getField();
			SummaryOperation opType = summaryField.getOperation();
			measureType = getPolestarSummaryType(opType);
		}
		return measureType;
	}

	/**
	 * Translate a Crystal summary type to a Polestar type.
	 * @param opType
	 * @return Polestar type, or null
	 */
	private String getPolestarSummaryType(SummaryOperation opType) {
		// Statistical operations collapse to average, nth largest and nth most frequent to max,
		// nth smallest to min, and count and distinct count to count. noOperation gives null, and
		// any operation not listed falls through to sum.
		if (opType == SummaryOperation.average)
			return polestar_average;
		if (opType == SummaryOperation.median)
			return polestar_average;
		if (opType == SummaryOperation.standardDeviation)
			return polestar_average;
		if (opType == SummaryOperation.correlation)
			return polestar_average;
		if (opType == SummaryOperation.covariance)
			return polestar_average;
		if (opType == SummaryOperation.mode)
			return polestar_average;
		if (opType == SummaryOperation.percentile)
			return polestar_average;
		if (opType == SummaryOperation.popStandardDeviation)
			return polestar_average;
		if (opType == SummaryOperation.popVariance)
			return polestar_average;
		if (opType == SummaryOperation.weightedAvg)
			return polestar_average;
		if (opType == SummaryOperation.maximum)
			return polestar_max;
		if (opType == SummaryOperation.nthLargest)
			return polestar_max;
		if (opType == SummaryOperation.nthMostFrequent)
			return polestar_max;
		if (opType == SummaryOperation.minimum)
			return polestar_min;
		if (opType == SummaryOperation.nthSmallest)
			return polestar_min;
		if (opType == SummaryOperation.sum)
			return polestar_sum;
		if (opType == SummaryOperation.noOperation)
			return null;
		if (opType == SummaryOperation.count)
			return polestar_count;
		if (opType == SummaryOperation.distinctCount)
			return polestar_count;
		return polestar_sum;
	}
	
	/**
	 * Add the measure to our measure list, and if we already had
	 * it, return true.
	 * @param detailColumnName
	 * @param measureType
	 * @return has this measure already been in the list?
	 */
	private boolean addMeasure(String detailColumnName, String measureType) {
		// The first call for a pair returns false and records it; later calls return true. For
		// example, addMeasure("Sales","average") returns false, then true on repeat.
		String concatName = detailColumnName + measureType;
		if (measureNames.contains(concatName))
			return true;
		measureNames.add(concatName);
		return false;
	}
	
	/**
	 * Construct a measure name from a detail column name 
	 * and a measure type.
	 * @param detailColumnName
	 * @param measureType
	 * @return
	 */
	private String getMeasureName (String detailColumnName, String measureType){
		// Identity tests work because callers pass the shared constants. For example, "Sales" with
		// average gives "SalesA"; any other value, including null, gets the suffix "Z".
		String suffix = "Z";
		if (measureType == polestar_average)
			suffix = "A";
		else
			if (measureType == polestar_sum)
				suffix = "S";
			else 
				if (measureType == polestar_max)
					suffix = "X";
				else
					if (measureType == polestar_min)
						suffix = "N";
					else
						if (measureType == polestar_count)
							suffix = "C";
		String concatName = detailColumnName + suffix;
		return concatName;
	}

	
	/**
	 * Writes the fields element with all detail fields first and then the measures, which fixes
	 * the cell order used by getValues. Failure flags are set here for createDataSetXML to pick an
	 * error message.
	 */
	private boolean getFieldInfo() {
		boolean success = true;
		IMetaData metaData = this.session.getMetaData();
		int totalColumns = 0;
		try {
			dataBytes.append("   <fields>\n");
			int nMetaDataColumns = metaData.getNDataColumns();
			// Must be allocated before the detail pass, which writes one entry per metadata index.
			columnMasks = new boolean[nMetaDataColumns];
			totalColumns = addColumnInfoForDetails(metaData,
					nMetaDataColumns, totalColumns);
			totalColumns = addColumnInfoForMeasures(metaData,
					nMetaDataColumns, totalColumns);
			dataBytes.append("   </fields>\n ");
		} catch (ReportDataInterfaceException e) {
			ErrorService.handleError(e);
			success = false;
		} catch (IOException e) {
			ErrorService.handleError(e);
			success = false;
		}
		
		// The limits are checked even after an exception. If the detail pass throws, totalColumns
		// is still 0, so noDataFound is set as well. Exactly 256 fields is allowed; 257 fails.
		if(totalColumns > 256) {
			maxColumnsExceeded = true;
			success = false;
		}
		
		if(totalColumns == 0) {
			noDataFound = true;
			success = false;
		}
		
		return success;
	}

	/**
	 * Scratch state for one header field: addToHeader decides whether it is written, isAggregate
	 * adds a formula element, and measureType adds a qualification element.
	 */
	private class WorkingColumnInfo {
		public boolean addToHeader = false;
		public boolean isAggregate = false;
		public String columnName = null;
		public String detailColumnName = null;
		public String columnType = null;
		public String measureType = null;
	}
	
	/**
	 * The first pass records the upload mask for every column and writes a header field for each
	 * uploaded one, counting them into totalColumns.
	 */
	private int addColumnInfoForDetails (IMetaData metaData, int nMetaDataColumns,
			int totalColumns) throws ReportDataInterfaceException {
		// First round: regular fields.
		for (int columnIndex = 0; columnIndex < nMetaDataColumns; columnIndex++) {
			IDataColumn dataColumn = metaData.getNthDataColumn(columnIndex);
			
			WorkingColumnInfo winfo = new WorkingColumnInfo();
			boolean shouldUpload = shouldUpload(dataColumn);
			columnMasks[columnIndex] = shouldUpload;
	
			winfo.addToHeader = shouldUpload;
			
			if (shouldUpload) {
				ValueType valueType = dataColumn.getCrystalDataType();
				winfo.columnName = getColumnName(dataColumn);
				winfo.columnType = getPolestarType(valueType);
			}

			if (winfo.addToHeader) {
				totalColumns++;
				addColumnToHeader(winfo);
			}
		}
		return totalColumns;
	}

	/**
	 * The second pass turns aggregate columns into measure fields. Only average, max, min or
	 * typeless measures whose detail column is known are written, and each detail/type pair only
	 * once. For example, Average of Sales and Maximum of Sales become "SalesA" and "SalesX", a
	 * second Average of Sales is skipped, and Sum of Sales is never written.
	 */
	private int addColumnInfoForMeasures (IMetaData metaData, int nMetaDataColumns,
			int totalColumns) throws ReportDataInterfaceException {
		// Second round: measures.
		for (int columnIndex = 0; columnIndex < nMetaDataColumns; columnIndex++) {
			IDataColumn dataColumn = metaData.getNthDataColumn(columnIndex);
	
			WorkingColumnInfo winfo = new WorkingColumnInfo();
			winfo.isAggregate = isAggregate(dataColumn);
			if (winfo.isAggregate) {
				ColumnInfo info = getAggregateDetailColumnInfo(dataColumn);
				winfo.detailColumnName = info.columnName;
				winfo.columnType = info.columnType;		
				// Called even when the column is later skipped, so its name still enters
				// columnNames and detailNames.
				winfo.columnName = getColumnName(dataColumn);
				
				if((winfo.detailColumnName != null) && (winfo.columnName != null)) {
					// Add each measure once, except sums and counts.
					winfo.measureType = getMeasureType(dataColumn);
					// Identity comparison is valid because getMeasureType returns the shared
					// constants or null. The && order means addMeasure runs only for measures that
					// pass the sum and count tests.
					if (winfo.measureType != polestar_sum
							&& winfo.measureType != polestar_count
							&& !addMeasure(winfo.detailColumnName,
								winfo.measureType)) {
						winfo.columnName = getMeasureName(
							winfo.detailColumnName, winfo.measureType);
						// This is the only place an aggregate gets addToHeader set, and each
						// measure written also raises numAggregates so the row padding matches.
						winfo.addToHeader = winfo.isAggregate;
						numAggregates++;
					}
				}
			}
	
			if (winfo.addToHeader) {
				totalColumns++;
				addColumnToHeader(winfo);
			}
		}
		return totalColumns;
	}

	/**
	 * Appends one field element. For example, a measure gives '<field name="SalesA" type="number">
	 * <qualification type="measure" aggregation="average" /> <formula
	 * syntax="crystal">{Sales}</formula> </field>'.
	 */
	private void addColumnToHeader(WorkingColumnInfo winfo) {
		try {
			dataBytes.append("     <field name=\"");
			// The escaped name is stored back into winfo, so later checks see the escaped value.
			winfo.columnName = escapeInvalidXMLCharacters(winfo.columnName);
			dataBytes.append(winfo.columnName);
			dataBytes.append("\" type=\""); 
			dataBytes.append(winfo.columnType);
			dataBytes.append("\"> ");
			
			if (winfo.measureType != null) {
				dataBytes.append(" <qualification type=\"");
				dataBytes.append("measure");
				dataBytes.append("\" aggregation=\"");
				dataBytes.append(winfo.measureType);
				dataBytes.append("\" /> ");                    
			}
			
			if (winfo.isAggregate) {
				if (winfo.columnName != null) {
					dataBytes.append(" <formula syntax=\"crystal\">");
					dataBytes.append("{" + winfo.detailColumnName + "}"); 
					dataBytes.append("</formula> ");                    	        			
				} else {
					dataBytes.append(" ");
				}
			}
			dataBytes.append(" </field>\n ");
		} catch (IOException e) {
			ErrorService.handleError(e);
			assert false;
		}
	}
	
	/**
	 * Set by getFieldInfo and getValues; createDataSetXML checks them in the order columns,
	 * records, no data.
	 */
	private boolean maxColumnsExceeded = false;
	private boolean maxRecordsExceeded = false;
	private boolean noDataFound = false;
	
	private String getPolestarType(FieldValueType eromType) {
		// Converts through the integer code, so this works only where FieldValueType and ValueType
		// share the same numbering.
		ValueType reportType = ValueType.fromInt(eromType.value());
		return getPolestarType(reportType);
	}

	private String getPolestarType(ValueType reportType) {
		// Every integer width maps to number. Anything not listed returns "unknown", which
		// shouldUpload and isAggregate treat as not uploadable.
		if (reportType == ValueType.string)
			return polestar_string;
		if ((reportType == ValueType.number) || (reportType == ValueType.int16s)
				|| (reportType == ValueType.int16u)
				|| (reportType == ValueType.int32s)
				|| (reportType == ValueType.int32u)
				|| (reportType == ValueType.int64s)
				|| (reportType == ValueType.int64u))
			return polestar_number;
		if (reportType == ValueType.currency)
			return polestar_currency;
		if (reportType == ValueType.bool)
			return polestar_boolean;
		if (reportType == ValueType.date)
			return polestar_date;
		if (reportType == ValueType.time)
			return polestar_time;
		if (reportType == ValueType.dateTime)
			return polestar_dateTime;
		return "unknown";
	}

	private boolean getValues() {
		// Requires getFieldInfo to have run first. Each record becomes an r element with one v per
		// selected column, followed by numAggregates empty cells for the measure fields.
		assert this.session != null && columnMasks != null;
		boolean succeeded = true;

		try {
			ResultSetOptions sessionOptions = new ResultSetOptions();
			sessionOptions.selectedColumns = ReportDataInterfaceUtils.GetSelectedColumns(columnMasks);
			
			// No uploaded detail columns returns false without setting a flag, so the generic
			// extraction message is shown.
			if(sessionOptions.selectedColumns.length <= 0) {
				return false;
			}
			
			IResultSet resultSet = this.session.getResultSet(sessionOptions);
			TimeZone timezone = TimeZone.getDefault();
			int totalRecords = 0;
			IDataRecord record;
			try {
				// The record object is taken once before the loop and read again after each next()
				// call.
				record = resultSet.getRecord();

				// next() is evaluated before succeeded, so one more record is fetched even on the
				// pass that stops the loop.
				while (resultSet.next() && succeeded) {
					
					// The check runs before the row is written. With 20000 rows already out, the
					// 20001st row is still written, totalRecords becomes 20001, and the loop then
					// ends with the flag set.
					if (totalRecords >= 20000) {
						maxRecordsExceeded = true;
						succeeded = false;
					}
		
					// The cell count comes from the record, which holds only the masked columns,
					// in header order.
					int nSelectedDataColumns = record.getNDataColumns();
					dataBytes.append("<r>\n");
	
					for (int columnIndex = 0; columnIndex < nSelectedDataColumns; columnIndex++) {
	
						CrystalValue field = record.getCrystalValue(columnIndex);
						if (field != null) {
							Object obj = JRCToEROMTypeUtility.convertCrystalValue(field, timezone);
							
							// SimpleDateFormat.format(Object) accepts only a Date or a Number, so
							// these branches depend on what convertCrystalValue returns for
							// temporal types.
							if (field.getValueType() == ValueType.date) {
								dataBytes.append("<v>" + dateFormat.format(obj) + "</v>\n");
		                    } else if (field.getValueType() == ValueType.dateTime) {
		                    	dataBytes.append("<v>" + dateTimeFormat.format(obj) + "</v>\n");
		                    } else if (field.getValueType() == ValueType.time) {
		                    	dataBytes.append("<v>" + timeFormat.format(obj) + "</v>\n");
		                    } else if (getPolestarType(field.getValueType()).equals(polestar_string)) {
		                    	String xmlsafestr = obj.toString();
		                    	// Strings are cut to 4000 characters before escaping, so escaped
		                    	// text can be longer. For example, a 5000-character value keeps
		                    	// its first 4000.
		                    	if(xmlsafestr.length() > 4000) {
		                    		xmlsafestr = xmlsafestr.substring(0, 4000);
		                    	}
		                        xmlsafestr = escapeInvalidXMLCharacters(xmlsafestr);
		                    	dataBytes.append("<v>" + xmlsafestr.toString() + "</v>\n");
		                    } else if (field.getValueType() == ValueType.number) {
		                    	dataBytes.append("<v>" + obj + "</v>\n");
		                    } else {
		                    	dataBytes.append("<v>" + obj + "</v>\n");
		                    }
			       		} else
							dataBytes.append("<v/>\n");
					}
					for (int i = 0; i < numAggregates; i++) {
						dataBytes.append("<v/>\n");
					}
					dataBytes.append("</r>\n");
					totalRecords++;
				}
			} catch (IOException e) {
				ErrorService.handleError(e);
				return false;
			}
			
			// A result set with no rows counts as no data, even when the field list was fine.
			if(totalRecords == 0) {
				noDataFound = true;
				succeeded=false;
			}
		
		} catch (ReportDataInterfaceException e) {
			ErrorService.handleError(e);
			succeeded=false;
		}
		
		return succeeded;
	}
        
        /**
         * Escaped for use inside the dataset name attribute.
         */
        private String getReportName() {
            String displayName = document.getDisplayName();
            displayName = escapeInvalidXMLCharacters(displayName);
            return displayName;
        }
        
        private String getReportDescription() {
            // The subject replaces this default only when it has more than two characters. For
            // example, a two-character subject keeps the default, and an SDK exception leaves it
            // as well.
            String reportDescription = "Crystal Report Data";
            String subject = null;
            try {
                subject = document.getSummaryInfo().getSubject();
            } catch (ReportSDKException e) {
                // do nothing
            }
            if (subject != null 
                    && subject.length() > 2) {
                reportDescription = subject;
            }
            reportDescription = escapeInvalidXMLCharacters(reportDescription);
            return reportDescription;
        }
        


        private String getReportTags() {
            // Combines the fixed prefix, name, description and keywords into one string, then
            // escapes the whole result for the tag attribute.
            String reportTags = "Crystal Report " + getReportName() + " " + getReportDescription();
            try {
                reportTags += " " + document.getSummaryInfo().getKeywords();
            } catch (ReportSDKException e) {
                // do nothing
            }
            reportTags = escapeInvalidXMLCharacters(reportTags);
            return reportTags;
        }

	public boolean createDataSetXML() {
		boolean success = true;
		// Returns false with no dialog when no session has been set.
		if (this.session == null) {
			success = false;
			return success;
		}

		String data_beginning_sect =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>  " +
			"<dataset name=\"" + getReportName() + "\"  visibility=\"private\" > " + 
			"  <source>crystal report data</source> " +
			"  <description> " + 
			getReportDescription() + 
			"  </description> " +
			"  <tags> " +
			"   <tag name=\"" + getReportTags() + "\" /> " +
			"  </tags> " +
			"  <table> ";

		// Needs dataBytes to be open; launchWithUpload opens it before running the extractor.
		try {
			dataBytes.append(data_beginning_sect);
			success = getFieldInfo();
			if(success) {
				dataBytes.append("<rows>\n");
				success = getValues();
				// The rows element and the dataset ending are closed even when reading values
				// fails partway.
				dataBytes.append("</rows>\n");
			}
			dataBytes.append(data_ending);
			// Flushing moves the writer's buffered characters into dataOutStream, so its size() is
			// complete when sendDataToPolestar sets Content-length.
			dataBytes.flush();
		} catch (IOException e) {
			ErrorService.handleError(e);
			return false;
		}

		// Only one message is shown, chosen in priority order: too many columns, then too many
		// records, then no data, then the generic extraction error.
		if (!success) {
			String errorMsg = null;
			String instructions = null;
			
			if(maxColumnsExceeded) {
				errorMsg = Messages.maximum_polestar_columns_exceeded;
				instructions = MessageFormat.format(Messages.maximum_polestar_columns_exceeded_instructions, 
						(new Integer(256)).toString());
			} else if(maxRecordsExceeded) {
				errorMsg = Messages.maximum_polestar_records_exceeded;
				instructions = MessageFormat.format(Messages.maximum_polestar_records_exceeded_instructions, 
						(new Integer(20000)).toString());
			} else if(noDataFound) {
				errorMsg = Messages.no_records_found;
				instructions = Messages.no_records_found_instructions;
			} else {
				errorMsg = Messages.err_extracting_dataset;
				instructions = Messages.ensure_report_has_valid_saved_data;
			}
			
			final String finalErrorMsg = errorMsg;
			final String finalInstructions = instructions;
			
			// The dialog is queued to the display thread instead of being opened in the calling
			// thread.
			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						ProblemReportingDialog.reportProblem(Messages.err_explorer_title, finalErrorMsg, finalInstructions);
					}
				}
			);
		}
		
		return success;
	}
	
	/**
	 * Holds the encoded XML. The writer wrapping it is created in launchWithUpload and closed and
	 * cleared in its finally block.
	 */
	private ByteArrayOutputStream dataOutStream = new ByteArrayOutputStream();
	private OutputStreamWriter dataBytes = null;
	
	/**
	 * POSTs the buffered XML to ONDEMAND_URI over a connection prepared by setupURLConnection. It
	 * then reads the new data set id from the reply and disconnects. Any failure is reported in
	 * one queued dialog and returns false.
	 */
	public boolean sendDataToPolestar() {
		boolean success = true;
		String errMsg = null;
	    try {
			success = this.setupURLConnection(ONDEMAND_URI, getAnonymous());
			
			if(!success) {
				// A failed connection setup takes its message from getError.
				errMsg = getError();
			}
			
			if (success) {
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				// The length is the byte count of the UTF-8 buffer, not a character count.
				urlConnection.setRequestProperty("Content-length", "" + dataOutStream.size());
				urlConnection.setRequestProperty("Content-Type", "text/xml");
				dataOutStream.writeTo(urlConnection.getOutputStream());
				// Closing the output stream ends the request body before the response is read.
				urlConnection.getOutputStream().close();
				
                // needed for actually sending the content out on a HttpsURLConnection
				urlConnection.getResponseCode();
            }
	    } catch (UnknownServiceException use) {
			success = false;
			errMsg = MessageFormat.format(Messages.url_problem, ONDEMAND_URI, use.getMessage());
		} catch (IOException ioe) {
			success = false;
			errMsg = MessageFormat.format(Messages.url_problem, ONDEMAND_URI, ioe.getMessage());
	    }

	    if (!success) {
		    // Without a message so far, the server's response message is used and the connection
		    // is dropped; an IOException here leaves the text empty.
		    if(errMsg == null || errMsg.length() == 0) {
		    	if (this.urlConnection != null) {
		    		try {
						errMsg = this.urlConnection.getResponseMessage();
						this.urlConnection.disconnect();
						this.urlConnection = null;
					} catch (IOException e) {
						// ignored
					}
				}

		    	errMsg = MessageFormat.format(Messages.url_problem, POLESTAR_URI, errMsg);
		    }
			
			final String errorMsg = Messages.err_accessing_ondemand_dataset_service;
			final String instructions = MessageFormat.format(Messages.ensure_connectivity_to_webserver, errMsg);
			
			Display.getDefault().asyncExec(
					new Runnable() {
						public void run() {
							ProblemReportingDialog.reportProblem(Messages.err_explorer_title, errorMsg, instructions);
						}
					}
			);
		}
	    
	    if (!success) {
			return false;
		}

	    // On success, getDataSetIdFromURL stores the data set id and the session id in
	    // sessionInfo.
	    success = getDataSetIdFromURL(urlConnection);

	    // Clearing the field also keeps the finally block in launchWithUpload from disconnecting a
	    // second time.
	    if (this.urlConnection != null) {
	    	this.urlConnection.disconnect();
	    	this.urlConnection = null;
	    }
	    
	    return success;
	}
	
	/**
	 * Uploads if needed and launches.
	 */
	public void launch() {
		// Passes the document and the data's last modification time to sessionInfo.update before
		// the data set id is read, so whether an upload happens depends on what sessionInfo holds
		// after that call. The session is disposed after either branch returns normally.
		this.session = (IDataAccessSession)document.getInternal(IDataAccessSession.class);
		IMetaData metaData = this.session.getMetaData();
		DateTimeValue currentModificationTime = metaData.getLastModificationDateTime();

		sessionInfo.update(document, currentModificationTime);
		
		if (this.getDataSetID() == null)
			this.launchWithUpload();
		else {
			if (this.getSessionID() == null)
				this.setSessionID(this.getNewSessionID(getAnonymous()));
			// For example, id "abc123" and session "s9" give POSTIAR_URI followed by
			// "abc123?_whohar_session=s9".
			String explorerURL = POLESTAR_URI + this.getDataSetID() +
		    "?_whohar_session=" + this.getSessionID();
			this.launchExplorerShell(explorerURL);
		} 
		
		this.session.dispose();
	}
	
	/**
	 * Note that as long as this is used, it had better not be used
	 * reentrancy; the extract and send classes use common data 
	 * members.
	 */
	private void launchWithUpload () {
		// Reads the anonymous-post count first, logs on if needed, opens the writer, then runs
		// extraction and sending in separate progress dialogs. Any failure or cancel returns
		// before the browser opens.
		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
		int num_anonymous_postings = prefs.getInt("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts");

		if (!this.logonAdapter.isConnected()) {
			boolean success = this.logonAdapter.logon();
			// A failed logon returns without a message from this method.
			if (!success)
				return;
			
			setAnonymous(this.logonAdapter.getAnonymous());
		}
		
		// A writer is created only when none exists; the finally block nulls it, so each upload
		// gets a new one.
		if (this.dataBytes == null)
			try {
				this.dataBytes =
					new OutputStreamWriter(this.dataOutStream, "UTF8");
			} catch (UnsupportedEncodingException e) {
				ErrorService.handleError(e);
				return;
			}					
		
		boolean success = true;
		
		try {
			ExtractReportDataRunnable extractor =
				new ExtractReportDataRunnable(this, "");
			try {
				ProgressMonitorDialog dialog =
				 new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				dialog.setTitle(Messages.uploading);
				dialog.run(true, true, extractor);
			} catch (InvocationTargetException e) {
				final String errorMsg = Messages.err_extracting_dataset;
				final String instructions = Messages.ensure_report_has_valid_saved_data;
				ProblemReportingDialog.reportProblem(Messages.err_explorer_title, errorMsg, instructions);
				// This exception is reported immediately in the calling thread, then the method
				// returns.
				return; // We're already toast at this point. Launch the error.
			} catch (InterruptedException e) {
				return; // Cancelled. Get out.
			}
	
			// A false result from either runnable returns here without opening the browser.
			success = extractor.getSuccess();
			if (!success)
				return;
			
			SendReportDataRunnable polestarPusher =
				new SendReportDataRunnable(this, PolestarHelper.POLESTAR_URI);
			try {
				ProgressMonitorDialog dialog =
				 new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				dialog.setTitle(Messages.uploading);
				dialog.run(true, true, polestarPusher);
			} catch (InvocationTargetException e) {
				final String errorMsg = Messages.err_accessing_ondemand_dataset_service;
				final String instructions = MessageFormat.format(Messages.ensure_connectivity_to_webserver, PolestarHelper.POLESTAR_URI);
				ProblemReportingDialog.reportProblem(Messages.err_explorer_title, errorMsg, instructions);
				return; // We're already toast at this point. Launch the error.
			} catch (InterruptedException e) {
				return; // Cancelled. Get out.
			}
			success = polestarPusher.getSuccess();
			if (!success)
				return;
		}
		finally {
			// The finally block runs on every return inside the try, including cancel and errors,
			// so the writer is closed and the connection dropped each time.
			try {
				if (this.dataBytes != null) {
					this.dataBytes.close();
					this.dataBytes = null;
				}
				if (this.urlConnection != null) {
					this.urlConnection.disconnect();
					this.urlConnection = null;
				}
			} catch (IOException e) {
				ErrorService.handleError(e);
			}
		}
		
		if (!success) {
			return;
		}
		
		// The count increases only after a successful anonymous upload and is written back to the
		// preference store.
		if (getAnonymous()) {
			num_anonymous_postings++;
			prefs.setValue("com.torvevia.crystalreports.viewer.crdc.prefs.anonymousposts", num_anonymous_postings);
		}
		
		String explorerURL = POLESTAR_URI + this.getDataSetID() +
			    "?_whohar_session=" + this.getSessionID();

		this.launchExplorerShell(explorerURL);
	}
	
	private boolean getDataSetIdFromURL(HttpsURLConnection urlCon) {
		boolean success = true;
		String errMsg = null;
		
		try {
	    	// Only 201 Created counts as success. Any other code builds a message with the URL,
	    	// the code, the response message and the text from getErrorMessage.
	    	int responseCode = urlCon.getResponseCode();
	    	String responseMsg;
	    	if (responseCode != HttpURLConnection.HTTP_CREATED) {
				success = false;
				responseMsg = urlCon.getResponseMessage();
				responseMsg += ": " + getErrorMessage(urlCon);
				errMsg = MessageFormat.format(Messages.polestar_upload_failed,
						urlCon.getURL(), String.valueOf(responseCode), responseMsg);
			}
	    	
	    	if (success) {
		        // The whole body is read in 1024-byte chunks; read returns -1 at the end, which
		        // stops the loop.
		        byte[] temp = new byte[1024];
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        int count = 0;
		        while ((count = urlCon.getInputStream().read(temp)) > 0)
		        	baos.write(temp, 0, count);
		        // A body of one byte or less leaves the stored id unchanged, and the method still
		        // returns true.
		        if (baos.size() > 1) {
		        	this.setDataSetID(new String(baos.toByteArray(), "UTF-8"));
		        	// Keeps the text after the last slash and drops the final character. For
		        	// example, "a/b/abc123\n" has its last slash at index 3, so substring(4, 10)
		        	// gives "abc123".
		        	this.setDataSetID(this.getDataSetID().substring(this.getDataSetID().lastIndexOf('/') + 1,
				        							this.getDataSetID().length()-1));
		        	// Try to get the session id from the URL to prevent
		        	// a logon on our part.
		        	this.setSessionID(this.getSessionIdFromURL());
		        }
			}
		} catch (IOException ioe) {
			success = false;
			errMsg = MessageFormat.format(Messages.url_problem, getURLForDisplay(urlCon.getURL()), ioe.getMessage());
		}

		if (!success) {
			String errorMsg = Messages.err_from_ondemand_dataset_service;
			
			// When no specific error text was built, a general service message naming the URL is
			// used.
			if(errMsg == null) {
				errMsg = MessageFormat.format(Messages.ondemand_dataset_errhandling, getURLForDisplay(urlCon.getURL()));
			}
			
			final String finalErrorMsg = errorMsg;
			final String errMsg2 = errMsg;

			Display.getDefault().asyncExec(
				new Runnable() {
					public void run() {
						ProblemReportingDialog.reportProblem(Messages.err_explorer_title, finalErrorMsg, errMsg2);
					}

				}
			);
		
			// The dialog is queued to the display thread and false is returned at once.
			return false;
		}
		
		return true;
	}

	protected boolean launchExplorerShell(String urlToLaunch) {
		// An empty URL fails; it also trips an assertion when assertions are enabled.
		if (urlToLaunch.length() == 0) {
			assert false;
			return false;
		}

		Shell explorerShell = sessionInfo.getExplorerShell();

		// The stored shell is reused unless there is none or its browser has been disposed.
		// Display.getCurrent is null off the UI thread, so this method must run there.
		if (explorerShell == null || sessionInfo.getBrowser().isDisposed()) {
			explorerShell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
			Image[] images = new Image[3];
			images[0] = com.torvevia.crystalreports.viewer.crdc.Images.getImage("icons/explorer_window_16.png");
			images[1] = com.torvevia.crystalreports.viewer.crdc.Images.getImage("icons/explorer_window_32.png");
			images[2] = com.torvevia.crystalreports.viewer.crdc.Images.getImage("icons/explorer_window_48.png");
			explorerShell.setImages(images);

			String title = MessageFormat.format(Messages.explorer_browser_title, document.getDisplayName());
			explorerShell.setText(title);
			
			explorerShell.setLayout(new FillLayout());
			Display display = Display.getCurrent();
			Rectangle bounds = display.getPrimaryMonitor().getBounds();

			// Leave a margin around the shell on the primary monitor.
			int offset = 50;
			// For example, a 1920 by 1080 primary monitor gives a 1820 by 980 shell placed 50
			// pixels in from its top-left corner.
			explorerShell.setSize(bounds.width - offset * 2, bounds.height - offset * 2);
			explorerShell.setLocation(bounds.x + offset, bounds.y + offset);
			
			Browser browser = new Browser(explorerShell,SWT.NONE);	
			// The browser is stored in sessionInfo so later launches can load new URLs into the
			// same window.
			sessionInfo.setBrowser(browser);
		}

		sessionInfo.getBrowser().setUrl(urlToLaunch);
		
		// The shell that is opened is read back from sessionInfo, not taken from the local
		// variable.
		final Shell internalExplorerShell = sessionInfo.getExplorerShell();
		
		// Opening is queued with asyncExec, so the shell appears after the current event finishes.
		Display.getCurrent().asyncExec(
			new Runnable() {
				public void run() {
					internalExplorerShell.open();
				}
			}
		);
		
		return true;
	}
	
	/**
	 * Get anonymous flag.
	 * 
	 * @return anonymousFlag
	 */
	private boolean getAnonymous() {
		// Like the id accessors below, this reads and writes sessionInfo, so the values reach
		// later helpers built with the same session info.
		return sessionInfo.getAnonymousFlag();
	}

	/**
	 * Set anonymous flag.
	 * 
	 * @param anonymous
	 */
	private void setAnonymous(boolean anonymous) {
		sessionInfo.setAnonymousFlag(anonymous);
	}
	
	/**
	 * Get the entire session info object.  This will be queried
	 * before this instance is destroyed, in cases where a Polestar
	 * session is being run, to determine whether this session info
	 * should be cached for later reuse.  It also will be
	 * handed to a cheat sheet action in cases where a Polestar
	 * session has been run and should have its result recycled.
	 * @return the session info object
	 */
	public PolestarSessionInfo getSessionInfo() {
		return sessionInfo;
	}
	
	/**
	 * @return Returns the dataSetID.
	 */
	private String getDataSetID() {
		return sessionInfo.getDataSetID();
	}
	
	/**
	 * @param dataSetID Sets the dataSetID.
	 */
	private void setDataSetID(String dataSetID) {
		sessionInfo.setDataSetID(dataSetID);
	}

	/**
	 * Set current polestar session id.
	 * 
	 * @param sessionID
	 */
	private void setSessionID(String sessionID) {
		sessionInfo.setSessionID(sessionID);
	}
	
	/**
	 * Get current polestar session id.
	 * 
	 * @return sessionID
	 */
	private String getSessionID() {
		return sessionInfo.getSessionID();
	}
}
