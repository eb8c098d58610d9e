/*
 * Tests the report printer bean by sending Java printing into an in-memory PostScript buffer and
 * then reading what was written there. A class-level setup registers a print-service lookup whose
 * default service is a PostScript stream service writing into the shared buffer. The printing
 * tests reset that buffer first and then inspect the PostScript for the paper size, the text
 * recovered from the page, and page comments. A third test checks that bad settings throw and
 * leave the earlier values in place.
 */
package com.torvevia.crystalreports.printer.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dranetor.reports.reportengineinterface.JPEReportSourceFactory;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PrintReportOptions;
import com.dranetor.sdk.occa.report.document.PrintReportOptions.PageRange;
import com.dranetor.sdk.occa.report.lib.ReportSDKPrinterPaperSizeException;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The printer bean prints a report's page; its page-range and paper rules. */
public class ReportPrinterTest
{
	/** The machine has no printer: Java's own PostScript stream service is made the default one. */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void printToAPostScriptFile()
	{
		// Index 0 takes the first PostScript stream factory the runtime offers; if it offered
		// none, setup would fail with an index error.
		final PrintService file = PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out);
		// The provider lists no services at all and only answers the default-service query,
		// pointing it at the buffer.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup()
		{
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) { return new PrintService[0]; }
			public PrintService[] getPrintServices() { return new PrintService[0]; }
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) { return new MultiDocPrintService[0]; }
			public PrintService getDefaultPrintService() { return file; }
		});
	}

	@Test
	public void printsTheExamplesPageToAPostScriptFile() throws Exception
	{
		// The buffer is static and shared, and test order is not fixed, so it is cleared before
		// each print.
		out.reset();
		ReportPrinter printer = new ReportPrinter();
		printer.setReportName("examples/sales1.epf");
		// An end of 0 is accepted here even though it is below the start, unlike the 5-to-3 range
		// rejected further down.
		printer.setPageRangeLimits(new PageRange(1, 0));
		printer.print();
		// ISO-8859-1 maps each byte to exactly one char, so both the hex codes and the plain DSC
		// text survive decoding.
		String ps = out.toString("ISO-8859-1");
		// 612 by 792 points is US Letter at 72 points per inch: 8.5 × 72 = 612 and 11 × 72 = 792.
		assertTrue(ps.contains("/PageSize [612.0 792.0]"));
		// the page's text, one character a time: <hex> width x y S
		StringBuilder text = new StringBuilder();
		// Each match captures one two-digit hex code; for example "<51> 7.2 100 200 S" yields
		// 0x51, which is 'Q'.
		Matcher m = Pattern.compile("<([0-9a-f]{2})> \\S+ \\S+ \\S+ S").matcher(ps);
		while (m.find())
			text.append((char) Integer.parseInt(m.group(1), 16));
		assertTrue(text.toString(), text.toString().contains("Quarterly Sales"));
	}

	@Test
	public void printsAHostsReportSourceThroughTheEngineStandIn() throws Exception
	{
		out.reset();
		ReportPrinter printer = new ReportPrinter();
		printer.setReportSource(new JPEReportSourceFactory().createReportSource(
			"../038_procCR/src/main/resources/com/torvevia/crystalreports/ras21/procCR/processing/engine/WarmingReport.rpt"));
		PrintReportOptions options = new PrintReportOptions();
		options.addPrinterPageRange(new PageRange(1, 1));
		// Only page 1 is requested, so exactly one page comment should appear.
		printer.print(options);
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps.contains("%%Page: 1 1"));
		assertFalse(ps.contains("%%Page: 2"));
		assertFalse(printer.isCollated());
	}

	@Test
	public void rejectsABackwardRangeAndAnUnmappedPaperKeepingTheOldSettings() throws Exception
	{
		ReportPrinter printer = new ReportPrinter();
		PageRange[] limits = { new PageRange(5, 0) };
		printer.setPageRangeLimits(limits);
		try
		{
			// The end is below a nonzero start, so it is rejected.
			printer.setPageRangeLimits(new PageRange(5, 3));
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		// Same-instance check: the failed call must not replace or copy the earlier array.
		assertSame(limits, printer.getPageRangeLimits());
		printer.setPageRangeLimits(new PageRange[0]);
		// An empty array is read back as null, meaning no limits are set.
		assertNull(printer.getPageRangeLimits());
		try
		{
			// This paper size is expected to have no printer mapping, so the setter throws and the
			// default stays.
			printer.setPaperSize(PaperSize.paperLetterSmall);
			fail();
		}
		catch (ReportSDKPrinterPaperSizeException expected)
		{
		}
		assertSame(PaperSize.useDefault, printer.getPaperSize());
	}
}
