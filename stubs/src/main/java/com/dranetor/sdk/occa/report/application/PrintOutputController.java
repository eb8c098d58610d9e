// Stand-in for the report engine SDK (not served by any registry): print options and export of a report.
package com.dranetor.sdk.occa.report.application;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.document.IPrintOptions;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.document.PrintOptions;
import com.dranetor.sdk.occa.report.exportoptions.ExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.exportoptions.PageBasedExportFormatOptions;
import com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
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
	 * Writes the report in the export format: the report's own file format, or for the other formats the text of its
	 * sections and objects, area by area.
	 */
	public void export(IExportOptions options, IRequestContext context, OutputStream output) throws ReportSDKException
	{
		try
		{
			if (options.getExportFormatType() == ReportExportFormat.crystalReports)
			{
				new com.dranetor.xml.serialization.XMLObjectSerializer().save(doc.main().content(), output);
				return;
			}
			Writer w = new OutputStreamWriter(output, StandardCharsets.UTF_8);
			for (IArea area : doc.content().reportDefinition.getAreas())
				for (ISection section : area.getSections())
					for (IReportObject object : section.getReportObjects())
						w.write(section.getName() + "\t" + object.getName() + "\t" + object.getLeft() + "\t" + object.getTop() + "\n");
			w.flush();
		}
		catch (IOException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, e.getMessage(), e);
		}
	}
}
