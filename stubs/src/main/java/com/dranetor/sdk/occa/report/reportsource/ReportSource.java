// Stand-in for the report engine SDK (not served by any registry): the report source of a report document: its pages as
// EP records and its group tree as ET records (in the record format the viewer's readers define), search, drill-down,
// export and refresh, all computed from the document's page model (the page service over its sections and objects).
package com.dranetor.sdk.occa.report.reportsource;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.formattedcontentmodel.IFCMChartObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.reports.formattedcontentmodel.IFCMTextualObject;
import com.dranetor.reports.formatter.formatter.IFCMPageFormatter;
import com.dranetor.reports.formatter.formatter.IPageService;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IGroupPath;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.exportoptions.IExportOptions;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.prompting.IPromptingResolveUnits;

public class ReportSource implements IReportSource
{
	/** EP page records (tags of the viewer's EP record table). */
	static final int EP_MAIN_REPORT_START = 3, EP_MAIN_REPORT_END = 4, EP_PAGE_START = 9, EP_PAGE_END = 10, EP_TEXT = 27, EP_SECTION_START = 46, EP_SECTION_END = 47;
	/** ET group tree records. */
	static final int ET_TOTALLER = 400, ET_GROUP_NODE = 401, ET_LEVEL_START = 402, ET_LEVEL_END = 403;
	/** The tag that ends a record stream. */
	static final int END_TAG = 0x0D0A;
	/** The engine's code of a failed request. */
	private static final int FAILED = -2147467259;

	private final ReportClientDocument document;
	private final String reportName;
	private Locale locale = Locale.getDefault();
	/** The page services of the reports asked for, kept until a refresh (the report's saved data). */
	private final java.util.Map<String, IPageService> services = new java.util.HashMap<String, IPageService>();

	/** The source of the document's report (a subreport when the name is not empty); built by ReportClientDocument.getInternal. */
	public ReportSource(ReportClientDocument document, String reportName)
	{
		this.document = document;
		this.reportName = reportName;
	}

	/** The locale the report is viewed in (the default locale until set). */
	public void setLocale(Locale locale)
	{
		if (locale != null)
			this.locale = locale;
	}

	/** The page formatter of the report the context asks for (the main report, or the subreport it names). */
	private synchronized IFCMPageFormatter pages(IRequestContext context) throws ReportSDKException
	{
		String name = reportName;
		if (context != null && context.getSubreportRequestContext() != null && context.getSubreportRequestContext().getSubreportName() != null)
			name = context.getSubreportRequestContext().getSubreportName();
		IPageService service = services.get(name);
		if (service == null)
		{
			service = (IPageService) document.getInternal(name, IPageService.class);
			if (service == null)
				ReportSDKException.throwReportSDKException(FAILED, "No report named " + name);
			services.put(name, service);
		}
		return service.getPageFormatter(null);
	}

	private static IFCMPage page(IFCMPageFormatter pages, int pageNumber) throws ReportSDKException
	{
		try
		{
			synchronized (pages)
			{
				pages.goToPage(pageNumber);
				return pages.getPage(false).modelContents();
			}
		}
		catch (com.dranetor.reports.common.CrystalException e)
		{
			ReportSDKException.throwReportSDKException(FAILED, e.getMessage(), e);
			return null;
		}
	}

	public InputStream getPage(IPageRequestContext context) throws ReportSDKExceptionBase
	{
		IFCMPageFormatter pages = pages(context);
		IFCMPage page = page(pages, Math.max(1, context.getPageNumber()));
		Records out = new Records();
		// the report's container: the page's number and the report's page count
		out.begin().compactShort(page.getPageAttributes().getPageNumber()).compactShort(pages.getLastPageIndex()).end(EP_MAIN_REPORT_START);
		IFCMObjectInfo info = (IFCMObjectInfo) page;
		Margins m = page.getPageAttributes().getPageMargins();
		int width = info.getSize().getWidth() - m.getLeft() - m.getRight();
		int height = info.getSize().getHeight() - m.getTop() - m.getBottom();
		// page start: content size, margins, first and last page number of the page, page flags (4 first page, 8 last page),
		// flags, column size
		int number = page.getPageAttributes().getPageNumber();
		out.begin().measure(width).measure(height).measure(m.getLeft()).measure(m.getTop()).measure(m.getRight()).measure(m.getBottom())
			.measure(number).measure(number).u8((number == 1 ? 4 : 0) | (number == pages.getLastPageIndex() ? 8 : 0)).compactShort(0)
			.measure(width).measure(height).end(EP_PAGE_START);
		writeObjects(page, m.getLeft(), m.getTop(), out);
		out.begin().end(EP_PAGE_END);
		out.begin().end(EP_MAIN_REPORT_END);
		return out.close();
	}

