package com.torvevia.crystalreports.ras21.procCR.example;

import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.torvevia.crystalreports.ras21.procCR.procCR;
import com.torvevia.ras21.processingsubsystem.host.DocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.host.InfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.host.ReportServerHost;
import com.torvevia.ras21.processingsubsystem.host.ResultCollector;
import com.torvevia.ras21.processingsubsystem.host.UserSpecificInformation;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Does the hosting server's part, and no more: creates the subsystem, initializes it with the
 * stand-in server, makes a document processor and hands it one legacy request (a page by default).
 * Arguments: [report file [legacy request type [page]]]; without a report file a new empty report
 * is made in a temporary folder.
 */
public class ExampleHost
{
    public static void main(String[] args) throws Exception
    {
        // A fresh temporary folder for each run holds the new report and the host's temp folder,
        // so runs never share files.
        File workDir = Files.createTempDirectory("procCR").toFile();
        // An empty first argument counts as absent, so a request type can be given while a new
        // report is still made.
        File report = args.length > 0 && args[0].length() > 0 ? new File(args[0]) : newReport(workDir);
        // Legacy request type 1 is a page request and page 1 the first page; a non-numeric
        // argument throws NumberFormatException.
        int requestType = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        int page = args.length > 2 ? Integer.parseInt(args[2]) : 1;

        // The host's temp folder is made inside the work folder, next to the report.
        ReportServerHost host = new ReportServerHost(new File(workDir, "tmp"), "JRC-VIEW", true, "localhost");
        IProcessingSubsystem subsystem = procCR.newProcessingSubsystem();
        subsystem.initialize(host, Locale.US);
        IDocumentProcessor processor = subsystem.newDocumentProcessor("example");

        CacheServerReq request = new CacheServerReq();
        request.setRequestType(requestType);
        // PageN is set whatever the request type, whether that type reads it or not.
        request.setField("PageN", Integer.valueOf(page));
        // As the server does: a first pass opens the document and refreshes its stages, a second
        // pass on the refreshed document answers the request.
        InternalInfrastructureRequest infraRequest = newRequest(report, new int[] { 3 });
        // Each pass gets its own collector, so the second pass's result never mixes with the
        // first's.
        ResultCollector result = new ResultCollector();
        processor.processRequest(infraRequest, request.makeURL(), null, null, result);
        // The answering pass runs only when opening succeeded; otherwise the first pass's
        // exception is printed.
        if (null == result.getException())
        {
            // With all three stages cleared, the second pass works on the document the first pass
            // opened and refreshed instead of opening it again.
            infraRequest.setRefreshStageOpenDocument(false);
            infraRequest.setRefreshStageData(false);
            infraRequest.setRefreshStageAnalysis(false);
            result = new ResultCollector();
            processor.processRequest(infraRequest, request.makeURL(), null, null, result);
        }

        if (null != result.getException())
            System.out.println("failed: " + result.getException().getMessage() + " ["
                    + result.getException().getRootCause() + "]");
        else
            System.out.println("result: " + result.getResultText() + "\ndata: "
                    + (null == result.getResultData() ? "" : new String(result.getResultData(), StandardCharsets.UTF_8)));
        // The processor is shut down before the subsystem that made it.
        processor.shutdown();
        subsystem.shutdown();
    }

    /** A report made by the engine and saved in the folder. */
    static File newReport(File i_folder) throws Exception
    {
        ReportClientDocument document = ReportClientDocument.createReport();
        document.saveAs("Example.rpt", i_folder.getAbsolutePath(), ReportClientDocument.OVERWRITE);
        document.close();
        return new File(i_folder, "Example.rpt");
    }

    /** The request the server hands a processor to open a server-side report file for a user with the given rights. */
    static InternalInfrastructureRequest newRequest(File i_report, int[] i_userRights)
    {
        InternalInfrastructureRequest request = new InternalInfrastructureRequest();
        // An absolute path, so the file is named the same way whatever the current folder is.
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.SERVER_FILE,
                i_report.getAbsolutePath()));
        request.setUserProductLocale(Locale.US);
        request.setGenericQueryResults(new InfoObjectPropertyBag());
        request.setUserSpecificInformation(new UserSpecificInformation());
        // The rights come from the caller: the tests pass { 3 } to view and { 6 } to be refused on
        // a managed document.
        request.setUserRightsArray(i_userRights);
        // All stages are on, so the first pass opens, fetches and analyses the document; later
        // passes on the same request clear them.
        request.setRefreshStageOpenDocument(true);
        request.setRefreshStageData(true);
        request.setRefreshStageAnalysis(true);
        // A fixed trace id and user, so every request made here carries the same trace.
        request.setRequestTraceIdentifier(1);
        request.setRequestTraceUser("example");
        return request;
    }
}
