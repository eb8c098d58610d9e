/*
 * Tests SnippetManager.getSnippets and pruneSnippet with a report file path the tests never
 * create. With null options the result is the viewer tag form, checked for the taglib directive
 * and the tag attributes. With export and print options set, the body is checked for API calls and
 * catch blocks and the first directive for imports. The pruning test feeds a snippet's own full
 * source back as the page text, so every directive it needs is already there.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The code generated for a report dropped on a JSP: the viewer tag, or viewer API code. */
public class SnippetManagerTest {

	@Test
	public void viewerTagNamesTheReportAndTheTaglib() {
		// Null options and isOwnPage false; the last assertion expects the flag echoed as an
		// attribute with a leading space.
		Snippet snippet = SnippetManager.getSnippets(null, "sales", "reports/sales.rpt", "/nowhere/sales.rpt", false);
		String source = snippet.toSourceText("\n");
		assertTrue(source, source.contains("<%@ taglib"));
		assertTrue(source, source.contains("reportName=\"reports/sales.rpt\""));
		assertTrue(source, source.contains("reportSourceVar=\"sales\""));
		assertTrue(source, source.contains(" isOwnPage=\"false\""));
	}

	@Test
	public void apiCodeHasExportPrintImportsAndCatchBlocks() {
		Map<String, Boolean> options = new HashMap<String, Boolean>();
		options.put(ReportDropOptionDialog.EXPORT_TO_PDF, Boolean.TRUE);
		options.put(ReportDropOptionDialog.OUTPUT_SERVER_PRINTER, Boolean.TRUE);
		// Export to PDF and server printing are switched on, and the body must then show both
		// features and their exception handlers.
		Snippet snippet = SnippetManager.getSnippets(options, "sales", "reports/sales.rpt", "/nowhere/sales.rpt", true);
		String body = snippet.getBodyText();
		assertTrue(body, body.contains("clientDoc.open(reportName, 0);"));
		assertTrue(body, body.contains("\"reports/sales.rpt\""));
		assertTrue(body, body.contains("ReportExportFormat.PDF"));
		assertTrue(body, body.contains("printReport("));
		assertTrue(body, body.contains("catch (IOException e)"));
		assertTrue(body, body.contains("catch (ReportSDKException e)"));
		// template braces survive the message formatting
		assertTrue(body, body.contains("if (clientDoc == null) {"));
		// Imports are read from the first directive only.
		String imports = snippet.getDirectives().get(0).toSourceText();
		assertTrue(imports, imports.contains("com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat"));
		assertTrue(imports, imports.contains("java.io.IOException"));
	}

	@Test
	public void pruningDropsImportsAndTaglibsThePageHas() {
		Snippet tag = SnippetManager.getSnippets(null, "sales", "reports/sales.rpt", "/nowhere/sales.rpt", true);
		String page = tag.toSourceText("\n");
		// Pruned against its own full text, the snippet must lose every directive yet keep its
		// body; against a bare page it keeps at least one.
		Snippet pruned = SnippetManager.pruneSnippet(tag, page);
		assertEquals(0, pruned.getDirectives().size());
		assertEquals(tag.getBodyText(), pruned.getBodyText());
		assertFalse(SnippetManager.pruneSnippet(tag, "<html/>").getDirectives().isEmpty());
	}
}
