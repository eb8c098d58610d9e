/*
 * Loads every user-visible viewer string for a locale from the Core resource bundle into public
 * fields that callers read directly. The constructor fills the fields through applyLocale and then
 * passes the locale to setLocale from LocaleSupport. applyLocale is protected, and each call to it
 * overwrites every field with values from the bundle of the new locale.
 */
package com.torvevia.crystalreports.viewer.core;

import java.util.Locale;
import java.util.ResourceBundle;

public final class LocaleStrings extends LocaleSupport
{
    // build collections of names from the locale
    public LocaleStrings( Locale locale )
    {
        // applyLocale is called directly, so the fields hold values once construction ends,
        // whatever setLocale does with the locale.
        applyLocale( locale );
        setLocale( locale  );
    }

    // apply a new locale
    protected void applyLocale( Locale newLocale )
    {
        // grab strings from the locale resource bundle
        ResourceBundle strings = ResourceBundle.getBundle( "com.torvevia.crystalreports.viewer.core.Core", newLocale );
        // getBundle resolves the fully qualified base name for newLocale, falling back through
        // less specific locales and the default locale. It throws MissingResourceException when no
        // bundle exists, so a missing Core bundle stops construction; each key below must also
        // match a key in that bundle.
        loadingText = getBundleString( strings, "Loading" );
        missingImageText = getBundleString( strings, "MissingImage" );
        cannotPrintText = getBundleString( strings, "CannotPrint" );
        noResponseText = getBundleString( strings, "NoResponse" );
        connFailedText = getBundleString( strings, "ErrorConnFailed" );
        exportCompletedText = getBundleString( strings, "ExportCompleted" );
        // field categories
        databaseFieldsText = getBundleString( strings, "DatabaseFields" );
        formulaFieldsText = getBundleString( strings, "FormulaFields" );
        otherFieldsText = getBundleString( strings, "OtherFields" );
        // field kinds
        toolTipNumber = getBundleString( strings, "ToolTipNumber" );
        toolTipCurrency = getBundleString( strings, "ToolTipCurrency" );
        toolTipBoolean = getBundleString( strings, "ToolTipBoolean" );
        toolTipDate = getBundleString( strings, "ToolTipDate" );
        toolTipTime = getBundleString( strings, "ToolTipTime" );
        toolTipDateTime = getBundleString( strings, "ToolTipDateTime" );
        toolTipString = getBundleString( strings, "ToolTipString" );
        toolTipMemo = getBundleString( strings, "ToolTipMemo" );
        toolTipTextObject = getBundleString( strings, "ToolTipTextObject" );
        toolTipCrossTab = getBundleString( strings, "ToolTipCrossTab" );
        toolTipChart = getBundleString( strings, "ToolTipChart" );
        toolTipMap = getBundleString( strings, "ToolTipMap" );
        toolTipBlobField = getBundleString( strings, "ToolTipBlobField" );
        toolTipSubreport = getBundleString( strings, "ToolTipSubreport" );
        toolTipOLEObject = getBundleString( strings, "ToolTipOLEObject" );
        toolTipOLAPGrid = getBundleString( strings, "ToolTipOLAPGrid" );
        // field format names
        formatCrystalReport = getBundleString( strings, "FormatCrystalReport" );
        formatMSWord = getBundleString( strings, "FormatMSWord" );
        formatMSWordEditable = getBundleString( strings, "FormatMSWordEditable" );
        formatMSExcelFormattedData = getBundleString( strings, "FormatMSExcelFormattedData" );
        formatMSExcelDataOnly = getBundleString( strings, "FormatMSExcelDataOnly" );
        formatRTF = getBundleString( strings, "FormatRTF" );
        formatPDF = getBundleString( strings, "FormatPDF" );
        formatCSV = getBundleString( strings, "FormatCSV" );
        formatXML = getBundleString( strings, "FormatXML" );
        // user-visible names of 'true' and 'false' field values
        trueValue = getBundleString( strings, "TrueValue" );
        falseValue = getBundleString( strings, "FalseValue" );
    }

    // core strings
    public String loadingText;
    public String missingImageText;
    public String cannotPrintText;
    public String noResponseText;
    public String connFailedText;
    public String exportCompletedText;
    // field categories
    public String databaseFieldsText;
    public String formulaFieldsText;
    public String otherFieldsText;
    // field kinds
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
    public String toolTipOLEObject;
    public String toolTipOLAPGrid;
    // field format names
    public String formatCrystalReport;
    public String formatMSWord;
    public String formatMSWordEditable;
    public String formatMSExcelFormattedData;
    public String formatMSExcelDataOnly;
    public String formatRTF;
    public String formatPDF;
    public String formatCSV;
    public String formatXML;
    // field value names
    public String trueValue;
    public String falseValue;
}
