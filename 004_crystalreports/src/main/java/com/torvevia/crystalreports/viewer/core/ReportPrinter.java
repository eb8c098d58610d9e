/*
 * Prints a ReportDocument through java.awt.print. setup registers this object as the job's
 * Pageable, so the job asks getPageFormat and print for each zero-based index, and both fetch
 * one-based pages through getPage. getPage also reports progress and turns a cancel request or an
 * error block into job cancellation. Block sizes are in twips and are converted to and from Paper
 * points at 20 per point. The paper field, taken from printDocument or the page dialog, overrides
 * the job's format when sizing output. setup must run before any page request because it sets
 * document and progressListener.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterName;

public class ReportPrinter implements Pageable, Printable, PageSource, Cancellable {
    /**
     * Block dimensions are in twips, and java.awt.print Paper uses points (1/72 inch), so twips /
     * 20 = points.
     */
    private final int twipsPerPoint = 20;
    private ReportDocument document;
    private ProgressListener progressListener;
    private boolean cancelled;
    private PrinterJob job = PrinterJob.getPrinterJob();
    /**
     * Null means the paper of the job's page format is used in print.
     */
    private Paper paper;

    /**
     * Returns null when the environment has no print services, so javax.print is never touched
     * there.
     */
    public String getPrinterName() {
        if (Environment.hasPrintServices())
            return new PrinterHelper().getPrinterName(job);
        else
            return null;
    }

    public void selectPrinter(String name) throws PrinterException {
        if (Environment.hasPrintServices())
            new PrinterHelper().selectPrinter(job,name);
    }

    /**
     * The paper is stored only on the print-services path. Without services the job prints with
     * its own format. attrs must be a PrintRequestAttributeSet, because the helper casts it.
     */
    public void printDocument(ReportDocument document, String title, int copies, Paper paper, Object attrs, ProgressListener progressListener) throws PrinterException {
        setup(document, title, progressListener);
        job.setCopies(copies);
        if (Environment.hasPrintServices()) {
            PrinterHelper helper = new PrinterHelper();
            this.paper = paper;
            helper.printWithAttributes(job,attrs);
        }
        else
            job.print();
    }

    /**
     * Renders page 1 only to learn its size. The page dialog appears only when the default paper
     * differs by 1% or more, and the print dialog always follows.
     */
    public void printWithDialog(ReportDocument document, String title, ProgressListener progressListener) throws PrinterException {
        setup(document, title, progressListener);

        Block block = getPage(1, new int[1], new int[1]);
        if (block == null)
            return;

        paper = toPaper(block);
        if (!samePaperSize(job.defaultPage().getPaper(),paper)) {
            PageFormat format = toPageFormat(block);
            PageFormat newFormat = job.pageDialog(format);
            // pageDialog returns the very object it was given when the user cancels, so printing
            // is abandoned.
            if (newFormat == format)
                return;

            paper = newFormat.getPaper();
        }

        if (!job.printDialog())
            return;

        job.print();
    }

    /**
     * progressListener must be non-null, because setProgress(1) is called unconditionally. A null
     * title falls back to the document title, and the job name is left unset if both are null.
     */
    private void setup(ReportDocument document, String title, ProgressListener progressListener) {
        this.document = document;
        this.progressListener = progressListener;
        if (title == null)
            title = this.document.getTitle();
        if (title != null)
            job.setJobName(title);

        this.cancelled = false;
        job.setPageable(this);
        this.progressListener.setProgress(1);
    }

    /**
     * Checks the cancel flag before rendering, so a cancel request takes effect at the next page
     * fetch.
     */
    private Block getPage(int pageNumber, int[] progressHolder, int[] statusHolder) {
        if (cancelled) {
            job.cancel();
            return null;
        }

        Block block = document.renderPage(this, pageNumber, progressHolder, statusHolder);
        if (block == null)
            return null;

        // An error block cancels the whole job and latches cancelled, so later calls stop too.
        if (block.isError()) {
            cancelled = true;
            job.cancel();
            return null;
        }

        // Progress is reported only when the render status is 0.
        if (statusHolder[0] == 0)
            progressListener.setProgress(progressHolder[0]);

        return block;
    }

    /**
     * Uses the shorter side as width, so the paper is always portrait. Integer division truncates.
     * Example: 12240 x 15840 twips gives 612 x 792 points.
     */
    private Paper toPaper(Block block) {
        int w = Math.min(block.getWidth(),block.getHeight()) / twipsPerPoint;
        int h = Math.max(block.getWidth(),block.getHeight()) / twipsPerPoint;
        Paper paper = new Paper();
        paper.setSize(w, h);
        paper.setImageableArea(0, 0, w, h);
        return paper;
    }

    /**
     * Compares short and long sides with a relative tolerance of 1% of the first paper. Example:
     * 612 vs 615 gives 3/612 ≈ 0.005, which counts as the same size. A zero-sized first paper is
     * never a match.
     */
    private boolean samePaperSize(Paper p1, Paper p2) {
        double w1 = Math.min(p1.getWidth(),p1.getHeight());
        double h1 = Math.max(p1.getWidth(),p1.getHeight());
        double w2 = Math.min(p2.getWidth(),p2.getHeight());
        double h2 = Math.max(p2.getWidth(),p2.getHeight());
        return (w1 > 0 && h1 > 0 && Math.abs(w1-w2) / w1 < 0.01 && Math.abs(h1-h2) / h1 < 0.01);
    }

    private PageFormat toPageFormat(Block block) {
        return toPageFormat(block, null);
    }

    private PageFormat toPageFormat(Block block, Paper paper) {
        if (paper == null)
            paper = toPaper(block);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        format.setOrientation(block.isLandscape() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
        return format;
    }

    /**
     * -1 is Pageable.UNKNOWN_NUMBER_OF_PAGES, so the job keeps requesting pages until print
     * returns NO_SUCH_PAGE.
     */
    public int getNumberOfPages() { return -1; }

    /**
     * Converts the zero-based job index to a one-based page. A page that cannot be rendered falls
     * back to the job's default format.
     */
    public PageFormat getPageFormat(int pageIndex) {
        Block block = getPage(pageIndex+1, new int[1], new int[1]);
        if (block == null)
            return job.defaultPage();

        return toPageFormat(block, paper);
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    /**
     * Renders the page again, fits it onto the paper in twips and draws it. Cancellation throws
     * PrinterAbortException so the job stops. A missing or zero-sized page ends the run with
     * NO_SUCH_PAGE.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        int[] progressHolder = new int[1];
        int[] statusHolder = new int[1];
        Block block = getPage(pageIndex+1, progressHolder, statusHolder);
        if (cancelled)
            throw new PrinterAbortException();
        else if (block == null)
            return NO_SUCH_PAGE;

        // The graphics are set to 100% before the page block is examined.
        ScaleCalculator.setScale(graphics, 100);

        Dimension pageSize = new Dimension(block.getWidth(), block.getHeight());
        if (pageSize.width == 0 || pageSize.height == 0)
            return NO_SUCH_PAGE;

        Insets margins = block.getMargins();

        Paper paper = this.paper;
        if (paper == null)
            paper = pageFormat.getPaper();

        // Paper points are cast to int before scaling to twips, so fractional points are dropped.
        Dimension pi = new Dimension((int)paper.getWidth() * twipsPerPoint, (int)paper.getHeight() * twipsPerPoint);
        Dimension ai = new Dimension((int)paper.getImageableWidth() * twipsPerPoint, (int)paper.getImageableHeight() * twipsPerPoint);
        int paperMarginX = (int)paper.getImageableX() * twipsPerPoint;
        int paperMarginY = (int)paper.getImageableY() * twipsPerPoint;
        // Insets take (top, left, bottom, right). Bottom and right are whatever paper remains
        // beyond the imageable area.
        Insets paperMargins = new Insets(paperMarginY, paperMarginX, pi.height-ai.height-paperMarginY, pi.width-ai.width-paperMarginX);

        // For non-landscape blocks, the width and height of the paper and imageable area are
        // swapped and the four margins rotated one position.
        if (!block.isLandscape()) {
            pi.setSize(pi.getHeight(), pi.getWidth());
            ai.setSize(ai.getHeight(), ai.getWidth());
            paperMargins = new Insets(paperMargins.right, paperMargins.top, paperMargins.left, paperMargins.bottom);
        }

        // An imageable area that extends past the paper edge is treated as no page.
        if (paperMarginX + ai.width > pi.getWidth() || paperMarginY + ai.height > pi.getHeight())
            return NO_SUCH_PAGE;

        FitMode fit = new FitMode();
        fit.mode = 3;
        fit.enabled = true;

        ScaleState scale = new ScaleState();
        // Fills scale with the factor and offset that place the page inside the paper margins.
        PageFitter.fit(pi, paperMargins, pageSize, margins, fit, scale);

        Point start = new Point(0, 0);

        // The fitted factor is applied as an integer percentage.
        ScaleCalculator.setScale(graphics, (int)(scale.scale * 100.0));
        Point offset = scale.offset;

        // Render failures other than ThreadDeath are printed to stderr, and the page is still
        // reported as printed.
        try {
            block.render((Graphics2D)graphics, offset.x, offset.y, statusHolder[0]);
            graphics.dispose();
        }
        catch (ThreadDeath e) {
            throw e;
        }
        catch (Throwable e) {
            System.err.println("Problem:");
            e.printStackTrace();
        }

        return PAGE_EXISTS;
    }

    public String describe() {
        return "ReportPrinter";
    }

    public void setHandler(ViewerOptions handler) {
    }

    public String getName() { return "ReportPrinter"; }

    /**
     * Only sets the flag. The job is cancelled on the next getPage call.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Keeps the javax.print calls in one place, and the outer class reaches it only after
     * Environment.hasPrintServices succeeds.
     */
    private static class PrinterHelper {

        PrinterHelper() {
        }

        String getPrinterName(PrinterJob job) {
            return getPrinterName(job.getPrintService());
        }

        /**
         * A null name selects the first service that can print a Pageable. Otherwise the first
         * case-insensitive name match wins.
         */
        void selectPrinter(PrinterJob job, String name) throws PrinterException {
            PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);
            for (int i = 0; i < services.length; i++) {
                if (name == null || getPrinterName(services[i]).equalsIgnoreCase(name)) {
                    job.setPrintService(services[i]);
                    return;
                }
            }
            // No matching service leaves the job's printer unchanged and throws.
            throw new PrinterException("No printer named \""+name+"\" could be found.");
        }

        private String getPrinterName(PrintService service) {
            if (service == null)
                return null;
            PrinterName attr = service.getAttribute(PrinterName.class);
            if (attr == null)
                return null;
            return attr.getValue();
        }

        void printWithAttributes(PrinterJob job, Object attrs) throws PrinterException {
            job.print((PrintRequestAttributeSet)attrs);
        }
    }
}