	/** Sections (relative to the content's origin) and their textual objects (text and field objects, relative to their section). */
	private static void writeObjects(IFCMObjectContents contents, int originX, int originY, Records out)
	{
		for (IFCMObjectInfo object : contents.getChildObjects())
		{
			TwipPoint at = object.getLocation();
			TwipSize size = object.getSize();
			if (object instanceof IFCMSection)
			{
				// section start: bounds, background colour, layout flags
				out.begin().measure(at.x - originX).measure(at.y - originY).measure(size.getWidth()).measure(size.getHeight())
					.color(object.getBackgroundColour()).u8(0).end(EP_SECTION_START);
				writeObjects((IFCMObjectContents) object, at.x, at.y, out);
				out.begin().end(EP_SECTION_END);
			}
			else if (object instanceof IFCMTextualObject)
			{
				// text: bounds, full bounds, text, object name
				TwipPoint full = object.getFullRectLocation();
				TwipSize fullSize = object.getFullSize();
				out.begin().measure(at.x - originX).measure(at.y - originY).measure(size.getWidth()).measure(size.getHeight())
					.measure(full.x - originX).measure(full.y - originY).measure(fullSize.getWidth()).measure(fullSize.getHeight())
					.string(((IFCMTextualObject) object).getStringValue()).string(object.getObjectName()).end(EP_TEXT);
			}
		}
	}

	public int getLastPageNumber(IRequestContext context) throws ReportSDKExceptionBase
	{
		return pages(context).getLastPageIndex();
	}

	/**
	 * The group tree below the root group of the context: the levels of the report's groups, and the group instances of the
	 * page model under that root.
	 */
	public InputStream getTotaller(ITotallerRequestContext context) throws ReportSDKExceptionBase
	{
		Groups groups = document.getDataDefController().getDataDefinition().getGroups();
		IFCMPageFormatter pages = pages(context);
		int[] rootPath = context.getRootGroupPath() == null ? new int[0] : context.getRootGroupPath().toIntArray();
		IFCMGroupTreeNode root = pages.getGroupTree().findGroupTreeNode(new GroupPath(rootPath));
		Records out = new Records();
		int levels = groups.size();
		int children = root == null ? 0 : root.getChildren().size();
		out.begin().compactShort(levels).i32((1 << (levels + 1)) - 1).measure(children).measure(0).end(ET_TOTALLER);
		if (root != null)
			writeNodes(root, groups, out);
		return out.close();
	}

	private static void writeNodes(IFCMGroupTreeNode parent, Groups groups, Records out)
	{
		if (parent.getChildren().isEmpty())
			return;
		int level = parent.getGroupInfo().getGroupLevel();
		out.begin().compactShort(level + 1).u8(1).end(ET_LEVEL_START);
		int index = 0;
		for (IFCMGroupTreeNode node : parent.getChildren())
		{
			int[] path = node.getGroupInfo().getGroupPath().getLevelIndexes();
			String name = level < groups.size() ? groups.get(level).getConditionField().getName() + " " + (path[path.length - 1] + 1) : String.valueOf(path[path.length - 1] + 1);
			out.begin().compactShort(path.length).string(name);
			for (int i : path)
				out.measure(i);
			out.measure(node.getChildren().size()).compactShort(index++).measure(0).measure(0).end(ET_GROUP_NODE);
			writeNodes(node, groups, out);
		}
		out.begin().end(ET_LEVEL_END);
	}

	public int findGroup(IFindGroupRequestContext context) throws ReportSDKExceptionBase
	{
		int[] path = context.getGroupPath() == null ? new int[0] : context.getGroupPath().toIntArray();
		return pages(context).goToPage(new GroupPath(path));
	}

