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
import com.dranetor.reports.common.enums.AreaPairKind;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMBoxObject;
import com.dranetor.reports.formattedcontentmodel.IFCMChartObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFieldObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.reports.formattedcontentmodel.IFCMLineObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMPage;
import com.dranetor.reports.formattedcontentmodel.IFCMReportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMSection;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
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
	static final int EP_MAIN_REPORT_START = 3, EP_MAIN_REPORT_END = 4, EP_PAGE_START = 9, EP_PAGE_END = 10, EP_FONT_COLOUR = 13, EP_OBJECT_FORMAT = 14,
		EP_ADORNMENT = 15, EP_FIELD_FORMAT_START = 16, EP_FIELD_FORMAT_END = 17, EP_FIELD = 26, EP_TEXT = 27, EP_PARAGRAPH_START = 30,
		EP_PARAGRAPH_END = 31, EP_LINE_START = 32, EP_LINE_END = 33, EP_TEXT_ELEMENT = 35, EP_LINE = 43, EP_BOX = 44, EP_SECTION_START = 46,
		EP_SECTION_END = 47, EP_FIELD_INSTANCE = 48, EP_FORMATTED_TEXT_START = 49, EP_FORMATTED_TEXT_END = 50, EP_LINE_INSTANCE = 67,
		EP_BOX_INSTANCE = 68, EP_TOTALLER_NODE_IDS_START = 74, EP_TOTALLER_NODE_IDS_END = 75, EP_TOTALLER_NODE_ID = 76;
	/** The value type of a field (its value is shown as a string). */
	static final int FIELD_TYPE_STRING = 11;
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

	/** The report's own values of the parameters a request's state gave values to, and the values given. */
	private final java.util.Map<IParameterField, com.dranetor.sdk.occa.report.data.Values[]> ownValues = new java.util.IdentityHashMap<IParameterField, com.dranetor.sdk.occa.report.data.Values[]>();

	/**
	 * The parameter values the request's state carries (those a viewer was prompted for) are the report's current values
	 * for that request; without them the report's own values count again (unless the report was given others since).
	 */
	private void takeParameterValues(IRequestContext context) throws ReportSDKException
	{
		for (java.util.Map.Entry<IParameterField, com.dranetor.sdk.occa.report.data.Values[]> own : ownValues.entrySet())
			if (own.getKey().getCurrentValues() == own.getValue()[1])
				own.getKey().setCurrentValues(own.getValue()[0]);
		ownValues.clear();
		IReportStateInfo state = context == null ? null : context.getReportStateInfo();
		if (state == null || state.getParameterFields() == null)
			return;
		for (IParameterField given : state.getParameterFields())
			for (IParameterField field : document.getDataDefController().getDataDefinition().getParameterFields())
				if (field.getName().equalsIgnoreCase(given.getName()) && given.getCurrentValues() != null && given.getCurrentValues().size() > 0)
				{
					ownValues.put(field, new com.dranetor.sdk.occa.report.data.Values[] { field.getCurrentValues(), given.getCurrentValues() });
					field.setCurrentValues(given.getCurrentValues());
				}
	}

	/** The page formatter of the report the context asks for (the main report, or the subreport it names). */
	private synchronized IFCMPageFormatter pages(IRequestContext context) throws ReportSDKException
	{
		takeParameterValues(context);
		String name = reportName;
		if (context != null && context.getSubreportRequestContext() != null && context.getSubreportRequestContext().getSubreportName() != null)
			name = context.getSubreportRequestContext().getSubreportName();
		logOnNeeded(name, context);
		IPageService service = services.get(name);
		if (service == null)
		{
			service = (IPageService) document.getInternal(name, IPageService.class);
			if (service == null)
				ReportSDKException.throwReportSDKException(FAILED, "No report named " + name);
			services.put(name, service);
		}
		// a drill-down view: the pages of the group the context names (the formatter takes the path's indexes as names)
		ITotallerNodeID node = context == null ? null : context.getTotallerNodeID();
		int[] drill = node == null || node.getGroupPath() == null ? new int[0] : node.getGroupPath().toIntArray();
		String[] names = new String[drill.length];
		for (int i = 0; i < drill.length; i++)
			names[i] = String.valueOf(drill[i]);
		return service.getPageFormatter(drill.length == 0 ? null : new com.dranetor.reports.formatter.formatter.XGroupPath(names));
	}

	/**
	 * The engine asks for a database logon (ReportSDKLogonException) when a connection of the report names a user but
	 * was never given a password (an empty one is a password), and the request's state gives none for it; a password
	 * the request's state gives is handed to the connection.
	 */
	private void logOnNeeded(String name, IRequestContext context) throws ReportSDKException
	{
		PropertyBag options = null;
		if (name != null && name.length() > 0)
		{
			options = new PropertyBag();
			options.put("ReportName", name);
		}
		ConnectionInfos given = context == null || context.getReportStateInfo() == null ? null : context.getReportStateInfo().getDatabaseLogOnInfos();
		ConnectionInfos connections = document.getDatabaseController().getConnectionInfos(options);
		for (int i = 0; i < connections.size(); i++)
		{
			com.dranetor.sdk.occa.report.data.IConnectionInfo c = connections.getConnectionInfo(i);
			boolean supplied = c.getUserName() == null || c.getUserName().length() == 0 || c.getPassword() != null;
			for (int j = 0; given != null && j < given.size(); j++)
				if (given.getConnectionInfo(j).getPassword() != null
					&& com.dranetor.sdk.occa.report.lib.ModelObject.sameValue(given.getConnectionInfo(j).getAttributes(), c.getAttributes()))
				{
					// logged on with the request's logon info: the data read that follows has the password
					c.setPassword(given.getConnectionInfo(j).getPassword());
					supplied = true;
				}
			if (!supplied)
				throw new com.dranetor.sdk.occa.report.lib.ReportSDKLogonException(FAILED, "Logon failed: " + c.getName() + " needs a user and password");
		}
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
		catch (com.dranetor.reports.common.MissingParameterValuesException e)
		{
			throw new com.dranetor.sdk.occa.report.lib.ReportSDKParameterFieldException(FAILED, e.getMessage());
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
		// page start: content size, margins, first and last page number of the page, page flags (4 the page's number is known:
		// the stand-in formats the whole report, so it knows every page's; 8 last page),
		// flags, column size
		int number = page.getPageAttributes().getPageNumber();
		out.begin().measure(width).measure(height).measure(m.getLeft()).measure(m.getTop()).measure(m.getRight()).measure(m.getBottom())
			.measure(number).measure(number).u8(4 | (number == pages.getLastPageIndex() ? 8 : 0)).compactShort(0)
			.measure(width).measure(height).end(EP_PAGE_START);
		new PageWriter(m.getLeft(), m.getTop()).write(page, out);
		out.begin().end(EP_PAGE_END);
		out.begin().end(EP_MAIN_REPORT_END);
		return out.close();
	}

	/**
	 * The page's records as the viewer's page reader reads them: the font colours, object formats, adornments and field format
	 * the instances index, the group instances the sections belong to, the object definitions (EP field, text, line, box), then
	 * the sections (relative to the content's origin) with their field and formatted text instances (relative to their
	 * section), and the line and box instances (relative to the content's origin).
	 */
	private class PageWriter
	{
		private final Records tables = new Records(), groups = new Records(), definitions = new Records(), body = new Records();
		private final java.util.Map<String, Integer> fonts = new java.util.HashMap<String, Integer>(), adornments = new java.util.HashMap<String, Integer>();
		private final java.util.Map<java.util.List<Integer>, Integer> groupIndexes = new java.util.HashMap<java.util.List<Integer>, Integer>();
		private final int originX, originY;
		private int definitionCount;

		PageWriter(int originX, int originY)
		{
			this.originX = originX;
			this.originY = originY;
			// one object format (drawn, visible, wrapping, default alignment, no rotation) and one field format
			tables.begin().u8(1).compactShort(0).compactShort(0).u16(0).i32(0).end(EP_OBJECT_FORMAT);
			tables.begin().end(EP_FIELD_FORMAT_START);
			tables.begin().end(EP_FIELD_FORMAT_END);
			groups.begin().end(EP_TOTALLER_NODE_IDS_START);
		}

		void write(IFCMObjectContents page, Records out)
		{
			writeObjects(page, originX, originY);
			groups.begin().end(EP_TOTALLER_NODE_IDS_END);
			out.append(tables).append(groups).append(definitions).append(body);
		}

		private void writeObjects(IFCMObjectContents contents, int sectionX, int sectionY)
		{
			java.util.List<IFCMObjectInfo> objects = new java.util.ArrayList<IFCMObjectInfo>(contents.getChildObjects());
			objects.addAll(contents.getDrawingObjects());
			for (IFCMObjectInfo object : objects)
			{
				TwipPoint at = object.getLocation();
				TwipSize size = object.getSize();
				if (object instanceof IFCMSection)
				{
					// section start: bounds, background colour, layout (1 group header, 2 group footer: the group instance follows)
					IFCMSection section = (IFCMSection) object;
					int[] path = section.getGroupInfo().getGroupPath().getLevelIndexes();
					int layout = path.length == 0 ? 0 : section.getSectionType() == AreaPairKind.groupHeader ? 1
						: section.getSectionType() == AreaPairKind.groupFooter ? 2 : 0;
					body.begin().measure(at.x - originX).measure(at.y - originY).measure(size.getWidth()).measure(size.getHeight())
						.color(object.getBackgroundColour()).u8(layout);
					if (layout != 0)
						body.compactShort(group(path));
					body.end(EP_SECTION_START);
					writeObjects(section, at.x, at.y);
					body.begin().end(EP_SECTION_END);
				}
				else if (object instanceof IFCMLineObject || object instanceof IFCMBoxObject)
				{
					boolean box = object instanceof IFCMBoxObject;
					int definition = define(object, at.x - originX, at.y - originY);
					definitions.u8(0).string(((IFCMReportObject) object).getToolTipText()).end(box ? EP_BOX : EP_LINE);
					int left = at.x - originX, top = at.y - originY;
					body.begin().measure(left).measure(top).measure(left + size.getWidth()).measure(top + size.getHeight())
						.compactShort(definition).compactShort(0).compactShort(drawing(object, box));
					if (box)
						body.u8((object.isClosedAtTop() ? 1 : 0) | (object.isClosedAtBottom() ? 2 : 0));
					body.end(box ? EP_BOX_INSTANCE : EP_LINE_INSTANCE);
				}
				else if (object instanceof IFCMFieldObject)
				{
					// field: definition (name, value type string, text), instance (its lines in the field's font)
					IFCMFieldObject field = (IFCMFieldObject) object;
					int definition = define(object, at.x - sectionX, at.y - sectionY);
					definitions.string(field.getStringValue()).compactShort(FIELD_TYPE_STRING).u8(0).string(field.getToolTipText())
						.string(object.getObjectName()).end(EP_FIELD);
					String[] lines = (field.getStringValue() == null ? "" : field.getStringValue()).split("\n", -1);
					instance(object, definition).compactShort(0).compactShort(font(field.getFontColour())).u16(lines.length).u8(0);
					for (String line : lines)
						body.string(line);
					body.string("").string("").end(EP_FIELD_INSTANCE);
				}
				else if (object instanceof IFCMTextualObject)
				{
					// text: definition (bounds, text, name); a text object's instance: its paragraphs, lines and runs
					int definition = define(object, at.x - sectionX, at.y - sectionY);
					definitions.string(((IFCMTextualObject) object).getStringValue()).string(object.getObjectName()).end(EP_TEXT);
					if (object instanceof IFCMTextObject)
						writeText((IFCMTextObject) object, definition);
				}
			}
		}

		/** Begins an object definition (bounds and full bounds) in the container; returns its index. */
		private int define(IFCMObjectInfo object, int x, int y)
		{
			TwipPoint full = object.getFullRectLocation();
			TwipSize size = object.getSize(), fullSize = object.getFullSize();
			definitions.begin().measure(x).measure(y).measure(size.getWidth()).measure(size.getHeight())
				.measure(x + full.x - object.getLocation().x).measure(y + full.y - object.getLocation().y).measure(fullSize.getWidth()).measure(fullSize.getHeight());
			return definitionCount++;
		}

		/** Begins an object instance: drawn, open edges, object format, adornment, definition (geometry from the definition). */
		private Records instance(IFCMObjectInfo object, int definition)
		{
			return body.begin().u8(8 | (object.isClosedAtTop() ? 0 : 1) | (object.isClosedAtBottom() ? 0 : 2)).compactShort(0)
				.compactShort(adornment(object.getAdornments())).compactShort(definition);
		}

		private void writeText(IFCMTextObject text, int definition)
		{
			instance(text, definition).compactShort(0).compactShort(0).string("").string("").measure(0).u8(0).end(EP_FORMATTED_TEXT_START);
			for (int p = 0; p < text.getParagraphCount(); p++)
			{
				IFCMTextParagraph paragraph = text.getTextParagraphByIndex(p);
				// paragraph: default alignment, no indents
				body.begin().compactShort(0).measure(0).measure(0).measure(0).end(EP_PARAGRAPH_START);
				for (int l = 0; l < paragraph.getTextLineCount(); l++)
				{
					IFCMTextLine line = paragraph.getTextLineByIndex(l);
					// line: no stored metrics (the viewer measures the runs' fonts)
					body.begin().measure(0).measure(0).measure(0).measure(0).end(EP_LINE_START);
					for (int e = 0; e < line.getElementCount(); e++)
					{
						IFCMTextElement element = line.getTextElementByIndex(e);
						if (element.getFont() != null)
							body.begin().compactShort(font(element.getFont())).string(element.getTextRun()).measure(0).u8(0).compactShort(0).end(EP_TEXT_ELEMENT);
					}
					body.begin().end(EP_LINE_END);
				}
				body.begin().end(EP_PARAGRAPH_END);
			}
			body.begin().end(EP_FORMATTED_TEXT_END);
		}

		/** The index of a group instance (written once per page: its group path and name). */
		private int group(int[] path)
		{
			java.util.List<Integer> key = new java.util.ArrayList<Integer>();
			for (int i : path)
				key.add(i);
			Integer index = groupIndexes.get(key);
			if (index == null)
			{
				index = groupIndexes.size();
				groupIndexes.put(key, index);
				groups.begin().compactShort(path.length);
				for (int i : path)
					groups.measure(i);
				groups.string(groupName(path)).end(EP_TOTALLER_NODE_ID);
			}
			return index;
		}

		/** The index of a font colour record (face, size in twips, italic/underline/strike-out, weight, colour). */
		private int font(IFCMFontInfo font)
		{
			int style = (font.isItalic() ? 2 : 0) | (font.isUnderlined() ? 4 : 0) | (font.isStruckOut() ? 8 : 0);
			String key = font.getFontName() + "/" + font.getFontSize() + "/" + font.getWeight() + "/" + style + "/" + font.getFontColour();
			Integer index = fonts.get(key);
			if (index == null)
			{
				index = fonts.size();
				fonts.put(key, index);
				tables.begin().i32(0).string(font.getFontName()).string("").u8(0).u8(0).i32(0).measure(font.getFontSize()).measure(0)
					.i32(style).i32((int) font.getWeight()).color(font.getFontColour() == null ? Color.black : font.getFontColour())
					.u8(font.isItalic() ? 1 : 0).i32(0).end(EP_FONT_COLOUR);
			}
			return index;
		}

		/** The index of an adornment record: line styles (left, right, top, bottom), drop shadow, colours, line width. */
		private int adornment(IFCMAdornments a)
		{
			if (a == null)
				return adornment(0, 0, 0, 0, false, null, null, 0, 0);
			return adornment(a.getLeftLineStyle().ordinal(), a.getRightLineStyle().ordinal(), a.getTopLineStyle().ordinal(),
				a.getBottomLineStyle().ordinal(), a.hasDropShadow(), a.getForeColour(), a.getBackColour(), a.getLineWidth(), 0);
		}

		/** The adornment of a line (drawn as one line in the line's style) or a box (its four sides) of the design's drawing object. */
		private int drawing(IFCMObjectInfo object, boolean box)
		{
			IFCMAdornments a = object.getAdornments();
			com.dranetor.sdk.occa.report.definition.IDrawingObject design = drawingObject(object.getObjectName());
			int style = design == null ? a.getTopLineStyle().ordinal() : design.getLineStyle().value();
			int width = design == null ? a.getLineWidth() : design.getLineThickness();
			Color colour = a.getForeColour() == null ? Color.black : a.getForeColour();
			return adornment(style, style, style, style, box && a.hasDropShadow(), colour, box ? a.getBackColour() : null, width, box ? 0 : 2);
		}

		private int adornment(int left, int right, int top, int bottom, boolean shadow, Color fore, Color back, int lineWidth, int shape)
		{
			String key = left + "/" + right + "/" + top + "/" + bottom + "/" + shadow + "/" + fore + "/" + back + "/" + lineWidth + "/" + shape;
			Integer index = adornments.get(key);
			if (index == null)
			{
				index = adornments.size();
				adornments.put(key, index);
				// sides, flags (4 drop shadow), fore and back colour, line width, fill (1 when there is a back colour), shape
				// (0 four sides, 2 one line), shadow size, four reserved, corner size, reserved
				tables.begin().compactShort(left).compactShort(right).compactShort(top).compactShort(bottom).u8(shadow ? 4 : 0).color(fore)
					.color(back).measure(lineWidth).compactShort(back == null ? 0 : 1).compactShort(shape).measure(shadow ? 60 : 0)
					.measure(0).measure(0).measure(0).measure(0).measure(0).measure(0).i32(0).end(EP_ADORNMENT);
			}
			return index;
		}
	}

	/** The design's drawing object of that name (main report only), or null. */
	private com.dranetor.sdk.occa.report.definition.IDrawingObject drawingObject(String name)
	{
		if (reportName != null && reportName.length() > 0)
			return null;
		try
		{
			Object object = document.getReportDefController().findObjectByName(name);
			return object instanceof com.dranetor.sdk.occa.report.definition.IDrawingObject ? (com.dranetor.sdk.occa.report.definition.IDrawingObject) object : null;
		}
		catch (ReportSDKException e)
		{
			return null;
		}
	}

	/** The name of a group instance: its group's condition field and its number among its siblings. */
	private String groupName(int[] path)
	{
		int level = path.length - 1;
		try
		{
			Groups groups = document.getDataDefController().getDataDefinition().getGroups();
			if (level >= 0 && level < groups.size())
				return groups.get(level).getConditionField().getName() + " " + (path[level] + 1);
		}
		catch (ReportSDKException e)
		{
		}
		return String.valueOf(level < 0 ? "" : path[level] + 1);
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

	private void writeNodes(IFCMGroupTreeNode parent, Groups groups, Records out)
	{
		if (parent.getChildren().isEmpty())
			return;
		int level = parent.getGroupInfo().getGroupLevel();
		out.begin().compactShort(level + 1).u8(1).end(ET_LEVEL_START);
		int index = 0;
		for (IFCMGroupTreeNode node : parent.getChildren())
		{
			int[] path = node.getGroupInfo().getGroupPath().getLevelIndexes();
			String name = groupName(path);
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
		return 0;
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

		Records u16(int value)
		{
			return u8(value >>> 8).u8(value & 0xff);
		}

		/** Appends the records written to another writer. */
		Records append(Records other)
		{
			byte[] b = other.stream.toByteArray();
			stream.write(b, 0, b.length);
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
