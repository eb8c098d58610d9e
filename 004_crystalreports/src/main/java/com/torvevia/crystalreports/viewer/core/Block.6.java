package com.torvevia.crystalreports.viewer.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class Block extends RecordContext {

	private static class AlignedRecord extends StyledRecord {

		public static final int ALIGN_FIRST = 0x01;
		public static final int ALIGN_SECOND = 0x02;
		public static final int ALIGN_THIRD = 0x04;
		public static final int ALIGN_MASK = 0x04;
					
		private int align;

		private AlignedRecord() { }

		public int getAlignment() {
			return align;
		}

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			tslvBlock.setPayloadPosition(0x700);
			try {
				// Only the low four bits of the byte are kept, so the alignment is always 0 to 15.
				// For example, 0x93 becomes 0x03.
				align = input.readUnsignedByte() & 0xf;
				// The caption and description are optional trailing fields. If they are missing,
				// the record still counts as read. A failure on the alignment byte before them
				// rejects the record.
				try {
					caption = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					description = input.readString();
					tslvBlock.setPayloadPosition(0x850);
					return true;
				}
				catch (IOException _ex) {
					return true;
				}
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getDisplayName() {
			// The default caption is written back into the field, so later calls see a non-empty
			// caption and keep it.
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.ALIGNED_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	private static class ArrayRecord extends BaseRecord {

		private int values[];
		private String name;

		public int[] getValues() {
			return values;
		}

		public String getName() {
			return name;
		}


		public boolean read(TslvRecordInput input, Block tslvBlock) {
			try {
				int count = input.readCompactShort();
				values = new int[count];
				for (int i = 0; i < count; i++)
					values[i] = input.readCompactInt();
				name = input.readString();
			}
			catch (IOException _ex) {
				return false;
			}
			// The array is stored as a sub-object of the last record. DrawableItem looks these
			// arrays up by index in the same record, so they must be read before the items that
			// refer to them.
			tslvBlock.lastRecord().addSubObject(this);
			return true;
		}

		private ArrayRecord() { }

	}

	private static class BorderStyle extends BaseRecord {

		private int style;
		private Color color;
		public static final int MODE_NONE = 0;
		public static final int MODE_SOLID = 1;
		public static final int MODE_DASHED = 2;
		public static final int MODE_DOTTED = 3;
		public static final int MODE_DOUBLE = 4;

		public int getMode() {
			return style;
		}

		public Color getColor() {
			return color;
		}

		public boolean read(TslvRecordInput input, Block block) {
			block.setPayloadPosition(0x800);
			try {
				style = input.readCompactShort();
				color = input.readColor();
			}
			catch (IOException _ex) {
				return false;
			}
			block.addField(this);
			return true;
		}

		private BorderStyle() { }

	}

	private static class BoxRecord extends BaseRecord {

		private int firstValue;
		private int copyCount;
		private int extent;

		public int getFirstValue() {
			return firstValue;
		}

		public int getCopyCount() {
			return copyCount;
		}

		public int getExtent() {
			return extent;
		}

		public boolean read(TslvRecordInput input, Block block) {
			try {
				firstValue = input.readCompactInt();
				copyCount = input.readCompactInt();
				extent = input.readCompactInt();
				try {
					// When the optional int is present, it replaces the compact first value.
					// Otherwise the compact value stays.
					firstValue = input.readInt();
					block.setPayloadPosition(0x850);
				}
				catch (IOException _ex) { }
			}
			catch (IOException _ex) {
				return false;
			}
			// The margin is attached to the last box only after the required fields were read.
			block.lastBox().setMargin(this);
			return true;
		}

		private BoxRecord() { }

	}

	private static class BoxRecord3 extends StyledRecord {

		private BoxRecord3() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption = input.readString();
				tslvBlock.setPayloadPosition(0x701);
				description = input.readString();
				tslvBlock.setPayloadPosition(0x850);
			}
			catch (IOException _ex) { }
			return true;
		}

	}

	private static class BorderedRecord extends StyledRecord {

		private int borderFlags;
		public static final int BORDER_FLAG_1 = 0x01;
		public static final int BORDER_FLAG_2 = 0x02;
		public static final int BORDER_FLAG_4 = 0x04;
		public static final int BORDER_FLAG_MASK = 0x04;

		private BorderedRecord() { }

		public int getBorderFlags() {
			return borderFlags;
		}

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				borderFlags = input.readUnsignedByte() & 0xf;
				try {
					caption = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					description = input.readString();
					tslvBlock.setPayloadPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.BORDERED_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	private static class CaptionRecord extends StyledRecord {

		private String caption2;

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption2 = input.readString();
				try {
					caption = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					description = input.readString();
					tslvBlock.setPayloadPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.CAPTION_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

		private CaptionRecord() { }

	}

	private static class ColumnBreakRecord extends ObjectRecord {

	}

	private static class CommitRecord2 extends ObjectRecord {

	}

	private static class DrawableItem extends BaseRecord {

		private int left;
		private int top;
		private int width;
		private int height;
		private Color fillColor;
		private int kind;
		private boolean hidden;
		private ArrayRecord content;
		public static final int KIND_NONE = 0x00;
		public static final int KIND_SHARED = 0x01;
		public static final int KIND_LINKED = 0x02;
		public static final int KIND_BIT4 = 0x04;
		public static final int KIND_BIT8 = 0x08;
		public static final int KIND_BIT16 = 0x10;
		public static final int KIND_BIT32 = 0x20;
		public static final int KIND_BIT64 = 0x40;
		public static final int KIND_BIT128 = 0x80;
		private Vector elements = new Vector();

		private DrawableItem() { }

		public int getX() {
			return left;
		}

		public int getY() {
			return top;
		}

		public int getWidth2() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public Color getFillColor() {
			return fillColor;
		}

		public ArrayRecord getContent() {
			return content;
		}

		/**
		 * Both ranges are half-open. With left 10 and width 5, x from 10 to 14 is inside and 15 is
		 * outside. A zero width contains no point.
		 */
		public boolean contains(int x, int y) {
			x -= left;
			y -= top;
			return 0 <= x && x < width && 0 <= y && y < height;
		}

		public int getKind() {
			return kind;
		}

		public boolean isVisibleKind() {
			return (kind & KIND_SHARED) != 0 || (kind & KIND_LINKED) != 0;
		}

		public void addElement(ConditionalBaseRecord obj) {
			elements.addElement(obj);
		}

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			try {
				left = input.readCompactInt();
				top = input.readCompactInt();
				width = input.readCompactInt();
				height = input.readCompactInt();
				fillColor = input.readColor();
				kind = input.readUnsignedByte();
				// the high bit of the kind byte marks a hidden item
				hidden = (kind & 0x80) != 0;
				// The hidden bit is cleared so the kind comparisons below see only the low seven
				// bits. For example, a byte of 0x81 gives hidden true and kind 0x01.
				kind &= ~0x80;
				// Only an exact shared or linked kind carries a content index here. A combined
				// kind such as 0x03 passes isVisibleKind but reads no index at this step.
				if (kind == KIND_SHARED || kind == KIND_LINKED) {
					content = tslvBlock.lastRecord().getSubObject(input.readCompactShort());
				}
				// Everything from here on is optional. The three shorts are read only to move past
				// them, and a missing tail still leaves the item valid.
				try {
					input.readCompactShort();
					input.readCompactShort();
					tslvBlock.setPayloadPosition(0x850);
					input.readCompactShort();
					tslvBlock.setPayloadPosition(0x920);
					// Bit 0 set means another content index follows, and that index replaces any
					// content chosen above.
					if ((input.readUnsignedByte() & 1) != 0) {
						content = tslvBlock.lastRecord().getSubObject(input.readCompactShort());
					}
					tslvBlock.setPayloadPosition(0xb00);
				}
				catch (IOException _ex) { }
			}
			catch (IOException _ex) {
				return false;
			}
			// The item is registered with the last shape and the page style only after its
			// required fields were read.
			tslvBlock.lastShape().addItem(this);
			tslvBlock.setPageStyle(this);
			return true;
		}

		public void paintContent(Graphics2D page, int dx, int dy, Rectangle clip) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) e.nextElement();
				if (elem.intersects(page, dx, dy, clip)) {
					elem.paintContent(page, dx, dy, clip);
				}
			}
		}

		public void paintFill(Graphics2D page, int dx, int dy) {
			if (fillColor != null) {
				int left = ScaleCalculator.toDeviceUnits(page, dx + this.left);
				int top = ScaleCalculator.toDeviceUnits(page, dy + this.top);
				page.setColor(fillColor);
				// Both far edges are converted to device units and the near edge is subtracted,
				// rather than converting the width alone. This keeps the filled edges on exactly
				// the positions the edges convert to.
				page.fillRect(left, top,
					ScaleCalculator.toDeviceUnits(page, dx + (this.left + width)) - left,
					ScaleCalculator.toDeviceUnits(page, dy + (this.top + height)) - top);
			}
		}

		public void paintElementsWithStyle(Graphics2D page, int dx, int dy, SortSpec sc, Rectangle clip) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) e.nextElement();
				if (elem.intersects(page, dx, dy, clip)) {
					elem.paintSortIndicator(page, dx, dy, sc, clip);
				}
			}
		}

		public Rectangle findRectangle(Shape registry, int dx, int dy, boolean bd) {
			// When bd is set, only shared items qualify. The content path must compare equal to
			// the registry, meaning a result of 0.
			if (content != null && (!bd || kind == KIND_SHARED) && registry.comparePath(content.getValues()) == 0) {
				dx += left;
				dy += top;
				// Elements are tried last to first, the reverse of the painting order, so the
				// element painted on top wins. If no element gives bounds, the whole item's bounds
				// are returned.
				for (int i = elements.size() - 1; i >= 0; i--) {
					Rectangle rect = ((ConditionalBaseRecord) elements.elementAt(i)).getCellBounds(registry, dx, dy);
					if (rect != null)
						return rect;
				}
				return new Rectangle(dx, dy, width, height);
			}
			return null;
		}

		/**
		 * num[0] counts down the matches to skip, and it is changed in place so the count carries
		 * over to later items. For example, with num[0] at 2 the third match is returned.
		 */
		public Rectangle findText(String text, int[] num, int dx, int dy) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				Rectangle rect = ((ConditionalBaseRecord) e.nextElement()).getTextBounds(text, num, dx, dy);
				if (rect != null) {
					if (num[0] == 0)
						return rect;
					num[0]--;
				}
			}
			return null;
		}

		public ConditionalBaseRecord findElement(int x, int y) {
			if (!contains(x, y))
				return null;
			// From here on, the coordinates are relative to the item's top-left corner, which is
			// the space the element hit tests use.
			x -= left;
			y -= top;
			for (int i = elements.size() - 1; i >= 0; i--) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) elements.elementAt(i);
				if (elem.containsPoint(x, y))
					return elem;
			}
			return null;
		}

		public SortSpec findPart(int x, int y) {
			if (!contains(x, y))
				return null;
			x -= left;
			y -= top;
			// The first element whose bounds hold the point decides the result, even when its
			// getSectionAt returns null. Elements behind it are not tried.
			for(int i = elements.size() - 1; i >= 0; i--) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) elements.elementAt(i);
				if (elem.containsInBounds(x, y)) {
					return elem.getSectionAt(x, y);
				}
			}

			return null;
		}

		public boolean containsStyle(SortSpec sc) {
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				if (((ConditionalBaseRecord) e.nextElement()).matchesSection(sc))
					return true;
			}
			return false;
		}

	}

	private static class EmptyRecord extends BaseRecord {

		private EmptyRecord() { }

	}


	private static class ExtendedObjectReader extends LayoutElement {

		private int left2;
		private int top2;

		public boolean read(TslvRecordInput input, Block block) {
			if (!super.read(input, block)) {
				return false;
			}
			try {
				left2 = input.readCompactShort();
				top2 = input.readCompactShort();
				try {
					name = input.readString();
					text2 = input.readString();
					block.setPayloadPosition(0x701);
					lineCount = input.readCompactInt();
					// Only bit 0 of this byte sets hasExtraData.
					hasExtraData = (input.readUnsignedByte() & 1) != 0;
					readPayload(input, block);
					block.setPayloadPosition(0x800);
					// Once the trailing fields are present, the result of the header extension
					// decides success.
					if (!readHeaderExtension(input, block)) {
						return false;
					} else {
						return true;
					}
				} catch (IOException _ex) {
					// the trailing fields are optional
					return true;
				}
			} catch (IOException _ex) {
				return false;
			}
		}

		private ExtendedObjectReader() {
		}

	}


	private static class FlagAndSizeRecord extends BaseRecord {

		private FlagAndSizeRecord() { }

		public boolean read(TslvRecordInput input, Block block) {
			block.setPayloadPosition(0x701);

			int flags;
			short size;
			try {
				flags = input.readUnsignedByte();
				// The size is read as a signed short, so stored values above 0x7FFF arrive as
				// negative page counts.
				size = input.readShort();
			}
			catch (IOException _ex) {
				return false;
			}
			// Bit 0 of the flags enables the layout. The other bits are ignored.
			block.getLayout().setEnabled((flags & 1) == 1);
			block.getLayout().setMaxPages(size);
			return true;
		}

	}

	private static class FlagRecord2 extends StyledRecord {

		private FlagRecord2() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				// This byte is read only to reach the description that follows.
				input.readUnsignedByte();
				description = input.readString();
				tslvBlock.setPayloadPosition(0x850);
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

	}

	public static final int KIND_DEFAULT = 0x01;
	public static final int KIND_TEXT = 0x02;


	private static class ImageLoadRecord extends StyledRecord {

		private ImageLoadRecord() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			// Unlike the other styled records, this one treats missing caption and description
			// strings as a failed read.
			tslvBlock.setPayloadPosition(0x800);
			try {
				caption = input.readString();
				description = input.readString();
				tslvBlock.setPayloadPosition(0x850);
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

	}

	private static class NoOpRecord extends BaseRecord {

		private NoOpRecord() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			// No bytes are consumed. Only the payload position is set.
			tslvBlock.setPayloadPosition(0x800);
			return true;
		}

	}

	private static class NamedRecord extends StyledRecord {

		private NamedRecord() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption = input.readString();
				tslvBlock.setPayloadPosition(0x701);
				description = input.readString();
				tslvBlock.setPayloadPosition(0x850);
			}
			catch (IOException _ex) { }
			return true;
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.NAMED_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	private static class OffsetRecord extends OffsetBase {

		boolean readExtras(TslvRecordInput input, Block reader) {
			reader.setPayloadPosition(0x900);
			return super.readExtras(input, reader);
		}

	}

	private static class OverlayRecord extends ColumnBreakRecord {

		private OverlayRecord() { }

		boolean readExtras(TslvRecordInput dataInput, Block reader) {
			reader.setPayloadPosition(0x920);
			return super.readExtras(dataInput, reader);
		}

	}

	private static class RangeRecord extends ConditionalRecord {

		private int offsetX;
		private int height;

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock)) {
				return false;
			}
			try {
				offsetX = input.readCompactShort();
				height = input.readCompactShort();
				try {
					name = input.readString();
					text2 = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					readPayload(input, tslvBlock);
					if (!readHeaderExtension(input, tslvBlock)) {
						return false;
					} else {
						return true;
					}
				} catch (IOException _ex) {
					// Name, text and payload are optional. Their absence still counts as a
					// successful read.
					return true;
				}
			} catch (IOException _ex) {
				return false;
			}
		}

		private RangeRecord() { }

	}

	private static class RectRecord extends StyledRecord {

		private boolean underlined;
		private boolean italic;
		private boolean bold;
		private boolean strikeThrough;
		private Color color;
		private int leftValue;
		private int topValue;

		private RectRecord() { }

		public boolean isUnderlined() {
			return underlined;
		}

		public boolean isItalic() {
			return italic;
		}

		public boolean isBold() {
			return bold;
		}

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				// Each low bit is one style flag. For example, 0x05 gives underlined and bold.
				int i = input.readUnsignedByte();
				underlined = (i & 1) != 0;
				italic = (i & 2) != 0;
				bold = (i & 4) != 0;
				strikeThrough = (i & 8) != 0;
				color = input.readColor();
				leftValue = input.readCompactShort();
				topValue = input.readCompactShort();
				try {
					caption = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					description = input.readString();
					tslvBlock.setPayloadPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				// A struck-through rectangle with no caption gets its own default name.
				if (strikeThrough)
					caption = ResourceStrings.STRUCK_RECT_CAPTION;
				else
					caption = ResourceStrings.RECT_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	private static class SimpleRecord extends ColorBaseRecord {

		private SimpleRecord() { }

	}

	private static class SubRecordTable extends RecordTable {

		private SubRecordTable() { }

	}

	private static class ByteFlagRecord extends StyledRecord {

		private ByteFlagRecord() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				// This byte is read only to reach the description that follows.
				input.readUnsignedByte();
				description = input.readString();
				tslvBlock.setPayloadPosition(0x850);
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

	}

	private boolean dirty;
	private Vector children2 = new Vector();
	private Vector children = new Vector();
	private int counter = 0;

	private static class ChildRecord extends CommitRecord2 {

		private ChildRecord() { }

		boolean readExtras(TslvRecordInput dataInput, Block reader) {
			reader.setPayloadPosition(0x900);
			return super.readExtras(dataInput, reader);
		}

	}

	private static class TitledRecord extends StyledRecord {

		private String title;

		private TitledRecord() { }

		public boolean read(TslvRecordInput input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				title = input.readString();
				try {
					caption = input.readString();
					tslvBlock.setPayloadPosition(0x701);
					description = input.readString();
					tslvBlock.setPayloadPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getTitle() {
			return title;
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				// The default caption is built from the title read first, so it exists only for
				// records whose title was read.
				caption = ResourceStrings.TITLED_RECORD_PREFIX + ": " + title;
			}
			return super.getDisplayName();
		}

	}


}
