package com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.managedreports.ps.internal.WireValue;
import com.dranetor.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ICharacterSeparatedValuesExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IDataOnlyExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IEditableRTFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExcelExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IRTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ITextExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.IXMLExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.TextExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.XMLExportFormatOptions;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * <p>
 * Class containing static methods to build export option objects.
 * </p>
 * 
 */
abstract class ExportOptionsHelper
{   
    private static final Logger LOGGER =
        Logger.getLogger(ExportOptionsHelper.class.getName());

    /**
     * Returns the CSV export format options object
     * @return the CSV export format options, not null
     */
    public static ICharacterSeparatedValuesExportFormatOptions getCSVExportFormatOptions()
    {
        ICharacterSeparatedValuesExportFormatOptions retOptions =
            new CharacterSeparatedValuesExportFormatOptions();

        return retOptions;
    }

    /**
     * Returns the Data-Only Excel export format options object
     * @return the Data-Only Excel export format options, not null
     */
    public static IDataOnlyExcelExportFormatOptions getDataOnlyExcelExportFormatOptions()
    {
        IDataOnlyExcelExportFormatOptions retOptions =
            new DataOnlyExcelExportFormatOptions();

        return retOptions;
    }

    /**
     * Constructs the Editable RTF export options object
     * @param i_sPageRange a string containing the page range, or null
     * @return the Editable RTF export format options, not null
     */
    public static IEditableRTFExportFormatOptions getEditableRTFExportFormatOptions( String i_sPageRange )
    {
        IEditableRTFExportFormatOptions retOptions =
            new EditableRTFExportFormatOptions();

        // The cast to IPageBasedExportFormatOptions relies on EditableRTFExportFormatOptions
        // implementing that interface; a ClassCastException is thrown otherwise.
        setPageRange(i_sPageRange, (IPageBasedExportFormatOptions)retOptions);

        return retOptions;
    }

    /**
     * Constructs the Excel export options (xls, xlsx)
     * @param i_sPageRange a string containing the page range, or null
     * @return the Excel export format options, not null
     */
    public static IExcelExportFormatOptions getExcelExportFormatOptions( String i_sPageRange )
    {
        IExcelExportFormatOptions retOptions =
            new ExcelExportFormatOptions();

        setPageRange(i_sPageRange, (IPageBasedExportFormatOptions)retOptions);

        return retOptions;
    }

    /**
     * Constructs the PDF options 
     * @param i_sPageRange a string containing the page range, or null
     * @param bPrintOnLoad print on load
     * @return the PDF export format options, not null
     */
    public static IPDFExportFormatOptions getPDFExportFormatOptions( String i_sPageRange, boolean bPrintOnLoad )
    {
        IPDFExportFormatOptions retOptions =
            new PDFExportFormatOptions();

        // The PDF options are set up through the interface and then cast to the concrete class,
        // because setPrintOnLoad is called on PDFExportFormatOptions.
        setPageRange(i_sPageRange, (IPageBasedExportFormatOptions)retOptions);
        ((PDFExportFormatOptions)retOptions).setPrintOnLoad(bPrintOnLoad);

        return retOptions;
    }

    /**
     * Constructs the RTF word options 
     * @param i_sPageRange a string containing the page range, or null
     * @return the RTF word format export options, not null
     */
    public static IRTFWordExportFormatOptions getRTFWordExportFormatOptions( String i_sPageRange )
    {
        IRTFWordExportFormatOptions retOptions =
            new RTFWordExportFormatOptions();

        setPageRange(i_sPageRange, (IPageBasedExportFormatOptions)retOptions);

        return retOptions;
    }

    /**
     * Constructs the Text export format options object
     * @return the Text export format options, not null
     */
    public static ITextExportFormatOptions getTextExportFormatOptions()
    {
        ITextExportFormatOptions retOptions =
            new TextExportFormatOptions();

        return retOptions;
    }

