/*
 * Tests the request helpers one at a time, without a processor. LegacyRequestConversionHelper
 * turns legacy CacheServerReq objects into ServerProcessingRequest commands, and turns exceptions
 * into legacy error results. RequestInterpretationHelper reads export formats and save-as targets,
 * RequestFilterHelper drops export targets that carry a path, RequestFieldHelper classifies
 * document identifiers, and CRProcessingEngineType parses engine names. Each test builds its
 * inputs directly and checks the command ids and fields that come back.
 */
package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.SaveAsDataDocumentRequest;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.torvevia.crystalreports.ras21.procCR.common.CRProcessingEngineType;
import com.torvevia.crystalreports.ras21.procCR.common.CRSecurityException;
import com.torvevia.crystalreports.ras21.procCR.requests.LegacyProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.ServerProcessingRequest;
import com.torvevia.ras21.processingsubsystem.host.DocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class RequestHelperTest
{
    @Test
    public void legacyPageAndLastPageRequestsConvertToTheirCommands() throws Exception
    {
        CacheServerReq page = new CacheServerReq();
        page.setRequestType(1);
        page.setField("PageN", Integer.valueOf(4));
        ServerProcessingRequest converted = new ServerProcessingRequest();
        // The page request makes a round trip through its URL form and getLegacyRequestObject with
        // null data. The round trip keeps the type and PageN, and type 1 becomes command 128,
        // whose FetchReportViewingRequest carries page 4.
        LegacyRequestConversionHelper.fromLegacyProcessingRequest(
                LegacyRequestConversionHelper.getLegacyRequestObject(page.makeURL(), null), Locale.US, converted);
        assertEquals(128, converted.getCommandId());
        assertEquals(4, ((FetchReportViewingRequest) converted.getRealRequestObject()).getPageN());

        CacheServerReq lastPage = new CacheServerReq();
        lastPage.setRequestType(11);
        // The converted object is reused, and converting type 11, which has no fields and skips
        // the URL round trip, overwrites its command id with 131.
        LegacyRequestConversionHelper.fromLegacyProcessingRequest(lastPage, Locale.US, converted);
        assertEquals(131, converted.getCommandId());
    }

    @Test
    public void exportInfoRequestCarriesItsFormatName() throws Exception
    {
        CacheServerReq exportInfo = new CacheServerReq();
        exportInfo.setRequestType(27);
        exportInfo.setField("ExportFormatName", "PDF");
        ServerProcessingRequest converted = new ServerProcessingRequest();
        // Type 27 becomes command 403, and the ExportFormatName field is copied into the request
        // object.
        LegacyRequestConversionHelper.fromLegacyProcessingRequest(exportInfo, Locale.US, converted);
        assertEquals(403, converted.getCommandId());
        assertEquals("PDF", ((FetchReportViewingRequest) converted.getRealRequestObject()).getExportFormatName());
    }

    @Test
    public void clientRunTimeStateIsReadFromTheLegacyRequestAsFirstCall() throws Exception
    {
        CacheServerReq refresh = new CacheServerReq();
        refresh.setRequestType(10);
        refresh.setField("GroupSelection", "{Sales} > 10");
        LegacyProcessingRequestWrapper wrapper = new LegacyProcessingRequestWrapper(refresh.makeURL(), refresh.getRequestData(), null);
        // Called first on a fresh wrapper with an empty list, getClientRunTimeState copies the
        // GroupSelection field into the report state's group selection formula.
        assertEquals("{Sales} > 10", wrapper.getClientRunTimeState(Collections.emptyList(), Locale.US)
                .getReportStateInfo().getGroupSelectionFormula());
    }

    @Test
    public void securityFailuresGetTheirOwnLegacyErrorCode()
    {
        StringHolder text = new StringHolder();
        ByteArrayHolder data = new ByteArrayHolder();
        // The holders are reused, so the second call overwrites the text of the first. Both
        // exceptions carry FAILURE, yet the CRSecurityException gives 72 and the plain
        // PSSException gives 64, so the code follows the exception's class.
        LegacyRequestConversionHelper.toErrorLegacyProcessingResult(new CRSecurityException(PSSException.ErrorCode.FAILURE,
                "refused", "RCI1", "debug"), new CacheServerReq(), text, data, new StringHolder(), new ByteArrayHolder());
        assertTrue(text.get().contains("ErrorCode=72"));

        LegacyRequestConversionHelper.toErrorLegacyProcessingResult(new PSSException(PSSException.ErrorCode.FAILURE,
                "failed", "RCI2", "debug"), new CacheServerReq(), text, data, new StringHolder(), new ByteArrayHolder());
        assertTrue(text.get().contains("ErrorCode=64"));
    }

    @Test
    public void exportToReportFormatIsRecognised()
    {
        FetchReportViewingRequest export = new FetchReportViewingRequest();
        export.setExportFormat(ReportExportFormat.crystalReports.value());
        // 134 counts as an export request, while 128, the page command from the first test, does
        // not.
        assertTrue(RequestInterpretationHelper.isExportRequest(134));
        // The crystalReports format reads as 0, and an object that is not a
        // FetchReportViewingRequest, such as a bare PropertyBag, gives -1.
        assertEquals(0, RequestInterpretationHelper.getExportFormat(export));
        assertEquals(-1, RequestInterpretationHelper.getExportFormat(new PropertyBag()));
        assertFalse(RequestInterpretationHelper.isExportRequest(128));
    }

    @Test
    public void saveAsIdentifierJoinsFolderAndName()
    {
        SaveAsDataDocumentRequest saveAs = new SaveAsDataDocumentRequest();
        saveAs.setDisplayName("Copy.rpt");
        // Without a parent folder the identifier is the display name alone. With a parent bag
        // holding "path", it is path + File.separator + name. A request of another kind gives
        // null.
        assertEquals("Copy.rpt", RequestInterpretationHelper.getSaveAsDocumentIdentifier(saveAs));
        PropertyBag parent = new PropertyBag();
        parent.putStringValue("path", "reports");
        saveAs.setParentFolderUID(parent);
        assertEquals("reports" + File.separator + "Copy.rpt", RequestInterpretationHelper.getSaveAsDocumentIdentifier(saveAs));
        assertNull(RequestInterpretationHelper.getSaveAsDocumentIdentifier(new FetchReportViewingRequest()));
    }

    @Test
    public void onlyRepositoryDocumentsAreManaged()
    {
        // CUID identifiers count as managed and server files do not; a null identifier is simply
        // not managed and raises no error.
        assertTrue(RequestFieldHelper.isManagedDocument(new DocumentIdentifier(IDocumentIdentifier.IdType.CUID, "c")));
        assertFalse(RequestFieldHelper.isManagedDocument(new DocumentIdentifier(IDocumentIdentifier.IdType.SERVER_FILE, "f")));
        assertFalse(RequestFieldHelper.isManagedDocument(null));
    }

    @Test
    public void exportTargetWithAPathIsDropped()
    {
        FetchReportViewingRequest export = new FetchReportViewingRequest();
        PropertyBag options = new PropertyBag();
        options.putStringValue("XSTARGETFILE", "../etc/passwd");
        export.setExportOptionsPropertyBag(options);
        // The filter edits the options bag the request holds, in place. A target with directory
        // parts is removed, while a bare name such as crx123 is kept.
        RequestFilterHelper.filterRequestObject(134, export);
        assertFalse(options.containsKey("XSTARGETFILE"));

        options.putStringValue("XSTARGETFILE", "crx123");
        RequestFilterHelper.filterRequestObject(134, export);
        assertEquals("crx123", options.getStringValue("XSTARGETFILE"));
    }

    @Test
    public void unknownEngineNameHasNoType()
    {
        // Only the hyphenated engine name parses; the constant's own spelling, "JRC_MOD", gives
        // null.
        assertEquals(CRProcessingEngineType.JRC_MOD, CRProcessingEngineType.fromString("JRC-MOD", Locale.US));
        assertNull(CRProcessingEngineType.fromString("JRC_MOD", Locale.US));
    }
}
