package com.torvevia.crystalreports.ras21.procCR.example;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.torvevia.crystalreports.ras21.procCR.procCR;
import com.torvevia.ras21.processingsubsystem.host.DocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.host.ReportServerHost;
import com.torvevia.ras21.processingsubsystem.host.ResultCollector;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class ProcessRequestTest
{
    private File m_report;
    private IDocumentProcessor m_processor;

    @Before
    public void setUp() throws Exception
    {
        File workDir = Files.createTempDirectory("procCRTest").toFile();
        m_report = ExampleHost.newReport(workDir);
        IProcessingSubsystem subsystem = procCR.newProcessingSubsystem();
        subsystem.initialize(new ReportServerHost(new File(workDir, "tmp"), "JRC-VIEW", true, "localhost"), Locale.US);
        m_processor = subsystem.newDocumentProcessor("test");
    }

    /** Opens the document, then answers the request, as the server asks for them. */
    private ResultCollector process(InternalInfrastructureRequest i_request, CacheServerReq i_legacyRequest)
    {
        ResultCollector result = new ResultCollector();
        m_processor.processRequest(i_request, i_legacyRequest.makeURL(), null, null, result);
        i_request.setRefreshStageOpenDocument(false);
        i_request.setRefreshStageData(false);
        i_request.setRefreshStageAnalysis(false);
        if (null == result.getException())
        {
            result = new ResultCollector();
            m_processor.processRequest(i_request, i_legacyRequest.makeURL(), null, null, result);
        }
        return result;
    }

    private static CacheServerReq legacyRequest(int i_type, int i_page)
    {
        CacheServerReq request = new CacheServerReq();
        request.setRequestType(i_type);
        request.setField("PageN", Integer.valueOf(i_page));
        return request;
    }

    @Test
    public void pageRequestAnswersTheAskedPage()
    {
        ResultCollector result = process(ExampleHost.newRequest(m_report, new int[] { 3 }), legacyRequest(1, 2));

        assertNull(result.getException());
        assertTrue(result.getResultText().contains("PagesProcResInfo"));
        assertTrue(new String(result.getResultData(), StandardCharsets.UTF_8).contains("request=128;page=2"));
    }

    @Test
    public void lastPageRequestAnswersWithAPageNumber()
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        process(request, legacyRequest(1, 5));
        // The document stays open: the next request is answered at once.
        ResultCollector result = new ResultCollector();
        m_processor.processRequest(request, legacyRequest(11, 0).makeURL(), null, null, result);

        assertNull(result.getException());
        assertTrue(new String(result.getResultData(), StandardCharsets.UTF_8).contains("LastPageNumber=5"));
    }

    @Test
    public void managedDocumentWithoutViewRightIsRefused()
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 6 });
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.OBJECT_ID, "42"));

        ResultCollector result = process(request, legacyRequest(1, 1));

        // The refusal reaches the client as a legacy error result with the security error code.
        assertNull(result.getException());
        assertTrue(result.getResultText(), result.getResultText().contains("ErrorCode=72"));
    }
}
