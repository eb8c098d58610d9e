/*
 * Holds the viewer's localized text as public string fields: status and failure messages,
 * field-group headings, tool tips for each kind of report object, export format names and the
 * words used for true and false values. Callers read the fields directly. onLocaleChanged fills
 * them all by key from one resource bundle. Until it has run, every field holds null.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Locale;
import java.util.ResourceBundle;

public final class Errors extends ViewerLocaleTable {
	public String loadingText;
	public String missingImageText;
	public String cannotPrintText;
	public String noResponseText;
	public String connFailedText;
	public String exportCompletedText;
	public String databaseFieldsText;
	public String formulaFieldsText;
	public String otherFieldsText;

	// tool tips
	public String toolTipNumber;
	public String toolTipCurrency;
	public String toolTipBoolean;
	public String toolTipDate;
	public String toolTipTime;
	public String toolTipDateTime;
	public String toolTipString;
	public String toolTipMemo;
	public String toolTipTextObject;
	public String toolTipCrossTab;
	public String toolTipChart;
	public String toolTipMap;
	public String toolTipBlobField;
	public String toolTipSubreport;
	public String toolTipOleObject;
	public String toolTipOlapGrid;

	// export format descriptions
	public String formatCrystalReport;
	public String formatMsWord;
	public String formatMsWordEditable;
	public String formatMsExcelFormatted;
	public String formatMsExcelDataOnly;
	public String formatRtf;
	public String formatPdf;

	public String trueValue;
	public String falseValue;

	/**
	 * Takes the starting locale. The fields are assigned only in onLocaleChanged.
	 */
	public Errors(Locale empty) {
		setLocale(empty);
	}

	/**
	 * Replaces every field from a single bundle lookup, so after it returns all strings come from
	 * the same locale's bundle. ResourceBundle applies its usual fallback to parent and default
	 * locales.
	 */
	protected void onLocaleChanged(Locale newLocale) {
		// getBundle throws MissingResourceException when no bundle with this base name exists for
		// the locale or any of its fallbacks.
		ResourceBundle localTable = ResourceBundle.getBundle(
				"com.torvevia.crystalreports.viewer.core.Core",
				newLocale);

		loadingText = getString(localTable, "Loading");
		missingImageText = getString(localTable, "MissingImage");
		cannotPrintText = getString(localTable, "CannotPrint");
		noResponseText = getString(localTable, "NoResponse");
		connFailedText = getString(localTable, "ErrorConnFailed");
		exportCompletedText = getString(localTable, "ExportCompleted");
		databaseFieldsText =

		getString(localTable, "DatabaseFields");
		formulaFieldsText = getString(localTable, "FormulaFields");
		otherFieldsText = getString(localTable, "OtherFields");

		toolTipNumber = getString(localTable, "ToolTipNumber");
		toolTipCurrency = getString(localTable, "ToolTipCurrency");
		toolTipBoolean = getString(localTable, "ToolTipBoolean");
		toolTipDate = getString(localTable, "ToolTipDate");
		toolTipTime = getString(localTable, "ToolTipTime");
		toolTipDateTime = getString(localTable, "ToolTipDateTime");
		toolTipString = getString(localTable, "ToolTipString");
		toolTipMemo = getString(localTable, "ToolTipMemo");
		toolTipTextObject = getString(localTable, "ToolTipTextObject");
		toolTipCrossTab = getString(localTable, "ToolTipCrossTab");
		toolTipChart = getString(localTable, "ToolTipChart");
		toolTipMap = getString(localTable, "ToolTipMap");
		toolTipBlobField = getString(localTable, "ToolTipBlobField");
		toolTipSubreport = getString(localTable, "ToolTipSubreport");
		// Bundle keys are case-sensitive, so these keys spell OLE and OLAP in upper case, unlike
		// the field names.
		toolTipOleObject = getString(localTable, "ToolTipOLEObject");
		toolTipOlapGrid = getString(localTable, "ToolTipOLAPGrid");

		formatCrystalReport = getString(localTable, "FormatCrystalReport");
		formatMsWord = getString(localTable, "FormatMSWord");
		formatMsWordEditable = getString(localTable, "FormatMSWordEditable");
		formatMsExcelFormatted = getString(localTable, "FormatMSExcelFormattedData");
		formatMsExcelDataOnly = getString(localTable, "FormatMSExcelDataOnly");
		formatRtf = getString(localTable, "FormatRTF");
		formatPdf = getString(localTable, "FormatPDF");

		// Display words for the two boolean values in this locale.
		trueValue = getString(localTable, "TrueValue");
		falseValue = getString(localTable, "FalseValue");
	}
}
