/*
 * Draws search hits as two-line list items. The first line shows the hit's context text, with the
 * matched span in a separate highlight font; the second line shows where the hit is: subreport,
 * enclosing groups and page number. Each item must be a SearchResultListItem, and
 * setHightlightFont must be called before any hit with a match range is painted. Selection is
 * shown by a filled background and inverted text color. No bottom area and no border are drawn.
 */
package com.torvevia.crystalreports.designer.search;

import com.torvevia.crystalreports.designer.core.elements.SearchPath;
import com.torvevia.crystalreports.designer.search.resources.SearchPanelResources;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.ui.controls.basic.lists.AbstractListBox;
import com.torvevia.ui.controls.basic.lists.ListItem;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.RgbHelper;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class SearchResultListBox extends AbstractListBox  {

	/**
	 * Stays null until setHightlightFont is called; drawItemContent both measures and draws the
	 * matched span with it.
	 */
	private Font highlightFont = null;

	// --------------------------------------------------------------------------------------------
	public SearchResultListBox(Composite parent, int style) {
		super(parent, style);
	}
	
	// --------------------------------------------------------------------------------------------
	/**
	 * Clear the result list.
	 */
	public void clear() {
		getItems().clear();
		this.redraw();
	}

	
	// --------------------------------------------------------------------------------------------
	protected void drawItemBackground(GC gc, Rectangle rect, ListItem item, ItemState itemState) {
		if (item.isSelected()) {
			gc.setBackground(DesignerColorConstants.SELECTED_ITEMS);
			gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
		}
	}
	
	private static final int LEFT_OFFSET = 5;
	
	// --------------------------------------------------------------------------------------------
	protected void drawItemContent(GC gc, Rectangle rect, ListItem item, ItemState itemState) {
	
		// This cast fails for any item that is not a SearchResultListItem; getHit returns a new
		// path object on each call.
		SearchPath hitPath = ((SearchResultListItem) item).getHit();
		String hitText = hitPath.getHitContextString();
		
		// With no context text the whole item content is skipped, including the location subtitle.
		if (hitText == null || hitText.length() == 0) {
			return;
		}
		
		// Line breaks become spaces so the text draws on one line; replacing one char with one
		// char keeps the length, so the hit start and end offsets still line up.
		hitText = hitText.replace('\r', ' ');
		hitText = hitText.replace('\n', ' ');
		
		Font normalFont = getFont();
		
		Color hitColor = scheme.textColor;
		Color hitContextColor = scheme.grayedTextColor;
		
		// On selection the hit and its context share one newly created inverted color, which is
		// disposed at the end of this method.
		if (item.isSelected()) {
			hitColor = hitContextColor = new Color(getDisplay(), RgbHelper.invertColor(hitColor.getRGB()));
		}
		
		gc.setForeground(hitColor);
		
		int hitStart = hitPath.getHitStart();
		int hitEnd = hitPath.getHitEnd();
		
		// The hit end is inclusive. For example, with text "total sales", start 6 and end 10, the
		// pieces are "total ", "sales" and an empty suffix that drawText skips.
		if (hitStart > -1 && hitEnd > -1) {
			String hitTextStart = hitText.substring(0, hitStart);
			String textForDraw = hitTextStart;
			int hitTextStartWidth = GraphicsHelper.measureString(hitTextStart, normalFont).x;
			int textForDrawWidth = hitTextStartWidth;
			int textForDrawLeftIndent = rect.x + LEFT_OFFSET;
			Rectangle objectRect = new Rectangle(textForDrawLeftIndent, rect.y + 2, textForDrawWidth, rect.height - 1);
			drawText(gc, objectRect, textForDraw, normalFont);
			
			String hit =  hitText.substring(hitStart, hitEnd + 1);
			textForDraw = hit;
			// Each piece starts where the measured width of the previous one ends, plus a
			// one-pixel gap, so the three fonts line up on a single line.
			textForDrawLeftIndent += textForDrawWidth;
			textForDrawWidth = GraphicsHelper.measureString(hit, highlightFont).x;
			objectRect = new Rectangle(textForDrawLeftIndent + 1, objectRect.y, textForDrawWidth, objectRect.height);
			drawText(gc, objectRect, textForDraw, highlightFont);
			
			
			String hitTextEnd = hitText.substring(hitEnd + 1, hitText.length());
			textForDraw = hitTextEnd;
			textForDrawLeftIndent += textForDrawWidth;
			// The suffix gets whatever width is left of the row after the prefix and the hit.
			textForDrawWidth = rect.width - textForDrawLeftIndent;
			objectRect = new Rectangle(textForDrawLeftIndent + 1, objectRect.y, textForDrawWidth, objectRect.height);
			drawText(gc, objectRect, textForDraw, normalFont);		
		}
		else {
			int textForDrawLeftIndent = rect.x + LEFT_OFFSET;
			
			Rectangle objectRect = new Rectangle(textForDrawLeftIndent, rect.y + 2, rect.width, rect.height - 1);
			drawText(gc, objectRect, hitText, normalFont);
		}
				
		// The subtitle lists the subreport name if there is one, then each group name, each
		// followed by ", ", then the formatted page text. For subreport "Sub1", group "USA" and
		// page 3 it reads "Sub1, USA, " followed by the page caption filled with "3".
		StringBuilder subtitle = new StringBuilder();
		
		if (hitPath.getDrillPath() != null && hitPath.getDrillPath().getSubreport() != null) {
			String subreportName = hitPath.getDrillPath().getSubreport().getSubreportName();
			subtitle.append(subreportName + ", ");
		}
		
		List<String> groupNames = hitPath.getGroupNames();
		for (String groupName : groupNames) {
			subtitle.append(groupName);
			subtitle.append(", ");
		}
		
		Object[] arguments = { String.valueOf(hitPath.getPageN()) };
		
		subtitle.append(MessageFormat.format(SearchPanelResources.editor_action_search_context_page, arguments));
		
		String context = subtitle.toString();
		
		int height = GraphicsHelper.measureString(context, normalFont).y;
		
		// The subtitle sits one text height below the first line: rect.y + height + 2.
		Rectangle objectRect = new Rectangle(rect.x + LEFT_OFFSET, rect.y + height + 2, rect.width, height);
		
		gc.setForeground(hitContextColor);		
		drawText(gc, objectRect, context, normalFont);
		
		// Only the color built for the selected state is disposed; the scheme colors used
		// otherwise are left alone.
		if (item.isSelected()) {
			hitColor.dispose();
		}	
		
	}
	
	// --------------------------------------------------------------------------------------------
	private void drawText(GC gc, Rectangle objectRect, String text, Font font) {
		// Empty pieces are skipped, for example the prefix when a hit starts at offset 0.
		if (text.length() == 0) {
			return;
		}
		
		gc.setFont(font);
		
		GraphicsHelper.drawText(gc, text, objectRect, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.TOP);
	}
	
	// --------------------------------------------------------------------------------------------
	protected void drawListBoxBottom(GC gc, Rectangle rect) {
		return;
	}
	 
	// --------------------------------------------------------------------------------------------
	protected Point getItemsPreferredSize() {
		 Point point = new Point(0, 0);
		 GC gc = new GC(this);
		 gc.setFont(getFont()); 
		 // Width is about ten average characters plus 5 px on each side. Height fits two lines,
		 // each padded by 4 + 4 px. For example, an average char width of 7 and a line height of
		 // 15 give (80, 46).
		 point.x = 10 *  gc.getFontMetrics().getAverageCharWidth() + (2 * 5);
		 point.y = (gc.getFontMetrics().getHeight() + 4 + 4) * 2;			 
		 // The temporary GC is disposed so that measuring does not leak a graphics context.
		 gc.dispose();
		 return point; 
	 }
	
	// --------------------------------------------------------------------------------------------
	protected void drawListBoxBorder(GC gc) {		
		return;
	}

	// --------------------------------------------------------------------------------------------
	public void setHightlightFont(Font font) {
		this.highlightFont = font;		
	}
}
