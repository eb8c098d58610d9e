/*
 * Prints a report without a user interface. A report is loaded from an IReportSource or from a
 * path, wrapped in a channel and a document, and print() passes it to a printer job together with
 * the settings gathered by the setters. Collation, duplex, paper size, tray and page ranges sit in
 * fields and are turned into a javax.print attribute set by the nested builder, either at print
 * time or early to validate a paper size. Acting as viewer, progress tracker, context and object
 * sink, the controller records the first error message or logon or parameter request as a pending
 * exception, which print() throws once the job returns. Logon info, parameters and selection
 * formulas are read from and written to the prompting channel's state.
 */
package com.torvevia.crystalreports.printer.bean;

import com.torvevia.crystalreports.viewer.core.ObjectSink;
import com.torvevia.crystalreports.viewer.core.ParameterSpec;
import com.torvevia.crystalreports.viewer.core.Viewer;
import com.torvevia.crystalreports.viewer.core.Context;
import com.torvevia.crystalreports.viewer.core.Errors;
import com.torvevia.crystalreports.viewer.core.ViewerCallback;
import com.torvevia.crystalreports.viewer.core.ConnectionParams;
import com.torvevia.crystalreports.viewer.core.LogOnInfo;
import com.torvevia.crystalreports.viewer.core.ReportChannel;
import com.torvevia.crystalreports.viewer.core.Owner;
import com.torvevia.crystalreports.viewer.core.ReportPrinter;
import com.torvevia.crystalreports.viewer.core.ReportObject;
import com.torvevia.crystalreports.viewer.core.ProgressTracker;
import com.torvevia.crystalreports.viewer.core.reportsource.PromptingReportChannel;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PaperSource;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.document.PrinterDuplex;
import com.dranetor.sdk.occa.report.lib.ReportSDKEnterpriseLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterNotFoundException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterPaperSizeException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterPaperSourceException;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class ReportPrintController implements Viewer, ProgressTracker, Context,
        ObjectSink {

    /**
     * Set by setReportSource; setReportPath resets it to null, so a report is identified either by
     * a source or by a path.
     */
    private IReportSource reportSource;

    /**
     * An empty string means no path; setReportPath uses this to decide whether a report is loaded.
     */
    private String reportPath = "";

    /**
     * Printer chosen by the caller; null means the printer job's own default. It is re-applied to
     * each new job in getPrinterJob(true).
     */
    private String printerName;

    /**
     * Passed to printReport as the job's document name.
     */
    private String documentName;

    private int copies = 1;

    private boolean collate = true;

    private PrinterDuplex duplex = PrinterDuplex.useDefault;

    private PaperSize paperSize = PaperSize.useDefault;

    /**
     * Null means no tray attribute is added and getPaperSource reports auto.
     */
    private MediaTray paperTray = null;

    /**
     * Null means no PageRanges attribute, so every page is printed.
     */
    private PrintReportOptions.PageRange[] pageRanges;

    /**
     * Only set when the created channel is a PromptingReportChannel; the *2 accessors read report
     * state through it.
     */
    private PromptingReportChannel reportSession;

    /**
     * Null until a channel is created successfully; print() refuses to run while it is null.
     */
    private Owner reportDocument;

    /**
     * Created with the default locale; getLocale and setLocale delegate to it.
     */
    private Errors coreStrings = new Errors(Locale
            .getDefault());

    /**
     * Holds the first error reported during a print through showErrorMessage or handleObject;
     * later ones are ignored until throwPendingError clears it.
     */
    private ReportSDKExceptionBase pendingError;

    /**
     * Cached job, created lazily by getPrinterJob and dropped after each print() or when the
     * printer name is set to null.
     */
    private ReportPrinter printerJob;

    IReportSource getReportSource() {
        return this.reportSource;
    }

    /**
     * Replacing the source clears the path and any loaded document first, so a failed or null load
     * leaves reportDocument null rather than stale.
     */
    void setReportSource(IReportSource reportSource) {
        this.reportSource = reportSource;
        this.reportPath = "";
        clearReportState();
        if (this.reportSource == null) {
            this.documentName = null;
        } else {
            loadReport(new ReportChannel.ChannelConfig(this.reportSource,
                    this.reportPath, this.documentName, null, null, null));
        }
    }

    /**
     * createChannel may return null, in which case nothing is stored and print() later throws
     * IllegalStateException.
     */
    private void loadReport(ReportChannel.ChannelConfig config) {
        ReportChannel channel = ReportChannel.createChannel(this, config, false);
        if (channel != null) {
            // Registers this controller with the channel before the document is built on it.
            channel.setCacheManager(this);
            if (channel instanceof PromptingReportChannel) {
                this.reportSession = (PromptingReportChannel) channel;
            }
            this.reportDocument = Owner.createDocument(this, this, channel);
        }
    }

    /**
     * Clears only the loaded report; print settings and the printer name are kept.
     */
    private void clearReportState() {
        reportSession = null;
        reportDocument = null;
    }

	/**
	 * Lazily loaded by loadClass on first use and cached for later calls; null until then.
	 */
	static Class mediaClass;
	static Class printerNameClass;

    private static class PrintAttributeBuilder {


        /**
         * Returns the set as Object so print() can pass it on without naming the javax.print type.
         * Each helper may add nothing for a default value, and paper size or duplex may throw for
         * values with no mapping.
         */
        Object buildAttributes(boolean isCollate,
                               PrinterDuplex duplex,
                               PaperSize paperSize,
                               MediaTray paperTray,
                               PrintReportOptions.PageRange[] pageRanges)
                throws ReportSDKPrinterException {
            PrintRequestAttributeSet printAttributes = new HashPrintRequestAttributeSet();
            printAttributes.add(isCollate
                    ? SheetCollate.COLLATED
                    : SheetCollate.UNCOLLATED);
            addDuplex(printAttributes, duplex);
            addPageRanges(printAttributes, pageRanges);
            addPaperSize(printAttributes, paperSize);
            addTray(printAttributes, paperTray);

            return printAttributes;
        }

        private void addTray(PrintRequestAttributeSet attrs, MediaTray tray) {
            if (tray != null) {
                attrs.add(tray);
            }
        }

        private void addPaperSize(PrintRequestAttributeSet attrs,
                                  PaperSize paperSize)
                throws ReportSDKPrinterPaperSizeException {
            // A value of 0 adds no media attribute, leaving the printer default in place.
            if (paperSize.value() != 0) {
                MediaSizeName mediaSizeName = toMediaSizeName(paperSize);
                if (mediaSizeName == null) {
                    throw new ReportSDKPrinterPaperSizeException(
                            "Unknown paper size: " +
                                    paperSize,
                            null);
                }
                attrs.add(mediaSizeName);
            }
        }

        private void addDuplex(PrintRequestAttributeSet attrs,
                               PrinterDuplex duplex)
                throws ReportSDKPrinterException {
            // Value 0 adds nothing; 1 to 3 choose one-sided, long-edge or short-edge printing; any
            // other value is rejected.
            switch (duplex.value()) {
                case 0:
                    break;
                case 1:
                    attrs.add(Sides.ONE_SIDED);
                    break;
                case 2:
                    attrs.add(Sides.TWO_SIDED_LONG_EDGE);
                    break;
                case 3:
                    attrs.add(Sides.TWO_SIDED_SHORT_EDGE);
                    break;
                default:
                    throw new ReportSDKPrinterException(-2147467259,
                            "Unknown duplex: " + duplex,
                            null);
            }
        }

        /**
         * Maps the PaperSize value to a javax.print media name, for example 9 to ISO_A4 and 5 to
         * NA_LEGAL. Any value not listed, including 0, gives null.
         */
        static MediaSizeName toMediaSizeName(PaperSize paperSize) {
            switch (paperSize.value()) {
                case 1:
                    return MediaSizeName.NA_LETTER;
                case 3:
                    return MediaSizeName.TABLOID;
                case 4:
                    return MediaSizeName.LEDGER;
                case 5:
                    return MediaSizeName.NA_LEGAL;
                case 7:
                    return MediaSizeName.EXECUTIVE;
                case 9:
                    return MediaSizeName.ISO_A4;
                case 8:
                    return MediaSizeName.ISO_A3;
                case 11:
                    return MediaSizeName.ISO_A5;
                case 12:
                    return MediaSizeName.ISO_B4;
                case 13:
                    return MediaSizeName.ISO_B5;
                case 14:
                    return MediaSizeName.FOLIO;
                case 15:
                    return MediaSizeName.QUARTO;
                case 24:
                    return MediaSizeName.C;
                case 25:
                    return MediaSizeName.D;
                case 26:
                    return MediaSizeName.E;
                case 19:
                    return MediaSizeName.NA_NUMBER_9_ENVELOPE;
                case 20:
                    return MediaSizeName.NA_NUMBER_10_ENVELOPE;
                case 21:
                    return MediaSizeName.NA_NUMBER_11_ENVELOPE;
                case 22:
                    return MediaSizeName.NA_NUMBER_12_ENVELOPE;
                case 23:
                    return MediaSizeName.NA_NUMBER_14_ENVELOPE;
                case 38:
                    return MediaSizeName.PERSONAL_ENVELOPE;
                case 37:
                    return MediaSizeName.MONARCH_ENVELOPE;
                case 36:
                    return MediaSizeName.ITALY_ENVELOPE;
            }

            return null;
        }

        /**
         * Inverse of toMediaTray for the six trays it maps, plus null to auto; any other tray
         * gives null, which getPaperSource turns into auto.
         */
        public static PaperSource toPaperSource(MediaTray mediaTray) {
            if (mediaTray == null) {
                return PaperSource.auto;
            } else if (mediaTray.equals(MediaTray.TOP)) {
                return PaperSource.upper;
            } else if (mediaTray.equals(MediaTray.ENVELOPE)) {
                return PaperSource.envelope;
            } else if (mediaTray.equals(MediaTray.LARGE_CAPACITY)) {
                return PaperSource.largeCapacity;
            } else if (mediaTray.equals(MediaTray.BOTTOM)) {
                return PaperSource.lower;
            } else if (mediaTray.equals(MediaTray.MIDDLE)) {
                return PaperSource.middle;
            } else if (mediaTray.equals(MediaTray.MANUAL)) {
                return PaperSource.manual;
            }
            return null;
        }

        /**
         * Values not listed give null, which setPaperSource reports as an unknown paper source.
         */
        static MediaTray toMediaTray(PaperSource paperSource) {
            switch (paperSource.value()) {
                case 1:
                    return MediaTray.TOP;
                case 2:
                    return MediaTray.BOTTOM;
                case 3:
                    return MediaTray.MIDDLE;
                case 4:
                    return MediaTray.MANUAL;
                case 5:
                    return MediaTray.ENVELOPE;
                case 11:
                    return MediaTray.LARGE_CAPACITY;
            }
            return null;
        }

        /**
         * Returns null when the media name has no known MediaSize.
         */
        static Paper toPaper(PaperSize paperSize) {
            MediaSizeName mediaSizeName = toMediaSizeName(paperSize);
            MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
            if (mediaSize == null) {
                return null;
            }
			// The smaller side becomes the width and the larger the height, so the sheet is always
			// portrait.
			float min = Math.min(
            		mediaSize.getX(MediaSize.INCH),
            		mediaSize.getY(MediaSize.INCH));
			float max = Math.max(
            		mediaSize.getX(MediaSize.INCH),
            		mediaSize.getY(MediaSize.INCH));
            Paper paper = new Paper();
            // Converts inches to points at 72 per inch. A4, about 8.27 by 11.69 inches, becomes
            // roughly 595 by 842 points.
            paper.setSize( min * 72F, max * 72F);
            // The imageable area covers the whole sheet, with no margins.
            paper.setImageableArea(0, 0, min * 72F, max * 72F);
            return paper;
        }

        /**
         * A null array adds no attribute, so all pages print.
         */
        private void addPageRanges(PrintRequestAttributeSet attrs, PrintReportOptions.PageRange[] pageRanges) {
            if (pageRanges == null) {
                return;
            }
            int rangeCount = pageRanges.length;
            int[][] members = new int[rangeCount][];
            for (int i = 0; i < rangeCount; i++) {
                members[i] = new int[]{pageRanges[i].start, pageRanges[i].end};
                // A start of zero or below means from the first page, and an end of zero or below
                // means up to the last. For example {0, 0} becomes 1 to Integer.MAX_VALUE, and {3,
                // -1} becomes 3 onward.
                if (members[i][0] <= 0) {
                    members[i][0] = 1;
                }
                if (members[i][1] <= 0) {
                    members[i][1] = Integer.MAX_VALUE;
                }
            }
            PageRanges printRanges = new PageRanges(members);
            attrs.add(printRanges);
        }
    }

    String getPrinterName() {
        // The fully qualified name is needed because the imported core ReportPrinter shares the
        // simple name. When the isJava13 flag is set, no printer name is reported at all.
        if (com.torvevia.crystalreports.printer.bean.ReportPrinter.isJava13) {
            return null;
        }
        if (printerName != null) {
            return printerName;
        }
        try {
            // With no explicit name, this asks a lazily created job for its printer name without
            // applying any stored name; a PrinterException yields null.
            return getPrinterJob(false).getPrinterName();
        } catch (PrinterException e) {
            return null;
        }
    }

    void setPrinterName(String printerName) throws ReportSDKPrinterException {
        // A null name drops the cached job, so the next job starts on its default printer.
        if (printerName == null) {
            this.printerJob = null;
        } else {
            try {
                // Applying the name to the job first validates it; if it fails, the field keeps
                // its old value and the caller gets a not-found exception.
                getPrinterJob(false).setPrinterName(printerName);
            } catch (PrinterException e) {
                throw new ReportSDKPrinterNotFoundException(
                        "Printer name could not be set: " + printerName, e);
            }
        }
        this.printerName = printerName;
    }

    int getCopies() {
        return copies;
    }

    void setCopies(int copies) {
        this.copies = copies;
    }

    boolean isCollate() {
        return collate;
    }

    void setCollate(boolean collate) {
        this.collate = collate;
    }

    PrinterDuplex getDuplex() {
        return duplex;
    }

    void setDuplex(PrinterDuplex duplex) {
        this.duplex = duplex;
    }

    PaperSize getPaperSize() {
        return paperSize;
    }

    /**
     * Validation runs with the current collate, duplex, tray and ranges together with the new
     * size, so an unknown size throws and leaves the old size in place.
     */
    void setPaperSize(PaperSize paperSize) throws ReportSDKPrinterException {
        // Building the attributes throws if the paper size is unknown
        new PrintAttributeBuilder().buildAttributes(collate, duplex, paperSize, paperTray, pageRanges);
        this.paperSize = paperSize;
    }

    PaperSource getPaperSource() {
        PaperSource paperSource = PrintAttributeBuilder.toPaperSource(paperTray);
        return paperSource == null ? PaperSource.auto : paperSource;
    }

    void setPaperSource(PaperSource paperSource) throws ReportSDKPrinterException {
        // Value 7 clears the tray, and getPaperSource then reports auto; any other value must map
        // through toMediaTray.
        if(paperSource.value() == 7) {
            this.paperTray = null;
        } else {
            MediaTray mediaTray = PrintAttributeBuilder.toMediaTray(paperSource);
            if(mediaTray == null) {
                throw new ReportSDKPrinterPaperSourceException("Unknown paper source: " + paperSource, null);
            }
            this.paperTray = mediaTray;
        }
    }

    /**
     * Accepts any tray without validation; trays that toPaperSource cannot map are reported as
     * auto by getPaperSource.
     */
    public void setPaperTray(MediaTray mediaTray){
        this.paperTray = mediaTray;
    }



    PrintReportOptions.PageRange[] getPageRanges() {
        return pageRanges;
    }

    void setPageRanges(PrintReportOptions.PageRange[] pageRanges) {
        this.pageRanges = pageRanges;
    }

    String getDocumentName() {
        return documentName;
    }

    void setDocumentName(String documentName) {
        this.documentName = documentName;
    }


    /**
     * Returns the logon infos already held in the session state. Otherwise it asks the source for
     * the prompt list, covering all entries and on-demand subreports, based on that state, without
     * storing the result.
     */
    ConnectionInfos getDatabaseLogOnInfos2()
            throws ReportSDKExceptionBase {
        // Only the source is checked; after setReportPath the source is null, so this returns null
        // even with a path-loaded report.
        if (reportSource == null) {
            return null;
        }
        ConnectionInfos databaseLogOnInfos = this.reportSession.getReportStateInfo().getDatabaseLogOnInfos();
        if (databaseLogOnInfos != null) {
            return databaseLogOnInfos;
        }
        IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();
        promptingRequestInfo.setAll(true);
        promptingRequestInfo.setIncludeOndemandSubreport(true);
        promptingRequestInfo.setReportStateInfo(reportSession.getReportStateInfo());
        return reportSource.getPromptDatabaseLogOnInfos(promptingRequestInfo);
    }

    void setDatabaseLogOnInfos2(ConnectionInfos connectionInfos) {
        reportSession.getReportStateInfo().setDatabaseLogOnInfos(connectionInfos);
    }

    /**
     * Follows the same path as getDatabaseLogOnInfos2: stored fields first, otherwise a full
     * prompt request to the source.
     */
    Fields getParameterFields2()
            throws ReportSDKExceptionBase {
        if (reportSource == null) {
            return null;
        }
        Fields fields = this.reportSession.getReportStateInfo().getParameterFields();
        if(fields != null) {
            return fields;
        }
        IPromptingRequestInfo promptingRequestInfo = new PromptingRequestInfo();
        promptingRequestInfo.setAll(true);
        promptingRequestInfo.setIncludeOndemandSubreport(true);
        promptingRequestInfo.setReportStateInfo(reportSession.getReportStateInfo());
        return this.reportSource.getPromptParameterFields(promptingRequestInfo);
    }

    void setParameterFields2(Fields fields) {
        this.reportSession.getReportStateInfo().setParameterFields(fields);
    }

    String getSelectionFormula2() {
        if (reportSource == null) {
            return null;
        }
        // A null formula in the state is reported as an empty string, so null from this method
        // only means no source is set.
        String selectionFormula = this.reportSession.getReportStateInfo().getSelectionFormula();
        return selectionFormula == null ? "" : selectionFormula;
    }

    void setSelectionFormula2(String selectionFormula) {
        this.reportSession.getReportStateInfo().setSelectionFormula(selectionFormula);
    }

    String getViewTimeSelectionFormula2() {
        if (reportSource == null) {
            return null;
        }
        String viewTimeSelectionFormula = this.reportSession.getReportStateInfo().getViewTimeSelectionFormula();
        return viewTimeSelectionFormula == null ? "" : viewTimeSelectionFormula;
    }

    void setViewTimeSelectionFormula2(String viewTimeSelectionFormula) {
        this.reportSession.getReportStateInfo().setViewTimeSelectionFormula(viewTimeSelectionFormula);
    }


    Locale getLocale() {
        return coreStrings.getLocale();
    }

    void setLocale(Locale locale) {
        coreStrings.setLocale(locale);
    }

    String getReportPath() {
        return reportPath;
    }

    /**
     * Switching to a path clears the source and the loaded document before loading, so the two
     * ways of identifying a report never coexist.
     */
    void setReportPath(String reportPath) {
        this.reportSource = null;
        this.reportPath = reportPath;
        clearReportState();
        if (this.reportPath.length() == 0) {
            documentName = null;
        } else {
            String documentName = "";
            try {
                // If the path parses as a URL, the name is its path part. Otherwise it is treated
                // as a file path and only the last name element is used, for example
                // "reports/sales.rpt" gives "sales.rpt".
                URL url = new URL(this.reportPath);
                documentName = url.getPath();
            } catch (MalformedURLException ignored) {
                documentName = new File(this.reportPath).getName();
            }
            loadReport(new ReportChannel.ChannelConfig(reportSource, this.reportPath,
                    documentName, null, null, null));
        }
    }

    /**
     * Builds attributes and paper from the current settings, prints on a job with the stored
     * printer name, then raises any problem recorded during printing. The session's pending
     * exception is checked before the controller's own pending error.
     */
    void print() throws ReportSDKExceptionBase {
        try {
            if (this.reportDocument == null) {
                throw new IllegalStateException("The report source has not yet been set.");
            }
            Object attributeSet = null;
            // When the isJava13 flag is set, a null attribute set is passed, so collation, duplex,
            // paper size, tray and ranges are not sent as attributes; only the Paper object
            // carries the size.
            if (!com.torvevia.crystalreports.printer.bean.ReportPrinter.isJava13) {
					attributeSet = new PrintAttributeBuilder().buildAttributes(
							collate, duplex, paperSize, paperTray, pageRanges);
            }
            Paper paper = PrintAttributeBuilder.toPaper(paperSize);
            ReportPrinter printerJob = getPrinterJob(true);
				printerJob.printReport(this.reportDocument, this.documentName,
						this.copies, paper, attributeSet, this);
				if (reportSession != null) {
					reportSession.throwPendingException();
				}
            throwPendingError();
        } catch (PrinterException e) {
            throw new ReportSDKPrinterException(-2147467259,
                    "Report could not be printed.", e);
        } finally {
            // The job is discarded even on failure, so each print starts from a fresh job with the
            // stored printer name re-applied.
            this.printerJob = null;
        }
    }


    /**
     * A cached job is returned as is; the stored name is applied only when a new job is created
     * with applyPrinterName true, which is the case in print() but not in the name getter and
     * setter.
     */
    private ReportPrinter getPrinterJob(boolean applyPrinterName) throws PrinterException {
        if (printerJob == null) {
            printerJob = new ReportPrinter();
            if (applyPrinterName && this.printerName != null) {
                printerJob.setPrinterName(this.printerName);
            }
        }
        return printerJob;
    }

    private void throwPendingError()
            throws ReportSDKExceptionBase {
        // The field is cleared before throwing, so one error is reported once and does not leak
        // into the next print.
        ReportSDKExceptionBase error = pendingError;
        pendingError = null;
        if (error != null) {
            throw error;
        }
    }

    public Errors getCoreStrings() {
        return coreStrings;
    }

    public boolean isRunningInBrowser() {
        return false;
    }

    public URL getDocumentURL() {
        return null;
    }

    /**
     * Only the first message is kept; later errors during the same print are dropped.
     */
    public void showErrorMessage(String message) {
        if (pendingError == null) {
            pendingError = new ReportSDKPrinterException(-2147467259, message, null);
        }
    }

    /**
     * Normal and warning messages are discarded; only errors reach the caller, through
     * showErrorMessage.
     */
    public void showNormalMessage(String message) {
    }

    public void showWarningMessage(String message) {
    }

    public void clearMessage() {
    }

    public void hyperlinkClicked(URL url) {
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void reset() {
    }

    public void restart() {
    }

    public void requestStarted(URL source, String tag) {
    }

    public void requestEnded(URL source, String tag) {
    }

	public void setPosition(int value) {
	}

	public void addActiveJob(ViewerCallback client) {
	}

	public void removeActiveJob(ViewerCallback client) {
	}

    /**
     * Returns null for a null name, an unknown printer or a service that reports no supported
     * media. Otherwise it returns the MediaTray entries only, which may be an empty list.
     */
    public static List getPaperTrays(String printerName) {
        if (printerName == null) {
            return null;
        }
        List paperTrays = null;
        PrintService printService = findPrintService(printerName);
        if (printService != null) {

			// The Media category class is loaded on first use and cached in mediaClass.
			Media[] mediaArray = (Media[]) printService
					.getSupportedAttributeValues(mediaClass == null ? (mediaClass = loadClass("javax.print.attribute.standard.Media")) :
							mediaClass, null, null);

            if ((mediaArray == null)) {
                return null;
            }
            paperTrays = new ArrayList();
            for (int j = 0; j < mediaArray.length; j++)
                if (mediaArray[j] instanceof MediaTray) {
                    paperTrays.add(mediaArray[j]);
                }
        }
        return paperTrays;
    }

    /**
     * Returns the first print service whose PrinterName attribute matches the given name ignoring
     * case; null or empty names give null without a lookup.
     */
    static PrintService findPrintService(String printerName) {
        if ((printerName == null) || (printerName.length() == 0)) {
            return null;
        }
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        for (int i = 0; i < printServices.length; i++) {
            PrintService printService = printServices[i];

            // The PrinterName category class is loaded on first use and cached in
            // printerNameClass; services without that attribute are skipped.
            PrintServiceAttribute printServiceAttribute = printService
					.getAttribute(printerNameClass == null ? (printerNameClass = loadClass("javax.print.attribute.standard.PrinterName")) :
							printerNameClass);
            if ((printServiceAttribute != null) && (printerName
                    .equalsIgnoreCase(((PrinterName) printServiceAttribute)
                            .getValue())))
            {
                return printService;
            }
        }
        return null;
    }

    public void finish() {
    }

    /**
     * Turns an unanswered logon or parameter request into a pending exception naming what is
     * needed, so print() fails instead of prompting. Only the first request is recorded, and
     * request types other than these three are ignored.
     */
    public void handleObject(ReportObject req) {
        if (pendingError == null) {
            if ((req instanceof ConnectionParams)) {
                ConnectionParams cp = (ConnectionParams)req;
                this.pendingError = new ReportSDKEnterpriseLogonException(-2147467259, "Enterprise logon needed for \"" + cp.getName() + "\".");
            }
            else if ((req instanceof LogOnInfo)) {
                LogOnInfo li = (LogOnInfo)req;
                this.pendingError = new ReportSDKLogonException(-2147467259, "Logon needed for database \"" + li.getUserName() + "\" on server \"" + li.getDataSource() + "\".");
            }
            else if ((req instanceof ParameterSpec)) {
                ParameterSpec prompt = (ParameterSpec)req;
                this.pendingError = new ReportSDKParameterFieldException(-2147467259, "Value needed for parameter '" + prompt.getPromptText() + "'.");
            }
        }
    }

    /**
     * Each element must be a ReportObject, or the cast throws ClassCastException.
     */
    public void handleObjects(Enumeration requests) {
        while (requests.hasMoreElements()) {
            handleObject((ReportObject)requests.nextElement());
        }
    }
    /**
     * Always reports not done.
     */
    public boolean isDone() {
        return false;
    }

   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing javax.print class surfaces
    * as an error rather than a checked exception.
    */
   static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
   }
}
