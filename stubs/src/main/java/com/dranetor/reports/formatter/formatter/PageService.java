// Stand-in for the report engine SDK (not served by any registry): the page service of a report: page formatters over its design, and drawing of its text objects.
package com.dranetor.reports.formatter.formatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.Margins;
import com.dranetor.reports.common.TwipSize;
import com.crystalreports.sdk.enums.LineStyle;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.reports.formattedcontentmodel.IFCMBoxObject;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMGraphicObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObject;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObjectContainer;
import com.dranetor.reports.formattedcontentmodel.FCMGraphicType;
import com.dranetor.reports.formattedcontentmodel.IFCMLineObject;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectContents;
import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMSubreportObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextObject;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.reports.formatter.formatter.lightmodel.FCMTextObject;
import com.dranetor.sdk.occa.report.definition.IArea;
import com.dranetor.sdk.occa.report.definition.ICrossTabGroupFormat;
import com.dranetor.sdk.occa.report.definition.ICrossTabObject;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.IParagraph;
import com.dranetor.sdk.occa.report.definition.IPictureObject;
import com.dranetor.sdk.occa.report.definition.IReportDefinition;
import com.dranetor.sdk.occa.report.definition.IReportObject;
import com.dranetor.sdk.occa.report.definition.ReportDefinition;
import com.dranetor.sdk.occa.report.definition.ISection;
import com.dranetor.sdk.occa.report.definition.ITextObject;

public class PageService implements IPageService, IPageObjectRenderer
{
	private final IReportDefinition definition;
	private final TwipSize pageSize;
	private final Margins margins;
	private final Function<String, IReportDefinition> subreports;
	private PageFormatter formatter;
	private DataFetch dataFetch;
	private Function<String, String> values;
	/** The largest picture drawn, in bytes and in pixels; a larger one shows as a plain frame. */

	/** Reads the report's data for a formatter: fails when values are missing (parameters the report asks for). */
	public interface DataFetch
	{
		void fetch() throws CrystalException;

		/** Drops the data read (the report no longer holds saved data). */
		default void discard()
		{
		}
	}

	/**
	 * The service over a report's design, for pages of the size and margins given (in twips); the lookup gives the
	 * design of a subreport by its name.
	 */
	public PageService(IReportDefinition definition, TwipSize pageSize, Margins margins, Function<String, IReportDefinition> subreports)
	{
		this.definition = definition;
		this.pageSize = pageSize;
		this.margins = margins;
		this.subreports = subreports;
	}

	/** The formatter of the report's pages (of a group instance when drilled down); it is laid out again once the saved data are discarded, or while they were never read. */
	public IFCMPageFormatter getPageFormatter(IXGroupPath drillPath)
	{
		if (drillPath != null && drillPath.getDepth() > 0)
			return fetching(new PageFormatter(definition, pageSize, margins, subreports, drillPath, values));
		// laid out again while its data were never read (a prompt stopped the read: the values may have changed since)
		if (formatter == null || formatter.dataFetch != null)
			formatter = fetching(new PageFormatter(definition, pageSize, margins, subreports, null, values));
		return formatter;
	}

	/** The formatter of a subreport's pages (a subreport with no design has one empty page). */
	public IFCMPageFormatter getSubreportPageFormatter(IXGroupPath containingPath, IFCMSubreportObject subreport, IXGroupPath drillPath)
	{
		IReportDefinition design = subreports.apply(subreport.getSubreportName());
		return fetching(new PageFormatter(design != null ? design : new ReportDefinition(), pageSize, margins, null));
	}

	/** What a field shows for its data source (a parameter's current value); null leaves the data source. */
	public void setFieldValues(Function<String, String> values)
	{
		this.values = values;
	}

	/** The data of the report are read before a formatter's first page (again after they are discarded). */
	public void setDataFetch(DataFetch dataFetch)
	{
		this.dataFetch = dataFetch;
	}

	private PageFormatter fetching(PageFormatter pages)
	{
		pages.dataFetch = dataFetch;
		return pages;
	}

	public void discardData(boolean discardParameterValues)
	{
		formatter = null;
		if (dataFetch != null)
			dataFetch.discard();
	}

	/** Draws the named text object's lines at the top left of the graphics (in twips); gives the first baseline. */
	public int renderTextObject(Graphics2D graphics, String objectName)
	{
		IReportObject object = findObject(objectName);
		return object instanceof ITextObject ? draw(graphics, (ITextObject) object) : -1;
	}