    /**
     * Constructs the XML export format options object
     * @return the XML export format options, not null
     */
    public static IXMLExportFormatOptions getXMLExportFormatOptions()
    {
        IXMLExportFormatOptions retOptions =
            new XMLExportFormatOptions();

        return retOptions;
    }

    /**
     * Sets the page range on the export options. Nothing is done if i_sPageRange is <code>null</code> or empty.
     * @param i_sPageRange The page range, a string URL
     * @param io_exportOptions The options on which the page range is to be set.
     */
    private static void setPageRange( String i_sPageRange,
                               IPageBasedExportFormatOptions io_exportOptions )
    {
        // Null and empty strings leave the start and end pages at whatever the options object
        // defaults to.
        if ( null != i_sPageRange && i_sPageRange.length() > 0 )
        {
            // Create the value from the string
            WireValue pageRangeValue = new WireValue();
            // The page range arrives URL-encoded and is decoded into a start value and an end
            // value.
            pageRangeValue.initObjectFromURL(i_sPageRange);
            
            String sStart = pageRangeValue.getStartValue();
            String sEnd = pageRangeValue.getEndValue();
    
            // Integer.parseInt throws NumberFormatException if either bound is missing or not a
            // plain integer, so a malformed range fails the request instead of being skipped.
            int nStart = Integer.parseInt(sStart);
            int nEnd = Integer.parseInt(sEnd);

            // The start and end are set as given; nothing here checks that start is at most end or
            // that either is positive.
            io_exportOptions.setStartPageNumber(nStart);
            io_exportOptions.setEndPageNumber(nEnd);
        }
    }

    /**
     * Determines legacy CrystalEnterprise export format, given DLL name and format index
     * @param sDLLName the export module UID
     * @param formatIndex an index in the enum of formats for a particular export DLL
     * @param productLocale (used in error messages)
     * @return a legacy export format, or -1 for an unmapped index of the report module
     * @throws PSSException 
     */
    static int getCEReportFormat( final String sDLLName,
                                  final int    formatIndex,
                                  Locale       productLocale ) throws PSSException
    {
        // -1 survives only for module "u2fcr" with an index other than 0 or 2. Every other
        // unmapped index or module name throws, so callers must handle both outcomes.
        int exportFormat = -1;

        // Find the exportFormat based on the Export DLL name and index
        if (sDLLName.equals("u2fcr"))
        {
            // Index 1 of "u2fcr" is not mapped and falls through to -1.
            if (formatIndex == 0)
            {
                exportFormat = 0;
            }
            else if (formatIndex == 2)
            {
                // Read-only report (RPTR)
                exportFormat = 17;
            }
        }
        else if (sDLLName.equals("u2fwordw"))
        {
            // No index, meaning there is only one format for Microsoft Word
            exportFormat = 2;
        }
        else if (sDLLName.equals("crxf_xls"))
        {
            // Excel XLS and XLSX
            if (9 == formatIndex)
            {
                // Excel XLS
                exportFormat = 1;
            }
            else if (10 == formatIndex)
            {
                // Index 10 maps to format 9, which getCEReportFormatExtension also gives the
                // extension "xls".
                exportFormat = 9;
            }
            else if (11 == formatIndex)
            {
                // Excel XLSX
                exportFormat = 16;
            }
            else
            {
                // Each unmapped index has its own error code, so the log shows which module
                // rejected it.
                String debugmsg = "Invalid index for XLS export format: " +
                                  Integer.toString(formatIndex);
                throw new PSSException(
                        PSSException.ErrorCode.INTERNAL,
                        ProcCRResourceBundle.getString("InternalError",productLocale),
                        "RCIPROCCRJ0129", debugmsg);
            }
        }
        else if (sDLLName.equals("u2frtf"))
        {
            if (0 == formatIndex)
            {
                exportFormat = 4;
            }
            else if (1 == formatIndex)
            {
                exportFormat = 11;
            }
            else
            {
                String debugmsg = "Invalid index for RTF export format: " +
                                  Integer.toString(formatIndex);
                throw new PSSException(
                        PSSException.ErrorCode.INTERNAL,
                        ProcCRResourceBundle.getString("InternalError",productLocale),
                        "RCIPROCCRJ0130", debugmsg);
            }
        }
        else if (sDLLName.equals("u2fpdf"))
        {
            // Single choice, no need to test the index
            exportFormat = 3;
        }
        else if (sDLLName.equals("u2ftext"))
        {
            // Index 2 is not mapped for the text module and throws like any other unlisted index.
            if (0 == formatIndex)
            {
                exportFormat = 5;
            }
            else if (1 == formatIndex)
            {
                exportFormat = 7;
            }
            else if (3 == formatIndex)
            {
                // Formats 5, 7, 14 and 15 all map to "txt" in getCEReportFormatExtension.
                exportFormat = 14;
            }
            else if (4 == formatIndex)
            {
                exportFormat = 15;
            }
            else
            {
                String debugmsg = "Invalid index for text export format: " +
                                  Integer.toString(formatIndex);
                throw new PSSException(
                        PSSException.ErrorCode.INTERNAL,
                        ProcCRResourceBundle.getString("InternalError",productLocale),
                        "RCIPROCCRJ0131", debugmsg);
            }
        }
        else if (sDLLName.equals("u2fsepv"))
        {
            // Character Separated Value
            exportFormat = 8;
        }
        else if (sDLLName.equals("u2fxml2"))
        {
            // XML
            exportFormat = 13;
        }
        else
        {
            // Unknown export DLL name
            String debugmsg = "Unknown export DLL name: " + sDLLName;

            // A null sDLLName throws NullPointerException at the first equals call, before this
            // message is reached.
            throw new PSSException(
                    PSSException.ErrorCode.INTERNAL,
                    ProcCRResourceBundle.getString("InternalError",productLocale),
                    "RCIPROCCRJ0119", debugmsg);
        }

        return exportFormat;
    }

