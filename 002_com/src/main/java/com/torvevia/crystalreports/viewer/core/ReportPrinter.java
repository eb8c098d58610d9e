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
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;

/**
 * Prints a ReportDocument through java.awt.print. Pages are fetched one at a time from the
 * document, so the page count is not known beforehand.
 */
public class ReportPrinter
    implements Pageable, Printable, PageListener, PrintControl
{
    private ReportDocument document;
    private PrinterJob printerJob;
    private ProgressTracker progress;
    private boolean cancelled;
    private Paper paper;


    public ReportPrinter()
    {
        // prepare must run before any printing, because the Pageable and Printable callbacks use
        // document and progress.
        printerJob = PrinterJob.getPrinterJob();
    }


    public String getPrinterName()
    {
        // Returns null when the Java Print Service API is not available.
        if( !Environment.hasPrintServices() )
        {
            return null;
        }
        PrintServiceHelper psh = new PrintServiceHelper();
        return psh.getPrinterName( printerJob );
    }


    public void setPrinterName( String name )
        throws PrinterException
    {
        if( !Environment.hasPrintServices() )
        {
            return;
        }
        PrintServiceHelper psh = new PrintServiceHelper();
        psh.setPrinterByName( printerJob, name );
    }


    public void printDocument( ReportDocument doc,
                               String name,
                               int copies,
                               Object attributes,
                               ProgressTracker pt )
        throws PrinterException
    {
        // prepare also calls progress.update, so pt must not be null.
        prepare( doc, name, pt );

        printerJob.setCopies( copies );

        // Handle Java Print Service API if available.
        if( Environment.hasPrintServices() )
        {
            PrintServiceHelper psh = new PrintServiceHelper();
            // Paper comes only from a MediaSizeName in the attributes. Otherwise it is null, and
            // getPageFormat then sizes each page from its own dimensions.
            paper = psh.getPaperFromAttributes( attributes );
            psh.printWithAttributes( printerJob, attributes );
        }
        else
        {
            printerJob.print();
        }
    }


    public void printWithDialog( ReportDocument doc,
                                  String name,
                                  ProgressTracker pt )
        throws PrinterException
    {
        prepare( doc, name, pt );

        // The first page sets the paper size for the dialog. With no page there is nothing to
        // print and the method returns quietly.
        Page page = fetchPage( 1, new int[ 1 ], new int[ 1 ] );
        if( page == null )
        {
            return;
        }

        // Synthesize a paper size that matches the page size.
        paper = createPaper( page );

        // Ask the user to adjust or confirm the paper size.
        if( !sameSize( printerJob.defaultPage().getPaper(), paper ) )
        {
            // Wrap our paper into a PageFormat for the page setup dialog.
            PageFormat pg = createPageFormat( page );

            // Get the page setup.
            PageFormat chosen = printerJob.pageDialog( pg );

            // Bail if cancelled.
            if( chosen == pg )
            {
                return;
            }

            // Remember the chosen paper; getPageFormat builds every page from it.
            paper = chosen.getPaper();
        }

        // Ask the user to confirm print with a print dialog.
        if( !printerJob.printDialog() )
        {
            return;
        }

        printerJob.print();
    }


    private void prepare( ReportDocument doc, String name, ProgressTracker pt )
    {
        document = doc;
        progress = pt;

        if( name == null )
        {
            name = document.getReportTitle();
        }

        if( name != null )
        {
            printerJob.setJobName( name );
        }

        // The cancel flag is cleared for each job, so a cancel2 from an earlier job does not stop
        // this one.
        cancelled = false;
        printerJob.setPageable( this );

        progress.update( 1 );
    }


    // -------------------------------------------------------------------
    // Pageable
    // -------------------------------------------------------------------

    // The number of pages isn't known in advance.
    public int getNumberOfPages()
    {
        // UNKNOWN_NUMBER_OF_PAGES (=-1).
        return -1;
    }


    // Return the PageFormat for a page.
    public PageFormat getPageFormat( int pageNumber )
    {
        // Since this is essentially a 0-based API, we need to bump
        // the argument by 1, because our document is 1-based.
        Page page = fetchPage( pageNumber + 1, new int[ 1 ], new int[ 1 ] );
        // When a page cannot be fetched, the printer's default format is returned so the print
        // system can continue. print then reports NO_SUCH_PAGE for that page.
        if( page == null )
        {
            return printerJob.defaultPage();
        }
        return buildPageFormat( page, paper );
    }


    // The same Printable serves every page.
    public Printable getPrintable( int pageNumber )
    {
        return this;
    }


    // -------------------------------------------------------------------
    // Printable
    // -------------------------------------------------------------------

    // Print the page.
    public int print( Graphics g, PageFormat pageFormat, int pageNumber )
        throws PrinterException
    {
        // Since this is essentially a 0-based API, we need to bump
        // the argument by 1, because our document is 1-based.
        int page = pageNumber + 1;

        // Fetch the page.
        int[] dim    = new int[ 1 ];
        int[] escape = new int[ 1 ];
        Page pageData = fetchPage( page, dim, escape );

        // Bail if we're done.
        if( pageData == null )
        {
            // The end of the document is found here. A null page stops the print loop, because the
            // page count is unknown.
            return NO_SUCH_PAGE;
        }

        // Bail if we're canceled.
        if( cancelled )
        {
            ( (PrinterGraphics)g ).getPrinterJob().cancel();
            throw new PrinterAbortException();
        }

        // Render the page.
        GraphicsUtil.setZoom( g, 100 ); // zoom to 100%
        Dimension dPage = new Dimension ( pageData.getWidth(), pageData.getHeight() );
        // A page with zero size is treated as the end of the document instead of being drawn.
        if( dPage.width == 0 || dPage.height == 0 )
        {
            return NO_SUCH_PAGE;
        }
        Dimension dPaper = new Dimension();
        dPaper.width  = GraphicsUtil.toDeviceUnits( g, (int)pageFormat.getWidth() );
        dPaper.height = GraphicsUtil.toDeviceUnits( g, (int)pageFormat.getHeight() );
        Point pt = new Point( 0, 0 );
        GraphicsUtil.placePage( g, dPage, dPaper, pt );

        try
        {
            pageData.draw( g, pt.x, pt.y, escape[ 0 ] );
            g.dispose();
        }

        // Report errors.
        catch( ThreadDeath td )
        {
            throw td;
        }
        catch( Throwable e )
        {
            System.err.println( "Problem:" );
            e.printStackTrace();
        }

        // Next page.
        return PAGE_EXISTS;
    }


    // -------------------------------------------------------------------
    // Private Methods
    // -------------------------------------------------------------------

    // Fetch a page.
    private Page fetchPage( int page, int[] dim, int[] escape )
    {
        // Get the page, returning null if failed.
        Page pageData =
            document.getPageWithBounds( this, page, dim, escape );
        if( pageData == null )
        {
            return null;
        }

        // Update the progress.
        if( escape[ 0 ] == 0 )
        {
            progress.update( dim[ 0 ] );
        }

        // Done.
        return pageData;
    }


    // Create a Paper from a page's dimensions.
    private Paper createPaper( Page page )
    {
        // Integer division truncates. For example, 12240 twips becomes 612 points, and 12250 twips
        // also becomes 612.
        int pw = page.getWidth() / 20;  // TWIPS (1/1440 inch) -> POINTS (1/72 inch)
        int ph = page.getHeight() / 20;  // TWIPS (1/1440 inch) -> POINTS (1/72 inch)

        // Normalize the width and height to portrait orientation
        // (height > width).
        if( pw > ph )
        {
            int n = pw;
            pw = ph;
            ph = n;
        }

        Paper pg = new Paper();
        pg.setSize( (double)pw, (double)ph );
        pg.setImageableArea( 0, 0, (double)pw, (double)ph );
        return pg;
    }


    // Test if a paper is the same size as another one,
    // where "same" is defined by having dimensions
    // within 1% of each other.
    private boolean sameSize( Paper pg1, Paper pg2 )
    {
        // Normalize the sizes into portrait orientation
        // (height > width).
        double w1 = pg1.getWidth();
        double h1 = pg1.getHeight();
        if( w1 > h1 )
        {
            double n = w1;
            w1 = h1;
            h1 = n;
        }
        double w2 = pg2.getWidth();
        double h2 = pg2.getHeight();
        if( w2 > h2 )
        {
            double n = w2;
            w2 = h2;
            h2 = n;
        }

        // Are they the same size within 1%?
        return( w1 > 0 &&
                h1 > 0 &&
                Math.abs( w1 - w2 ) / w1 < .01 &&
                Math.abs( h1 - h2 ) / h1 < .01 );
    }


    // Create a PageFormat from a page's dimensions.
    private PageFormat createPageFormat( Page page )
    {
        return buildPageFormat( page, null );
    }


    // Create a PageFormat from a page's dimensions and a
    // specific paper size and orientation.
    private PageFormat buildPageFormat( Page page, Paper newPaper )
    {
        PageFormat pf = new PageFormat();
        Paper paper;
        if( newPaper == null )
        {
            paper = createPaper( page );
        }
        else
        {
            // Normalize the width and height to portrait orientation
            // (height > width).
            double w = newPaper.getWidth();
            double h = newPaper.getHeight();
            if( w > h )
            {
                double n = w;
                w = h;
                h = n;
            }
            paper = new Paper();
            paper.setSize( w, h );
            paper.setImageableArea( 0, 0, w, h );
        }
        pf.setPaper( paper );
        // The paper is always stored in portrait form, and the page's own orientation decides
        // whether it is rotated.
        pf.setOrientation( page.isPortrait()
            ? PageFormat.PORTRAIT
            : PageFormat.LANDSCAPE );
        return pf;
    }


    // -------------------------------------------------------------------
    // PageListener Implementation
    // -------------------------------------------------------------------

    public String describe()
    {
        return "ReportPrinter";
    }


    // Notification.
    public void notifyEvent( Event2 evt )
    {
    }


    public String getListenerName()
    {
        return "ReportPrinter";
    }


    // -------------------------------------------------------------------
    // PrintControl Implementation
    // -------------------------------------------------------------------

    // Cancel a print request.
    public synchronized void cancel2()
    {
        cancelled = true;
    }


    // -------------------------------------------------------------------
    // PrintServiceHelper class
    //
    // Wraps the Java Print Service API calls.
    // -------------------------------------------------------------------

    private static class PrintServiceHelper
    {
        PrintServiceHelper()
        {
        }

        // Get the name of the current printer.
        String getPrinterName( PrinterJob printerJob )
        {
            return getServiceName( printerJob.getPrintService() );
        }

        // Set the current printer by name.
        void setPrinterByName( PrinterJob printerJob, String name )
            throws PrinterException
        {
            PrintService[] svs = PrintServiceLookup.
                lookupPrintServices( DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                                     null );
            for( int i = 0; i < svs.length; i++ )
            {
                // A null name picks the first service that can print Pageable output. No services
                // at all leads to the exception below.
                if( ( name == null ) || 
                    getServiceName( svs[ i ] ).equalsIgnoreCase( name ) )
                {
                    printerJob.setPrintService( svs[ i ] );
                    return;
                }
            }
            throw new PrinterException( "No printer named \"" + name + "\" could be found." );
        }

        // Convert a PrintService to a name string.
        private String getServiceName( PrintService service )
        {
            if( service == null )
            {
                return null;
            }
            PrinterName pn = (PrinterName)service.
                getAttribute( PrinterName.class );
            if( pn == null )
            {
                return null;
            }
            return pn.getValue();
        }

        // Get a paper size from a PrintRequestAttributeSet.
        Paper getPaperFromAttributes( Object attributes )
        {
            if( attributes == null )
            {
                return null;
            }
            // The cast assumes that a non-null attributes argument is a PrintRequestAttributeSet.
            // Any other type throws ClassCastException.
            PrintRequestAttributeSet prs = (PrintRequestAttributeSet)
                attributes;
            Media media = (Media)prs.get( Media.class );
            if( media instanceof MediaSizeName )
            {
                MediaSizeName msn = (MediaSizeName)media;
                MediaSize ms = MediaSize.getMediaSizeForName( msn );
                if( ms == null )
                {
                    return null;
                }
                // getX(25400) gives the size in inches, since 25400 micrometres make one inch.
                // Multiplying by 72 converts to points, so 8.5 inches becomes 612.
                double w = 72.f * ms.getX( 25400 );
                double h = 72.f * ms.getY( 25400 );
                if( w > h )
                {
                    double n = w;
                    w = h;
                    h = n;
                }
                Paper pg = new Paper();
                pg.setSize( w, h );
                pg.setImageableArea( 0, 0, w, h );
                return pg;
            }
            return null;
        }

        // Send the print job with attributes.
        void printWithAttributes( PrinterJob printerJob, Object attributes )
            throws PrinterException
        {
            printerJob.print( (PrintRequestAttributeSet)attributes );
        }
    }
}
