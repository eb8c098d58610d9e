package com.torvevia.crystalreports.viewer.core;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CachedPage extends TotallerBase
	{
	public final static int FLAG_B = 6;

	private PageSetupRecord pageOptions;
	private Vector boxVector = new Vector();
	private LineLayout currentCursor;
	private ContainerBase current;
	private int counter = 0;

	private static class ClosePageRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2336);
			return(true);
			}
		}

	private static class PageStartRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2128);
			return(true);
			}
		}

	private static class BitmapRecord extends EmbeddedImageRecord
		{
		}

	private abstract static class ImageRecord2 extends EPRecord implements ImageObserver
		{
		CachedPage owner2;
		private ContainerBase container;
		int imageIndex;

		public int getImageId()
			{
			return(imageIndex);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			owner2 = page;
			container = page.getCurrentRecord();
			try
				{
				imageIndex = reader.readNumber();
				}
			catch (IOException e)
				{
				return(false);
				}
			// The image is added to the container only after its body has been read. Observers are
			// notified only when the container returns this record for its index.
			if (!readBody(reader, page))
				return(false);
			container.addBackground(this);
			if (container.getBackground(imageIndex) == this)
				page.notifyObservers();
			return(true);
			}

		abstract boolean readBody(RecordReader reader, CachedPage page);

		public abstract void drawImage(Graphics g, int x, int y, int w, int h);

		public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
			{
			// 0x20 is ImageObserver.ALLBITS, meaning the image has fully loaded. Returning true
			// always keeps updates coming.
			if ((infoflags & 0x20) != 0)
				owner2.notifyObservers();
			return(true);
			}
		}

	private static class ExtendedBlockRecord extends TextBlockObject
		{
		private int left;
		private int offsetY;

		public boolean parse(RecordReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				left = reader.readNumber();
				offsetY = reader.readNumber();
				// The caption and everything after it are optional. A stream ending there still
				// keeps the block, while a failure in the two numbers above rejects it.
				try
					{
					captionText = reader.readString();
					hintText = reader.readString();
					page.setStateValue(1793);
					lineIndex = reader.readMeasure();
					optionFlag = ((reader.readUnsignedByte() & 1) != 0);
					readAttributes(reader, page);
					page.setStateValue(2048);
					if (readContent(reader, page))
						return(true);
					}
				catch (IOException e)
					{
					return(true);
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			return(false);
			}

		}

	private static class ClearFontRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setActionHandler(null);
			return(true);
			}
		}

	private static class ParameterFieldObject extends NamedObjectRecord
		{
		private String parameterName;

		public boolean parse(RecordReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				parameterName = reader.readString();
				try
					{
					text = reader.readString();
					page.setStateValue(1793);
					secondaryText = reader.readString();
					page.setStateValue(2128);
					}
				catch (IOException e)
					{
					}
				return(true);
				}
			catch (IOException e)
				{
				return(false);
				}
			}

		public String getParameterName()
			{
			return(parameterName);
			}

		public String getText()
			{
			// The fallback label is built once and stored in text, so later calls reuse it.
			if (text == null || text.length() == 0)
				text = new StringBuffer().append(coreStrings.parameterFieldLabel).append(": ").append(parameterName).toString();
			return(super.getText());
			}

		}

	private static class EmptyLineRecord extends ObjectRecord
		{
		}

	private static class BaseOp extends ObjectRecord
		{
		}

	private static class ObjectRecord extends EPRecord
		{
		TextRecord object;

		public ObjectRecord()
			{
			}

		public ObjectRecord(TextRecord object)
			{
			this.object = object;
			}

		public TextRecord getObject()
			{
			return(object);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			try
				{
				object = page.getNote(reader.readNumber());
				}
			catch (IOException e)
				{
				return(false);
				}
			// The hook runs after the note lookup and before placement. A subclass returning false
			// keeps the entry out of the table.
			if (!checkParsed(reader, page))
				return(false);
			// This needs a preceding LineRecord with at least one table: lastLine() and
			// lastSection() are used without any check.
			LineRecord lineRec = page.getPageStyle().lastLine();
			lineRec.lastSection().addEntry(lineRec, this);
			return(true);
			}

		boolean checkParsed(RecordReader reader, CachedPage page)
			{
			return(true);
			}

		}

	private static class StyledRecord extends TabStopRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class TabStopRecord extends EPRecord
		{
		private int position;
		private int alignment;
		public static final int ALIGN_LEFT = 1;
		public static final int ALIGN_CENTER = 2;
		public static final int ALIGN_RIGHT = 3;
		public static final int ALIGN_DECIMAL = 5;

		public int getLevelCount()
			{
			return(position);
			}

		public int getAlignment(boolean ltr)
			{
			// For right-to-left lines, alignments 1 and 3 are swapped and all other values pass
			// through.
			if (!ltr)
				{
				if (alignment == 1)
					return(3);
				if (alignment == ALIGN_RIGHT)
					return(1);
				}
			return(alignment);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			LineRecord lineRec = page.getPageStyle().lastLine();
			try
				{
				position = reader.readMeasure();
				alignment = reader.readNumber();
				}
			catch (IOException e)
				{
				return(false);
				}
			lineRec.addTabStop(this);
			return(true);
			}

		}

	private static class ObjectRecord2 extends ParagraphRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class ParagraphRecord extends EPRecord
		{
		public static final int ALIGN_LEFT = 0;
		public static final int ALIGN_CENTER = 1;
		public static final int ALIGN_RIGHT = 2;
		public static final int ALIGN_JUSTIFY = 3;
		public static final int ALIGN_DECIMAL = 5;
		private int direction;
		private int left;
		private int top;
		private int alignment;
		private int lineIndexMap[];
		private Vector lines = new Vector();
		private boolean closed;

		public ParagraphRecord()
			{
			}

		public ParagraphRecord(int direction)
			{
			this.direction = direction;
			}

		public int getDirection(boolean ltr)
			{
			// As with tab stops, right-to-left mirroring swaps only values 1 and 3.
			if (!ltr)
				{
				if (direction == 1)
					return(3);
				if (direction == 3)
					return(1);
				}
			return(direction);
			}

		public int getLeft()
			{
			return(left);
			}

		public int getTop()
			{
			return(top);
			}

		public int getLineIndex()
			{
			if (lineIndexMap != null)
				{
				for (int i = 0; i < lineIndexMap.length; i++)
					if (i == lineIndexMap[top])
						return(i);
				}
			return(top);
			}

		public int getAlignment()
			{
			return(alignment);
			}

		public int getLineCount()
			{
			return(lines.size());
			}

		public TextObject getLine(int index)
			{
			return(((TextObject) lines.elementAt(index)));
			}

		/**
		 * When an index map was read, the given index is first mapped through it to a position in
		 * lines.
		 */
		public TextObject getLineByIndex(int index)
			{
			if (lineIndexMap != null)
				index = lineIndexMap[index];
			return(((TextObject) lines.elementAt(index)));
			}

		public void addLine(TextObject line)
			{
			lines.addElement(line);
			}

		public boolean isClosed()
			{
			return(closed);
			}

		public void close()
			{
			closed = true;
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			LineRecord lineRec = page.getPageStyle().lastLine();
			try
				{
				direction = reader.readNumber();
				left = reader.readMeasure();
				top = reader.readNumber();
				alignment = reader.readMeasure();
				int count = reader.readNumber();
				// A negative count is rejected here because readIndexMap would otherwise try to
				// allocate an array of negative size.
				if (count < 0)
					return(false);
				lineIndexMap = readIndexMap(reader, count);
				// These two trailing values are read and discarded. Their absence is not an error,
				// and the state value is set only when both were read.
				try
					{
					reader.readNumber();
					reader.readMeasure();
					page.setStateValue(2816);
					}
				catch (IOException e)
					{
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			// setCurrentRow also appends this paragraph to the table's rows, so each successfully
			// parsed paragraph becomes a row.
			lineRec.lastSection().setCurrentRow(this);
			return(true);
			}

		// Reads count numbers, growing the array only as entries actually arrive from the stream.
		private static int[] readIndexMap(RecordReader reader, int count) throws IOException
			{
			// The map starts at no more than 64 slots and doubles only as entries are actually
			// read, so a large count in a short stream throws IOException before much is
			// allocated. For example, count 200 gives arrays of 64, then 128, then 200.
			int[] values = new int[Math.min(count, 64)];
			for (int i = 0; i < count; i++)
				{
				if (i == values.length)
					{
					// The long arithmetic keeps the doubled length from overflowing int, and the
					// cap at count means the final array is never longer than the number of
					// entries.
					int[] grown = new int[(int) Math.min((long) count, (long) values.length * 2)];
					System.arraycopy(values, 0, grown, 0, i);
					values = grown;
					}
				values[i] = reader.readNumber();
				}
			return(values);
			}

		}

	private static class FrameRecord extends BorderRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class BorderRecord extends EPRecord
		{
		}

	private static class ColumnRecord2 extends TableRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class TableRecord extends EPRecord
		{
		private Vector rows = new Vector();
		private ParagraphRecord currentRow;
		private int countA;
		private int countB;
		private int countC;
		private int startIndex;

		public int getCountA()
			{
			return(countA);
			}

		public int getCountB()
			{
			return(countB);
			}

		public int getCountC()
			{
			return(countC);
			}

		public int startThread()
			{
			return(startIndex);
			}

		public void setCurrentRow(ParagraphRecord row)
			{
			currentRow = row;
			rows.addElement(currentRow);
			}

		public void addEntry(LineRecord lineRec, ObjectRecord entry)
			{
			// An entry arriving before any paragraph record gets an implicit default row, so
			// currentRow is never null below.
			if (currentRow == null)
				{
				currentRow = new ParagraphRecord();
				rows.addElement(currentRow);
				}
			if (entry instanceof TextObject)
				currentRow.addLine((TextObject) entry);
			else
			if (entry instanceof BaseOp)
				{
				// For a row of direction 0, an empty line is added, the row is closed, and
				// currentRow is cleared so the next entry starts a new row.
				if (currentRow.getDirection(lineRec.isLeftToRight()) == 0)
					{
					currentRow.addLine(new TextObject("", entry.getObject()));
					currentRow.close();
					currentRow = null;
					}
				else
					{
					// Otherwise the row before the last one is closed. If the last row is the only
					// one, a direction-1 row is inserted ahead of it first. If the previous row is
					// already closed, a fresh direction-1 row is inserted and closed instead.
					int index = rows.size() - 1;
					if (index == 0)
						{
						rows.insertElementAt(new ParagraphRecord(1), 0);
						index++;
						}
					ParagraphRecord previous = (ParagraphRecord) rows.elementAt(index - 1);
					if (previous.isClosed())
						{
						previous = new ParagraphRecord(1);
						rows.insertElementAt(previous, index);
						index++;
						}
					previous.close();
					}
				}
			else
			if (entry instanceof EmptyLineRecord)
				{
				// An empty line closes the current row but keeps it current, so later entries are
				// still added to it.
				if (currentRow.getDirection(lineRec.isLeftToRight()) == 0)
					currentRow.addLine(new TextObject("", entry.getObject()));
				currentRow.close();
				}
			}

		public int size()
			{
			return(rows.size());
			}

		public ParagraphRecord getTable(int index)
			{
			return(((ParagraphRecord) rows.elementAt(index)));
			}

		public Enumeration elements()
			{
			return(rows.elements());
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			// Every field of a table is optional. The table is always added and parse always
			// succeeds, so lastSection() has an element for the object, tab and paragraph records
			// that follow.
			try
				{
				countA = reader.readMeasure();
				page.setStateValue(2048);
				countB = reader.readMeasure();
				countC = reader.readMeasure();
				startIndex = reader.readMeasure();
				page.setStateValue(2304);
				}
			catch (IOException e)
				{
				}
			page.getPageStyle().lastLine().addTable(this);
			return(true);
			}

		}

	private static class PrefixRecord extends EmptyOp
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class EmptyOp extends EPRecord
		{
		}

	private static class HeaderRecord extends LineRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setStateValue(2304);
			return(super.parse(reader, page));
			}

		}

	private static class LineRecord extends EPRecord
		{
		private Vector sections = new Vector();
		private Vector tabStops = new Vector();
		private int direction;
		private int startX;
		private int startY;
		private int endX;
		private int style = 0;
		private double scale = 1.0D;
		private int kind;
		private boolean leftToRight = true;
		private static final int KIND_NONE = 0;
		public static final int KIND_1 = 1;
		public static final int KIND_2 = 2;
		public static final int KIND_3 = 3;
		private static final int KIND_4 = 4;
		public static final int FLAG_NONE = 0;
		public static final int FLAG_1 = 1;

		public int getDirection()
			{
			if (!leftToRight)
				{
				if (direction == 1)
					return(3);
				if (direction == 3)
					return(1);
				}
			return(direction);
			}

		public int getStartX()
			{
			return(startX);
			}

		public int getStartY()
			{
			return(startY);
			}

		public int getEndX()
			{
			return(endX);
			}

		public boolean isVisible()
			{
			return(style != 1);
			}

		public boolean isHidden()
			{
			return(style == 1);
			}

		public double getScale()
			{
			return(scale);
			}

		public int getStyle()
			{
			return(kind);
			}

		public void addTable(TableRecord table)
			{
			sections.addElement(table);
			}

		public TableRecord lastSection()
			{
			return(((TableRecord) sections.lastElement()));
			}

		public Enumeration sections()
			{
			return(sections.elements());
			}

		public void addTabStop(TabStopRecord tabStop)
			{
			tabStops.addElement(tabStop);
			}

		public Enumeration tabStops()
			{
			return(tabStops.elements());
			}

		public boolean isLeftToRight()
			{
			return(leftToRight);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			try
				{
				direction = reader.readNumber();
				// Direction values 0 and 4 are stored as 1.
				if (direction == 0 || direction == 4)
					direction = 1;
				startX = reader.readMeasure();
				startY = reader.readMeasure();
				endX = reader.readMeasure();
				// Everything from here on is optional. If the stream ends early, the defaults stay
				// (scale 1.0, left-to-right), and startX keeps its measure unless the later int is
				// read.
				try
					{
					style = reader.readNumber();
					switch (style)
						{
						default:
							// For any other style, four bytes are consumed and ignored so that the
							// fields after them stay aligned.
							reader.readInt();
							break;

						case 0: // '\0'
							// The scale is fixed point: a signed whole part plus an unsigned
							// 16-bit fraction over 65536. For example, 1 and 0x8000 give 1.5.
							scale = (double) reader.readShort() + (double) ((double) (reader.readShort() & 0xffff) / 65536D);
							break;

						case 1: // '\001'
							kind = reader.readInt();
							// A style of 1 with kind 0 is turned back into 0, so isHidden is true
							// only when a nonzero kind was read.
							if (kind == 0)
								style = 0;
							break;
						}
					page.setStateValue(2048);
					startX = reader.readInt();
					page.setStateValue(2128);
					leftToRight = ((reader.readUnsignedByte() & 1) == 0);
					page.setStateValue(2304);
					}
				catch (IOException e)
					{
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			// The line is registered only after its required fields are read, and lastLine() then
			// returns it. Tab stops, tables and object records parsed afterwards attach to it.
			page.getPageStyle().addLine(this);
			return(true);
			}

		// Distance to the next tab stop after the given position, reduced according to the stop's alignment; never negative.
		public int computeOffset(Graphics graphics, int width, ParagraphRecord paragraph, int lineWidth, int spacing)
			{
			int result = 0;
			// The default alignment is 1 for left-to-right and 3 for right-to-left. It applies to
			// the default 360 grid and whenever no tab stop is beyond width.
			int tabKind = leftToRight ? 1 : 3;
			Enumeration enumeration = tabStops();
			while (enumeration.hasMoreElements())
				{
				TabStopRecord tabStop = (TabStopRecord) enumeration.nextElement();
				int tabPos = tabStop.getLevelCount();
				// Only stops strictly beyond the current position count, and the nearest such stop
				// wins, along with its alignment mirrored for the line direction.
				if (tabPos > width)
					if (result == 0 || result > tabPos)
						{
						result = tabPos;
						tabKind = tabStop.getAlignment(leftToRight);
						}
				}
			// With no tab stop beyond width, the next multiple of 360 is used, and a position
			// exactly on a multiple moves to the one after it. For example, width 400 gives 720
			// and an offset of 320, and width 360 also gives 720.
			if (result == 0)
				{
				int unit = 360;
				result = ((width + unit) / unit) * unit;
				}
			int offset = result - width;
			switch (tabKind)
				{
				case 2:
					offset -= lineWidth / 2;
					break;

				case 3:
					offset -= lineWidth;
					break;

				// For alignment 5, the width of each line before the first one containing '.' is
				// subtracted, then the width of that line's text before the dot. If no line has a
				// dot, every line's width is subtracted.
				case 5:
					{
					int lineCount = paragraph.getLineCount();
					for (int index = 0; index < lineCount; index++)
						{
						TextObject textObj = paragraph.getLineByIndex(index);
						int dot = textObj.getText().indexOf('.');
						if (dot >= 0)
							{
							graphics.setFont(textObj.getObject().getFont(graphics));
							String text = textObj.getText();
							int ascent = textObj.measureToDot(graphics, spacing);
							String beforeDot = text.substring(0, dot);
							offset -= textObj.getObject().measureText(graphics, beforeDot, ascent);
							break;
							}
						offset -= textObj.measure(graphics, spacing);
						}
					break;
					}
				}
			// Centre, right and decimal alignment can take away more than the gap, so the result
			// is clamped to zero.
			if (offset < 0)
				offset = 0;
			return(offset);
			}

		}

	private static class SpacerRecord2 extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.setLineLayout((LineLayout) null);
			return(true);
			}

		}

	private static class FieldRecord extends NamedObjectRecord
		{
		private LineLayout lineLayout = new LineLayout();

		public LineLayout getSubTable()
			{
			return(lineLayout);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			// From here the page's line layout is this field's own. SpacerRecord2 clears it with
			// null.
			page.setLineLayout(lineLayout);
			try
				{
				text = reader.readString();
				page.setStateValue(1793);
				secondaryText = reader.readString();
				page.setStateValue(2128);
				}
			catch (IOException e)
				{
				}
			return(true);
			}

		public String getText()
			{
			if (text == null || text.length() == 0)
				text = coreStrings.defaultObjectLabel;
			return(super.getText());
			}

		}

	private static class NameRecord extends NamedObjectRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				text = reader.readString();
				page.setStateValue(1793);
				secondaryText = reader.readString();
				page.setStateValue(2128);
				}
			catch (IOException e)
				{
				}
			return(true);
			}

		public String getText()
			{
			if (text == null || text.length() == 0)
				text = coreStrings.defaultObjectLabel;
			return(super.getText());
			}

		}

	private static class FormulaRecord extends NamedObjectRecord
		{
		private String name;
		private int typeCode;
		private int flags;
		private String prefix;
		private String shortName;
		private boolean hasFlagA;
		private boolean hasFlagB;
		public static final int TYPE_0 = 0;
		public static final int TYPE_1 = 1;
		public static final int TYPE_2 = 2;
		public static final int TYPE_3 = 3;
		public static final int TYPE_4 = 4;
		public static final int TYPE_5 = 5;
		public static final int TYPE_6 = 6;
		public static final int TYPE_7 = 7;
		public static final int TYPE_8 = 8;
		public static final int TYPE_9 = 9;
		public static final int TYPE_10 = 10;
		public static final int TYPE_11 = 11;
		public static final int TYPE_12 = 12;
		public static final int TYPE_13 = 13;
		public static final int TYPE_14 = 14;
		public static final int TYPE_15 = 15;
		public static final int TYPE_20 = 20;
		public static final int TYPE_21 = 21;
		public static final int TYPE_22 = 22;
		public static final int TYPE_23 = 23;
		public static final int TYPE_24 = 24;
		public static final int TYPE_255 = 255;
		public static final int SUBTYPE_0 = 0;
		public static final int SUBTYPE_1 = 1;
		public static final int SUBTYPE_2 = 2;
		public static final int SUBTYPE_3 = 3;
		public static final int SUBTYPE_4 = 4;
		public static final int SUBTYPE_5 = 5;
		public static final int SUBTYPE_6 = 6;
		public static final int SUBTYPE_7 = 7;
		public static final int SUBTYPE_8 = 8;
		public static final int SUBTYPE_9 = 9;

		public String getName()
			{
			return(name);
			}

		public int getKind()
			{
			return(typeCode);
			}

		public int getFlags()
			{
			return(flags);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			if (!super.parse(reader, page))
				return(false);
			try
				{
				name = reader.readString();
				typeCode = reader.readNumber();
				// The low four bits are the flags, bit 4 sets hasFlagA and bit 5 sets hasFlagB.
				// For example, 0x31 gives flags 1 with both set.
				int readUnsignedByte = reader.readUnsignedByte();
				flags = readUnsignedByte & 0xf;
				hasFlagA = (readUnsignedByte & 0x10) != 0;
				hasFlagB = (readUnsignedByte & 0x20) != 0;
				try
					{
					text = reader.readString();
					page.setStateValue(1793);
					secondaryText = reader.readString();
					page.setStateValue(2128);
					}
				catch (IOException e)
					{
					}
				shortName = name;
				// For subtype 1, the name is split at its first dot: "Orders.Amount" gives prefix
				// "Orders" and shortName "Amount". Without a dot, the prefix stays the qualified
				// group label.
				if (getSubtypeCode() == 1)
					{
					prefix = coreStrings.qualifiedFieldGroup;
					int dot = shortName.indexOf('.');
					if (dot >= 0)
						{
						prefix = shortName.substring(0, dot);
						shortName = shortName.substring(dot + 1);
						}
					}
				else
				if (getSubtypeCode() == 2)
					prefix = coreStrings.alternateFieldGroup;
				else
					prefix = coreStrings.defaultFieldGroup;
				return(true);
				}
			catch (IOException e)
				{
				return(false);
				}
			}

		public int getCategory()
			{
			// Flags 1 to 6 and 8 give category 1, and all other values give 0.
			return(flags != 1 && flags != 2 && flags != 3 && flags != 4 && flags != 5 && flags != 6 && flags != 8 ? 0 : 1);
			}

		public boolean isSimple()
			{
			// A field is simple only with neither flag bit set and nonzero type and subtype codes.
			return(hasFlagA || hasFlagB || getTypeCode() == 0 || getSubtypeCode() == 0 ? false : true);
			}

		public boolean hasType()
			{
			return(getTypeCode() != 0 && getSubtypeCode() != 0 ? true : false);
			}

		public FieldDefinition toFieldDefinition()
			{
			return(new FieldDefinition(prefix, shortName, getTypeCode(), getSubtypeCode(), hasFlagA, hasFlagB));
			}

		/**
		 * Raw codes are folded into categories. Codes 12 to 14 and unknown codes give 0, which
		 * makes hasType false and isSimple false.
		 */
		public int getTypeCode()
			{
			switch (typeCode)
				{
				case 0: // '\0'
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
					return(1);

				case 6: // '\006'
				case 7: // '\007'
					return(2);

				case 8: // '\b'
					return(3);

				case 9: // '\t'
					return(4);

				case 10: // '\n'
					return(5);

				case 11: // '\013'
					return(7);

				case 12: // '\f'
				case 13: // '\r'
					break;

				case 14: // '\016'
					break;

				case 15: // '\017'
					return(6);
				}
			return(0);
			}

		public int getSubtypeCode()
			{
			switch (flags)
				{
				case 1:
					return(1);

				case 5:
					return(2);

				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 6: // '\006'
					break;
				}
			return(0);
			}

		public String getText()
			{
			if (text == null || text.length() == 0)
				text = new StringBuffer().append(name).append(" (").append(typeLabel(typeCode)).append(")").toString();
			return(super.getText());
			}

		/**
		 * This labels the raw typeCode, not the folded category. Code 14 and unknown codes give an
		 * empty label.
		 */
		private String typeLabel(int code)
			{
			switch (code)
				{
				case 0: // '\0'
				case 1: // '\001'
				case 2: // '\002'
				case 3: // '\003'
				case 4: // '\004'
				case 5: // '\005'
				case 6: // '\006'
					return(coreStrings.numberTypeLabel);

				case 7: // '\007'
					return(coreStrings.currencyTypeLabel);

				case 8: // '\b'
					return(coreStrings.booleanTypeLabel);

				case 9: // '\t'
					return(coreStrings.dateTypeLabel);

				case 10: // '\n'
					return(coreStrings.timeTypeLabel);

				case 11: // '\013'
					return(coreStrings.stringTypeLabel);

				case 12: // '\f'
				case 13: // '\r'
					return(coreStrings.memoTypeLabel);

				case 15: // '\017'
					return(coreStrings.dateTimeTypeLabel);

				case 14:
				default:
					return("");
				}
			}

		}

	private static class NamedObjectRecord extends EPRecord
		{
		Errors coreStrings;
		private int levelCount;
		private int parentId;
		private int startIndexValue;
		private int node;
		private int fieldA;
		private int fieldB;
		private int fieldC;
		private int fieldD;
		String text;
		String secondaryText;

		public int getLevelCount()
			{
			return(levelCount);
			}

		public int hasParent()
			{
			return(parentId);
			}

		public int startThread()
			{
			return(startIndexValue);
			}

		public int getNode()
			{
			return(node);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			// The strings are fetched before any read so that subclass getText fallbacks have
			// labels even when parsing fails.
			coreStrings = page.getReport().getCoreStrings();
			try
				{
				levelCount = reader.readMeasure();
				parentId = reader.readMeasure();
				startIndexValue = reader.readMeasure();
				node = reader.readMeasure();
				fieldA = reader.readMeasure();
				fieldB = reader.readMeasure();
				fieldC = reader.readMeasure();
				fieldD = reader.readMeasure();
				}
			catch (IOException e)
				{
				return(false);
				}
			// The record is attached to the last record only after all eight measures are read.
			page.getLastRecord().addChild(this);
			return(true);
			}

		public String getText()
			{
			return(text != null ? text : "");
			}

		}

	private static class BoxRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			// No data is read. The record is just registered with the last page item, as are the
			// other shape records below.
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class CircleRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class PolygonRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class ArcRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class ClipRecord extends EPRecord
		{
		private int width;
		private int height;
		private int depth;

		public int getLeft()
			{
			return(width);
			}

		public int getBottom()
			{
			return(height);
			}

		public int getDepth()
			{
			return(depth);
			}

		public boolean parse(RecordReader reader, CachedPage page)
			{
			try
				{
				width = reader.readMeasure();
				height = reader.readMeasure();
				depth = reader.readMeasure();
				try
					{
					// When present, the trailing int replaces the width measure read above.
					width = reader.readInt();
					page.setStateValue(2128);
					}
				catch (IOException e)
					{
					}
				}
			catch (IOException e)
				{
				return(false);
				}
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class GroupRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class MarkerVisitor extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class CommitRecord extends EPRecord
		{
		public boolean parse(RecordReader reader, CachedPage page)
			{
			page.getLastPageItem().register(this);
			return(true);
			}

		}

	private static class ViewRecord extends EPRecord
		{
		}

}
