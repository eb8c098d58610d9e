// Stand-in for the report engine SDK (not served by any registry): print options and export of a report.
package com.dranetor.sdk.occa.report.application;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.MissingParameterValuesException;
import com.dranetor.reports.exporters.page.rtf.RTFEditableExporter;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;
import com.dranetor.reports.formatter.formatter.IFCMPageFormatter;
import com.dranetor.reports.formatter.formatter.IPageService;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PrintOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.PageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException;
import com.dranetor.sdk.occa.report.reportsource.IRequestContext;

public class PrintOutputController
{
	private final ReportClientDocument doc;

	PrintOutputController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	/** Export options for the format; page-based formats get a page range (all pages). */
	public static IExportOptions createDefaultExportOptions(ReportExportFormat format)
	{
		ExportOptions options = new ExportOptions();
		options.setExportFormatType(format);
		if (format != ReportExportFormat.crystalReports && format != ReportExportFormat.XML && format != ReportExportFormat.characterSeparatedValues
			&& format != ReportExportFormat.recordToMSExcel)
		{
			PageBasedExportFormatOptions pages = new PageBasedExportFormatOptions();
			pages.setStartPageNumber(1);
			pages.setEndPageNumber(Integer.MAX_VALUE);
			options.setFormatOptions(pages);
		}
		return options;
	}

	public void modifyPrintOptions(IPrintOptions options) throws ReportSDKException
	{
		doc.change("Page Setup", () -> {
			doc.main().content().printOptions = (PrintOptions) options.clone(true);
			doc.fireAdvanced(1, ClientDocumentChangeType.printOptions, null, null);
		});
	}

	/** A paper of the user's size (twips; the orientation decides which is which). */
	public void modifyUserPaperSize(int height, int width) throws ReportSDKException
	{
		if (height <= 0 || width <= 0)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Invalid paper size");
		doc.change("Page Setup", () -> {
			PrintOptions options = doc.main().content().printOptions;
			options.setPaperSize(PaperSize.user);
			options.setUserPaperSize(width, height);
			doc.fireAdvanced(1, ClientDocumentChangeType.printOptions, null, null);
		});
	}

	/**
	 * Writes the report in the export format: the report's own file format; RTF (editable or not, and Word) from the
	 * formatted pages; for the other formats the text of the formatted pages, one line per text object. Page-based options
	 * pick the pages.
	 */
	public void export(IExportOptions options, IRequestContext context, OutputStream output) throws ReportSDKException
	{
		try
		{
			ReportExportFormat format = options.getExportFormatType();
			if (format == ReportExportFormat.crystalReports)
			{
				new com.dranetor.xml.serialization.XMLObjectSerializer().save(doc.main().content(), output);
				return;
			}
			String report = context != null && context.getSubreportRequestContext() != null ? context.getSubreportRequestContext().getSubreportName() : null;
			IFCMPageFormatter pages = ((IPageService) doc.getInternal(report, IPageService.class)).getPageFormatter(null);
			int first = 1;
			int last = pages.getLastPageIndex();
			if (options.getFormatOptions() instanceof PageBasedExportFormatOptions)
			{
				PageBasedExportFormatOptions range = (PageBasedExportFormatOptions) options.getFormatOptions();
				// 0 leaves that end of the range open (0 to 0: all pages)
				first = Math.max(first, range.getStartPageNumber());
				if (range.getEndPageNumber() > 0)
					last = Math.min(last, range.getEndPageNumber());
			}
			boolean rtf = format == ReportExportFormat.RTF || format == ReportExportFormat.editableRTF || format == ReportExportFormat.MSWord;
			RTFEditableExporter rtfExporter = rtf ? new RTFEditableExporter() : null;
			Writer text = rtf ? null : new OutputStreamWriter(output, StandardCharsets.UTF_8);
			if (rtf)
				rtfExporter.initializeExportJob(output);
			for (int n = first; n <= last; n++)
			{
				pages.goToPage(n);
				IFCMPage page = pages.getPage(false).modelContents();
				if (rtf)
					rtfExporter.processFormattedContent(page, null);
				else
					writeText(page, text);
			}
			if (rtf)
				rtfExporter.finalizeExportJob(false);
			else
				text.flush();
		}
		catch (MissingParameterValuesException e)
		{
			throw new ReportSDKParameterFieldException(ReportClientDocument.FAILED, e.getMessage());
		}
		catch (IOException | CrystalException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
	}

	/** The text of the page's textual objects, one line each, in page order. */
	private static void writeText(IFCMObjectInfo object, Writer out) throws IOException
	{
		if (object instanceof IFCMTextualObject)
			out.write(String.valueOf(((IFCMTextualObject) object).getStringValue()) + "\n");
		else if (object instanceof IFCMObjectContents)
			for (IFCMObjectInfo child : ((IFCMObjectContents) object).getChildObjects())
				writeText(child, out);
	}
}
