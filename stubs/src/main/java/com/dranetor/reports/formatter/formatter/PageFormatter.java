// Stand-in for the report engine SDK (not served by any registry): lays a report's design out on pages (no records are read, so each section is printed once, each group has one instance and fields show their data source).
package com.dranetor.reports.formatter.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.GroupPath;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.VisualizationContext;
import com.dranetor.reports.common.enums.AreaPairKind;
import com.dranetor.reports.formattedcontentmodel.FCMGraphicType;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTree;
import com.dranetor.reports.formattedcontentmodel.IFCMGroupTreeNode;
import com.dranetor.reports.formattedcontentmodel.IFCMModeller;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMAdornments;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMBoxObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMChartObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMFieldObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMFlashObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMGraphicObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMGridObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMGridObjectContainer;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMInPlaceSubreportObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMLineObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMOnDemandSubreportObject;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMPage;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMSection;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.sdk.occa.report.definition.AreaSectionKind;
import com.dranetor.sdk.occa.report.definition.Border;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.IBlobFieldObject;
import com.dranetor.sdk.occa.report.definition.IBoxObject;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabDefinition;
import com.dranetor.sdk.occa.report.definition.ICrossTabFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.ICrossTabStyle;
import com.dranetor.sdk.occa.report.definition.IDrawingObject;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.definition.IFlashObject;
import com.dranetor.sdk.occa.report.definition.IParagraph;
import com.dranetor.sdk.occa.report.definition.IParagraphElement;
import com.dranetor.sdk.occa.report.definition.IParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.IPictureObject;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ISubreportObject;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.definition.SummarizedFieldDirection;

public class PageFormatter implements IFCMPageFormatter
{
	private final TwipSize pageSize;
	private final List<FCMPage> pages = new ArrayList<FCMPage>();
	private int currentPage = 1;
	/** The group instance of each section, and the page each group instance starts on. */
	private final Map<ISection, GroupPath> sectionPaths = new IdentityHashMap<ISection, GroupPath>();
	private final Map<GroupPath, Integer> groupPages = new HashMap<GroupPath, Integer>();
	private final GroupNode root = new GroupNode(GroupPath.ROOT_GROUP_PATH, null, null);
	private GroupPath drilled;

	/**
	 * Lays out the design on pages of the size and margins given (in twips); in-place subreports are laid out from the
	 * designs the lookup gives by subreport name (none when the lookup is null).
	 */
	public PageFormatter(IReportDefinition definition, TwipSize pageSize, Margins margins, Function<String, IReportDefinition> subreports)
	{
		this(definition, pageSize, margins, subreports, null);
	}

	/** The pages of the group instance the drill path names (of the whole report if it names none). */
	public PageFormatter(IReportDefinition definition, TwipSize pageSize, Margins margins, Function<String, IReportDefinition> subreports, IXGroupPath drillPath)
	{
		this(definition, pageSize, margins, subreports, drillPath, null);
	}

