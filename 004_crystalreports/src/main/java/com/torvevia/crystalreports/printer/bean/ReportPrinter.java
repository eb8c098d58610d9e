/*
 * Collects print settings for a report, checks each value and keeps it in a lazily created
 * ReportPrintJob, whose print() this class calls to do the printing. On a Java 1.3 runtime the
 * printer name, collation, duplex, paper size, paper source and page-range setters accept only
 * their default value and store nothing; any other value throws ReportSDKPrinterJVMException.
 * print(PrintReportOptions) copies a whole options object through those same setters before
 * printing. Static helpers find a print service by printer name and list the media trays it
 * supports.
 */
package com.torvevia.crystalreports.printer.bean;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PaperSource;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.document.PrinterDuplex;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterException;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterJVMException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrinterName;

public class ReportPrinter {
   // On a Java 1.3 runtime most print settings can only keep their defaults.
   static final boolean isJava13 = System.getProperty("java.version").startsWith("1.3");
   /**
    * Reached only through getSettings(), which creates it on first use, so accessors never see
    * null.
    */
   private ReportPrintJob settings;

   public ReportPrinter() {
      // This is a string comparison, not a numeric one: "1.2.2" sorts before "1.3" because '2' is
      // less than '3' at index 2, so it is rejected.
      if (System.getProperty("java.version").compareTo("1.3") < 0)
         throw new IllegalStateException("Java 1.3 or later is required.");
   }
   private ReportPrintJob getSettings() {
      if (settings == null) {
         settings = new ReportPrintJob();
      }
      return settings;
   }
   public IReportSource getReportSource() {
      return getSettings().getReportSource();
   }
   public void setReportSource(IReportSource reportSource) {
      getSettings().setReportSource(reportSource);
   }
   public String getPrinterName() {
      return getSettings().getPrinterName();
   }
   public void setPrinterName(String printerName) throws ReportSDKPrinterException {
      // An empty name becomes null, so "" and null both mean the default printer.
      if (printerName != null && printerName.length() == 0) {
         printerName = null;
      }
      if (isJava13) {
         // On 1.3 a null name is accepted but not stored.
         if (printerName != null) {
            throw new ReportSDKPrinterJVMException("Printer name cannot be set in Java 1.3.", null);
         }
      }
      else {
         getSettings().setPrinterName(printerName);
      }
   }
   public int getNCopies() {
      return getSettings().getCopies();
   }
   public void setNCopies(int copies) {
      // This setter has no Java 1.3 branch, so the count is stored on every runtime; 0 or less is
      // rejected.
      if (copies < 1)
         throw new IllegalArgumentException("The number of copies must be at least 1.");
      getSettings().setCopies(copies);
   }
   public boolean isCollated() {
      return getSettings().isCollate();
   }
   public void setCollated(boolean collate) throws ReportSDKPrinterException {
      if (isJava13) {
         // True is the only value allowed on 1.3, and it is accepted without being stored.
         if (collate == false) {
            throw new ReportSDKPrinterJVMException("Collation cannot be set in Java 1.3.", null);
         }
      }
      else {
         getSettings().setCollate(collate);
      }
   }
   public PrinterDuplex getDuplex() {
      return getSettings().getDuplex();
   }
   public void setDuplex(PrinterDuplex duplex) throws ReportSDKPrinterException {
      // Null is checked before the version branch, so it throws on every runtime.
      if (duplex == null) {
         throw new NullPointerException("Duplex cannot be null.");
      }
      if (isJava13) {
         if (duplex != PrinterDuplex.useDefault) {
            throw new ReportSDKPrinterJVMException("Duplex cannot be set in Java 1.3.", null);
         }
      }
      else {
         getSettings().setDuplex(duplex);
      }
   }
   public PaperSize getPaperSize() {
      return getSettings().getPaperSize();
   }
   public void setPaperSize(PaperSize paperSize) throws ReportSDKPrinterException {
      if (paperSize == null) {
         throw new NullPointerException("Paper size cannot be null.");
      }
      if (isJava13) {
         if (paperSize != PaperSize.useDefault) {
            throw new ReportSDKPrinterJVMException("Paper size cannot be set in Java 1.3.", null);
         }
      }
      else {
         getSettings().setPaperSize(paperSize);
      }
   }
   public PaperSource getPaperSource() {
      return getSettings().getPaperSource();
   }
   public void setPaperSource(PaperSource paperSource) throws ReportSDKPrinterException {
      if (paperSource == null) {
         throw new NullPointerException("Paper source cannot be null.");
      }
      if (isJava13) {
         if (paperSource != PaperSource.auto) {
            throw new ReportSDKPrinterJVMException("Paper source cannot be set in Java 1.3.", null);
         }
      }
      else {
         getSettings().setPaperSource(paperSource);
      }
   }
   /**
    * Has no null or Java 1.3 check; print(PrintReportOptions) calls it only with a non-null tray.
    */
   private void setMediaTray(MediaTray mediaTray) {
      getSettings().setPaperTray(mediaTray);
   }
   public PrintReportOptions.PageRange[] getPageRangeLimits() {
      return getSettings().getPageRanges();
   }
   public void setPageRangeLimits(PrintReportOptions.PageRange[] pageRangeLimits) throws ReportSDKPrinterException {
      // An empty array is treated like null, meaning no page limits.
      if (pageRangeLimits != null && pageRangeLimits.length == 0) {
         pageRangeLimits = null;
      }
      if (isJava13) {
         if (pageRangeLimits != null) {
            throw new ReportSDKPrinterJVMException("Page range limits cannot be set in Java 1.3.", null);
         }
      }
      else {
         if (pageRangeLimits != null) {
            for (int i = 0; i < pageRangeLimits.length; i++) {
               if (pageRangeLimits[i].start < 0 || pageRangeLimits[i].end < 0) {
                  throw new IllegalArgumentException("Page numbers cannot be negative.");
               }
               // An end of 0 skips this check: start 5 with end 0 passes, while start 5 with end 3
               // throws.
               if (pageRangeLimits[i].start > pageRangeLimits[i].end
                  && pageRangeLimits[i].end > 0) {
                  throw new IllegalArgumentException("The starting page number cannot be bigger than the ending page number.");
               }
            }
         }
         getSettings().setPageRanges(pageRangeLimits);
      }
   }
   public void setPageRangeLimits(PrintReportOptions.PageRange pageRangeLimit) throws ReportSDKPrinterException {
      // Wraps one range in a one-element array; null clears the limits through the array overload.
      PrintReportOptions.PageRange [] pageRangeLimits = null;
      if (pageRangeLimit != null) {
         pageRangeLimits = new PrintReportOptions.PageRange[1];
         pageRangeLimits[0] = pageRangeLimit;
      }
      setPageRangeLimits(pageRangeLimits);
   }
   public String getJobTitle() {
      return getSettings().getReportName();
   }
   public void setJobTitle(String jobTitle) {
      if (jobTitle != null && jobTitle.length() == 0) {
         jobTitle = null;
      }
      getSettings().setReportName(jobTitle);
   }
   public ConnectionInfos getDatabaseLogOnInfos() throws ReportSDKExceptionBase {
      return getSettings().getDatabaseLogOnInfos2();
   }
   public void setDatabaseLogOnInfos(ConnectionInfos databaseLogOnInfos) {
      // The report source must be set before logon infos, parameter fields or either selection
      // formula; otherwise this throws.
      if (getReportSource() == null) {
         throw new IllegalStateException("The report source has not yet been set.");
      }
      getSettings().setDatabaseLogOnInfos2(databaseLogOnInfos);
   }
   public Fields getParameterFields() throws ReportSDKExceptionBase {
      return getSettings().getParameterFields2();
   }
   public void setParameterFields(Fields parameterFields) {
      if (getReportSource() == null) {
         throw new IllegalStateException("The report source has not yet been set.");
      }
      getSettings().setParameterFields2(parameterFields);
   }
   public String getSelectionFormula() {
      return getSettings().getSelectionFormula2();
   }
   public void setSelectionFormula(String selectionFormula) {
      if (getReportSource() == null) {
         throw new IllegalStateException("The report source has not yet been set.");
      }
      if (selectionFormula == null) {
         // Null is stored as an empty string, so the formula passed on is never null.
         selectionFormula = "";
      }
      getSettings().setSelectionFormula2(selectionFormula);
   }
   public String getViewTimeSelectionFormula() {
      return getSettings().getViewTimeSelectionFormula2();
   }
   public void setViewTimeSelectionFormula(String viewTimeSelectionFormula) {
      if (getReportSource() == null) {
         throw new IllegalStateException("The report source has not yet been set.");
      }
      if (viewTimeSelectionFormula == null) {
         viewTimeSelectionFormula = "";
      }
      getSettings().setViewTimeSelectionFormula2(viewTimeSelectionFormula);
   }
   public Locale getLocale() {
      return getSettings().getLocale();
   }
   public void setLocale(Locale locale) {
      if (locale == null) {
         throw new NullPointerException("Locale cannot be null.");
      }
      getSettings().setLocale(locale);
   }
   protected String getReportName() {
      return getSettings().getReportPath();
   }
   protected void setReportName(String reportName) {
      // Unlike the job title, a null name is rejected here instead of meaning a default.
      if (reportName == null) {
         throw new NullPointerException("Report name cannot be null.");
      }
      getSettings().setReportPath(reportName);
   }
   public void print() throws ReportSDKExceptionBase {
      getSettings().print();
   }
   public void print(PrintReportOptions pro) throws ReportSDKExceptionBase {
      // Each value passes through the public setters, so it gets the same checks as a direct call.
      // If one throws, printing does not start, but the values set before it stay stored.
      setPrinterName(pro.getPrinterName());
      setJobTitle(pro.getJobTitle());
      setNCopies(pro.getNumberOfCopies());
      setCollated(pro.getCollated());
      setDuplex(pro.getPrinterDuplex());
      setPaperSize(pro.getPaperSize());
      MediaTray pht = pro.getMediaTray();
      // A media tray takes precedence; when one is given, the paper source is not set and keeps
      // its earlier value.
      if (pht != null) {
         setMediaTray(pht);
      }
      else {
         setPaperSource(pro.getPaperSource());
      }
      PrintReportOptions.PageRange [] pageRanges = null;
      // A count of 0 leaves pageRanges null, which clears any earlier page limits.
      int nPageRanges = pro.getPrinterPageRangeCount();
      if (nPageRanges > 0) {
         pageRanges = new PrintReportOptions.PageRange[nPageRanges];
         for (int i = 0; i < nPageRanges; i++) {
            pageRanges[i] = pro.getNthPrinterPageRange(i);
         }
      }
      setPageRangeLimits(pageRanges);
      // Also uses the settings that pro does not cover, such as report source, formulas and
      // locale, exactly as they were set before.
      print();
   }
   /**
    * Returns null when no matching print service exists or it reports no supported Media values;
    * otherwise returns a list that may be empty.
    */
   public static List findAvailableMediaTrays(String printerName) {
      java.util.List mediaTrays = null;
      PrintService pj = lookupPrintService(printerName);
      if (pj != null) {
         Media [] media = (Media[]) pj.getSupportedAttributeValues(Media.class, null, null);
         if (media == null) {
            return mediaTrays;
         }
         mediaTrays = new ArrayList();
         for (int i = 0; i < media.length; i++) {
            // Supported Media can also include non-tray values such as paper size names; only
            // MediaTray entries are kept.
            if (media[i] instanceof MediaTray) {
               mediaTrays.add((MediaTray) media[i]);
            }
         }
      }
      return mediaTrays;
   }
   static Class printerNameClass;
   static PrintService lookupPrintService(String printerName) {
      if (printerName == null || printerName.length() == 0) {
         // With no name given, falls back to the default print service of a new PrinterJob.
         return PrinterJob.getPrinterJob().getPrintService();
      }
      PrintService[] pj = PrinterJob.lookupPrintServices();
      for (int i = 0; i < pj.length; i++) {
         PrintService ps = pj[i];
         // The PrinterName class is loaded by reflection once, then reused from the static field.
         PrintServiceAttribute psa = ps.getAttribute(printerNameClass == null ? printerNameClass = loadClass("javax.print.attribute.standard.PrinterName") : printerNameClass);
         // Names match without regard to case, and the first matching service wins; if none
         // matches, the method returns null.
         if (psa != null && printerName.equalsIgnoreCase(((PrinterName) psa).getValue())) {
            return ps;
         }
      }
      return null;
   }
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // The checked ClassNotFoundException is turned into an unchecked error, with the original
         // kept as its cause.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
   }
}