	/** Draws a text label of the named cross-tab: a group label, subtotal label or summary label. */
	public int renderCrossTabTextObject(Graphics2D graphics, String objectName, String crossTabName)
	{
		IReportObject crossTab = findObject(crossTabName);
		if (!(crossTab instanceof ICrossTabObject))
			return -1;
		ICrossTabObject xtab = (ICrossTabObject) crossTab;
		int rows = xtab.getCrossTabDefinition().getRowGroups().size();
		int columns = xtab.getCrossTabDefinition().getColumnGroups().size();
		for (int i = 0; i <= rows + columns + 1; i++)
		{
			ICrossTabGroupFormat format = i <= rows ? xtab.getCrossTabFormat().getRowFormat(i)
				: xtab.getCrossTabFormat().getColumnFormat(i - rows - 1);
			IReportObject label = find(objectName, format.getGroupLabel(), format.getGroupSubTotalLabel());
			for (int s = 0; label == null && s < format.getNumGroupSummaryLabels(); s++)
				label = find(objectName, format.getGroupSummaryLabel(s));
			if (label instanceof ITextObject)
				return draw(graphics, (ITextObject) label);
		}
		return -1;
	}

	/**
	 * Draws a formatted object and everything in it, its top-left corner at the origin: backgrounds, text runs in
	 * their fonts, lines, boxes, borders and pictures (a small PNG, JPEG, GIF or BMP; any other a plain frame). Like
	 * the engine, it draws in the twips of a 72-dpi screen (the caller scales by the screen's resolution / 72).
	 */
	public void renderFCMObject(Graphics2D graphics, IFCMObjectInfo object)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		try
		{
			double logical = 72.0 / screenResolution();
			g.scale(logical, logical);
			g.translate(-object.getLocation().x, -object.getLocation().y);
			drawTree(g, object);
		}
		finally
		{
			g.dispose();
		}
	}

	private static int screenResolution()
	{
		try
		{
			if (!GraphicsEnvironment.isHeadless())
				return Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (RuntimeException | Error e)
		{
			// no screen to ask
		}
		return 96;
	}

	private void drawTree(Graphics2D g, IFCMObjectInfo object)
	{
		if (object.isSuppressed())
			return;
		drawOne(g, object);
		if (object instanceof IFCMObjectContents)
		{
			for (IFCMObjectInfo child : ((IFCMObjectContents) object).getChildObjects())
				drawTree(g, child);
			for (IFCMObjectInfo drawing : ((IFCMObjectContents) object).getDrawingObjects())
				drawTree(g, drawing);
		}
		// a cross-tab's grids: their labels and cells
		if (object instanceof IFCMGridObjectContainer)
			for (int n = 0; n < ((IFCMGridObjectContainer) object).getGridObjectCount(); n++)
			{
				IFCMGridObject grid = ((IFCMGridObjectContainer) object).getNthGridObject(n);
				for (int i = 0; i < grid.getLabelCount(); i++)
					drawTree(g, grid.getNthLabelByIndex(i));
				for (int i = 0; i < grid.getValueGridCellCount(); i++)
					drawTree(g, grid.getNthValueGridCellByIndex(i));
			}
	}

	private void drawOne(Graphics2D g, IFCMObjectInfo object)
	{
		int x = object.getLocation().x, y = object.getLocation().y;
		int w = object.getSize().getWidth(), h = object.getSize().getHeight();
		IFCMAdornments adornments = object.getAdornments();
		Color fore = adornments != null && adornments.getForeColour() != null ? adornments.getForeColour() : Color.BLACK;
		g.setStroke(new BasicStroke(adornments != null ? Math.max(1, adornments.getLineWidth()) : 1));
		if (object instanceof IFCMLineObject)
		{
			g.setColor(fore);
			if (((IFCMLineObject) object).isHorizontal())
				g.drawLine(x, y, x + w, y);
			else
				g.drawLine(x, y, x, y + h);
			return;
		}
		Color back = object.getBackgroundColour() != null ? object.getBackgroundColour()
			: adornments != null ? adornments.getBackColour() : null;
		if (back != null)
		{
			g.setColor(back);
			g.fillRect(x, y, w, h);
		}
		if (object instanceof IFCMTextObject)
			drawText(g, (IFCMTextObject) object, x, y, w, h);
		if (object instanceof IFCMGraphicObject && ((IFCMGraphicObject) object).getGraphicType() == FCMGraphicType.picture)
		{
			IReportObject design = findObject(object.getObjectName());
			BufferedImage image = design instanceof IPictureObject ? picture((IPictureObject) design) : null;
			if (image != null)
				g.drawImage(image, x, y, w, h, null);
			else
			{
				g.setColor(fore);
				g.drawRect(x, y, w, h);
			}
		}
		if (object instanceof IFCMBoxObject)
		{
			g.setColor(fore);
			g.drawRect(x, y, w, h);
		}
		else if (adornments != null)
		{
			// the border goes round the object's full rectangle (a cross-tab's cell: to the edges of its row and column)
			x = object.getFullRectLocation().x;
			y = object.getFullRectLocation().y;
			w = object.getFullSize().getWidth();
			h = object.getFullSize().getHeight();
			g.setColor(fore);
			if (adornments.getTopLineStyle() != null && adornments.getTopLineStyle() != LineStyle.noLine)
				g.drawLine(x, y, x + w, y);
			if (adornments.getBottomLineStyle() != null && adornments.getBottomLineStyle() != LineStyle.noLine)
				g.drawLine(x, y + h, x + w, y + h);
			if (adornments.getLeftLineStyle() != null && adornments.getLeftLineStyle() != LineStyle.noLine)
				g.drawLine(x, y, x, y + h);
			if (adornments.getRightLineStyle() != null && adornments.getRightLineStyle() != LineStyle.noLine)
				g.drawLine(x + w, y, x + w, y + h);
		}
	}

	/** The picture's image when ImageIO reads its bytes; null otherwise (a plain frame is drawn). */
	private static BufferedImage picture(IPictureObject picture)
	{
		if (picture.getPictureData() == null)
			return null;
		try
		{
			return ImageIO.read(new ByteArrayInputStream(picture.getPictureData().getBytes()));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The text's runs line by line, each in its font (sizes in twips), clipped to the object. */
	private static void drawText(Graphics2D g, IFCMTextObject text, int x, int y, int w, int h)
	{
		Graphics2D tg = (Graphics2D) g.create();
		try
		{
			tg.clipRect(x, y, w, h);
			int baseline = y;
			for (int p = 0; p < text.getParagraphCount(); p++)
			{
				IFCMTextParagraph paragraph = text.getTextParagraphByIndex(p);
				for (int l = 0; l < paragraph.getTextLineCount(); l++)
				{
					IFCMTextLine line = paragraph.getTextLineByIndex(l);
					int ascent = 0, height = 0;
					for (int e = 0; e < line.getElementCount(); e++)
					{
						FontMetrics metrics = tg.getFontMetrics(twipFont(line.getTextElementByIndex(e).getFont()));
						ascent = Math.max(ascent, metrics.getAscent());
						height = Math.max(height, metrics.getHeight());
					}
					int left = x;
					for (int e = 0; e < line.getElementCount(); e++)
					{
						IFCMTextElement element = line.getTextElementByIndex(e);
						tg.setFont(twipFont(element.getFont()));
						tg.setColor(element.getFont() != null && element.getFont().getFontColour() != null ? element.getFont().getFontColour() : Color.BLACK);
						String run = element.getTextRun() != null ? element.getTextRun() : "";
						tg.drawString(run, left, baseline + ascent);
						left += tg.getFontMetrics().stringWidth(run);
					}
					baseline += height;
				}
			}
		}
		finally
		{
			tg.dispose();
		}
	}

	private static Font twipFont(IFCMFontInfo font)
	{
		Font base = font != null && font.getFont() != null ? font.getFont() : new Font(Font.SANS_SERIF, Font.PLAIN, 10);
		int twips = font != null && font.getFontSize() > 0 ? font.getFontSize() : 200;
		return base.deriveFont((float) twips);
	}

	private static IReportObject find(String name, IReportObject... candidates)
	{
		for (IReportObject candidate : candidates)
			if (candidate != null && name.equals(candidate.getName()))
				return candidate;
		return null;
	}

	/** Looks through copies of the lists: pages are drawn on other threads while the designer changes the report. */
	private IReportObject findObject(String name)
	{
		for (IArea area : definition.getAreas().toArray(new IArea[0]))
			for (ISection section : area.getSections().toArray(new ISection[0]))
				for (IReportObject object : section.getReportObjects().toArray(new IReportObject[0]))
					if (name.equals(object.getName()))
						return object;
		return null;
	}

	private static int draw(Graphics2D graphics, ITextObject text)
	{
		String[] lines = text.getText().split("\n", -1);
		IFontColor fontColor = text.getParagraphs().isEmpty() ? text.getFontColor() : firstFont(text.getParagraphs().getParagraph(0), text.getFontColor());
		FCMTextObject.FontInfo font = new FCMTextObject.FontInfo(fontColor);
		graphics.setFont(font.getFont().deriveFont((float) font.getFontSize()));
		graphics.setColor(font.getFontColour() != null ? font.getFontColour() : Color.BLACK);
		FontMetrics metrics = graphics.getFontMetrics();
		int y = metrics.getAscent();
		for (String line : lines)
		{
			graphics.drawString(line, 0, y);
			y += metrics.getHeight();
		}
		return metrics.getAscent();
	}

	private static IFontColor firstFont(IParagraph paragraph, IFontColor fallback)
	{
		if (!paragraph.getParagraphElements().isEmpty() && paragraph.getParagraphElements().getParagraphElement(0).getFontColor() != null)
			return paragraph.getParagraphElements().getParagraphElement(0).getFontColor();
		return paragraph.getFontColor() != null ? paragraph.getFontColor() : fallback;
	}
}