	/** As above; a field shows the value the lookup gives for its data source (a parameter's current value), else its data source. */
	public PageFormatter(IReportDefinition definition, TwipSize pageSize, Margins margins, Function<String, IReportDefinition> subreports, IXGroupPath drillPath,
		Function<String, String> values)
	{
		this.pageSize = pageSize;
		groups(definition);
		drilled = resolveGroupPath(drillPath);
		List<ISection> pageHeaders = sections(definition, AreaSectionKind.pageHeader, true);
		List<ISection> pageFooters = sections(definition, AreaSectionKind.pageFooter, true);
		List<ISection> body = new ArrayList<ISection>();
		for (ISection section : sections(definition, null, false))
		{
			GroupPath path = sectionPaths.getOrDefault(section, GroupPath.ROOT_GROUP_PATH);
			if (drilled.equals(path) || drilled.isAncestorOf(path))
				body.add(section);
		}
		int width = pageSize.getWidth() - margins.getLeft() - margins.getRight();
		int bodyBottom = pageSize.getHeight() - margins.getBottom() - height(pageFooters);
		// page breaks: the body sections of each page
		List<List<ISection>> pageBodies = new ArrayList<List<ISection>>();
		List<ISection> current = new ArrayList<ISection>();
		int y = margins.getTop() + height(pageHeaders);
		// an area's new page after breaks after the last of its sections laid out
		List<ISection> areaEnds = new ArrayList<ISection>();
		for (IArea area : definition.getAreas())
		{
			ISection end = null;
			for (ISection section : area.getSections())
				if (area.getFormat().getEnableNewPageAfter() && body.contains(section))
					end = section;
			areaEnds.add(end);
		}
		for (ISection section : body)
		{
			boolean newPageBefore = section.getFormat().getEnableNewPageBefore();
			if (!current.isEmpty() && (newPageBefore || y + section.getHeight() > bodyBottom))
			{
				pageBodies.add(current);
				current = new ArrayList<ISection>();
				y = margins.getTop() + height(pageHeaders);
			}
			current.add(section);
			y += section.getHeight();
			if (section.getFormat().getEnableNewPageAfter() || areaEnds.contains(section))
			{
				pageBodies.add(current);
				current = new ArrayList<ISection>();
				y = margins.getTop() + height(pageHeaders);
			}
		}
		if (!current.isEmpty() || pageBodies.isEmpty())
			pageBodies.add(current);
		for (int n = 1; n <= pageBodies.size(); n++)
		{
			FCMPage page = new FCMPage(pageSize, n, n == pageBodies.size(), margins);
			int top = margins.getTop();
			// the report header comes first on its page, the page header under it
			List<ISection> pageBody = pageBodies.get(n - 1);
			int reportHeaders = 0;
			while (reportHeaders < pageBody.size() && pageBody.get(reportHeaders).getKind() == AreaSectionKind.reportHeader)
				reportHeaders++;
			for (int i = 0; i <= pageBody.size(); i++)
			{
				if (i == reportHeaders)
					for (ISection section : pageHeaders)
						top = place(page, section, GroupPath.ROOT_GROUP_PATH, margins.getLeft(), top, width, subreports, values);
				if (i == pageBody.size())
					break;
				ISection section = pageBody.get(i);
				GroupPath path = sectionPaths.getOrDefault(section, GroupPath.ROOT_GROUP_PATH);
				groupPages.putIfAbsent(path, n);
				top = place(page, section, path, margins.getLeft(), top, width, subreports, values);
			}
			top = bodyBottom;
			for (ISection section : pageFooters)
				top = place(page, section, GroupPath.ROOT_GROUP_PATH, margins.getLeft(), top, width, subreports, values);
			pages.add(page);
		}
	}

	/**
	 * The group tree: one instance of each group, each inside the one before (the first instance, [0], [0, 0] ...),
	 * named by the group name field in its header (else by the header's name); group headers and footers stand in
	 * their group's instance, the details in the innermost.
	 */
	private void groups(IReportDefinition definition)
	{
		int levels = 0;
		for (IArea area : definition.getAreas())
			if (area.getKind() == AreaSectionKind.groupHeader)
				levels++;
		int headers = 0, footers = 0;
		GroupNode parent = root;
		for (IArea area : definition.getAreas())
		{
			int level = area.getKind() == AreaSectionKind.groupHeader ? ++headers
				: area.getKind() == AreaSectionKind.groupFooter ? levels - footers++
				: area.getKind() == AreaSectionKind.detail ? levels : 0;
			GroupPath path = new GroupPath(new int[level]);
			for (ISection section : area.getSections())
				sectionPaths.put(section, path);
			if (area.getKind() == AreaSectionKind.groupHeader)
			{
				String name = area.getName();
				for (ISection section : area.getSections())
					for (IReportObject object : section.getReportObjects())
						if (object instanceof IFieldObject && ((IFieldObject) object).getDataSourceName() != null
							&& ((IFieldObject) object).getDataSourceName().startsWith("GroupName"))
							name = ((IFieldObject) object).getDataSourceName();
				GroupNode node = new GroupNode(path, parent, name);
				parent.children.add(node);
				parent = node;
			}
		}
	}

	/** The shown sections of the areas of one kind (or, with no kind, of all areas but the page header and footer). */
	private static List<ISection> sections(IReportDefinition definition, AreaSectionKind kind, boolean only)
	{
		List<ISection> result = new ArrayList<ISection>();
		for (IArea area : definition.getAreas())
		{
			boolean pageArea = area.getKind() == AreaSectionKind.pageHeader || area.getKind() == AreaSectionKind.pageFooter;
			if ((only ? area.getKind() != kind : pageArea) || area.getFormat().getEnableSuppress())
				continue;
			for (ISection section : area.getSections())
				if (!section.getFormat().getEnableSuppress())
					result.add(section);
		}
		return result;
	}

	private static int height(List<ISection> sections)
	{
		int height = 0;
		for (ISection section : sections)
			height += section.getHeight();
		return height;
	}