	public int findText(IFindTextRequestContext context) throws ReportSDKExceptionBase
	{
		String text = context.getText();
		if (text == null || text.length() == 0)
			return -1;
		IFCMPageFormatter pages = pages(context);
		int last = pages.getLastPageIndex();
		int step = context.getSearchDirection() == SearchMode.backward ? -1 : 1;
		for (int n = Math.max(1, Math.min(context.getPageNumber(), last)); n >= 1 && n <= last; n += step)
			if (contains(page(pages, n), text.toLowerCase(locale)))
				return n;
		return -1;
	}

	private boolean contains(IFCMObjectContents contents, String text)
	{
		for (IFCMObjectInfo object : contents.getChildObjects())
		{
			if (object instanceof IFCMTextualObject && String.valueOf(((IFCMTextualObject) object).getStringValue()).toLowerCase(locale).contains(text))
				return true;
			if (object instanceof IFCMObjectContents && contains((IFCMObjectContents) object, text))
				return true;
		}
		return false;
	}

	/** The group of the section holding the chart at the context's point (twips on the page), or null. */
	public ITotallerNodeID drillGraph(IDrillDownRequestContext context) throws ReportSDKExceptionBase
	{
		IFCMPage page = page(pages(context), Math.max(1, context.getPageNumber()));
		for (IFCMObjectInfo object : page.getChildObjects())
		{
			if (!(object instanceof IFCMSection))
				continue;
			for (IFCMObjectInfo child : ((IFCMSection) object).getChildObjects())
			{
				TwipPoint at = child.getLocation();
				if (child instanceof IFCMChartObject && context.getXPosition() >= at.x && context.getXPosition() < at.x + child.getSize().getWidth()
					&& context.getYPosition() >= at.y && context.getYPosition() < at.y + child.getSize().getHeight())
				{
					com.dranetor.sdk.occa.report.data.GroupPath path = new com.dranetor.sdk.occa.report.data.GroupPath();
					for (int i : ((IFCMSection) object).getGroupInfo().getGroupPath().getLevelIndexes())
						path.add(i);
					TotallerNodeID id = new TotallerNodeID();
					id.setGroupPath(path);
					id.setGroupName(object.getObjectName());
					return id;
				}
			}
		}
		return null;
	}

	/** The report exported as the page model holds it (PrintOutputController's export). */
	public InputStream export(IExportOptions options, IRequestContext context) throws ReportSDKExceptionBase
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		document.getPrintOutputController().export(options, context, bytes);
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/** The export writes every format: the report's own file, RTF from the formatted pages, the text of the pages for the rest. */
	public PropertyBag getServerCapabilities() throws ReportSDKExceptionBase
	{
		PropertyBag formats = new PropertyBag();
		for (com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat format : com.dranetor.sdk.occa.report.exportoptions.ReportExportFormat.values())
			formats.put(format, null);
		PropertyBag capabilities = new PropertyBag();
		capabilities.put("ExportFormats", formats);
		return capabilities;
	}

	/** The file extension ("ext") or MIME type ("mime") of an export format given by name ("PDF", or "U2FPDF:0"). */
	public String getExportInfo(IGetExportInfoRequestContext context) throws ReportSDKExceptionBase
	{
		String name = context.getExportFormatName() == null ? "" : context.getExportFormatName().toUpperCase(Locale.ENGLISH);
		if (name.startsWith("U2F"))
			name = name.substring(3);
		if (name.indexOf(':') >= 0)
			name = name.substring(0, name.indexOf(':'));
		String[][] formats = { { "PDF", "pdf", "application/pdf" }, { "RTF", "rtf", "application/rtf" }, { "WORDW", "doc", "application/msword" },
			{ "XLS", "xls", "application/vnd.ms-excel" }, { "XML", "xml", "text/xml" }, { "CR", "rpt", "application/x-rpt" },
			{ "SEPV", "csv", "text/csv" }, { "TEXT", "txt", "text/plain" } };
		for (String[] format : formats)
			if (format[0].equals(name))
				return "mime".equalsIgnoreCase(context.getExportInfoType()) ? format[2] : format[1];
		ReportSDKException.throwReportSDKException(FAILED, "Unknown export format " + context.getExportFormatName());
		return null;
	}

	/** The saved data are dropped: the next request lays the pages out again from the report as it is now (until then pages stay as first laid out). */
	public synchronized void refresh() throws ReportSDKExceptionBase
	{
		for (IPageService service : services.values())
			service.discardData(false);
		services.clear();
	}

