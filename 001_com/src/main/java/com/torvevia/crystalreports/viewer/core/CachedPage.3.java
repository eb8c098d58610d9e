package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Vector;

/**
 * Page built from a record stream. Each nested record class reads its fields from a RecordReader
 * in a fixed order and then attaches itself to whatever the page reports as current or last, so
 * records must arrive after the ones they refer to.
 */
public class CachedPage extends TotallerBase {

	/*
	 * Hit-test results returned by the page objects.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_TABLE = 3;
	public static final int KIND_LINE = 5;
	public static final int FLAG_B = 6;

	private Vector thVector = new Vector();
	private Vector valVector = new Vector();

	private LineLayout currentCursor;
	private ContainerBase current;

	private boolean finished;

	private Vector blockVector = new Vector();

	private int counter = 0;

	private static class ClosePageRecord extends EPRecord {

		public boolean parse(RecordReader reader, CachedPage page) {
			page.setStateValue(2336);
			return true;
		}
	}

	private static class PageStartRecord extends EPRecord {
		public boolean parse(RecordReader reader, CachedPage page) {
			page.setStateValue(2128);
			return true;
		}
	}

	private static class BreakMarker extends EPRecord {

		public boolean parse(RecordReader reader, CachedPage page) {
			page.setStateValue(2128);
			return true;
		}
	}

	private static class DualStringRecord extends NamedObjectRecord {

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(2048);
			try {
				label = reader.readString();
				caption = reader.readString();
				page.setStateValue(2128);
			} catch (IOException ex) {
				return false;
			}
			return true;
		}
	}

	private static class PictureRecord extends EmbeddedImageRecord {
	}

	private static class DatabaseFieldObject extends NamedObjectRecord {

		private String text;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				text = reader.readString();
				// The text string is required. Label and caption are optional trailing strings,
				// and running out of input there still returns true with whatever was read.
				try {
					label = reader.readString();
					page.setStateValue(1793);
					caption = reader.readString();
					page.setStateValue(2128);
				} catch (IOException e) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}

		public String getText() {
			// An empty or null label is replaced in the field itself, so later calls already see
			// the default.
			if (label == null || label.length() == 0) {
				label = ReportConstants.defaultDatabaseFieldLabel;
			}
			return super.getText();
		}
	}

	private static class ReadFieldRecord extends NamedObjectRecord {

		private int flags;

		public static final int FLAG_FIRST = 0x1;
		public static final int FLAG_SECOND = 0x2;
		public static final int FLAG_THIRD = 0x4;
		public static final int FLAG_FOURTH = 0x4;

		public int getSummaryKind() {
			return flags;
		}

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(1792);
			try {
				// Only the low four bits of the flag byte are kept.
				flags = reader.readUnsignedByte() & 0x0f;
			} catch (IOException ex) {
				return false;
			}
			try {
				label = reader.readString();
				page.setStateValue(1793);
				caption = reader.readString();
				page.setStateValue(2128);
			} catch (IOException ex) {
			}
			return true;
		}

		public String getText() {
			if (label == null || label.length() == 0) {
				label = ReportConstants.defaultFieldLabel;
			}
			return super.getText();
		}
	}

	private static class ExtendedEndOp extends EmptyLineRecord {

		boolean readContent(RecordReader reader, CachedPage page) {
			page.setStateValue(2336);
			return super.readContent(reader, page);
		}
	}

	private static class ClipRecord extends EPRecord {

		/**
		 * Parse this clip record.
		 */
		public boolean parse(RecordReader reader, CachedPage page) {
			try {
				width = reader.readPackedInt();
				height = reader.readPackedInt();
				depth = reader.readPackedInt();
				// The trailing int is optional. When present it replaces the first packed value,
				// and the clip is attached to the last page item either way.
				try {
					width = reader.readInt();
					page.setStateValue(2128);
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			page.getLastPageItem().addClip(this);
			return true;
		}

		public int getLeft() {
			return width;
		}

		public int getBottom() {
			return height;
		}

		public int getDepth() {
			return depth;
		}

		private int width;

		private int height;

		private int depth;

		private ClipRecord() {
		}
	}

	private static class GroupHeaderRecord extends EPRecord {
	}

	private static class NullRecord extends EPRecord {
	}

	private static abstract class ImageRecord2 extends EPRecord implements
			ImageObserver {

		private ContainerBase section;

		int imageIndex;

		CachedPage owner2;

		public int getImageId() {
			return imageIndex;
		}

		public boolean parse(RecordReader reader, CachedPage page) {
			owner2 = page;
			// The section is the one current when parsing starts, and the image is added there
			// only after readBody succeeds.
			section = page.getCurrentRecord();
			try {
				imageIndex = reader.readIndex();
			} catch (IOException ex) {
				return false;
			}
			if (!readBody(reader, page)) {
				return false;
			}
			section.addBackground(this);
			// The page is invalidated only when the section's lookup by imageIndex yields this
			// record.
			if (section.getBackground(imageIndex) == this) {
				page.invalidate();
			}
			return true;
		}

		abstract boolean readBody(RecordReader reader, CachedPage page);

		public abstract void drawImage(Graphics graphics, int left, int top,
				int width, int height);

		public boolean imageUpdate(Image image, int foo, int left, int top,
				int width, int height) {
			// A repaint is requested only once the image has all its bits. Returning true keeps
			// this observer receiving further updates.
			if ((foo & ImageObserver.ALLBITS) != 0) {
				owner2.invalidate();
			}
			return true;
		}
	}

	private static class ClosePageHandler extends EPRecord {

		public boolean parse(RecordReader reader, CachedPage page) {
			// The current record becomes the formatter, then the current record is reset to -1.
			page.setFormatter(page.getCurrentRecord());
			page.setCurrentRecord(-1);
			return true;
		}
	}

	private static class PageNumberReader extends EPRecord {

		private int pageNumber;

		public boolean parse(RecordReader reader, CachedPage page) {
			try {
				pageNumber = reader.readIndex();
			} catch (IOException ex) {
				return false;
			}
			page.setCurrentRecord(pageNumber);
			return true;
		}
	}

	private static class ReadBorderRecord extends PageRegionRecord {

		private boolean flagA;
		private boolean flagB;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				int flags = reader.readUnsignedByte();
				flagA = (flags & 0x1) != 0;
				flagB = (flags & 0x2) != 0;
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		public void draw(Graphics gc, int x, int foo, Rectangle clip) {
			if (getBorderRef() != null) {
				getBorderRef().drawBorders(gc, x + getLevelCount(),
						foo + hasParent(), startThread(), getNode(), flagA,
						flagB);
			}
		}
	}

	private static class ReadFillRecord extends PageRegionRecord {

		public void draw(Graphics gc, int x, int foo, Rectangle clip) {
			if (getBorderRef() != null) {
				getBorderRef().drawBorders(gc, x + getLevelCount(),
						foo + hasParent(), startThread(), getNode(), true, true);
			}
		}
	}

	private static class PageRegionRecord extends EPRecord {

		private int left;

		private int top;

		private int width;

		private int height;

		private NamedObjectRecord child;
		private CellFormat format;
		private BorderFormat image;

		public int getLevelCount() {
			return left;
		}

		public int hasParent() {
			return top;
		}

		public int startThread() {
			return width;
		}

		public int getNode() {
			return height;
		}

		public NamedObjectRecord getFrameRef() {
			return child;
		}

		public CellFormat getBoxRef() {
			return format;
		}

		public BorderFormat getBorderRef() {
			return image;
		}

		public boolean parse(RecordReader reader, CachedPage page) {
			try {
				left = reader.readPackedInt();
				top = reader.readPackedInt();
				// The third and fourth packed ints are right and bottom coordinates, stored as
				// extents. For example, left 100 and right 350 give width 250.
				width = reader.readPackedInt() - left;
				height = reader.readPackedInt() - top;
				// These indices are resolved against the last record, layer and field at parse
				// time, so those must already be parsed.
				child = page.getLastRecord().getNamedObject(reader.readIndex());
				format = page.getLayer(reader.readIndex());
				image = page.getField(reader.readIndex());
			} catch (IOException ex) {
				return false;
			}
			page.getLastLink().addOverlay(this);
			return true;
		}
	}

	private static class ReadTextBoxRecord extends HyperlinkTextObject {

		private String text;

		private LineLayout box;

		private int boxIndex;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(1792);
			try {
				text = reader.readString();
				fieldName = reader.readString();
				try {
					name = reader.readString();
					title = reader.readString();
					page.setStateValue(1793);
					if (!readChildren(reader, page)) {
						return false;
					}
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			// A pending page header is used up here. Its line layout and index move into this text
			// box, and header and cursor are cleared so the next text box does not pick up the
			// same layout.
			PageHeaderRecord header = page.getHeaderRecord();
			if (header != null) {
				box = header.getBox();
				boxIndex = header.getIndex();
				page.setHeaderRecord(null);
				page.setCurrentCursor(null);
			}
			return true;
		}

		public void draw(Graphics gc, int x, int y, Rectangle clip) {
			super.draw(gc, x, y, clip);
			x = x + getLevelCount();
			y = y + hasParent();
			if (box != null) {
				box.draw(gc, 1, Integer.MAX_VALUE, boxIndex, x, y, startThread(),
						getNode(), 0);
			} else {
				FontMetrics fm = gc.getFontMetrics(field.getFont(gc));
				int width = field.measureText(gc, text, 0);
				// Alignments 0 and 2 centre the text and 3 right-aligns it; any other value leaves
				// it at the left edge. For example, a 200-wide box with 80-wide text shifts by 60
				// when centred and by 120 when right-aligned.
				switch (getFormat().getAlignment()) {
				case 0:
				case 2:
					x += (startThread() - width) / 2;
					break;
				case 3:
					x += startThread() - width;
					break;
				}
				field.drawText(gc, text, null, 0, 0, fm.getAscent(), x, y
						+ GraphicsUtil.baselineOffset(gc, fm.getHeight()));
			}
		}

		public Rectangle findText(String string, int[] index, int foo, int bar) {
			foo += getLevelCount();
			bar += hasParent();
			if (box != null) {
				return box.findText(string, index, foo, bar, startThread(),
						getNode());
			}
			if (StringUtil.indexOfIgnoreCase(
					StringUtil.replaceNonBreakingSpaces(text), string) >= 0) {
				// index[0] counts matches still to skip. Each match decrements it, and the match
				// seen when it is 0 is returned as the whole box rectangle. A box with no match
				// leaves index[0] unchanged.
				if (index[0] == 0) {
					return new Rectangle(foo, bar, startThread(), getNode());
				}
				index[0]--;
			}
			return null;
		}

		public int hitTest(int x, int y) {
			return containsPoint(x, y) ? FLAG_B : 0;
		}
	}

	private static class PageHeaderRecord extends EPRecord {

		private NamedObjectRecord child;
		private LineLayout box;

		private int index;

		private PageHeaderRecord() {
			box = new LineLayout();
		}

		public NamedObjectRecord getChild() {
			return child;
		}

		public LineLayout getBox() {
			return box;
		}

		public int getIndex() {
			return index;
		}

		public boolean parse(RecordReader reader, CachedPage page) {
			// The trailing index is optional. If it cannot be read, the record is still registered
			// as the pending header with index 0.
			page.setStateValue(2304);
			try {
				child = page.getLastRecord().getNamedObject(reader.readIndex());
				try {
					index = reader.readPackedInt();
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			page.setHeaderRecord(this);
			page.setCurrentCursor(box);
			return true;
		}
	}

	private static class ReadPictureRecord extends HyperlinkTextObject {

		private Errors errors;

		private int index;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			errors = page.getErrors();
			try {
				index = reader.readIndex();
				try {
					name = reader.readString();
					title = reader.readString();
					fieldName = reader.readString();
					page.setStateValue(1793);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		public void draw(Graphics gc, int foo, int bar, Rectangle clip) {
			// Width and height are taken as differences of converted edges rather than by
			// converting the sizes, so neighbouring objects that share an edge land on the same
			// device pixel.
			int x1 = GraphicsUtil.toDevice(gc, foo + getLevelCount());
			int y1 = GraphicsUtil.toDevice(gc, bar + hasParent());
			int width = GraphicsUtil.toDevice(gc, foo + getLevelCount()
					+ startThread())
					- x1;
			int height = GraphicsUtil
					.toDevice(gc, bar + hasParent() + getNode()) - y1;
			// The incoming clip is narrowed to this object's bounds in page units, while x1, y1,
			// width and height above are device units.
			clip = clip.intersection(new Rectangle(foo + getLevelCount(), bar
					+ hasParent(), startThread(), getNode()));
			PositionRecord field = null;
			// The picture's content is the link at index + 1. When that link is past the link
			// count or not loaded yet, a grey placeholder with the loading text is drawn instead.
			if (index + 1 < owner.getLinkCount()) {
				field = (PositionRecord) owner.getLink(index + 1);
			}
			if (field != null && field.isLoaded()) {
				super.draw(gc, foo, bar, clip);
				// Non-Graphics2D printer graphics draw through a copy whose clip is set and which
				// is then disposed, so the clip never stays on gc. The resolution read from gc is
				// set on the copy and written back to gc afterwards. Other graphics save the old
				// clip and restore it after drawing.
				if (Environment.isPrinterGraphics(gc)
						&& !Environment.isGraphics2D(gc)) {
					int start = GraphicsUtil.getResolution(gc);
					Graphics g1 = gc.create();
					GraphicsUtil.setResolution(g1, start);
					g1.clipRect(x1, y1, width, height);
					field.draw(g1, foo + getLevelCount(), bar + hasParent(), clip);
					g1.dispose();
					g1 = null;
					GraphicsUtil.setResolution(gc, start);
				} else {
					Shape oldClip = gc.getClip();
					gc.clipRect(x1, y1, width, height);
					field.draw(gc, foo + getLevelCount(), bar + hasParent(), clip);
					gc.setClip(oldClip);
				}
			} else {
				gc.setColor(Color.lightGray);
				gc.drawRect(x1, y1, width, height);
				gc.setFont(new Font("Dialog", Font.ITALIC, 10));
				gc.drawString(errors.loadingText, x1 + 5, y1 + 15);
			}
		}

		public Rectangle findText(String string, int[] index, int foo1, int bar1) {
			if (this.index + 1 < owner.getLinkCount()) {
				PositionRecord position = (PositionRecord) owner
						.getLink(this.index + 1);
				if (position != null && position.isLoaded()) {
					return position.findText(string, index, foo1 + getLevelCount(),
							bar1 + hasParent());
				}
			}
			return null;
		}

		public int hitTest(int x, int y) {
			return containsPoint(x, y) ? KIND_LINE : 0;
		}
	}

	private static class HyperlinkTextObject extends ReportObject {

		private int level;
		CachedPage owner;

		TextRecord field;
		String fieldName;

		public TextRecord getGroup() {
			return field;
		}

		/**
		 * owner is set before super.parse, so it is already assigned when that parse fails. level
		 * takes the next value of the page's counter, giving objects their order of parsing.
		 */
		public boolean parse(RecordReader reader, CachedPage page) {
			owner = page;
			if (!super.parse(reader, page)) {
				return false;
			}
			level = page.nextCounter();
			try {
				this.field = page.getNote(reader.readIndex());
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		public int hitTest(int x, int y) {
			return containsPoint(x, y) ? KIND_LINE : 0;
		}

		public int getLevel() {
			return level;
		}

		/**
		 * Without a non-empty fieldName the definition must be a ParameterFieldObject, otherwise
		 * the cast throws.
		 */
		public String getText2() {
			if (fieldName != null && fieldName.length() > 0) {
				return fieldName;
			}
			return ((ParameterFieldObject) definition).getParameterName();
		}
	}

	private static class PaddingRecord extends ReadGraphicRecord {

		void readExtra(RecordReader record, CachedPage page)
				throws IOException {
			// One short is read and discarded before the children.
			record.readShort();
		}
	}

	private static class ReadEmptyObjectRecord extends ReadGraphicRecord {
	}

	private static class BoxObjectRecord extends ReadGraphicRecord {
	}

	private static class ReadLineRecord extends ReadGraphicRecord {

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			page.setStateValue(1792);
			return true;
		}

		public int hitTest(int x, int y) {
			// The definition must be a ReadFieldRecord or this cast throws. The hit counts only
			// when the summary kind equals FLAG_FIRST exactly, not merely when that bit is set.
			int sumType = ((ReadFieldRecord) getDefinition()).getSummaryKind();
			return containsPoint(x, y)
					&& (sumType == ReadFieldRecord.FLAG_FIRST) ? 4 : 0;
		}
	}

	private static class LayoutRecord extends ReadGraphicRecord {

		public int hitTest(int x, int y) {
			// The definition must be a SpecialFieldObject. Only special kind 1 counts as a hit.
			SpecialFieldObject specialField = (SpecialFieldObject) getDefinition();
			int type = specialField.getSpecialKind();
			return containsPoint(x, y)
					&& (type == 1) ? MODE_TABLE : 0;
		}
	}

	private static class ReadGraphicRecord extends ReportObject {

		private Errors format;

		private SectionContainer section;

		private ContainerBase sectionList;

		private int index;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			format = page.getErrors();
			try {
				index = reader.readIndex();
				try {
					name = reader.readString();
					title = reader.readString();
					page.setStateValue(1793);
					readExtra(reader, page);
					if (!readChildren(reader, page)) {
						return false;
					}
				} catch (IOException ex) {
				}
				// These are captured even when the optional strings or children could not be read,
				// because the inner catch falls through.
				section = page.getLastLink();
				sectionList = page.getLastRecord();
			} catch (IOException ex) {
				return false;
			}
			return true;
		}

		void readExtra(RecordReader reader, CachedPage page)
				throws IOException {
		}

		public void draw(Graphics gc, int foo, int bar, Rectangle clip) {
			// An image is drawn only when index is within the section's backgrounds and an image
			// is registered there. Otherwise a placeholder shows the missing-image text if the
			// section is selected, or the loading text if not.
			if (!(index < sectionList.backgroundCount())) {
			} else {
				ImageRecord2 image = sectionList.getBackground(index);
				if (image != null) {
					super.draw(gc, foo, bar, clip);
					image.drawImage(gc, foo + getLevelCount(), bar
							+ hasParent(), startThread(), getNode());
					return;
				}
			}
			int x = GraphicsUtil.toDevice(gc, foo + getLevelCount());
			int y = GraphicsUtil.toDevice(gc, bar + hasParent());
			gc.setColor(Color.lightGray);
			gc.drawRect(x, y, GraphicsUtil.toDevice(gc, foo + getLevelCount()
					+ startThread())
					- x, GraphicsUtil.toDevice(gc, bar + hasParent() + getNode())
					- y);
			gc.setFont(new Font("Dialog", Font.ITALIC, 10));
			gc.drawString(section.isSelected() ? format.missingImageText
					: format.loadingText, x + 5, y + 15);
		}
	}

	private static class ReadBitmapRecord extends ReportObject {

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				name = reader.readString();
				title = reader.readString();
				page.setStateValue(1793);
				if (readChildren(reader, page)) {
					return true;
				}
				return false;
			} catch (IOException ex) {
			}
			// Running out of input before the name and title still counts as a successful parse.
			return true;
		}
	}

	private static class ReadChartRecord extends FramedObject {

		private int left;
		private int top;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left = reader.readIndex();
				top = reader.readIndex();
				// Everything after the two indices is optional, and a short read still returns
				// true. A failure inside readChildren returns false.
				try {
					name = reader.readString();
					title = reader.readString();
					page.setStateValue(1793);
					textFlags = reader.readPackedInt();
					hasFlag = (reader.readUnsignedByte() & 1) != 0;
					skipSpecialData(reader, page);
					page.setStateValue(2048);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

	private static class BlankObject extends EmptyBlockHandler {
	}

	private static class ExtendedBlockRecord extends TextBlockObject {

		private int left;

		private int offsetY;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left = reader.readIndex();
				offsetY = reader.readIndex();
				try {
					name = reader.readString();
					title = reader.readString();
					page.setStateValue(1793);
					lineIndex = reader.readPackedInt();
					hasFlag = (reader.readUnsignedByte() & 1) != 0;
					skipSpecialData(reader, page);
					page.setStateValue(2048);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

	private static class ReadGridRecord extends FieldObject {

		private int left;
		private int top;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left = reader.readIndex();
				top = reader.readIndex();
				try {
					name = reader.readString();
					title = reader.readString();
					page.setStateValue(1793);
					skipSpecialData(reader, page);
					if (readChildren(reader, page)) {
						return true;
					}
					return false;
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

	private static class ReadEmptyBaseRecord extends EPRecord {
	}

	private static class ReadRectangleRecord extends RectangleObject {

		private int left2;
		private int right;

		private int top2;
		private int bottom;

		private boolean drawLeft;
		private boolean drawRight;
		private boolean drawTop;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				left2 = reader.readIndex();
				right = reader.readIndex();
				top2 = reader.readIndex();
				bottom = reader.readIndex();
				try {
					int flags = reader.readUnsignedByte();
					drawLeft = (flags & 0x1) != 0;
					drawRight = (flags & 0x2) != 0;
					drawTop = (flags & 0x4) != 0;
					page.setStateValue(1792);
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}

		public void drawBorder(Graphics gc, int x, int y) {
			// With neither flag set, the inherited border is drawn. drawLeft wins over drawRight:
			// it draws top and bottom edges, plus the left edge unless drawTop is set. drawRight
			// draws left and right edges, plus the top edge unless drawTop is set.
			if (!drawLeft && !drawRight) {
				super.drawBorder(gc, x, y);
				return;
			}
			x += getLevelCount();
			int x1 = GraphicsUtil.toDevice(gc, x);
			int x2 = GraphicsUtil.toDevice(gc, x + startThread());
			y += hasParent();
			int y1 = GraphicsUtil.toDevice(gc, y);
			int y2 = GraphicsUtil.toDevice(gc, y + getNode());
			gc.setColor(Color.black);
			if (drawLeft) {
				gc.drawLine(x1, y1, x2, y1);
				gc.drawLine(x1, y2, x2, y2);
				if (!drawTop) {
					gc.drawLine(x1, y1, x1, y2);
				}
			} else {
				gc.drawLine(x1, y1, x1, y2);
				gc.drawLine(x2, y1, x2, y2);
				if (!drawTop) {
					gc.drawLine(x1, y1, x2, y1);
				}
			}
		}
	}

	private static class FlaggedLineReader extends RectangleObject {

		private int lineStyle;

		public boolean parse(RecordReader reader, CachedPage page) {
			if (!super.parse(reader, page)) {
				return false;
			}
			try {
				lineStyle = reader.readIndex();
				// The checked byte is optional, and only bit 0 is used.
				try {
					checked = (reader.readUnsignedByte() & 1) != 0;
					page.setStateValue(1793);
				} catch (IOException ex) {
				}
				return true;
			} catch (IOException ex) {
				return false;
			}
		}
	}

}