	private static int place(FCMPage page, ISection section, GroupPath path, int left, int top, int width, Function<String, IReportDefinition> subreports,
		Function<String, String> values)
	{
		FCMSection fcmSection = new FCMSection(section.getName(), new TwipPoint(left, top), new TwipSize(width, section.getHeight()),
			section.getFormat().getBackgroundColor(), AreaPairKind.valueOf(section.getKind().toString()),
			section.getFormat().getCssClass(), section.getFormat().getEnableUnderlaySection());
		fcmSection.setGroupPath(path);
		for (IReportObject object : section.getReportObjects())
		{
			if (object.getFormat().getEnableSuppress())
				continue;
			IFCMObjectInfo fcmObject = format(object, left, top, subreports, values);
			if (fcmObject instanceof FCMObject)
				((FCMObject) fcmObject).setLinks(object.getFormat().getToolTipText(), object.getFormat().getHyperlinkText());
			if (fcmObject instanceof FCMBoxObject || fcmObject instanceof FCMLineObject)
				page.addChild(fcmObject);
			else if (fcmObject != null)
				fcmSection.addChild(fcmObject);
		}
		page.addChild(fcmSection);
		return top + section.getHeight();
	}

	/** The value the lookup gives for a data source, else the data source itself. */
	private static String valueOf(String source, Function<String, String> values)
	{
		String value = values == null || source == null ? null : values.apply(source);
		return value != null ? value : source;
	}

	private static IFCMObjectInfo format(IReportObject object, int sectionLeft, int sectionTop, Function<String, IReportDefinition> subreports,
		Function<String, String> values)
	{
		TwipPoint at = new TwipPoint(sectionLeft + object.getLeft(), sectionTop + object.getTop());
		TwipSize size = new TwipSize(object.getWidth(), object.getHeight());
		FCMAdornments border = new FCMAdornments(object.getBorder());
		String name = object.getName();
		if (object instanceof IFieldObject)
		{
			IFieldObject field = (IFieldObject) object;
			return new FCMFieldObject(name, at, size, border, valueOf(field.getDataSourceName(), values), new FCMTextObject.FontInfo(field.getFontColor()));
		}
		if (object instanceof ITextObject)
		{
			FCMTextObject text = new FCMTextObject(name, at, size, border, false);
			for (IParagraph paragraph : ((ITextObject) object).getParagraphs())
			{
				List<IFCMTextElement> runs = new ArrayList<IFCMTextElement>();
				for (IParagraphElement element : paragraph.getParagraphElements())
				{
					String run = element instanceof IParagraphTextElement ? ((IParagraphTextElement) element).getText()
						: valueOf(((IParagraphFieldElement) element).getDataSource(), values);
					runs.add(new FCMTextObject.TextElement(run, new FCMTextObject.FontInfo(
						element.getFontColor() != null ? element.getFontColor() : paragraph.getFontColor())));
				}
				text.addParagraph(runs);
			}
			return text;
		}
		if (object instanceof IDrawingObject)
		{
			IDrawingObject drawing = (IDrawingObject) object;
			TwipSize extent = new TwipSize(drawing.getRight() - drawing.getLeft(), Math.max(drawing.getBottom() - drawing.getTop(), 0));
			return object instanceof IBoxObject ? new FCMBoxObject(name, at, extent, border) : new FCMLineObject(name, at, extent, border);
		}
		if (object instanceof IPictureObject)
			return new FCMGraphicObject(name, at, size, border, ((IPictureObject) object).getPictureData() == null ? null
				: com.dranetor.reports.common.CrystalImage.createImage(((IPictureObject) object).getPictureData().getBytes()));
		if (object instanceof IBlobFieldObject)
			return new FCMGraphicObject(name, at, size, border, FCMGraphicType.blobField);
		if (object instanceof IChartObject)
			return new FCMChartObject(name, at, size, border);
		if (object instanceof ICrossTabObject)
			return crossTab((ICrossTabObject) object, name, at, size, border, values);
		if (object instanceof IFlashObject)
			return new FCMFlashObject(name, at, size, border, ((IFlashObject) object).getSwfURL());
		if (object instanceof ISubreportObject)
		{
			ISubreportObject subreport = (ISubreportObject) object;
			if (subreport.getEnableOnDemand())
			{
				String caption = subreport.getOnDemandCaption() != null ? subreport.getOnDemandCaption() : subreport.getSubreportName();
				return new FCMOnDemandSubreportObject(name, at, size, border, subreport.getSubreportName(), caption,
					new FCMTextObject.FontInfo(subreport.getFontColor()));
			}
			IReportDefinition design = subreports == null ? null : subreports.apply(subreport.getSubreportName());
			FCMPage contents = design == null ? new FCMPage(size, 1, true, new Margins(0, 0, 0, 0))
				: new PageFormatter(design, size, new Margins(0, 0, 0, 0), null).pages.get(0);
			return new FCMInPlaceSubreportObject(name, at, size, border, subreport.getSubreportName(), contents);
		}
		return new FCMTextObject(name, at, size, border, true);
	}

