package com.torvevia.crystalreports.printer.bean;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PaperSource;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.document.PrintReportOptions.PageRange;
import com.dranetor.sdk.occa.report.document.PrinterDuplex;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterJVMException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.util.Locale;

import javax.print.attribute.standard.MediaTray;

/**
 * A Java bean for printing reports.
 *
 */

public class ReportPrinter {
	
	/**
	 * A prefix test, so "1.3.1" counts as 1.3 while "1.4" and later do not; it throws if the
	 * java.version property is absent.
	 */
	static final boolean isJava13 = System.getProperty("java.version").startsWith("1.3");
    
    /**
     * Creates a printer bean.
     *
     * @exception IllegalStateException If Java 1.3 or later is not being used.
     */
    public ReportPrinter() {
		// if not using a minimum of 1.3, complain
		if (System.getProperty("java.version").compareTo("1.3") < 0) {
			throw new IllegalStateException(
			"Java 1.3 or later is required.");
		}
    }
    
    /**
     * The actual bean that does the printing on the
     * back end.
     */
    private ReportPrintController engine;
    
    /**
     * Get the engine used for printing, creating it on first use.
     *
     * @return The engine used for printing.
     *
     */
    private ReportPrintController getEngine() {
        // Created lazily and never replaced, so all settings made through this bean go to the same
        // controller.
        if (engine == null) {
            engine = new ReportPrintController();
        }
        return (engine);
    }
    
    /**
     * Get the report to be printed.
     *
     * @return The report to be printed.
     * @see #setReportSource
     */
    public IReportSource getReportSource() {
        return (getEngine().getReportSource());
    }
    
    /**
     * Set the report to be printed.
     *
     * @param value The report to be printed.
     * @see #getReportSource
     */
    public void setReportSource(IReportSource value) {
        getEngine().setReportSource(value);
    }
    
    /**
     * Get the name of the printer.
     *
     * @return Name of the printer.
     * @see #setPrinterName
     */
    public String getPrinterName() {
        return (getEngine().getPrinterName());
    }
    
    /**
     * Set the name of the printer.
     * An empty name is treated as null.
     *
     * @param printerName Name of the printer.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getPrinterName
     */
    public void setPrinterName(String printerName) throws ReportSDKPrinterException {
        // An empty name becomes null, so both mean the default printer below.
        if (printerName != null && printerName.length() == 0) {
            printerName = null;
        }
		// On 1.3 only the default, a null name, is accepted silently; any named printer throws
		// instead of being ignored.
		if (isJava13) {
			if (printerName == null) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Printer name cannot be set in Java 1.3.", null);
		} else {
			getEngine().setPrinterName(printerName);
		}
    }
    
    /**
     * Get the number of copies to print.
     *
     * @return Number of copies to print.
     * @see #setNCopies
     */
    public int getNCopies() {
        return (getEngine().getCopies());
    }
    
    /**
     * Set the number of copies to print.
     *
     * @param nCopies Number of copies to print.
     * @see #getNCopies
     */
    public void setNCopies(int nCopies) {
        // Zero and negative counts are rejected here before reaching the engine.
        if (nCopies < 1) {
            throw new IllegalArgumentException(
                "The number of copies must be at least 1.");
        }
        getEngine().setCopies(nCopies);
    }
    
    /**
     * Is the output to be collated?
     *
     * @return true if the output is to be collated; otherwise false.
     * @see #setCollated
     */
    public boolean isCollated() {
        return (getEngine().isCollate());
    }
    
    /**
     * Set whether the output is to be collated.
     *
     * @param collate true if multiple-page output is to
     * be collated; otherwise false.
     * @see #isCollated
     */
    public void setCollated(boolean collate) throws ReportSDKPrinterException {
		// On 1.3 only collated output is accepted without error; asking for uncollated output
		// throws.
		if (isJava13) {
			if (collate == true) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Collation cannot be set in Java 1.3.", null);
		} else {
			getEngine().setCollate(collate);
		}
    }
    
    /**
     * Get the duplex mode.
     *
     * @return The duplex mode.
     * @see #setDuplex
     */
    public PrinterDuplex getDuplex() {
        return (getEngine().getDuplex());
    }
    
