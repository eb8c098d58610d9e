// Stand-in for the report engine SDK (not served by any registry): the subreports of a main report: import, lookup, links.
package com.dranetor.sdk.occa.report.application;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.SubreportLinks;
import com.dranetor.sdk.occa.report.definition.SubreportObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.Strings;
import com.dranetor.xml.serialization.XMLObjectSerializer;
import com.dranetor.sdk.occa.report.data.IDatabase;

public class SubreportController
{
	private final ReportClientDocument doc;

	SubreportController(ReportClientDocument doc)
	{
		this.doc = doc;
	}

	public Strings getSubreportNames()
	{
		Strings names = new Strings();
		names.addAll(doc.subreportNames());
		return names;
	}

	public SubreportClientDocument getSubreport(String name) throws ReportSDKException
	{
		doc.contentOf(name);
		return new SubreportClientDocument(doc.main(), name);
	}

	/** The subreport object showing the subreport in the main report. */
	public ISubreportObject getSubreportObject(String name) throws ReportSDKException
	{
		ReportObjectController objects = doc.getReportDefControllerQuietly().getReportObjectController();
		for (IReportObject o : objects.allObjects())
			if (o instanceof ISubreportObject && name.equalsIgnoreCase(((ISubreportObject) o).getSubreportName()))
				return (ISubreportObject) o;
		ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No subreport object for " + name);
		return null;
	}

	/** The links of the subreport's parameters to the main report's fields, as its subreport object holds them. */
	public SubreportLinks getSubreportLinks(String name) throws ReportSDKException
	{
		ISubreportObject object = getSubreportObject(name);
		return object instanceof SubreportObject ? ((SubreportObject) object).getSubreportLinks() : new SubreportLinks();
	}

	/** Imports the report file (path or file URL; null for a new blank report) as a subreport, placed in the section at the given bounds (twips). */
	public SubreportClientDocument importSubreport(String name, String reportURL, ISection section, int left, int top, int width, int height) throws ReportSDKException
	{
		if (doc.main().content().subreports.containsKey(name))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "A subreport is named " + name + " already");
		Object loaded = reportURL == null ? new ReportContent() : null;
		if (reportURL != null)
		try (InputStream in = reportURL.contains(":/") ? new URI(reportURL).toURL().openStream() : new FileInputStream(reportURL))
		{
			loaded = new XMLObjectSerializer().load(in);
		}
		catch (IOException | org.xml.sax.SAXException | java.net.URISyntaxException e)
		{
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Cannot read " + reportURL + ": " + e.getMessage(), e);
		}
		if (!(loaded instanceof ReportContent))
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Not a report: " + reportURL);
		ReportContent sub = (ReportContent) loaded;
		sub.subreports.clear();
		SubreportObject object = new SubreportObject();
		object.setSubreportName(name);
		object.setLeft(left);
		object.setTop(top);
		object.setWidth(width);
		object.setHeight(height);
		doc.change("Insert Subreport", () -> {
			doc.main().content().subreports.put(name, sub);
			doc.getReportDefControllerQuietly().getReportObjectController().add(object, section, -1);
		});
		return new SubreportClientDocument(doc.main(), name);
	}

	/** The database of a subreport. */
	public IDatabase getSubreportDatabase(String name) throws ReportSDKException
	{
		return doc.contentOf(name).database;
	}
}