	/** The margin around a cross-tab's labels and cells when its style shows cell margins (as the cross-tab lays its grid out). */
	private static final int CELL_MARGIN = 100;

	/**
	 * A cross-tab's formatted object: one grid, its row and column labels and its cells each as text at its place (no records are
	 * read: a cell shows its summary's field as a field object does).
	 */
	private static FCMGridObjectContainer crossTab(ICrossTabObject crossTab, String name, TwipPoint at, TwipSize size, FCMAdornments border,
		Function<String, String> values)
	{
		ICrossTabDefinition def = crossTab.getCrossTabDefinition();
		ICrossTabFormat format = crossTab.getCrossTabFormat();
		ICrossTabStyle style = format.getCrossTabStyle();
		int rows = def.getRowGroups().size();
		int columns = def.getColumnGroups().size();
		int summaries = def.getSummaryFields().size();
		int stacked = Math.max(summaries, 1);
		boolean across = SummarizedFieldDirection.horizontal.equals(style.getSummarizedFieldDirection());
		int labelColumns = Math.max(rows, 1);
		int labelRows = Math.max(columns, 1);
		FCMGridObject grid = new FCMGridObject(name, at, size, border, (rows + 1) * (across ? 1 : stacked), (columns + 1) * (across ? stacked : 1),
			labelRows);
		// a group's label starts at the first row (column) of the values; the grand total's at its own, the last
		for (int i = 0; i <= rows; i++)
			grid.addLabel(labelRows + (i < rows ? 0 : rows), i < rows ? i : 0, true, gridText(format.getRowFormat(i).getGroupLabel(), at, style, values));
		for (int j = 0; j <= columns; j++)
			grid.addLabel(j < columns ? j : 0, labelColumns + (j < columns ? 0 : columns), false,
				gridText(format.getColumnFormat(j).getGroupLabel(), at, style, values));
		for (int s = 0; s < summaries; s++)
			for (int i = 0; i <= rows; i++)
				for (int j = 0; j <= columns; j++)
				{
					int row = i < rows ? rows - 1 - i : rows;
					int column = j < columns ? columns - 1 - j : columns;
					grid.addCell(across ? row : row * summaries + s, across ? column * summaries + s : column, format.getRowFormat(i).getBackgroundColor(),
						format.getColumnFormat(j).getBackgroundColor(), gridText(format.getSummaryCell(i, j, s), at, style, values));
				}
		FCMGridObjectContainer container = new FCMGridObjectContainer(name, at, size, border);
		container.addGridObject(grid);
		return container;
	}

	/** The text of a cross-tab's label or cell at its place in the cross-tab; with grid lines, boxed one margin around it. */
	private static IFCMObjectInfo gridText(IReportObject object, TwipPoint crossTabAt, ICrossTabStyle style, Function<String, String> values)
	{
		IFieldObject field = (IFieldObject) object;
		TwipPoint at = new TwipPoint(crossTabAt.x + object.getLeft(), crossTabAt.y + object.getTop());
		TwipSize size = new TwipSize(object.getWidth(), object.getHeight());
		int margin = style.isShowCellMarginsEnabled() ? CELL_MARGIN : 0;
		Border lines = new Border();
		if (style.isShowGridlines())
		{
			lines.setTopLineStyle(LineStyle.singleLine);
			lines.setBottomLineStyle(LineStyle.singleLine);
			lines.setLeftLineStyle(LineStyle.singleLine);
			lines.setRightLineStyle(LineStyle.singleLine);
		}
		return new FCMFieldObject(object.getName(), at, size, new FCMAdornments(lines), valueOf(field.getDataSourceName(), values),
			new FCMTextObject.FontInfo(field.getFontColor()))
		{
			public TwipPoint getFullRectLocation()
			{
				return new TwipPoint(at.x - margin, at.y - margin);
			}

			public TwipSize getFullSize()
			{
				return new TwipSize(size.cx + 2 * margin, size.cy + 2 * margin);
			}
		};
	}