    /**
     * Set the duplex mode.
     *
     * @param value The duplex mode.
     * @exception java.lang.NullPointerException If the value is null.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getDuplex
     */
    public void setDuplex(PrinterDuplex value) throws ReportSDKPrinterException {
        if (value == null) {
            throw new NullPointerException("Duplex cannot be null.");
        }
		if (isJava13) {
			// On 1.3 the only accepted value is useDefault, compared by identity.
			if (value == PrinterDuplex.useDefault) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Duplex cannot be set in Java 1.3.", null);
		} else {
			getEngine().setDuplex(value);
		}
    }
    
    /**
     * Get the paper size for the print job.
     *
     * @return The paper size for the print job.
     * @see #setPaperSize
     */
    public PaperSize getPaperSize() {
        return (getEngine().getPaperSize());
    }
    
    /**
     * Set the paper size for the print job.
     *
     * @param value The paper size for the print job.
     * @exception java.lang.NullPointerException If the value is null.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getPaperSize
     */
    public void setPaperSize(PaperSize value) throws ReportSDKPrinterException {
        if (value == null) {
            throw new NullPointerException("Paper size cannot be null.");
        }
		if (isJava13) {
			// On 1.3 the only accepted value is useDefault, compared by identity.
			if (value == PaperSize.useDefault) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Paper size cannot be set in Java 1.3.", null);
		} else {
			getEngine().setPaperSize(value);
		}
    }
    
    /**
     * Get the paper source for the print job.
     *
     * @return The paper source for the print job.
     * @see #setPaperSource
     */
    public PaperSource getPaperSource() {
        return (getEngine().getPaperSource());
    }
    
    /**
     * Set the paper source for the print job.
     *
     * @param value The paper source for the print job.
     * @exception java.lang.NullPointerException If the value is null.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getPaperSource
     */
    public void setPaperSource(PaperSource value) throws ReportSDKPrinterException {
        if (value == null) {
            throw new NullPointerException("Paper source cannot be null.");
        }
		if (isJava13) {
			// On 1.3 the only accepted value is auto, compared by identity.
			if (value == PaperSource.auto) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Paper source cannot be set in Java 1.3.", null);
		} else {
			getEngine().setPaperSource(value);
		}
    }
    
    /**
     * Set the paper tray for the print job.
     *
     * @param value The paper tray for the print job.
     * @see #getPaperSource
     */
    private void setMediaTray(MediaTray value) {
        // Private, so a tray can only be chosen through print(PrintReportOptions); no Java 1.3
        // check is made here.
        getEngine().setPaperTray(value);
    }
    
    /**
     * Get the allowable ranges of pages to print.
     *
     * @return The start and end page in each item in the array, to
     * indicate the allowable range of pages to print.
     * @see #setPageRangeLimits
     */
    public PageRange [] getPageRangeLimits() {
        return (getEngine().getPageRanges());
    }
    
    /**
     * Set the allowable ranges of pages to print.
     * An empty array is treated as null.
     * In the PageRange class, setting an endPage value to zero means
     * "Include all pages following the starting page number".
     *
     * @param rangeList The start and end page in each item in the array, to
     * indicate the allowable range of pages to print.
     * @exception IllegalArgumentException If a page range has
     * a negative starting or ending page number, or if the starting page
     * number is larger than a non-zero ending page number.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getPageRangeLimits
     */
    public void setPageRangeLimits(PageRange [] rangeList) throws ReportSDKPrinterException {
        // An empty array becomes null, so both mean no page limits.
        if (rangeList != null && rangeList.length == 0) {
            rangeList = null;
        }
		if (isJava13) {
			if (rangeList == null) {
				return;
			}
			throw new ReportSDKPrinterJVMException("Page range limits cannot be set in Java 1.3.", null);
		} else {
			if (rangeList != null) {
				for (int i = 0; i < rangeList.length; i++) {
					// A null element in the array throws NullPointerException here.
					if (rangeList[i].start < 0 || rangeList[i].end < 0) {
						throw new IllegalArgumentException(
						"Page numbers cannot be negative.");
					}
					// An end of 0 means "to the last page", so start 5 with end 0 passes but start
					// 5 with end 3 fails.
					if (rangeList[i].start > rangeList[i].end && rangeList[i].end > 0) {
						// Allow a starting page number to be larger than an ending page number
						// only when the ending page number is zero, which means include
						// all pages following the starting page number.
						throw new IllegalArgumentException(
						"The starting page number cannot be bigger than the ending page number.");
					}
				}
			}
			// The whole array is checked before being handed over, so a bad range leaves the
			// previous limits in place.
			getEngine().setPageRanges(rangeList);
		}
    }
    
