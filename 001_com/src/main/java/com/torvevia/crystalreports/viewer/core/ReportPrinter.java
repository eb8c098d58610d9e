package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;

/**
 * Helper object for printing a report.
 */
public class ReportPrinter implements Pageable, Printable, PageListener, ViewerCallback
{
    /**
     * Set by initJob for each job and read back by the Pageable and Printable callbacks.
     */
    private Owner source;
    private ProgressTracker pageListener;
    private boolean cancelled;
    /**
     * One job for the lifetime of this object, so a printer chosen through setPrinterName stays
     * selected for later print calls.
     */
    private PrinterJob printerJob = PrinterJob.getPrinterJob();
    private Paper paper;

    /**
     * Returns the name of the selected printer,
     * or null if no printer is selected or none can be found.
     */
    public String getPrinterName()
    {
        // Without print services no printer can be queried, and null is returned.
        if (Environment.hasPrintServices())
        {
            PrintServiceHelper printerHelper = new PrintServiceHelper();
            return printerHelper.getPrinterName(printerJob);
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets the printer to use for printing.
     * @throws java.awt.print.PrinterException If no printer with the specified name could be found.
     */
    public void setPrinterName(String printerName) throws PrinterException
    {
        // Without print services the request is ignored and nothing is thrown.
        if (Environment.hasPrintServices())
        {
            PrintServiceHelper printerHelper = new PrintServiceHelper();
            printerHelper.selectPrinter(printerJob, printerName);
        }
    }

    /**
     * Prints the data in the owner source to the printer.
     * @param source The object that has the pages to print.
     * @param documentName Intended title of the printed document.
     * @param copies The number of copies to print.
     * @param pageSize The intended page size.
     * @param attributes The attributes to use when printing.
     * @param pageListener The object that receives page number notifications.
     * @throws java.awt.print.PrinterException if the print job could not be initialized or executed.
     */
    public void printReport(Owner source, String documentName, int copies, Paper pageSize, Object attributes, ProgressTracker pageListener) throws PrinterException
    {
        // Must run first: it registers this object as the job's Pageable and resets the cancel
        // flag.
        initJob(source, documentName, pageListener);
        printerJob.setCopies(copies);
        if (Environment.hasPrintServices())
        {
            PrintServiceHelper printerHelper = new PrintServiceHelper();
            // getPageFormat sizes every page from this field, so it has to be set before printing
            // starts.
            this.paper = pageSize;
            printerHelper.printWithAttributes(printerJob, attributes);
        }
        else
        {
            printerJob.print();
        }
    }

    /**
     * Displays dialogs for printing.
     * If the user cancels either of the dialogs, no printing is performed.
     * @param source The object that has the pages to print.
     * @param documentName Intended title of the printed document.
     * @param pageListener An object that receives notifications when the page number changes.
     */
    public void printWithDialog(Owner source, String documentName, ProgressTracker pageListener) throws PrinterException
    {
        initJob(source, documentName, pageListener);
        int[] indexRef = new int[1];
        int[] pageNumberRef = new int[1];
        // The first page supplies the report's paper size; if it cannot be loaded, no dialog is
        // shown and nothing is printed.
        CachedPage page = loadPage(1, indexRef, pageNumberRef);
        if (page == null)
            return;

        paper = createPaper(page);
        // The page dialog is shown only when the printer's default paper differs from the report's
        // size by 1% or more on either side.
        if (!samePaperSize(printerJob.defaultPage().getPaper(), paper))
        {
            PageFormat pageFormat = defaultPageFormat(page);

            // If "cancel" is selected, the returned pageFormat is the same
            // object that was passed to "pageDialog".
            PageFormat result = printerJob.pageDialog(pageFormat);
            if (result == pageFormat)
            {
                // The user selected Cancel.
                return;
            }
            else
            {
                // Use the page size selected by the user.
                paper = result.getPaper();
            }
        }

        if (!printerJob.printDialog())
        {
            // The user selected Cancel.
            return;
        }
        printerJob.print();
    }

    private void initJob(Owner owner, String documentName, ProgressTracker pageListener)
    {
        source = owner;
        this.pageListener = pageListener;
        if (documentName == null)
        {
            // A null name falls back to the source path; if that is also null, the job keeps its
            // current name.
            documentName = source.getPath();
        }
        if (documentName != null)
        {
            printerJob.setJobName(documentName);
        }
        // Cleared so that a cancel2 call from an earlier job does not abort this one.
        cancelled = false;
        printerJob.setPageable(this);
        // The listener starts at page 1 before any page is loaded.
        this.pageListener.setPosition(1);
    }

    /**
     * Loads a single page and passes the returned index to the page listener
     * when the returned page number value is zero.
     */
    private CachedPage loadPage(int pageNumber, int[] indexRef, int[] pageNumberRef)
    {
        // getPage fills indexRef and pageNumberRef as output values.
        CachedPage page = source.advance(this, pageNumber, indexRef, pageNumberRef);
        if (page == null)
        {
            return null;
        }
        else if (pageNumberRef[0] == 0)
        {
            // Only a zero in pageNumberRef moves the listener, and then to the returned index.
            pageListener.setPosition(indexRef[0]);
        }
        return page;
    }

    private Paper createPaper(CachedPage page)
    {
        // The shorter side always becomes the width, so the paper is portrait-shaped whatever the
        // page's shape. For example, 15840 x 12240 pixels gives 612 x 792.
        int pageWidth = Math.min(page.getPageWidth(), page.getPageHeight()) / 20;
        int pageHeight = Math.max(page.getPageWidth(), page.getPageHeight()) / 20;
        Paper paper = new Paper();
        paper.setSize(pageWidth, pageHeight);
        // The imageable area covers the whole sheet, so there are no margins.
        paper.setImageableArea(0, 0, pageWidth, pageHeight);
        return paper;
    }

    // Returns true if the two sets of dimensions are nearly equal.
    private boolean samePaperSize(Paper paper1, Paper paper2)
    {
        double width1 = Math.min(paper1.getWidth(), paper1.getHeight());
        double height1 = Math.max(paper1.getWidth(), paper1.getHeight());
        double width2 = Math.min(paper2.getWidth(), paper2.getHeight());
        double height2 = Math.max(paper2.getWidth(), paper2.getHeight());

        // Sizes are compared relative to paper1 and regardless of orientation; a non-positive
        // paper1 side never matches. For example, 612 against 615 differs by about 0.5% and counts
        // as the same.
        return (width1 > 0 && height1 > 0 &&
            Math.abs(width1 - width2) / width1 < 0.01 &&
            Math.abs(height1 - height2) / height1 < 0.01);
    }

    /**
     * Creates a PageFormat based on the page's own size
     * and a determination of portrait vs. landscape mode.
     */
    private PageFormat defaultPageFormat(CachedPage page)
    {
        return createPageFormat(page, null);
    }

    private PageFormat createPageFormat(CachedPage page, Paper pageSize)
    {
        // With no paper given, the size is derived from the page itself.
        if (pageSize == null)
        {
            // Create a PageFormat overriding the margins.
            // (margins are set explicitly to zero)
            pageSize = createPaper(page);
        }
        double pageWidth = Math.min(pageSize.getWidth(), pageSize.getHeight());
        double pageHeight = Math.max(pageSize.getWidth(), pageSize.getHeight());
        boolean portraitPage = page.getPageWidth() <= page.getPageHeight();

        // Width and height are swapped whenever page.isPortrait() disagrees with the page's pixel
        // shape; the orientation below follows isBlank() alone.
        if (page.isPortrait() != portraitPage)
        {
            double t = pageWidth;
            pageWidth = pageHeight;
            pageHeight = t;
        }
        Paper paper = new Paper();
        paper.setSize(pageWidth, pageHeight);
        paper.setImageableArea(0, 0, pageWidth, pageHeight);
        PageFormat result = new PageFormat();
        result.setPaper(paper);
        result.setOrientation(page.isPortrait() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
        return result;
    }

    /*
     * Pageable methods
     */

    public int getNumberOfPages()
    {
        // With an unknown count, the job keeps asking for pages until print returns NO_SUCH_PAGE.
        return UNKNOWN_NUMBER_OF_PAGES;
    }

    /**
     * Returns a PageFormat based on this object's Paper and a determination of portrait vs. landscape mode.
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        int[] indexRef = new int[1];
        int[] pageNumberRef = new int[1];
        // Page indices from the job are zero-based; the source numbers pages from 1.
        CachedPage page = loadPage(pageIndex + 1, indexRef, pageNumberRef);
        if (page == null)
            return printerJob.defaultPage();
        else
            return createPageFormat(page, paper);
    }

    public Printable getPrintable(int pageIndex)
    {
        // The same object prints every page.
        return this;
    }

    /*
     * Printable methods
     */

    /**
     * Called to print a particular page on a particular printer.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        int pageNumber = pageIndex + 1;
        int[] indexRef = new int[1];
        int[] pageNumberRef = new int[1];
        CachedPage page = loadPage(pageNumber, indexRef, pageNumberRef);
        // A page that cannot be loaded ends the job.
        if (page == null)
            return Printable.NO_SUCH_PAGE;

        // The flag is checked only after the page loads, so cancel2 takes effect at the next page
        // the job requests.
        if (cancelled)
        {
            ((PrinterGraphics)g).getPrinterJob().cancel();
            throw new PrinterAbortException();
        }

        ScaleCalculator.setScale(g, 100);
        Dimension pageSize = new Dimension(page.getPageWidth(), page.getPageHeight());
        // A page with no width or height also ends the job.
        if (pageSize.width == 0 || pageSize.height == 0)
            return Printable.NO_SUCH_PAGE;

        Dimension paperSize = new Dimension(ScaleCalculator.toLogicalUnits(g, (int)pageFormat.getWidth()), ScaleCalculator.toLogicalUnits(g, (int)pageFormat.getHeight()));
        Point location = new Point(0, 0);
        // Scales the page to fit the paper and writes the drawing offset into location.
        ScaleCalculator.fitToArea(g, pageSize, paperSize, location);
        try
        {
            page.drawScaled(g, location.x, location.y, pageNumberRef[0]);
            g.dispose();
        }
        catch (ThreadDeath death)
        {
            // ThreadDeath is rethrown so that stopping the thread still works.
            throw death;
        }
        catch (Throwable t)
        {
            // Exceptions must not escape from here.
            System.err.println("Problem:");
            t.printStackTrace();
        }
        // Reported as printed even when rendering threw, so the job goes on to the next page.
        return Printable.PAGE_EXISTS;
    }

    public String getObserverName()
    {
        return "ReportPrinter";
    }

    public void handleConsumer(Listener consumer)
    {
    }

    public String getDescription()
    {
        return "ReportPrinter";
    }

    /**
     * Only sets a flag; print acts on it.
     */
    public synchronized void cancel()
    {
        cancelled = true;
    }

    /**
     * Used only when Environment.hasPrintServices() is true.
     */
    private static class PrintServiceHelper
    {
        PrintServiceHelper()
        {
        }

        String getPrinterName(PrinterJob printerJob)
        {
            PrintService service = printerJob.getPrintService();
            return nameOf(service);
        }

        void selectPrinter(PrinterJob printerJob, String printerName) throws PrinterException
        {
            // Query the PrintServiceLookup for all possible print services.
            PrintService[] services = PrintServiceLookup.
                lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

            // Look for the target printer in the list of specified print services.
            for (int i = 0; i < services.length; i++)
            {
                // A null name selects the first service found; otherwise names are compared
                // case-insensitively.
                if (printerName != null &&
                    !nameOf(services[i]).equalsIgnoreCase(printerName))
                {
                    continue;
                }
                // Specify the print service to the PrinterJob.
                printerJob.setPrintService(services[i]);
                return;
            }

            // Also thrown when the lookup returns no services.
            throw new PrinterException("No printer named \"" + printerName + "\" could be found.");
        }

        private String nameOf(PrintService service)
        {
            // Null for a null service or one without a PrinterName attribute.
            if (service == null)
                return null;

            // Get the target printer name from its attribute set.
            PrinterName printerNameAttr = service.getAttribute(PrinterName.class);
            if (printerNameAttr == null)
            {
                return null;
            }
            else
            {
                return printerNameAttr.getValue();
            }
        }

        void printWithAttributes(PrinterJob printerJob, Object attributes) throws PrinterException
        {
            // The attributes must be a PrintRequestAttributeSet, or the cast throws
            // ClassCastException.
            PrintRequestAttributeSet attrs = (PrintRequestAttributeSet)attributes;
            printerJob.print(attrs);
        }
    }
}