	public Locale getPreferredViewingLocale()
	{
		return locale;
	}

	public Locale getProductLocale()
	{
		return locale;
	}

	/** The report's parameters (only those with no current value when asked so). */
	public Fields getPromptParameterFields(IPromptingRequestInfo info) throws ReportSDKExceptionBase
	{
		Fields<IParameterField> result = new Fields<IParameterField>();
		for (IParameterField field : document.getDataDefController().getDataDefinition().getParameterFields())
			if (info == null || !info.getWithoutCurrentValueOnly() || field.getCurrentValues() == null || field.getCurrentValues().size() == 0)
				result.add(field);
		return result;
	}

	public ConnectionInfos getPromptDatabaseLogOnInfos(IPromptingRequestInfo info) throws ReportSDKExceptionBase
	{
		return document.getDatabaseController().getConnectionInfos(null);
	}

	/** The stand-in engine has no prompting engine of its own: the bag holds no units, so callers prompt for the fields. */
	public PropertyBag getParamPromptingInfo(IPromptingRequestInfo info) throws ReportSDKException
	{
		return new PropertyBag();
	}

	public PropertyBag resolveParamPromptingResult(IPromptingRequestInfo info, IPromptingResolveUnits units) throws ReportSDKExceptionBase
	{
		PropertyBag bag = new PropertyBag();
		bag.put("Parameters", getPromptParameterFields(info));
		return bag;
	}

	public void dispose()
	{
	}

	/**
	 * Writes records as the viewer's record reader reads them: big-endian; a u16 kind whose bits 14-15 give the width of
	 * the size field (none, u8, u16, int) and whose low 10 bits are the tag (bit 10 set: the tag follows as a u16); then
	 * the payload. Compact ints are a u16, or with the high bit set two u16 (31 bits); compact shorts a u8, or with the
	 * high bit set two u8; strings zero-terminated UTF-8; colours the bytes flag, blue, green, red. The stream ends with
	 * the end tag.
	 */
	static class Records
	{
		private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(stream);
		private ByteArrayOutputStream payloadBytes;
		private DataOutputStream payload;

		Records begin()
		{
			payloadBytes = new ByteArrayOutputStream();
			payload = new DataOutputStream(payloadBytes);
			return this;
		}

		Records measure(int value)
		{
			value = Math.max(0, value);
			try
			{
				if (value > 0x7fff)
				{
					payload.writeShort(0x8000 | (value >>> 16));
					payload.writeShort(value & 0xffff);
				}
				else
					payload.writeShort(value);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			return this;
		}

		Records compactShort(int value)
		{
			if (value > 0x7f)
				payloadBytes.write(0x80 | (value >>> 8));
			payloadBytes.write(value & 0xff);
			return this;
		}

		Records u8(int value)
		{
			payloadBytes.write(value);
			return this;
		}

		Records i32(int value)
		{
			try
			{
				payload.writeInt(value);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			return this;
		}

		Records string(String value)
		{
			byte[] b = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
			payloadBytes.write(b, 0, b.length);
			payloadBytes.write(0);
			return this;
		}

		Records color(Color color)
		{
			if (color == null)
				return u8(1).u8(0).u8(0).u8(0);
			return u8(0).u8(color.getBlue()).u8(color.getGreen()).u8(color.getRed());
		}

		/** Writes the record begun last with the payload written since. */
		void end(int tag)
		{
			header(tag, payloadBytes.toByteArray());
		}

		private void header(int tag, byte[] data)
		{
			try
			{
				int width = data.length == 0 ? 0 : data.length <= 0xff ? 1 : data.length <= 0xffff ? 2 : 3;
				boolean extended = tag > 0x3ff;
				out.writeShort(width << 14 | (extended ? 0x400 : tag));
				if (extended)
					out.writeShort(tag);
				if (width == 1)
					out.writeByte(data.length);
				else if (width == 2)
					out.writeShort(data.length);
				else if (width == 3)
					out.writeInt(data.length);
				out.write(data);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}

		/** The records with the end tag. */
		InputStream close()
		{
			header(END_TAG, new byte[0]);
			return new ByteArrayInputStream(stream.toByteArray());
		}
	}
}