	public GroupPath getResolvedContext()
	{
		return drilled;
	}

	public int goToPage(int pageN)
	{
		currentPage = Math.max(1, Math.min(pageN, pages.size()));
		return currentPage;
	}

	/** Goes to the page the group instance starts on (the first page for the root or a path the report lacks). */
	public int goToPage(GroupPath path)
	{
		return goToPage(groupPages.getOrDefault(path, 1));
	}

	/** The drill path of a group instance; none (null) for the report itself, whose areas lie outside any group. */
	public IXGroupPath generateXGroupPath(GroupPath path)
	{
		if (path.getGroupLevel() == 0)
			return null;
		String[] names = new String[path.getGroupLevel()];
		int[] indexes = path.getLevelIndexes();
		for (int i = 0; i < names.length; i++)
			names[i] = String.valueOf(indexes[i]);
		return new XGroupPath(names);
	}

	public IXGroupPath generateXGroupPath(GroupPath path, IFCMSubreportObject report)
	{
		return generateXGroupPath(path);
	}

	public int getCurrentPageIndex()
	{
		return currentPage;
	}

	public IFCMGroupTree getGroupTree()
	{
		return new IFCMGroupTree()
		{
			public IFCMGroupTreeNode getRootNode()
			{
				return root;
			}

			public IFCMGroupTreeNode findGroupTreeNode(GroupPath path)
			{
				return find(path);
			}
		};
	}

	private GroupNode find(GroupPath path)
	{
		GroupNode node = root;
		for (int i = 1; node != null && i <= path.getGroupLevel(); i++)
			node = path.getGroupIndex(i) < node.children.size() ? (GroupNode) node.children.get(path.getGroupIndex(i)) : null;
		return node;
	}

	public int getLastPageIndex()
	{
		return pages.size();
	}

	public boolean isLastPageKnown()
	{
		return true;
	}

	public IXGroupPath resolveDataContext(IXGroupPath currentContext, Collection<VisualizationContext> dataContext)
	{
		return currentContext;
	}

	public IXGroupPath resolveDataContext(IXGroupPath currentContext, Collection<VisualizationContext> dataContext, IFCMSubreportObject report)
	{
		return currentContext;
	}

	/** The group instance of a drill path made by generateXGroupPath; the root group for any other. */
	public GroupPath resolveGroupPath(IXGroupPath xpath)
	{
		List<String> names = xpath == null ? Collections.<String>emptyList() : xpath.getGroupNames();
		int[] indexes = new int[names.size()];
		try
		{
			for (int i = 0; i < indexes.length; i++)
				indexes[i] = Integer.parseInt(names.get(i));
		}
		catch (NumberFormatException e)
		{
			return GroupPath.ROOT_GROUP_PATH;
		}
		GroupPath path = new GroupPath(indexes);
		return find(path) != null ? path : GroupPath.ROOT_GROUP_PATH;
	}

	public GroupPath resolveGroupPath(IXGroupPath xpath, IFCMSubreportObject report)
	{
		return GroupPath.ROOT_GROUP_PATH;
	}

	/** Set by the page service: reads the report's data before the first page is given. */
	PageService.DataFetch dataFetch;

	public IFCMModeller getPage(boolean partialPageIsOk) throws CrystalException
	{
		if (dataFetch != null)
		{
			dataFetch.fetch();
			dataFetch = null;
		}
		return pages.get(currentPage - 1);
	}

	public TwipSize getPageSize(int pageN)
	{
		return pageSize;
	}

	/** A group instance of the group tree, named by its group. */
	private static final class GroupNode implements IFCMGroupTreeNode, IFCMGroupInfo
	{
		private final GroupPath path;
		private final GroupNode parent;
		private final String name;
		private final List<IFCMGroupTreeNode> children = new ArrayList<IFCMGroupTreeNode>();

		GroupNode(GroupPath path, GroupNode parent, String name)
		{
			this.path = path;
			this.parent = parent;
			this.name = name;
		}

		public IFCMGroupInfo getGroupInfo()
		{
			return this;
		}

		public GroupPath getGroupPath()
		{
			return path;
		}

		public int getGroupLevel()
		{
			return path.getGroupLevel();
		}

		public IFCMGroupTreeNode getParent()
		{
			return parent;
		}

		public List<IFCMGroupTreeNode> getChildren()
		{
			return children;
		}

		public String toString()
		{
			return name;
		}
	}
}