    /**
     * Set a single allowable range of pages to print, or none
     * if the range is null.
     * In the PageRange class, setting an endPage value to zero means
     * "Include all pages following the starting page number".
     *
     * @param range The start and end page, to
     * indicate the range of pages allowed to print.
     * @exception IllegalArgumentException If the page range has
     * a negative starting or ending page number, or if the starting page
     * number is larger than a non-zero ending page number.
     * @exception ReportSDKPrinterException If the set operation fails.
     * @see #getPageRangeLimits
     */
    public void setPageRangeLimits(PageRange range) throws ReportSDKPrinterException {	    
        PageRange [] rangeList = null;
        if (range != null) {
            // Wraps the single range so it gets the same checks and Java 1.3 handling as the array
            // form.
            rangeList = new PageRange [] { range };
        }
		setPageRangeLimits(rangeList);
    }
    
    /**
     * Get the job title.
     *
     * @return The job title.
     * @see #setJobTitle
     */
    public String getJobTitle() {
        return (getEngine().getDocumentName());
    }
    
    /**
     * Set the job title.
     * An empty title is treated as null.
     *
     * @param jobTitle The job title.
     * @see #getJobTitle
     */
    public void setJobTitle(String jobTitle) {
        // An empty title becomes null before it reaches the engine.
        if (jobTitle != null && jobTitle.length() == 0) {
            jobTitle = null;
        }
        getEngine().setDocumentName(jobTitle);
    }
    
    /**
     * Get the database logon values, which tell the report how to
     * connect to the database.
     *
     * @return The database logon values, which tell the report how to
     * connect to the database.
     * @exception ReportSDKExceptionBase If the get operation fails.
     * @see #setDatabaseLogOnInfos
     */
    public ConnectionInfos getDatabaseLogOnInfos() throws ReportSDKExceptionBase {
        return (getEngine().getDatabaseLogOnInfos2());
    }
    
    /**
     * Set the database logon values, which tell the report how to
     * connect to the database.
     *
     * @param databaseLogOnInfos The database logon values, which tell the report how to
     * connect to the database.
     * @exception java.lang.IllegalStateException If the report source has not yet been set.
     * @see #getDatabaseLogOnInfos
     */
    public void setDatabaseLogOnInfos(ConnectionInfos databaseLogOnInfos) {
        // The report source must be set first; these values belong to the loaded report.
        if (getReportSource() == null) {
            throw new IllegalStateException(
                "The report source has not yet been set.");
        }
        getEngine().setDatabaseLogOnInfos2(databaseLogOnInfos);
    }
    
    /**
     * Get the parameter field values used to parameterize the report.
     *
     * @return The parameter field values used to parameterize the report.
     * @exception ReportSDKExceptionBase If the get operation fails.
     * @see #setParameterFields
     */
    public Fields getParameterFields() throws ReportSDKExceptionBase {
        return (getEngine().getParameterFields2());
    }
    
    /**
     * Set the parameter field values used to parameterize the report.
     *
     * @exception java.lang.IllegalStateException If the report source has not yet been set.
     * @param parameterFields The parameter field values used to parameterize the report.
     * @see #getParameterFields
     */
    public void setParameterFields(Fields parameterFields) {
        // The report source must be set first; parameter values belong to the loaded report.
        if (getReportSource() == null) {
            throw new IllegalStateException(
                "The report source has not yet been set.");
        }
        getEngine().setParameterFields2(parameterFields);
    }
    
    /**
     * Get the selection formula used to choose records.
     *
     * @return The selection formula used to choose records.
     * @see #setSelectionFormula
     */
    public String getSelectionFormula() {
        return (getEngine().getSelectionFormula2());
    }
    