    /**
     * Determines the file extension given a CrystalEnterprise legacy file format
     * @param ceReportFormat the legacy Export file format
     * @param productLocale (used in exceptions)
     * @return the corresponding file extension
     * @throws PSSException 
     */
    static String getCEReportFormatExtension( int    ceReportFormat,
                                              Locale productLocale )
    throws PSSException
    {
        String fileExtension = null;

        // Each format returned by getCEReportFormat has to appear here to get an extension.
        switch (ceReportFormat)
        {
        // Report File Extensions
        case 0:
            fileExtension = "rpt";
            break;

        case 17:
            fileExtension = "rptr";
            break;

        // Export File Extensions
        case 2:
            fileExtension = "doc";
            break;

        case 1:
            fileExtension = "xls";
            break;

        case 16:
            fileExtension = "xlsx";
            break;

        // Formats 1 and 9 both give "xls", so the extension alone cannot tell them apart.
        case 9:
            fileExtension = "xls";
            break;

        case 4:
        case 11:
            fileExtension = "rtf";
            break;

        case 3:
            fileExtension = "pdf";
            break;

        case 8:
            fileExtension = "csv";
            break;

        case 13:
            fileExtension = "xml";
            break;

        // Format 12 is never produced by getCEReportFormat, but it still maps to "htm".
        case 12:
            fileExtension = "htm";
            break;

        case 5:
        case 7:
        case 14:
        case 15:
            fileExtension = "txt";
            break;

        default:
        {
            String debugmsg = "Unexpected export format: "
                    + Integer.toString(ceReportFormat);
            throw new PSSException(
                             PSSException.ErrorCode.INTERNAL,
                             ProcCRResourceBundle.getString(
                                             "InternalError",productLocale),
                             "RCIPROCCRJ0128",
                             debugmsg);
        }
        }

        return fileExtension;
    }

}
