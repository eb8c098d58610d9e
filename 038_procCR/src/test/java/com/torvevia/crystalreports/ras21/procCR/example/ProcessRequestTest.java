/*
 * Drives the procCR document processor end to end with legacy cache-server requests. Each request
 * is built as a CacheServerReq and handed to processRequest as its URL form plus any request
 * bytes, together with a ResultCollector that receives either an exception or the answer. setUp
 * gives each test its own temporary work directory, a fresh report from ExampleHost, and a
 * processor whose host keeps its files under the tmp subfolder. process sends a request once,
 * clears the request's refresh stages and sends it again; later processOpen calls that reuse the
 * same InternalInfrastructureRequest then work on the document already opened. Assertions read the
 * collector's text, its bytes, or the ResultInfo deserialized from the bytes.
 */
package com.torvevia.crystalreports.ras21.procCR.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.GenericRequest;
import com.dranetor.proxy.remoteagent.ModifyObjectRequest;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.proxy.remoteagent.RowsetRequest;
import com.dranetor.proxy.remoteagent.SaveAsDataDocumentRequest;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.EnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.InfoStore;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.managedreports.ps.internal.PromptReqRecord;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.FormulaField;
import com.dranetor.sdk.occa.report.data.Group;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.definition.Paragraph;
import com.dranetor.sdk.occa.report.definition.ParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.TextObject;
import com.dranetor.sdk.occa.report.document.IReportDocument;
import com.dranetor.sdk.occa.report.document.ReportOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.reportsource.PageRequestContext;
import com.torvevia.crystalreports.ras21.procCR.procCR;
import com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper;
import com.torvevia.ras21.processingsubsystem.host.DocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.host.InternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.host.ReportServerHost;
import com.torvevia.ras21.processingsubsystem.host.ResultCollector;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IProcessingSubsystem;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class ProcessRequestTest
{
    /**
     * Per-test temporary directory. The report, the host's tmp folder with its documentcache, the
     * save-as copy and the InfoStore folder all live under it.
     */
    private File m_workDir;
    /**
     * The report file ExampleHost writes into the work directory. Tests that need parameters,
     * groups or text objects reopen this file, change it and save it before they build their first
     * request.
     */
    private File m_report;
    /**
     * One processor serves every request of a test. A document it opened stays open between
     * processRequest calls that pass the same request object.
     */
    private IDocumentProcessor m_processor;

    @Before
    public void setUp() throws Exception
    {
        // A new directory per test keeps one test's cached documents and saved copies from
        // reaching the next test.
        File workDir = m_workDir = Files.createTempDirectory("procCRTest").toFile();
        m_report = ExampleHost.newReport(workDir);
        IProcessingSubsystem subsystem = procCR.newProcessingSubsystem();
        // The host's folder is tmp under the work directory; the save test later finds
        // tmp/documentcache there.
        subsystem.initialize(new ReportServerHost(new File(workDir, "tmp"), "JRC-VIEW", true, "localhost"), Locale.US);
        m_processor = subsystem.newDocumentProcessor("test");
    }

    /** Opens the document, then answers the request, as the server asks for them. */
    private ResultCollector process(InternalInfrastructureRequest i_request, CacheServerReq i_legacyRequest)
    {
        ResultCollector result = new ResultCollector();
        // First pass, with whatever refresh stages the request carries and null as the fourth
        // argument.
        m_processor.processRequest(i_request, i_legacyRequest.makeURL(), i_legacyRequest.getRequestData(), null, result);
        // The stages stay cleared on the caller's request object, so later processOpen calls with
        // it go straight to the open document.
        i_request.setRefreshStageOpenDocument(false);
        i_request.setRefreshStageData(false);
        i_request.setRefreshStageAnalysis(false);
        // If the first pass failed, its collector, holding the exception, is returned and no
        // second pass is made; tests see the failure through assertNull.
        if (null == result.getException())
            result = processOpen(i_request, i_legacyRequest);
        return result;
    }

    /** Answers a request on the open document. */
    private ResultCollector processOpen(InternalInfrastructureRequest i_request, CacheServerReq i_legacyRequest)
    {
        ResultCollector result = new ResultCollector();
        // This call leaves the refresh flags alone, so the caller must already have opened the
        // document through process with the same request object.
        m_processor.processRequest(i_request, i_legacyRequest.makeURL(), i_legacyRequest.getRequestData(), null, result);
        return result;
    }

    /** A legacy request with fields given as name, value, ... */
    private static CacheServerReq request(int i_type, Object... i_fields)
    {
        CacheServerReq request = new CacheServerReq();
        request.setRequestType(i_type);
        // Fields come in pairs, so an odd-length list ends in an ArrayIndexOutOfBoundsException,
        // and every even slot must be a String or the cast fails. For example, request(4,
        // "SearchParameters", "total", "SearchForward", true) sets two fields on a type 4 request.
        for (int i = 0; i < i_fields.length; i += 2)
            request.setField((String) i_fields[i], i_fields[i + 1]);
        return request;
    }

    /** A legacy request carrying an engine request and its object. */
    private static CacheServerReq eromRequest(int i_eromType, Object i_requestObject) throws Exception
    {
        // The wrapper is legacy type 28, with EromRequestType naming the engine request; the
        // engine request's object travels as US-locale XML in the request data.
        CacheServerReq request = request(28, "EromRequestType", Integer.valueOf(i_eromType));
        request.setRequestData(SerializationHelper.getSerializedXMLByteArray(i_requestObject, Locale.US));
        return request;
    }

    private static String text(byte[] i_data)
    {
        // Answers are decoded as UTF-8 so tests can search them for fragments such as
        // "LastPageNumber=5".
        return new String(i_data, StandardCharsets.UTF_8);
    }

    private static Object resultObject(ResultCollector i_result) throws Exception
    {
        // The result bytes are the XML of a ResultInfo, and the engine's answer is its result
        // object; callers cast that object to ByteArray, IReportDocument or PropertyBag.
        return ((ResultInfo) SerializationHelper.deserializeXMLByteArray(i_result.getResultData(), Locale.US)).getResultObj();
    }

    private static CacheServerReq legacyRequest(int i_type, int i_page)
    {
        // For example, legacyRequest(1, 1) asks for page 1, and legacyRequest(11, 0) asks for the
        // last page number, whose PageN is not used.
        return request(i_type, "PageN", Integer.valueOf(i_page));
    }

    @Test
    public void pageRequestAnswersTheAskedPage() throws Exception
    {
        ResultCollector result = process(ExampleHost.newRequest(m_report, new int[] { 3 }), legacyRequest(1, 1));

        assertNull(result.getException());
        // The text part names the legacy result kind, while the bytes carry the page itself.
        assertTrue(result.getResultText().contains("PagesProcResInfo"));
        // the page's records, as the report source lays the page out for the viewer
        PageRequestContext page = new PageRequestContext();
        page.setPageNumber(1);
        // The expected bytes come from opening the same report file directly and asking its report
        // source for page 1, so the processor must pass the page through unchanged.
        assertArrayEquals(ReportClientDocument.openReport(m_report).getReportSource().getPage(page).readAllBytes(), result.getResultData());
    }

    @Test
    public void lastPageRequestAnswersWithAPageNumber()
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        // Only the open document matters here, so the answer for page 5 is ignored.
        process(request, legacyRequest(1, 5));
        // The document stays open: the next request is answered at once.
        ResultCollector result = new ResultCollector();
        // This is sent without process's second pass; the request's refresh flags were already
        // cleared by the process call above, and there is no request data.
        m_processor.processRequest(request, legacyRequest(11, 0).makeURL(), null, null, result);

        assertNull(result.getException());
        assertTrue(new String(result.getResultData(), StandardCharsets.UTF_8).contains("LastPageNumber=5"));
    }

    @Test
    public void managedDocumentWithoutViewRightIsRefused()
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 6 });
        // The repository object id "42" marks this document as managed, and the ExampleHost array
        // is { 6 } here rather than the { 3 } of the other tests.
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.OBJECT_ID, "42"));

        ResultCollector result = process(request, legacyRequest(1, 1));

        // The refusal reaches the client as a legacy error result with the security error code.
        assertNull(result.getException());
        // The processor turns the refusal into an ordinary result, so the collector holds no
        // exception. ErrorCode=72 is the code RequestHelperTest expects for a CRSecurityException,
        // while other PSSExceptions give 64. The result text doubles as the failure message.
        assertTrue(result.getResultText(), result.getResultText().contains("ErrorCode=72"));
    }

    @Test
    public void viewingRequestsAnswerFromTheReport() throws Exception
    {
        // Before anything is requested, the report file is edited through the report client SDK.
        // It gets a "Grand Total" text object in the report header, a formula Region whose text is
        // the constant "North", and a group on that formula. Saving and closing come first, so the
        // processor opens the changed file.
        ReportClientDocument document = ReportClientDocument.openReport(m_report);
        ParagraphTextElement run = new ParagraphTextElement();
        run.setText("Grand Total");
        Paragraph paragraph = new Paragraph();
        paragraph.getParagraphElements().add(run);
        TextObject title = new TextObject();
        title.setWidth(2000);
        title.setHeight(300);
        title.getParagraphs().add(paragraph);
        document.getReportDefController().getReportObjectController().add(title,
                document.getReportDefController().findSectionByName("reportHeaderSection1"), -1);
        FormulaField region = new FormulaField();
        region.setName("Region");
        region.setText("\"North\"");
        document.getDataDefController().getFormulaFieldController().add(region);
        Group group = new Group();
        group.setConditionField(region);
        document.getDataDefController().getGroupController().add(-1, group);
        document.save();
        document.close();
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        // the group tree's records name the group; a report part is the page asked for
        assertTrue(text(process(request, request(2)).getResultData()).contains("Region 1"));
        assertTrue(text(processOpen(request, request(3, "PageN", 3)).getResultData()).contains("&PageNumber=3"));
        // A search answers the page holding the text, or page 0 when no page holds it.
        String found = text(processOpen(request, request(4, "SearchParameters", "total", "SearchForward", true)).getResultData());
        // The lowercase "total" is found in "Grand Total", so the search ignores case, and the
        // answer reports ErrorCode=0 along with page 1.
        assertTrue(found, found.contains("RequestType=4&ErrorCode=0&") && found.contains("&PageNumber=1&"));
        String missing = text(processOpen(request, request(4, "SearchParameters", "Subtotal", "SearchForward", true)).getResultData());
        assertTrue(missing, missing.contains("&PageNumber=0&"));
        // The request gives group path "0" and a click position; in the URL-encoded answer, %3D
        // stands for '='.
        assertTrue(text(processOpen(request, request(5, "GroupPath", "0", "XPos", 10, "YPos", 20)).getResultData())
                .contains("GroupArray=0%3Di0"));
        // The answer for report-part page 2 contains the title text added to the report header
        // above.
        assertTrue(text(processOpen(request, request(12, "ReportPartPageNumber", 2)).getResultData())
                .contains("Grand Total"));
        RowsetRequest rowset = new RowsetRequest();
        rowset.setRowCount(5);
        CacheServerReq rowsetRequest = request(24);
        // The rowset request is legacy type 24; the RowsetRequest for 5 rows goes serialized in
        // the request data rather than as fields.
        rowsetRequest.setRequestData(SerializationHelper.getSerializedXMLByteArray(rowset, Locale.US));
        // The result object is a ByteArray whose text must contain request=108.
        assertTrue(text(((ByteArray) resultObject(processOpen(request, rowsetRequest))).getBytes()).contains("request=108"));
    }

    @Test
    public void eachListedExportFormatReachesTheEngine() throws Exception
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        // Opening the document at page 1 lets every export below go through processOpen.
        process(request, request(1, "PageN", 1));
        // Each entry is an export DLL name and an export index joined by ':', split below into the
        // two fields of a type 8 request.
        String[] formats = { "u2fcr:0", "u2fcr:2", "u2fwordw:0", "crxf_xls:9", "crxf_xls:10", "crxf_xls:11", "u2frtf:0",
                "u2frtf:1", "u2fpdf:0", "u2ftext:0", "u2ftext:1", "u2ftext:3", "u2ftext:4", "u2fsepv:0", "u2fxml2:0" };
        // A set keeps each distinct answer once, so formats producing identical bytes count once.
        Set<String> answers = new HashSet<String>();
        for (String format : formats)
        {
            String[] dll = format.split(":");
            ResultCollector result = processOpen(request, request(8, "ExportDLLName", dll[0], "ExportIndex", dll[1]));
            assertNull(format, result.getException());
            answers.add(text(result.getResultData()));
        }
        // The report's own format, RTF and the (empty) text of the empty report's pages.
        assertEquals(3, answers.size());
        assertTrue(answers.toString().contains("ReportContent"));
        // RTF output begins with {\rtf1; the backslash is doubled in the Java literal.
        assertTrue(answers.toString().contains("{\\rtf1"));
        // An engine request answering with bytes is sent as an octet stream.
        FetchReportViewingRequest export = new FetchReportViewingRequest();
        // The export uses the text format with an empty options bag. It is sent as engine request
        // 134, which RequestHelperTest shows isExportRequest accepts.
        export.setExportFormat(ReportExportFormat.text.value());
        export.setExportOptionsPropertyBag(new PropertyBag());
        assertTrue(text(processOpen(request, eromRequest(134, export)).getResultData())
                .contains("EromOperationMimeType=application%2Foctet-stream"));
    }

    @Test
    public void modifiedReportIsSavedSavedAsAndClosed() throws Exception
    {
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        ModifyObjectRequest modify = new ModifyObjectRequest();
        ReportOptions options = new ReportOptions();
        options.setInitialReportPartName("Chart1");
        modify.setReqObject(options);
        // Sent through process, this first call opens the document and applies the
        // ModifyObjectRequest, which sets the initial report part name to Chart1.
        assertNull(process(request, eromRequest(156, modify)).getException());
        // The data document shows the change.
        IReportDocument document = (IReportDocument) resultObject(processOpen(request, request(29)));
        // The document object returned for request(29) comes from the open document, not from the
        // file on disk.
        assertEquals("Chart1", document.getReportOptions().getInitialReportPartName());

        assertNull(processOpen(request, eromRequest(145, new GenericRequest())).getException());
        // After request 145, the document must be in the host's tmp/documentcache. cached[0] takes
        // the first file listed, so the folder must hold only this document.
        File[] cached = new File(m_workDir, "tmp/documentcache").listFiles();
        assertEquals("Chart1", ReportClientDocument.openReport(cached[0]).getReportOptions().getInitialReportPartName());

        SaveAsDataDocumentRequest saveAs = new SaveAsDataDocumentRequest();
        saveAs.setDisplayName("Copy.rpt");
        PropertyBag folder = new PropertyBag();
        // RequestHelperTest shows that the save-as identifier is this "path" joined with the
        // display name by File.separator, which here gives Copy.rpt in the work directory.
        folder.putStringValue("path", m_workDir.getPath());
        saveAs.setParentFolderUID(folder);
        assertNull(processOpen(request, eromRequest(146, saveAs)).getException());
        assertEquals("Chart1", ReportClientDocument.openReport(new File(m_workDir, "Copy.rpt")).getReportOptions()
                .getInitialReportPartName());

        ResultCollector closed = processOpen(request, eromRequest(147, new GenericRequest()));
        // Closing reports through the infrastructure result, which must say the processor is
        // willing to be closed.
        assertTrue(((InternalInfrastructureResult) closed.getInfraResult()).getDocumentProcessorIsWillingToBeClosed());
    }

    @Test
    public void addedReportAndUpdatedFileAreCommittedToTheRepository() throws Exception
    {
        // An InfoStore under the work directory serves as the repository, and the session
        // registered as "procCRTestSession" makes it reachable by that name.
        InfoStore store = new InfoStore(new File(m_workDir, "store"));
        CrystalEnterprise.getSessionMgr().register("procCRTestSession", new EnterpriseSession("user", "token", store));
        // The report file is uploaded as a new Report object. Its id is both the request's
        // document identifier and the file-transfer object for the add.
        IInfoObject uploaded = store.newObject(CrystalEnterprise.Report);
        uploaded.getFiles().addFile(m_report.getPath());
        store.put(uploaded);
        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.OBJECT_ID, String.valueOf(uploaded.getID())));
        request.setSerializedUserSession("procCRTestSession");

        // The bag for engine request 404 names the session, the uploaded object and the new title,
        // and sets ServerCommit to true. The answer's CommittedObjectID is the new object's id.
        PropertyBag add = new PropertyBag();
        add.putStringValue("UserSession", "procCRTestSession");
        add.putIntValue("FileTransferObjectID", uploaded.getID());
        add.putStringValue("ReportTitle", "Added");
        add.putBooleanValue("ServerCommit", true);
        GenericRequest addRequest = new GenericRequest();
        addRequest.setObject(add);
        int added = ((PropertyBag) resultObject(processOpen(request, eromRequest(404, addRequest)))).getIntValue("CommittedObjectID");
        // The store is queried for the committed object, which must carry the given title and
        // exactly one file.
        IInfoObject report = (IInfoObject) store.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=" + added).get(0);
        assertEquals("Added", report.getTitle());
        assertEquals(1, report.getFiles().size());

        // The request is pointed at the newly added object before request(36); that request's
        // ResultInfo must come back with result code 0.
        request.setDocumentIdentifier(new DocumentIdentifier(IDocumentIdentifier.IdType.OBJECT_ID, String.valueOf(added)));
        assertEquals(0, ((ResultInfo) SerializationHelper.deserializeXMLByteArray(processOpen(request, request(36))
                .getResultData(), Locale.US)).getResultCode());
    }

    @Test
    public void refreshSetsTheGivenParameterValue() throws Exception
    {
        // A string parameter Region is added to the report file before the processor opens it.
        ReportClientDocument document = ReportClientDocument.openReport(m_report);
        ParameterField region = new ParameterField();
        region.setName("Region");
        region.setType(FieldValueType.stringField);
        document.getDataDefController().getParameterFieldController().add(region);
        document.save();
        document.close();

        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        // The value travels as a prompt record named like the parameter, not as a field, and
        // process both opens the document and applies the value.
        CacheServerReq refresh = request(10);
        PromptReqRecord value = new PromptReqRecord();
        value.setPromptName("Region");
        value.setValue("North");
        refresh.getPromptsInfo().add(value);
        assertNull(process(request, refresh).getException());
        // The prompt fields now show the value as the parameter's current value.
        assertTrue(text(processOpen(request, request(18)).getResultData()).contains("North"));
    }

    @Test
    public void parameterWithoutValueIsListedAndItsPageRefused() throws Exception
    {
        // The string parameter Country is added and given no value.
        ReportClientDocument document = ReportClientDocument.openReport(m_report);
        ParameterField country = new ParameterField();
        country.setName("Country");
        country.setType(FieldValueType.stringField);
        document.getDataDefController().getParameterFieldController().add(country);
        document.save();
        document.close();

        InternalInfrastructureRequest request = ExampleHost.newRequest(m_report, new int[] { 3 });
        // The prompt list is URL-encoded, so the pair PromptName=Country shows up as
        // PromptName%3DCountry.
        assertTrue(text(process(request, request(18)).getResultData()).contains("PromptName%3DCountry"));
        // A page is refused as an export is.
        assertTrue(text(processOpen(request, legacyRequest(1, 1)).getResultData()).contains("Missing+parameter+values"));
    }
}