    /**
     * Set the selection formula used to choose records.
     *
     * @param selectionFormula The selection formula used to choose records.
     * @exception java.lang.IllegalStateException If the report source has not yet been set.
     * @see #getSelectionFormula
     */
    public void setSelectionFormula(String selectionFormula) {
        // Requires a report source; a null formula is stored as an empty string.
        if (getReportSource() == null) {
            throw new IllegalStateException(
                "The report source has not yet been set.");
        }
        if (selectionFormula == null) {
                selectionFormula = "";
                }
        getEngine().setSelectionFormula2(selectionFormula);
    }
    
    /**
     * Get the selection formula used to select records.
     *
     * @return The selection formula used to select records.
     * @see #setViewTimeSelectionFormula
     */
    public String getViewTimeSelectionFormula() {
        return (getEngine().getViewTimeSelectionFormula2());
    }
    
    /**
     * Set the selection formula used to select records.
     *
     * @param viewTimeSelectionFormula The selection formula used to select records.
     * @exception java.lang.IllegalStateException If the report source has not yet been set.
     * @see #getViewTimeSelectionFormula
     */
    public void setViewTimeSelectionFormula(String viewTimeSelectionFormula) {
        // Requires a report source; a null formula is stored as an empty string.
        if (getReportSource() == null) {
            throw new IllegalStateException(
                "The report source has not yet been set.");
        }
        if (viewTimeSelectionFormula == null) {
                viewTimeSelectionFormula = "";
                }
        getEngine().setViewTimeSelectionFormula2(viewTimeSelectionFormula);
    }
    
    /**
     * Get the locale to use for printing.
     *
     * @return The locale to use for printing.
     * @see #setLocale
     */
    public Locale getLocale() {
        return (getEngine().getLocale());
    }
    
    /**
     * Set the locale to use for printing.
     *
     * @throws NullPointerException If the locale is null.
     * @see #getLocale
     */
    public void setLocale(Locale locale) {
        if (locale == null) {
            throw new NullPointerException(
                "Locale cannot be null.");
        }
        getEngine().setLocale(locale);
    }
    
    /**
     * Get the path of the report to be printed.
     *
     * @return The path of the report to be printed.
     * @see #setReportSource
     */
    protected String getReportName() {
        return (getEngine().getReportPath());
    }
    
    /**
     * Set the path of the report to be printed.
     *
     * @param reportName The path of the report to be printed.
     * @exception NullPointerException If the report name
     * is null.
     * @see #getReportSource
     */
    protected void setReportName(String reportName) {
        // Rejects null here; an empty path passes through unchanged.
        if (reportName == null) {
            throw new NullPointerException(
                "Report name cannot be null.");
        }
        getEngine().setReportPath(reportName);
    }
    
    /**
     * Print the report with the current options.
     *
     * @exception ReportSDKExceptionBase If the print operation fails.
     */
    public void print() throws ReportSDKExceptionBase {
        getEngine().print();
    }
    
    /**
     * Print the report with the options from a PrintReportOptions object.
     *
     * @exception ReportSDKExceptionBase If the print operation fails.
     */
    public void print(PrintReportOptions po) throws ReportSDKExceptionBase {
        // Each setter runs its own checks, so an unsupported option on Java 1.3 throws before
        // printing, and settings applied before that call stay on the bean.
        setPrinterName(po.getPrinterName());
        setJobTitle(po.getJobTitle());
        setNCopies(po.getNumberOfCopies());
        setCollated(po.getCollated());
        setDuplex(po.getPrinterDuplex());
        setPaperSize(po.getPaperSize());
        // if a media tray is specified, use it; otherwise use PaperSource
        MediaTray tray = po.getMediaTray();
        // A tray takes priority, and paper source is not set at all when one is given, so any
        // earlier paper source setting remains.
        if (tray != null) {
            setMediaTray(tray);
        } else {
            setPaperSource(po.getPaperSource());
        }
        PageRange[] pageRange = null;
        int prc = po.getPrinterPageRangeCount();
        // With no ranges the array stays null, which clears any earlier page limits.
        if (prc > 0) {
            pageRange = new PageRange[prc];
            for (int i = 0; i < prc; i++) {
                pageRange[i] = po.getNthPrinterPageRange(i);
            }
        }
        setPageRangeLimits(pageRange);
        // The options stay on this bean afterwards, so a later print() reuses them.
        print();
    }
}
