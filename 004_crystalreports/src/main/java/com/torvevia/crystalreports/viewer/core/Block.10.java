package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.FontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

public class Block extends RecordContext {
	private static final boolean debugEnabled = false;
	public static final int STATE_DONE = 3;
	public static final int FLAG_FIVE = 5;
	public static final int FLAG_SIX = 6;

	private Vector blocks2 = new Vector();

	private FrameGeometry currentCursor;
	private ColorBaseRecord currentPage;
	private int counter = 0;

	private static class EndMarkerRecord extends BaseRecord {
		private EndMarkerRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2336);
			return true;
		}
	}

	private static class BeginMarkerRecord extends BaseRecord {
		private BeginMarkerRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2304);
			return true;
		}
	}

	private static class BlankRecordB extends BaseRecord {
		private BlankRecordB() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2304);
			return true;
		}
	}

	private static class FlagRecord extends BaseRecord {
		private FlagRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2128);
			return true;
		}
	}

	private static class ClearFlagsRecord extends BaseRecord {
		private ClearFlagsRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2128);
			return true;
		}
	}

	private static class BorderStyle extends BaseRecord {
		private int style;
		private Color color;
		public static final int MODE_NONE = 0;
		public static final int MODE_SOLID = 1;
		public static final int MODE_DASHED = 2;
		public static final int MODE_DOTTED = 3;
		public static final int MODE_DOUBLE = 4;

		private BorderStyle() {
		}

		public int getMode() {
			return this.style;
		}

		public Color getColor() {
			return this.color;
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2048);

			try {
				this.style = input.readCompactShort();
				this.color = input.readColor();
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			return true;
		}
	}

	private static class NoOpRecord extends BaseRecord {
		private NoOpRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2048);
			return true;
		}
	}

	private static class RangeRecord extends ConditionalRecord {
		private int offsetX;
		private int height2;

		private RangeRecord() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			if (!super.read(input, context)) {
				return false;
			}
			try {
				this.offsetX = input.readCompactShort();
				this.height2 = input.readCompactShort();
				// The remaining fields are optional; a record that ends here is still valid.
				try {
					this.name = input.readString();
					this.text2 = input.readString();
					context.setPayloadPosition(1793);
					this.readPayload(input, context);
					// Any IOException from the name, text, payload or extension reads is treated
					// as a valid short record. Only an explicit false from readHeaderExtension
					// fails the read.
					if (this.readHeaderExtension(input, context)) {
						return true;
					}
					return false;
				} catch (IOException e) {
					return true;
				}
			} catch (IOException e) {
				return false;
			}
		}
	}

	private static class ChildSectionRef extends ConditionalBaseRecord {
		private FrameStyle savedState;

		private ChildSectionRef() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			context.getPageStyle().addElement(this);
			// The context's footer is taken over and then cleared, so later records start without
			// it and only this reference paints it.
			this.savedState = context.getPageFooter();
			context.setPageFooter((FrameStyle) null);
			return true;
		}

		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			this.savedState.paint(g, x, y, clip);
		}

		public boolean isPrintable() {
			return this.savedState.isPrintable();
		}

		public boolean intersects(Graphics2D g, int x, int y, Rectangle clip) {
			return this.isPrintable() && this.savedState.intersects(g, x, y, clip);
		}
	}

	private static class ClearRecord extends TextRun {
		boolean readExtras(TslvRecordInput input, Block context) {
			context.setPayloadPosition(2304);
			return super.readExtras(input, context);
		}
	}

	private static class AlignmentRecord extends BaseRecord {
		private int alignmentOffset;
		private int alignmentMode;
		public static final int FLAG_ONE = 1;
		public static final int FLAG_TWO = 2;
		public static final int FLAG_THREE = 3;
		public static final int FLAG_FIVE = 5;

		private AlignmentRecord() {
		}

		public int getX() {
			return this.alignmentOffset;
		}

		// Modes 1 and 3 are swapped when the direction flag is not set.
		public int getEffectiveAlignment(boolean rtl) {
			if (!rtl) {
				if (this.alignmentMode == 1) {
					return 3;
				}

				if (this.alignmentMode == 3) {
					return 1;
				}
			}

			return this.alignmentMode;
		}

		public boolean read(TslvRecordInput input, Block context) {
			// The rule is attached to the last line of the page bounds. That line is fetched
			// before reading, but the rule is added only after both fields are read.
			ParagraphLine section = context.getPageBounds().getLastLine();

			try {
				this.alignmentOffset = input.readCompactInt();
				this.alignmentMode = input.readCompactShort();
			} catch (IOException e) {
				return false;
			}

			section.addSpacingRule(this);
			return true;
		}
	}

	private static class EmptyRecord2 extends BaseRecord {
		private EmptyRecord2() {
		}
	}

	private static class SimpleRecord extends ColorBaseRecord {
		private SimpleRecord() {
		}
	}

	private static class FlushRecord extends BaseRecord {
		private FlushRecord() {
		}
	}

	private static class AlignmentRecord2 extends BaseRecord {
		boolean filled;
		boolean hasFrame;
		boolean shadowed;
		boolean clipped;
		private int alignX;
		private int alignY;
		public static final int ALIGN_LEFT = 0;
		public static final int ALIGN_CENTER = 1;
		public static final int ALIGN_RIGHT = 2;
		public static final int ALIGN_JUSTIFY = 3;
		public static final int ALIGN_FILL = 4;

		private AlignmentRecord2() {
		}

		public boolean isFilled() {
			return this.filled;
		}

		public boolean isShadowed() {
			return this.shadowed;
		}

		public boolean isClipped() {
			return this.clipped;
		}

		public int getAlignX() {
			return this.alignX;
		}

		public int getAlignY() {
			return this.alignY;
		}

		public boolean read(TslvRecordInput input, Block context) {
			try {
				int bits = input.readUnsignedByte();
				this.filled = (bits & 1) != 0;
				// hasFrame and clipped are set when their bit is clear. This is the reverse of
				// filled and shadowed.
				this.hasFrame = (bits & 2) == 0;
				this.shadowed = (bits & 4) != 0;
				this.clipped = (bits & 8) == 0;
				this.alignX = input.readCompactShort();
				// Trailing fields are optional.
				try {
					this.alignY = input.readCompactShort();
					// The payload position records how far the optional tail got. If the stream
					// ends after alignY, it stays at the first mark and the later one is never
					// reached.
					context.setPayloadPosition(2048);
					input.readShort();
					input.readInt();
					context.setPayloadPosition(2128);
				} catch (IOException e) {
				}
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			return true;
		}
	}

	private static class FontRecord3 extends BaseRecord {
		private FontFactory fontFactory;
		private String fontName;
		private int weight;
		private int size;
		private int fontStyle;
		private boolean bold;
		private boolean italic;
		private boolean underline;
		private Color color;
		private boolean hidden;
		private Font cachedFont;
		private WeakReference cachedGraphics;

		private FontRecord3() {
		}

		// The font is cached per graphics context, since its size depends on the context's scale.
		public synchronized Font getFont(Graphics2D g) {
			// The font and its graphics reference are always set together, so a non-null
			// cachedFont means cachedGraphics is non-null too. The short-circuit relies on this. A
			// new context, or one that has been collected, rebuilds the font.
			if (this.cachedFont == null || (Graphics2D) this.cachedGraphics.get() != g) {
				this.cachedFont = this.fontFactory.createFont(ScaleCalculator.toFloat(g, this.size),
						this.fontStyle, this.bold);
				this.cachedGraphics = new WeakReference(g);
			}

			return this.cachedFont;
		}

		public String getName() {
			return this.fontName;
		}

		public int getHeight() {
			return this.size;
		}

		public int getWeight() {
			return this.weight;
		}

		public Color getColor() {
			return this.color;
		}

		public boolean isItalic() {
			return this.italic;
		}

		public boolean isUnderline() {
			return this.underline;
		}

		public boolean isHidden() {
			return this.hidden;
		}

		public boolean read(TslvRecordInput input, Block context) {
			try {
				// Every field, including the discarded ones, must be read in stream order.
				// Skipping a read would shift all later values.
				input.readInt();
				this.fontName = input.readString();
				input.readString();
				this.weight = input.readUnsignedByte();
				int familyBits = input.readUnsignedByte();
				input.readInt();
				this.size = input.readCompactInt();
				input.readCompactInt();
				int flags = input.readInt();
				this.fontStyle = input.readInt();
				this.color = input.readColor();
				// Flag bit 1 is never tested here. Only bits 2, 4 and 8 map to bold, italic and
				// underline.
				this.bold = (flags & 2) != 0;
				this.italic = (flags & 4) != 0;
				this.underline = (flags & 8) != 0;
				// The family byte is split into nibbles. For example, 33 gives 1 from the low four
				// bits and 2 from the high four bits.
				this.fontFactory = new FontFactory(this.fontName, familyBits & 15, (familyBits & 240) >> 4, this.weight);
				// Trailing fields are optional.
				try {
					this.hidden = (input.readUnsignedByte() & 1) != 0;
					// As in the alignment record, a tail that breaks after the hidden byte leaves
					// the position at the first mark.
					context.setPayloadPosition(2048);
					input.readInt();
					context.setPayloadPosition(2128);
				} catch (IOException e) {
				}
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			return true;
		}
	}

	private static class RegionRecord extends CommitRecord2 {
		private RegionRecord() {
		}
	}

	private static class IndexedSection extends SectionContainer {
		private int index;

		private IndexedSection() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			if (!super.read(input, context)) {
				return false;
			}
			try {
				this.index = input.readCompactShort();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	private static class ChildRecord extends CommitRecord2 {
		private ChildRecord() {
		}
	}

	private static class GridRecord extends SectionContainer {
		private Monitor formatter;
		private ReportDocument sourceModel;
		private int paddingLeft;
		private int paddingTop;
		private int originX;
		private int originY;
		private int width;
		private int height;
		private int baseline;
		private int spacing;
		private boolean hasBorder;
		private boolean hasLeftRule;
		private boolean hasRightRule;
		private boolean hasBottomRule;
		private int flags;
		private int contentWidth;
		private int contentHeight;
		private int minWidth;
		private int minHeight;
		private int marginX;
		private int marginY;
		private int stretchX;
		private int stretchY;
		private boolean fitsContent;
		private static final int DEFAULT_GAP = 4;

		private GridRecord() {
		}

		public int getWidth2() {
			return this.paddingLeft;
		}

		public int getHeight() {
			return this.paddingTop;
		}

		public int getOriginX() {
			return this.originX;
		}

		public int getOriginY() {
			return this.originY;
		}

		public int getWidth4() {
			return this.width;
		}

		public int getHeight3() {
			return this.height;
		}

		public int getBaseline() {
			return this.baseline;
		}

		public int getSpacing() {
			return this.spacing;
		}

		public boolean hasBorder() {
			return this.hasBorder;
		}

		public boolean hasLeftRule() {
			return this.hasLeftRule;
		}

		public boolean hasRightRule() {
			return this.hasRightRule;
		}

		public boolean hasBottomRule() {
			return this.hasBottomRule;
		}

		public int getContentWidth() {
			return this.contentWidth;
		}

		public int getContentHeight() {
			return this.contentHeight;
		}

		public int getMinWidth() {
			return this.minWidth;
		}

		public int getMinHeight() {
			return this.minHeight;
		}

		public int getMarginY() {
			return this.marginY;
		}

		public int getMarginX() {
			return this.marginX;
		}

		public int getStretchY() {
			return this.stretchY;
		}

		public int getStretchX() {
			return this.stretchX;
		}

		public boolean fitsContent() {
			return this.fitsContent;
		}

		public boolean read(TslvRecordInput input, Block context) {
			// The base fields must be read first. On failure nothing is added to the context.
			if (!super.read(input, context)) {
				return false;
			}
			this.formatter = context.getDataSource();
			this.sourceModel = context.getLayout();

			try {
				this.paddingLeft = input.readCompactInt();
				this.paddingTop = input.readCompactInt();
				this.originX = input.readCompactInt();
				this.originY = input.readCompactInt();
				this.width = input.readCompactInt();
				this.height = input.readCompactInt();
				this.baseline = input.readCompactInt();
				this.spacing = input.readCompactInt();
				int bits = input.readUnsignedByte();
				this.hasBorder = (bits & 1) != 0;
				this.hasLeftRule = (bits & 2) != 0;
				this.hasRightRule = (bits & 4) != 0;
				this.hasBottomRule = (bits & 8) != 0;
				this.flags = input.readCompactShort();
				// Older records lack the following blocks; defaults are derived from the fields above.
				try {
					this.contentWidth = input.readCompactInt();
					this.contentHeight = input.readCompactInt();
					// The three optional blocks are tried in turn. A failure in one does not stop
					// the next from being attempted.
					context.setPayloadPosition(1793);
				} catch (IOException e) {
					this.contentWidth = this.paddingLeft;
					this.contentHeight = this.paddingTop;
				}

				try {
					input.readInt();
					context.setPayloadPosition(2816);
				} catch (IOException e) {
				}

				try {
					this.minWidth = input.readCompactInt();
					this.minHeight = input.readCompactInt();
					this.marginX = input.readCompactInt();
					this.marginY = input.readCompactInt();
					this.stretchX = input.readCompactInt();
					this.stretchY = input.readCompactInt();
					this.fitsContent = (input.readUnsignedByte() & 1) != 0;
					context.setPayloadPosition(3072);
				} catch (IOException e) {
					// These fallbacks use contentWidth, which may itself be the fallback
					// paddingLeft. For example, originX 10, contentWidth 200 and width 5 give
					// minWidth 215.
					this.minWidth = this.originX + this.contentWidth + this.width;
					this.minHeight = this.originY + this.contentHeight + this.height;
					this.marginX = this.originX;
					this.marginY = this.originY;
					this.stretchX = this.width;
					this.stretchY = this.height;
					// True when the derived width does not exceed the derived height. For example,
					// 215 by 300 gives true.
					this.fitsContent = this.minWidth <= this.minHeight;
				}
			} catch (IOException e) {
				return false;
			}

			// Only fully read records are added. The record is registered before the context
			// closes it.
			context.addRecord(this);
			context.finishRecord();
			return true;
		}

		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			int deviceX = ScaleCalculator.toDeviceUnits(g, x);
			int deviceY = ScaleCalculator.toDeviceUnits(g, y);
			int deviceWidth = ScaleCalculator.toDeviceUnits(g, this.originX + this.paddingLeft + this.width);
			int deviceHeight = ScaleCalculator.toDeviceUnits(g, this.originY + this.paddingTop + this.height);
			// Drop shadow
			g.setColor(ColorUtil.slightlyDarker(Color.gray));

			// Four rectangles offset by four device pixels, each one pixel larger, form a band
			// past the right and bottom edges. They are drawn before the white fill, which then
			// hides their upper-left part.
			for (int i = 0; i < 4; ++i) {
				g.drawRect(deviceX + 4, deviceY + 4, deviceWidth - 4 + i, deviceHeight - 4 + i);
			}

			g.setColor(Color.white);
			g.fillRect(deviceX, deviceY, deviceWidth, deviceHeight);
			g.setColor(Color.black);
			// One pixel is taken off each dimension so the border stays inside the filled area.
			g.drawRect(deviceX, deviceY, deviceWidth - 1, deviceHeight - 1);
			x += this.originX;
			y += this.originY;
			// Children are painted only when the record is suppressed. Otherwise a placeholder
			// text is drawn at the origin plus 5 and 15 device pixels.
			if (this.isSuppressed()) {
				super.paintContent(g, x, y, clip);
			} else {
				g.setColor(Color.lightGray);
				g.setFont(new Font("Dialog", 2, 10));
				g.drawString(this.formatter.loadingText, ScaleCalculator.toDeviceUnits(g, x) + 5,
						ScaleCalculator.toDeviceUnits(g, y) + 15);
			}
		}

		public void paintCells(Graphics2D g, int x, int y, SortSpec part, Rectangle clip) {
			x += this.originX;
			y += this.originY;
			if (this.isSuppressed()) {
				// A copy is used so the antialiasing hint does not leak into the caller's
				// graphics. The finally block releases it even if a child throws.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				try {
					int count = this.getItemCount();

					for (int i = 0; i < count; ++i) {
						DrawableItem child = this.getItem(i);
						if (child.intersects(g2, x, y, clip)) {
							child.paintElementsWithStyle(g2, x, y, part, clip);
						}
					}
				} finally {
					g2.dispose();
				}
			}
		}

		/**
		 * contentWidth must be non-zero. The division truncates, so 1000 / 300 gives 3.
		 */
		public int getRepeatCount() {
			return this.paddingLeft / this.contentWidth;
		}

		// Paints the slice of the content that belongs to the given horizontal repetition.
		public void paintRepeated(Graphics2D g, int x, int y, int iteration) {
			if (this.isSuppressed()) {
				g.clipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
				// For example, iteration 2 with contentWidth 300 paints the logical slice 600 to
				// 900, shifted so that it starts at x.
				int left = iteration * this.contentWidth;
				int width = this.contentWidth;
				g.translate(ScaleCalculator.toDeviceUnits(g, x - left), ScaleCalculator.toDeviceUnits(g, y));
				int clipx = ScaleCalculator.toDeviceUnits(g, left);
				// The width is taken as the difference of the converted endpoints, so adjacent
				// slices share an edge without rounding gaps.
				g.clipRect(clipx, 0, ScaleCalculator.toDeviceUnits(g, left + width) - clipx, Integer.MAX_VALUE);
				super.paintContent(g, 0, 0, new Rectangle(left, 0, width, 100000));
			}
		}

		public Rectangle findRect(Shape shape, boolean verbose) {
			Enumeration items = this.getItems();

			while (items.hasMoreElements()) {
				Rectangle rect = ((DrawableItem) items.nextElement()).findRect(shape, this.originX, this.originY, verbose);
				if (rect != null) {
					return rect;
				}
			}

			return null;
		}

		public Rectangle getTextBounds(String text, int[] path) {
			return super.findText(text, path, this.originX, this.originY);
		}

		public Rectangle getCellBounds(int index) {
			return super.getItemBounds(index, this.originX, this.originY);
		}

		public SortSpec getCellPart(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			// Items are searched from last to first, so the one painted on top wins.
			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y)) {
					SortSpec match = child.hitPart(x, y);
					if (match != null) {
						return match;
					}
				}
			}

			return null;
		}

		public boolean containsPart(SortSpec part) {
			int n = this.getItemCount();

			for (int i = 0; i < n; i++) {
				if (this.getItem(i).containsStyle(part)) {
					return true;
				}
			}

			return false;
		}

		public int getHitType(int x, int y) {
			int[] defaultFormat = null;
			if (this.sourceModel.getDefaultFormat() != null) {
				defaultFormat = this.sourceModel.getDefaultFormat().getPath();
			}

			x -= this.originX;
			y -= this.originY;

			int n = this.getItemCount();
			while (--n >= 0) {
				DrawableItem item = this.getItem(n);
				if (item.contains(x, y)) {
					ConditionalBaseRecord record = item.childAt(x, y);
					if (record != null) {
						int type = record.getCharIndex(x - item.getX(), y - item.getY());
						// A type-1 hit is reported as 0 when the item is not a visible kind or its
						// values equal the default format path.
						return type == 1
								&& (!item.isVisibleKind() || IntArrayUtil.equalArrays(item.getContent().getValues(), defaultFormat))
								? 0 : type;
					}
				}
			}

			// With no record under the point, any visible item whose values differ from the
			// default format counts as type 2.
			n = this.getItemCount();
			while (--n >= 0) {
				DrawableItem item = this.getItem(n);
				if (item.contains(x, y) && item.isVisibleKind()
						&& !IntArrayUtil.equalArrays(item.getContent().getValues(), defaultFormat)) {
					return 2;
				}
			}

			return 0;
		}

		public Shape getCellLink(int x, int y) {
			int[] defaultFormat = null;
			if (this.sourceModel.getDefaultFormat() != null) {
				defaultFormat = this.sourceModel.getDefaultFormat().getPath();
			}

			x -= this.originX;
			y -= this.originY;

			int n = this.getItemCount();
			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y) && child.isVisibleKind()) {
					ConditionalBaseRecord record = child.childAt(x, y);
					// The first item with a record under the point decides. If that record is not
					// a link, null is returned without trying lower items.
					if (record != null) {
						if (record.getCharIndex(x - child.getX(), y - child.getY()) == 1 && child.isVisibleKind()
								&& !IntArrayUtil.equalArrays(child.getContent().getValues(), defaultFormat)) {
							return new Shape(child.getContent().getName(), child.getContent().getValues(), this.sourceModel);
						}

						return null;
					}
				}
			}

			n = this.getItemCount();
			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y) && child.isVisibleKind()
						&& !IntArrayUtil.equalArrays(child.getContent().getValues(), defaultFormat)) {
					return new Shape(child.getContent().getName(), child.getContent().getValues(), this.sourceModel);
				}
			}

			return null;
		}

		public PageIdentifier getCellDrillDown(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y)) {
					ConditionalBaseRecord record = child.childAt(x, y);
					if (record != null) {
						int charIndex = record.getCharIndex(x - child.getX(), y - child.getY());
						// Only indices 5 and 6 lead to a drill-down. These are the values of
						// FLAG_FIVE and FLAG_SIX.
						if (charIndex != 5 && charIndex != 6) {
							return null;
						}

						// These casts require the record to be a FieldBaseRecord whose style is a
						// TitledRecord.
						return new PageIdentifier(((TitledRecord) record.getStyle()).getTitle(),
								((FieldBaseRecord) record).getText2(), this.baseline,
								IntArrayUtil.toIntArray(this.sourceModel.getDefaultFormat()), new Point(x, y),
								((FieldBaseRecord) record).getStateCount(), this.sourceModel);
					}
				}
			}

			return null;
		}

		public String getCellText(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				// As with the other lookups, the topmost item holding a record at the point
				// decides, even if that record has no name.
				if (child.contains(x, y)) {
					ConditionalBaseRecord record = child.childAt(x, y);
					if (record != null) {
						return record.getName();
					}
				}
			}

			return null;
		}

		public boolean hasCellAt(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y)) {
					ConditionalBaseRecord record = child.childAt(x, y);
					if (record != null) {
						return record.hasText();
					}
				}
			}

			return false;
		}

		public String getCellFormula(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
				if (child.contains(x, y)) {
					ConditionalBaseRecord record = child.childAt(x, y);
					if (record != null) {
						return record.getText();
					}
				}
			}

			return null;
		}
	}

	private static class CommitRecord2 extends BaseRecord {
		private CommitRecord2() {
		}

		public boolean read(TslvRecordInput input, Block context) {
			// This marks the most recent shape as suppressed and then closes the current record.
			// RegionRecord and ChildRecord inherit this behaviour.
			context.lastShape().setSuppressed(true);
			context.finishRecord();
			return true;
		}
	}
}
