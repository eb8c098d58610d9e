package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.DrawString;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.FontFactory;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class CachedPage extends TotallerBase {

	private Vector childObjects = new Vector<>();
	private Vector extraItems = new Vector<>();
	private Vector children = new Vector<>();
	private ContainerBase current;
	private boolean hasBorder;
	public static final int MODE_NONE = 0;
	public static final int MODE_FULL = 1;
	static final boolean DEBUG = false;

	private static class PrefixRecord extends EmptyOp {
		private PrefixRecord() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			// The state value is set before the base parse runs.
			cachedPage.setStateValue(2304);
			return super.parse(recordreader, cachedPage);
		}
	}

	private static class ReadBorderRecord extends PageRegionRecord {

		private boolean flagA;
		private boolean flagB;

		private ReadBorderRecord() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			if (!super.parse(recordreader, cachedPage))
				return false;
			try {
				// Bit 1 and bit 2 of this byte become the two flags passed to drawBorder.
				int i = recordreader.readUnsignedByte();
				flagA = (i & 1) != 0;
				flagB = (i & 2) != 0;
				return true;
			} catch (IOException ioexception) {
				return false;
			}
		}

		public void draw(Graphics g, int x, int y, Rectangle clip) {
			// Nothing is drawn when no border reference is set.
			if (getBorderRef() != null)
				getBorderRef().drawBorder(g, x + getLevelCount(), y + hasParent(),
						startThread(), getNode(), flagA, flagB);
		}

	}

	private static class FlagMarker extends EPRecord {

		private FlagMarker() {
		}

		/**
		 * Marker records read no bytes; they only change the page state value.
		 */
		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(2048);
			return true;
		}

	}

	private static class BreakMarker extends EPRecord {

		private BreakMarker() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(2128);
			return true;
		}

	}

	private static class EndMarker extends EPRecord {

		private EndMarker() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(2128);
			return true;
		}

	}

	private static class ExtendedBlockRecord extends TextBlockObject {

		private int left;
		private int offsetY;

		private ExtendedBlockRecord() {
		}

		public boolean parse(RecordReader recordreader, CachedPage cachedPage) {
			if (!super.parse(recordreader, cachedPage))
				return false;
			// A record too short for the two leading words is rejected outright.
			try {
				left = recordreader.readWord();
				offsetY = recordreader.readWord();
				// Failures past this point keep the fields read so far and still accept the
				// record; only a failed trailer read rejects it.
				try {
					leadingText = recordreader.readString();
					trailingText = recordreader.readString();
					cachedPage.setStateValue(1793);
					textExtent = recordreader.readPackedInt();
					hasOption = (recordreader.readUnsignedByte() & 1) != 0;
					readExtension(recordreader, cachedPage);
					cachedPage.setStateValue(2048);
					if (readTrailer(recordreader, cachedPage))
						return true;
				} catch (IOException ioexception1) {
					// A record that ends early keeps what was read so far.
					return true;
				}
				return false;
			} catch (IOException ioexception) {
				return false;
			}
		}

	}

	private static class ClipRecord extends EPRecord {

		private int width;
		private int height;
		private int depth;

		private ClipRecord() {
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

		public boolean parse(RecordReader recordreader, CachedPage cachedPage) {
			try {
				width = recordreader.readPackedInt();
				height = recordreader.readPackedInt();
				depth = recordreader.readPackedInt();
				// The full int is optional. When present it replaces the packed width, so getLeft
				// returns it; a record that ends after depth keeps the packed value.
				try {
					width = recordreader.readInt();
					cachedPage.setStateValue(2128);
				} catch (IOException ioexception1) {
				}
			} catch (IOException ioexception) {
				return false;
			}
			// The record is attached to the last page item only when the three packed values were
			// all read.
			cachedPage.getLastPageItem().add(this);
			return true;
		}

	}

	private static class TextRecord extends EPRecord {

		private FontFactory fontFactory;
		private String faceName;
		private int weight;
		private int size;
		private int style;
		private boolean bold;
		private boolean underline;
		private boolean strikeThrough;
		private Color color;
		private boolean italic;
		private Font font;
		private WeakReference cachedGraphics;

		private TextRecord() {
		}

		public synchronized Font getFont(Graphics g) {
			// The font is rebuilt whenever a different Graphics is passed, because the size is
			// converted to device units for that context. The font and weak reference are set
			// together, so the reference is never read while the font is still null.
			if (font == null || (Graphics) cachedGraphics.get() != g) {
				font = fontFactory.createFont(GraphicsUtil.toDeviceUnits(g, size),
						style, bold);
				cachedGraphics = new WeakReference(g);
			}
			return font;
		}

		public String getFaceName() {
			return faceName;
		}

		public int getNode() {
			return size;
		}

		public int getWeight() {
			return weight;
		}

		public Color getColor() {
			return color;
		}

		public boolean isUnderline() {
			return underline;
		}

		public boolean isStrikeThrough() {
			return strikeThrough;
		}

		public boolean isItalic() {
			return italic;
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			try {
				recordreader.readInt();
				faceName = recordreader.readString();
				recordreader.readString();
				weight = recordreader.readUnsignedByte();
				int fontType = recordreader.readUnsignedByte();
				recordreader.readInt();
				size = recordreader.readPackedInt();
				recordreader.readPackedInt();
				int fontStyle = recordreader.readInt();
				style = recordreader.readInt();
				color = recordreader.readColor();
				// Style bits: 2 is bold, 4 is underline and 8 is strike-through.
				bold = (fontStyle & 2) != 0;
				underline = (fontStyle & 4) != 0;
				strikeThrough = (fontStyle & 8) != 0;
				// The low and high nibbles of the type byte are passed separately; 0x23 gives 3
				// and 2.
				fontFactory = new FontFactory(faceName, fontType & 15,
						(fontType & 240) >> 4, weight);
				// The italic byte and what follows it are optional. A record that ends before them
				// leaves italic unchanged and is still accepted.
				try {
					italic = (recordreader.readUnsignedByte() & 1) != 0;
					cachedPage.setStateValue(2048);
					recordreader.readInt();
					cachedPage.setStateValue(2128);
				} catch (IOException ioexception1) {
				}
			} catch (IOException ioexception) {
				return false;
			}
			cachedPage.setTextFormat(this);
			return true;
		}

		public void drawText(Graphics g, String text, Boolean direction,
				int padding, int angle, int height, int x, int y) {
			int loop = text.length();
			// Empty text and a missing colour draw nothing, not even underline or strike lines.
			if (loop == 0 || color == null)
				return;
			g.setFont(getFont(g));
			g.setColor(color);
			if (angle != 0) {
				// Rotated text is drawn one character at a time along the vertical axis.
				int baseLine = y;
				int pos = x;
				FontMetrics fm = g.getFontMetrics();
				int fontOffset = padding != 0 ? padding : getAscentOffset(g,
						text, padding, angle);
				float heightFp = height;
				int heightInt = GraphicsUtil.fromDeviceUnits(g, heightFp);
				int bottom = GraphicsUtil.fromDevicePixels(g, fm.getDescent());
				int step = 1;
				// At 90 degrees characters advance backwards by fontOffset; at 270 they advance
				// forwards. Other non-zero angles use a forward step with no extra shift and get
				// no underline or strike line.
				if (angle == 90) {
					step = -1;
					baseLine -= heightInt - bottom;
					pos -= bottom;
				} else if (angle == 270) {
					if (italic)
						baseLine -= bottom;
					pos += fontOffset;
					if (italic)
						pos -= bottom;
				}
				float baseY = GraphicsUtil.toDeviceUnits(g, baseLine);
				char str[] = new char[loop];
				text.getChars(0, loop, str, 0);
				for (int a = 0; a < loop; a++) {
					int offset = a;
					// Right-to-left runs are drawn by walking the characters from the end.
					if (direction == TextAttribute.RUN_DIRECTION_RTL)
						offset = (loop - a) - 1;
					// The axes are swapped here. Each glyph is centred across the line height:
					// with a height of 20 and a glyph 8 wide, it starts 6 past baseY.
					g.drawChars(str, offset, 1,
							(int) (baseY + (heightFp - fm.charsWidth(str,
									offset, 1)) / 2.0F),
							(int) GraphicsUtil.toDeviceUnits(g, pos));
					pos += fontOffset * step;
				}

				if (underline || strikeThrough) {
					int top = y;
					int loc = x;
					float top2 = GraphicsUtil.toDeviceUnits(g, top);
					float loc2 = GraphicsUtil.toDeviceUnits(g, loc);
					float len2 = GraphicsUtil.toDeviceUnits(g, measureText(g, text,
							fontOffset));
					if (underline)
						if (angle == 90) {
							int currentPos = (int) Math.ceil(top2) + 1;
							g.drawLine(currentPos, (int) loc2, currentPos,
									(int) Math.ceil(loc2 - len2) + 1);
						} else if (angle == 270) {
							int pos2 = (int) top2 - 2;
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 + len2) - 1);
						}
					if (strikeThrough)
						if (angle == 90) {
							int pos2 = (int) ((double) top2 - (double) height / 2D);
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 - len2) + 1);
						} else if (angle == 270) {
							int pos2 = (int) Math.ceil((double) top2
									+ (double) height / 2D);
							g.drawLine(pos2, (int) loc2, pos2,
									(int) Math.ceil(loc2 + len2) - 1);
						}
				}
			} else {
				DrawString engine = null;
				if (Environment.isGraphics2D(g))
					engine = new DrawString((Graphics2D) g);
				float currentX = GraphicsUtil.toDeviceUnits(g, x);
				float currentY = GraphicsUtil.toDeviceUnits(g, y);
				// A non-zero padding gives each character a fixed cell and centres the glyph in
				// it. With a 12-unit cell and an 8-unit glyph, the glyph starts 2 units into its
				// cell.
				if (padding != 0) {
					char str[] = new char[loop];
					text.getChars(0, loop, str, 0);
					FontMetrics fm = g.getFontMetrics();
					float paddingFp = GraphicsUtil.toDeviceUnits(g, padding);
					if (Environment.isGraphics2D(g))
						engine.beginDrawing();
					for (int a = 0; a < loop; a++) {
						int offset = a;
						if (direction == TextAttribute.RUN_DIRECTION_RTL)
							offset = (loop - a) - 1;
						float width = paddingFp
								- (float) fm.charsWidth(str, offset, 1);
						float currentPos = GraphicsUtil.toDeviceUnits(g, x + a
								* padding)
								+ width / 2.0F;
						// The padded path passes false for underline and strike, so those lines
						// are drawn below instead.
						if (Environment.isGraphics2D(g))
							engine.draw(str, offset, 1, currentPos,
									currentY, false, false, direction,
									italic);
						else
							g.drawChars(str, offset, 1, (int) currentPos,
									(int) currentY);
					}

					if (Environment.isGraphics2D(g))
						engine.endDrawing();
				} else if (Environment.isGraphics2D(g))
					engine.draw(text, currentX, currentY, underline,
							strikeThrough, direction, italic);
				else
					g.drawString(text, (int) currentX, (int) currentY);
				// The DrawString engine draws underline and strike itself only in the unpadded
				// Graphics2D path, so every other path draws them here.
				if ((underline || strikeThrough)
						&& (padding > 0 || !Environment.isGraphics2D(g))) {
					float loc2 = GraphicsUtil.toDeviceUnits(g, measureText(g, text,
							padding));
					if (underline) {
						int pos2 = (int) Math.ceil(currentY) + 1;
						g.drawLine((int) currentX, pos2,
								(int) Math.ceil(currentX + loc2) - 1, pos2);
					}
					if (strikeThrough) {
						// The strike line sits one third of the ascent above the baseline.
						int pos2 = (int) ((double) currentY - (double) g
								.getFontMetrics().getAscent() / 3D);
						g.drawLine((int) currentX, pos2,
								(int) Math.ceil(currentX + loc2) - 1, pos2);
					}
				}
			}
		}

		public int getAscentOffset(Graphics g, String text, int padding,
				int angle) {
			if (padding == 0 && angle != 0) {
				// With Graphics2D, an unpadded rotated run gets an offset of 0.
				if (Environment.isGraphics2D(g))
					return 0;
				FontMetrics fm = g.getFontMetrics(getFont(g));
				// For text containing CJK characters, the full line height less leading is used
				// instead of the ascent.
				if (StringUtil.containsCJK(text))
					return GraphicsUtil.fromDevicePixels(g, fm.getHeight()
							- fm.getLeading());
				else
					return GraphicsUtil.fromDevicePixels(g, fm.getAscent());
			} else {
				return padding;
			}
		}

		public int measureTextWithHeight(Graphics g, String text, int padding,
				int angle) {
			return measureText(g, text, getAscentOffset(g, text, padding,
					angle));
		}

		public int measureText(Graphics g, String text, int padding) {
			// A positive padding measures as a fixed width per character, so 5 characters at
			// padding 120 give 600.
			if (padding > 0)
				return text.length() * padding;
			if (Environment.isGraphics2D(g)) {
				g.setFont(getFont(g));
				return GraphicsUtil.fromDeviceUnits(
						g,
						(new DrawString((Graphics2D) g)).getWidth(text,
								italic));
			} else {
				return GraphicsUtil.fromDevicePixels(g, g.getFontMetrics(getFont(g))
						.stringWidth(text));
			}
		}

	}

	private static class DelegatingRenderer extends ReportObject {

		private NavigationHandler delegate;

		private DelegatingRenderer() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			// This takes the page's pending graphics record as its delegate and clears it, so that
			// record is not also attached to a later renderer.
			cachedPage.getDrawer().add(this);
			delegate = cachedPage.getGraphicsRecord();
			cachedPage.setGraphicsRecord((NavigationHandler) null);
			return true;
		}

		public void draw(Graphics g, int x, int y, Rectangle clip) {
			delegate.drawPrimitives(g, x, y, clip);
		}

		public boolean isSuppressed() {
			return delegate.isSuppressed();
		}

		public boolean isVisibleIn(Graphics g, int x, int y, Rectangle clip) {
			return delegate.isVisibleIn(g, x, y, clip);
		}

	}

	private static class PageStartRecord extends EPRecord {

		private PageStartRecord() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			cachedPage.setStateValue(2128);
			return true;
		}

	}

	private static class CellFormat extends EPRecord {

		boolean clipped;
		boolean visible;
		boolean bordered;
		boolean wrapped;
		private int alignment;
		private int rotation;
		public static final int ALIGN_DEFAULT = 0;
		public static final int ALIGN_LEFT = 1;
		public static final int ALIGN_CENTER = 2;
		public static final int ALIGN_RIGHT = 3;
		public static final int ALIGN_JUSTIFIED = 4;

		private CellFormat() {
		}

		public boolean isClipped() {
			return clipped;
		}

		public boolean isBordered() {
			return bordered;
		}

		public boolean isWrapped() {
			return wrapped;
		}

		public int getAlignment() {
			return alignment;
		}

		public int getRotation() {
			return rotation;
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			try {
				int i = recordreader.readUnsignedByte();
				clipped = (i & 1) != 0;
				// The visible and wrapped bits are inverted: the flag is true when its bit is
				// clear.
				visible = (i & 2) == 0;
				bordered = (i & 4) != 0;
				wrapped = (i & 8) == 0;
				alignment = recordreader.readWord();
				// Rotation and the fields after it are optional. A short record keeps the
				// alignment and is still applied to the page.
				try {
					rotation = recordreader.readWord();
					cachedPage.setStateValue(2048);
					recordreader.readShort();
					recordreader.readInt();
					cachedPage.setStateValue(2128);
				} catch (IOException ioexception1) {
				}
			} catch (IOException ioexception) {
				return false;
			}
			cachedPage.setCellFormat(this);
			return true;
		}

	}

	private static class PositionRecord extends SectionContainer {

		private int index;

		private PositionRecord() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			if (!super.parse(recordreader, cachedPage))
				return false;
			try {
				index = recordreader.readWord();
				return true;
			} catch (IOException ioexception) {
				return false;
			}
		}

	}

	private static class LayoutRecord extends ReadGraphicRecord {

		private LayoutRecord() {
		}

		public int checkLayout(int x, int y) {
			// getSection() must return a SpecialFieldObject here. The result is 3 only for a point
			// inside the object whose special kind is 1; otherwise it is 0.
			int specialID = ((SpecialFieldObject) getSection())
					.getSpecialKind();
			if (!containsPoint(x, y)
					|| specialID != 1)
				return 0;
			else
				return 3;
		}

	}

	private static class GraphObject extends NamedObjectRecord {

		private GraphObject() {
		}

		public boolean parse(RecordReader recordreader,
				CachedPage cachedPage) {
			if (!super.parse(recordreader, cachedPage))
				return false;
			// The name and description are both optional. A read failure still accepts the record
			// with whatever was read.
			try {
				objectName = recordreader.readString();
				cachedPage.setStateValue(1793);
				objectDescription = recordreader.readString();
				cachedPage.setStateValue(2128);
			} catch (IOException ioexception) {
			}
			return true;
		}

	}

	private static class SimpleRecordVariant extends SimpleRecord {

		private SimpleRecordVariant() {
		}

	}

	private static class AlternateSimpleRecord extends SimpleRecord {

		private AlternateSimpleRecord() {
		}

	}

}
