package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.util.thread.OnDemandThreadPoolExecutor;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * This class is in charge of creating new report instances.
 */
public class ReportFactory
{
    /** The executor that opens reports. */
    private static final ExecutorService reportOpener = new OnDemandThreadPoolExecutor("ReportFactory", 3, 500);

    /**
     * This method opens a report asynchronously and returns a future that will release the opened document.
     *
     * @param theFile The File that represents the location of the document to open.
     * @return A future that will yield the {@link MainReportDocument} representing the specified File once it
     * has been opened.
     */
    public static Future<MainReportDocument> openDocument(final File theFile, final DocumentNameProvider nameProvider)
    {
        // The file is only opened when the task runs, so a missing or unreadable file surfaces
        // from Future.get rather than from this call.
        return openReportInternal(new Callable<ReportClientDocument>()
        {
            public ReportClientDocument call() throws Exception
            {
                return ReportClientDocument.openReport(theFile);
            }
        }, nameProvider);
    }

    /**
     * This method opens a report asynchronously using the provided callable and provides the resulting {@link ReportDocument} embedded in a future.
     * @param nameProvider
     *
     * @param clientOpener The callable that will return the ReportClientDocument.
     * @return A future representing the ReportDocument.
     */
    public static Future<MainReportDocument> openDocument(final Callable<ReportClientDocument> clientOpener, DocumentNameProvider nameProvider)
    {
        return openReportInternal(clientOpener, nameProvider);
    }

    /**
     * This method opens a report asynchronously using the provided callable and provides the resulting {@link ReportDocument} embedded in a future.
     *
     * @param clientOpener The callable that will return the ReportClientDocument.
     * @param nameProvider Used to provide the report name.
     * @return A future representing the ReportDocument.
     */
    private static Future<MainReportDocument> openReportInternal(final Callable<ReportClientDocument> clientOpener, final DocumentNameProvider nameProvider)
    {
        // All opens share one executor sized 3 with a 500 argument, so further requests queue
        // behind the running ones instead of blocking the caller.
        return reportOpener.submit(new Callable<MainReportDocument>()
        {
            public MainReportDocument call() throws Exception
            {
                // Both the SDK open and the wrapping run on the executor thread; any exception
                // from either reaches the caller only through Future.get as an ExecutionException.
                ReportClientDocument doc = clientOpener.call();
                return new MainReportDocument(doc, nameProvider);
            }
        });
    }

    /**
     * This method opens a report asynchronously and instantiates the client document using reflection.
     *
     * @param theFile
     * @param reportDocumentClass
     * @return A future representing the instantiated ReportDocument.
     */
    static Future<MainReportDocument> openReport(final File theFile,
                                                 final Class<? extends ReportClientDocument> reportDocumentClass)
        throws InstantiationException, IllegalAccessException
    {
        return openReportInternal(new Callable<ReportClientDocument>()
        {
            /*
             * (non-Javadoc)
             *
             * @see java.util.concurrent.Callable#call()
             */
            public ReportClientDocument call() throws Exception
            {
                // The class needs an accessible no-argument constructor; newInstance failures are
                // thrown inside the task, not from this method despite its throws clause.
                ReportClientDocument doc = reportDocumentClass.newInstance();
                // The server must be set before open, because open uses whatever server the
                // document holds at that moment.
                doc.setReportAppServer("inproc:jrc");

                // The absolute path is passed so the result does not depend on the worker thread's
                // view of the working directory.
                doc.open(theFile.getAbsolutePath(), 0);
                return doc;
            }
        }, null);
    }
}
