package com.torvevia.crystalreports.viewer.core;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.Utilities.Environment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Vector;

/**
 * This class holds the contents of a single page of the report.
 */
public class CachedPage extends TotallerBase 
{
	public static final int MODE_NONE = 0;
	public static final int MODE_TEXT = 2;
	public static final int MODE_TABLE = 3;
	public static final int KIND_LINE = 5;
	public static final int FLAG_B = 6;
	
	private boolean hasBorder;

	private Vector childObjects = new Vector();
	
	private Vector extraItems = new Vector();

	private Vector fieldVector = new Vector();
	
	private ContainerBase current;
	
	private LineLayout currentCursor;
		
	private NavigationHandler currentGroup;
	
	/**
	 * The parsing action for the top level of the page.
	 */
	private static class PageStartRecord extends EPRecord
	{
		private PageStartRecord()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2336);
			return true;
		}
	}

	/**
	 * The parsing action for the bottom level of the page.
	 */
	private static class ClosePageRecord extends EPRecord
	{
		private ClosePageRecord()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2128);
			return true;
		}
	}

	/**
	 * A block record that carries two indexes before its own contents.
	 */
	private static class ExtendedBlockRecord extends BoxBase
	{
		private int left, top;

		private ExtendedBlockRecord()
		{
		}
		
		public boolean parse(RecordReader reader, CachedPage page)
		{
			if (!super.parse(reader, page))
			{
				return false;
			}
			// The two indexes are mandatory, and failing to read them fails the record. Anything
			// after them is optional: if the stream ends there, the record still succeeds with
			// whatever fields were already set.
			try
			{
				left = reader.readIndex();
				top = reader.readIndex();
				try
				{
					name = reader.readString();
					description = reader.readString();
					page.setStateValue(1793);
					lineIndex = reader.readInteger();
					flagBit = (reader.readUnsignedByte() & 0x1) != 0;

					// Anything still unread must be skipped before the children are read, so the
					// reader is positioned at the first child.
					skipSpecialData(reader, page);

					// Parse any children that this block has.
					page.setStateValue(2048);
					if (!readChildren(reader, page))
					{
						return false;
					}
				}
				catch (IOException ex)
				{
					// The optional part of the record is missing
					return true;
				}
			}
			catch (IOException ex)
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * A block record holding a name, a description and its children.
	 */
	private static class BlockRecord extends FramedObject
	{
		private BlockRecord()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			if (!super.parse(reader, page))
				return false;

			// Everything after the base fields is optional. An IOException partway through still
			// counts as success, leaving later fields at their defaults.
			try
			{
				name = reader.readString();
				description = reader.readString();
				page.setStateValue(1793);
				textIndex = reader.readInteger();
				flagBit = (reader.readUnsignedByte() & 0x1) != 0;
				
				skipSpecialData(reader, page);

				// Parse any children that this block has.
				page.setStateValue(2048);
				if (!readChildren(reader, page))
					return (false);
			}
			catch (IOException ex)
			{
				// The optional part of the record is missing
				return true;
			}
			return true;
		}
	}
	
	private static class FrameEndRecord extends BaseOp
	{
		private FrameEndRecord()
		{
		}

		boolean parseBody(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2336);
			return super.parseBody(reader, page);
		}
	}

	private static class ExtendedEndOp extends EmptyLineRecord
	{
		private ExtendedEndOp()
		{
		}

		boolean parseBody(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2304);
			return super.parseBody(reader, page);
		}
	}

    private static class ObjectRecord2 extends ParagraphRecord
    {
        
        public boolean parse(RecordReader reader, CachedPage page)
        {
            page.setStateValue(2304);
            return super.parse(reader, page);
        }
        
    }

	private static class FrameRecord extends BorderRecord
	{
		private FrameRecord()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2304);
			return super.parse(reader, page);
		}

	}
	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class NullRecord extends EPRecord
	{
		private NullRecord()
		{
		}
	}

	/**
	 * Holds three integer values read from the stream.
	 */
	private static class ValueTripleRecord extends EPRecord
	{
		private int firstValue;
		private int secondValue;
		private int thirdValue;

		private ValueTripleRecord()
		{
		}

		public int getFirstValue()
		{
			return firstValue;
		}

		public int getSecondValue()
		{
			return secondValue;
		}

		public int getThirdValue()
		{
			return thirdValue;
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			try
			{
				firstValue = reader.readInteger();
				secondValue = reader.readInteger();
				thirdValue = reader.readInteger();
				// If the trailing value is absent, the first value read stays and the record still
				// succeeds.
				try
				{
					// An optional trailing value replaces the first one
					firstValue = reader.readInt();
					page.setStateValue(2128);
				}
				catch (IOException ex)
				{
				}
			}
			catch (IOException ex)
			{
				return false;
			}
			// The record is only added to the value table once all three mandatory values have
			// been read.
			page.getValueTable().add(this);
			return true;
		}
	}
	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class EmptyRecord extends EPRecord
	{
		private EmptyRecord()
		{
		}
	}
	
	/**
	 * Stores a drawn line entry.
	 */
	private static class RectRecord extends EPRecord
	{
		private int left, top, width, height;
		private FontColourRecord lineStyle;

		private RectRecord()
		{
		}

		public int getLeft()
		{
			return left;
		}

		public int getTop()
		{
			return top;
		}

		public int getWidth()
		{
			return width;
		}
		
		public int getHeight()
		{
			return height;
		}
		
		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2048);
			
			LineLayout lastGroup = page.getGraphicsRecord();
			
			// Parse in the start point, end point and line style
			try
			{
				left = reader.readInteger();
				top = reader.readInteger();
				// The stream holds two corner points, so width and height come from the
				// differences. For example, 100 and 400 give a width of 300.
				width = reader.readInteger() - left;
				height = reader.readInteger() - top;
				lineStyle = page.getFrame(reader.readIndex());
				
				// Trim the line if it is too large for the group
				if (left + width > lastGroup.getLeft() + lastGroup.getWidth())
					width = lastGroup.getLeft() + lastGroup.getWidth() - left;
				if (top + height > lastGroup.getTop() + lastGroup.getHeight())
					height = lastGroup.getTop() + lastGroup.getHeight() - top;
			}
			catch (IOException ex)
			{
				return false;
			}
			
			// Add this line to the current group's list of lines
			lastGroup.addLineObject(this);
			
			return true;
		}

		/**
		 * Draws the line contained within this record.
		 * 
		 * @param	target	A graphics context to draw the line on
		 * @param	left	The left offset to draw the line at
		 * @param	top		The top offset to draw the line at
		 */
		public void draw(Graphics target, int left, int top, Rectangle bounds)
		{
			// Set the color of this line and set up the line points
			target.setColor(lineStyle.getColour());
			left += this.left;
			top += this.top;
			
			// Scaled thickness of the line, at least one pixel
			int lineThickness = GraphicsUtil.scale(target, Math.min(width, height));
			if (lineThickness < 1)
			{
				lineThickness = 1;
			}

			// Draw the line as either a vertical or horizontal line
			if (width < height)
				BorderFormat.drawVerticalLines(target, left, 
					top, top + height, lineStyle.getFontIndex(), 
					width, false);
			else
				BorderFormat.drawHorizontalLines(target, left, 
					left + width, top, lineStyle.getFontIndex(), 
					height, false);
		}
	}

	 
	/**
	 * Stores the nature of a drawn line
	 */
	private static class FontColourRecord extends EPRecord
	{
		private int fontIndex;
		private Color colour;

		// Constants for line styles
		public static final int STYLE_NONE = 0;
		public static final int STYLE_SOLID = 1;
		public static final int STYLE_DASH = 2;
		public static final int STYLE_DOT = 3;
		public static final int STYLE_DASHDOT = 4;

		private FontColourRecord()
		{
		}

		public int getFontIndex()
		{
			return fontIndex;
		}

		public Color getColour()
		{
			return colour;
		}
		
		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2048);
			
			try
			{
				fontIndex = reader.readIndex();
				colour = reader.readColor();
			}
			catch (IOException ex)
			{
				return false;
			}
			
			page.addRecord(this);
			return true;
		}
	}

	private static class FlagMarker extends EPRecord
	{
		private FlagMarker()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2048);
			return true;
		}
	}

	/**
	 * A record holding a name, a description and its children.
	 */
	private static class ObjectHeaderReader extends ReportObject
	{
		private ObjectHeaderReader()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			if (!super.parse(reader, page))
				return false;
			page.setStateValue(2048);
			
			try
			{
				name = reader.readString();
				description = reader.readString();

				if (!readChildren(reader, page))
					return false;
			}
			catch (IOException ex)
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * A record holding two strings.
	 */
	private static class DualStringRecord extends NamedObjectRecord
	{
		private DualStringRecord()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			if (!super.parse(reader, page))
				return false;
			
			page.setStateValue(2048);
			
			try
			{
				firstText = reader.readString();
				secondText = reader.readString();
				page.setStateValue(2128);
			}
			catch (IOException ex)
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * This class represents a field that was missing from a report.
	 */
	private static class FieldLabelRecord extends ReportObject
	{
		/**
		 * Holds the placeholder text to draw in the field space.
		 */
		private FieldSourceHolder fieldSource;

		private FieldLabelRecord()
		{
		}

		/**
		 * Parses out the details of the field position.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2048);
			fieldSource = page.getErrors();
			
			try
			{
				// Initialize the simple graphical attributes
				hidden = false;
				shadow = false;
				transparent = true;
				// Placeholder fields have no font, colour or text format and are always
				// transparent.
				fontName = null;
				colour = null;
				textFormat = null;
				
				// Parse in the details for this field
				left = reader.readInteger();
				top = reader.readInteger();
				setWidth(reader.readInteger());
				setHeight(reader.readInteger());
				name = reader.readString();
			}
			catch (IOException ex)
			{
				return false;
			}

			// The placeholder is added to the drawer only after all of its position fields have
			// been read.
			page.getDrawer().addObject(this);
			return true;
		}

		/**
		 * Draws a place-holder for the missing field.
		 * 
		 * @param	target	The device to draw the field content on.
		 * @param	left	The left offset of the field on the device
		 * @param	top		The top offset of the field on the device
		 */
		public void draw(Graphics target, int left, int top, Rectangle bounds)
		{
			// Scale the details for this field
			int scaledLeft = GraphicsUtil.scale(target, left + getLeft());
			int scaledTop = GraphicsUtil.scale(target, top + getTop());
			
			// Draw the details for this field
			target.setColor(Color.lightGray);
			// Both edges are scaled separately and then subtracted, rather than scaling the width
			// itself. This makes neighbouring boxes that share an edge land on the same pixel
			// after rounding.
			target.drawRect(scaledLeft, scaledTop,
				GraphicsUtil.scale(target, left + getLeft() + getWidth()) - scaledLeft,
				GraphicsUtil.scale(target, top + getTop() + getHeight()) - scaledTop);
			target.setFont(new Font("Dialog", Font.ITALIC, 10));
			// The text offsets are device pixels and are not scaled with the zoom.
			target.drawString(fieldSource.loadingText, scaledLeft + 5, scaledTop + 15);
		}
	}

	/**
	 * Reads the visibility flag and the zoom of the page context.
	 */
	private static class DrawingStyleOp extends EPRecord
	{
		private DrawingStyleOp()
		{
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(1793);

			int flags;
			short zoom;
			try
			{
				flags = reader.readUnsignedByte();
				zoom = reader.readShort();
			}
			catch (IOException ex)
			{
				return false;
			}
			// Only bit 0 of the flags byte is used. The zoom is read as a signed 16-bit value and
			// passed on unchanged.
			page.getContext().setVisibleFlag((flags & 0x1) == 1);
			page.getContext().setZoomPercent(zoom);
			return true;
		}
	}
	
	/**
	 * Records the printer details for the report.
	 */
	private static class PageSetupRecord extends EPRecord
	{
		private String printerName, paperSource, paperName;
		private boolean landscape;
		private int paperWidth, paperHeight;

		// Orientation constants
		private final static int ORIENTATION_LANDSCAPE	= 1; 
		private final static int ORIENTATION_PORTRAIT	= 2;

		// Paper sizes, indexed by paper size code
		private final static Dimension[] PAPER_DIMENSIONS = 
		{
			null,
			inchSize(8.5, 11.0),
			inchSize(8.5, 11.0),
			inchSize(11.0, 17.0),
			inchSize(17.0, 11.0),
			inchSize(8.5, 14.0),
			inchSize(5.5, 8.5),	
			inchSize(7.25, 10.5),
			cmSize(29.7, 42.0),
			cmSize(21.0, 29.7),
			cmSize(21.0, 29.7),
			cmSize(14.8, 21.0),
			cmSize(25.0, 35.4),
			cmSize(18.2, 25.7),
			inchSize(8.5, 13),
			cmSize(21.5, 27.5),
			inchSize(10, 14),
			inchSize(11, 17),
			inchSize(8.5, 11.0),
			inchSize(3.875, 8.875),
			inchSize(4.125, 9.5),
			inchSize(4.5, 10.375),
			inchSize(4.75, 11),
			inchSize(5.0, 11.5),
			inchSize(17.0, 22.0),
			inchSize(22.0, 34.0),
			inchSize(34.0, 44.0),
			cmSize(11.0, 22.0),
			cmSize(16.2, 22.9),
			cmSize(32.4, 45.8),
			cmSize(22.9, 32.4),
			cmSize(11.4, 16.2),
			cmSize(11.4, 22.9),
			cmSize(25.0, 35.3),
			cmSize(17.6, 25.0),
			cmSize(17.6, 12.5),
			cmSize(11.0, 23.0),
			inchSize(3.875, 7.5),
			inchSize(3.625, 6.5),
			inchSize(14.875, 11.0),
			inchSize(8.5, 12.0),
			inchSize(8.5, 13.0),
			cmSize(25.0, 35.3),
			cmSize(10.0, 14.8),
			inchSize(9.0, 11.0),
			inchSize(10, 11),
			inchSize(15.0, 11.0),
			cmSize(22.0, 22.0),
			null,
			null,
			inchSize(9.5, 15.0),
			inchSize(8.5, 13.0),
			inchSize(11.69, 18.0),
			inchSize(9.27, 12.69),
			inchSize(8.5, 11.0),
			cmSize(21.0, 29.7),
			inchSize(9.5, 12.0),
			cmSize(22.7, 35.6),
			cmSize(30.5, 48.7),
			inchSize(8.5, 12.69),
			cmSize(21.0, 33.0),
			cmSize(14.8, 21.0),
			cmSize(18.2, 25.7),
			cmSize(32.2, 44.5),
			cmSize(17.4, 23.5),
			cmSize(20.1, 27.6),
			cmSize(42.0, 59.4),
			cmSize(29.7, 42.0),
			cmSize(32.2, 44.5),
			cmSize(20.0, 14.8),
			cmSize(10.5, 14.8),
			cmSize(24.0, 33.2),
			cmSize(21.6, 27.7),
			cmSize(12.0, 23.5),
			cmSize(9.0, 20.5),
			inchSize(11, 8.5),
			cmSize(42.0, 29.7),
			cmSize(29.7, 21.0),
			cmSize(21.0, 14.8),
			cmSize(36.4, 25.7),
			cmSize(25.7, 18.2),
			cmSize(14.8, 10),
			cmSize(14.8, 20),
			cmSize(14.8, 10.5),
			cmSize(33.2, 24.0),
			cmSize(27.7, 21.6),
			cmSize(23.5, 12.0),
			cmSize(20.5, 9.0),
			cmSize(12.8, 18.2),
			cmSize(18.2, 12.8),
			inchSize(12, 11),
			cmSize(10.5, 23.5),
			cmSize(23.5, 10.5),
			cmSize(14.6, 21.5),
			cmSize(97, 15.1),
			cmSize(97, 15.1),
			cmSize(10.2, 16.5),
			cmSize(10.2, 17.6),
			cmSize(12.5, 17.6),
			cmSize(11, 20.8),
			cmSize(11, 22.0),
			cmSize(12, 23.0),
			cmSize(16, 23.0),
			cmSize(12, 30.9),
			cmSize(22.9, 32.4),
			cmSize(32.4, 45.8),
			cmSize(21.5, 14.6),
			cmSize(15.1, 97),
			cmSize(15.1, 97),
			cmSize(16.5, 10.2),
			cmSize(17.6, 10.2),
			cmSize(17.6, 12.5),
			cmSize(20.8, 11),
			cmSize(22, 11),
			cmSize(23, 12),
			cmSize(23, 16),
			cmSize(30.9, 12),
			cmSize(32.4, 22.9),
			cmSize(45.8, 32.4),
		};

		private PageSetupRecord()
		{
		}

		/**
		 * Returns true if the report is in landscape mode.
		 */
		public boolean isLandscape()
		{
			return landscape;
		}
		
		/**
		 * Returns the width of the paper in twips.
		 */
		public int getPaperWidth()
		{
			return paperWidth;
		}
		
		/**
		 * Returns the height of the paper in twips.
		 */
		public int getPaperHeight()
		{
			return paperHeight;
		}

		/**
		 * Loads the page setup attributes.
		 * 
		 * @return			whether the data was successfully loaded.
		 */
		public boolean parse(RecordReader reader, CachedPage page)
		{
			page.setStateValue(1792);
			
			// Parse in all of the members from the stream
			try
			{
				printerName =	reader.readString();
				paperSource =	reader.readString();
				paperName =		reader.readString();
				// Any orientation value other than ORIENTATION_LANDSCAPE, including zero, is
				// treated as not landscape.
				landscape =		reader.readUnsignedShort() == ORIENTATION_LANDSCAPE;
				int initialPaperIndex = reader.readUnsignedShort();
				// Paper height and width are read in tenths of a millimetre and turned into twips
				// at 5.67 per unit, so 2100 becomes 11907 twips, which is 21 cm.
				paperHeight = (int)((reader.readUnsignedShort() * 567) / 100.0);
				paperWidth = (int)((reader.readUnsignedShort() * 567) / 100.0);
				// Out-of-range codes, code 0 and the null slots in the table all fall back to the
				// sizes read from the stream. If either of those is zero, the fallback is 8.5 x 11
				// inches, which is 12240 x 15840 twips.
				Dimension paperSize = initialPaperIndex < 0 || initialPaperIndex >= PAPER_DIMENSIONS.length ? null 
					: PAPER_DIMENSIONS[initialPaperIndex];
				if (paperSize == null)
				{
					if (paperWidth == 0 || paperHeight == 0)
						paperSize = inchSize(8.5, 11.0);
					else {paperSize = new Dimension(paperWidth, paperHeight);}
				}
				// Landscape takes the table's first value as the width; otherwise the two values
				// are swapped. The swap also applies to the sizes read from the stream.
				if (landscape) {paperWidth = paperSize.width; paperHeight = paperSize.height;}
				else {paperWidth = paperSize.height; paperHeight = paperSize.width;}
			}
			catch (IOException ex)
			{
				return false;
			}
			page.addRecord(this);
			return true;
		}
		
		/**
		 * Converts a size in inches to twips.
		 */
		private static Dimension inchSize(double width, double height)
		{
			// 1440 twips per inch, so 8.5 inches is 12240 twips.
			return new Dimension((int)(width * 1440), (int)(height * 1440));
		}
		
		/**
		 * Converts a size in centimetres to twips.
		 */
		private static Dimension cmSize(double width, double height)
		{
			// 567 twips per centimetre, so 21.0 cm is 11907 twips.
			return new Dimension((int)(width * 567), (int)(height * 567));
		}
	}

	/**
	 * Holds a list of integer values and a text.
	 */
	private static class ValueListRecord extends EPRecord
	{
		private int[] values;
		private String text;

		private ValueListRecord()
		{
		}

		public int[] getValues()
		{
			return values;
		}

		public String getText()
		{
			return text;
		}

		public boolean parse(RecordReader reader, CachedPage page)
		{
			try
			{
				int count = reader.readIndex();
				// A negative count fails the record rather than being treated as zero.
				if (count < 0)
				{
					return false;
				}
				// Grow the array as values arrive, so that the size follows the data actually present
				int[] read = new int[Math.min(count, 256)];
				for (int i = 0; i < count; i++)
				{
					if (i == read.length)
					{
						// Doubles the buffer while more values remain than it holds, and otherwise
						// jumps straight to count. For count 1000 the sizes go 256, 512, 1000. If
						// the stream ends early, the IOException ends the record before any larger
						// array is allocated.
						int newLength = count - read.length > read.length ? read.length * 2 : count;
						int[] larger = new int[newLength];
						System.arraycopy(read, 0, larger, 0, read.length);
						read = larger;
					}
					read[i] = reader.readInteger();
				}
				values = read;
				text = reader.readString();
			}
			catch (IOException ex)
			{
				return false;
			}
			page.getCurrentGroup().addEntry(this);
			return true;
		}
	}
	
	/**
	 * Handles a record type with no data in it.
	 */
	private static class EmptyOp extends EPRecord
	{
		private EmptyOp()
		{
		}
	}

	/**
	 * Handles a record type with no data in it.
	 */
	private static class ChartRecord extends EPRecord
	{
		private ChartRecord()
		{
		}
	}
	
	/**
	 * Represents a metafile object that appears within a
	 * report document as raw data.
	 */
	private static class MetafileRecord extends RenderableRecord
	{
		/**
		 * The metafile content
		 */
		private Metafile metafile;

		private MetafileRecord()
		{
		}
			    
		/**
		 * Loads the metafile record and checks whether it can be rendered.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(RecordReader reader, CachedPage page)
		{
		  page.setStateValue(2336);
		  try {
			this.metafile = new Metafile(reader, 1);
			// A metafile that loads but reports it cannot be rendered still counts as parsed; only
			// an IOException fails the record.
			this.renderable = this.metafile.canBeRendered();
		  } catch (IOException ex) 
		  {
			return (false);
		  }
		  return (true);
		}
        
        /**
         * Quick debugging function to save a copy of an image.
         */
        private void saveImageFile(String filename, byte[] data)
        {
            try
            {
                OutputStream os = new FileOutputStream(filename);
                os.write(data);
                os.close();
            }
            catch (Exception ex)
            {
                System.err.println("Exception saving image #" + this.imageIndex + ":");
                ex.printStackTrace();
            }
        }
        
		/**
		 * Draw a metafile onto the target device.
		 */
		public void drawImage(
			Graphics target, 
			int left, 
			int top, 
			int width, 
			int height)
		{
			// Scale the details for this metafile according to the zoom level
			int leftT = GraphicsUtil.scale(target, left);
			int topT = GraphicsUtil.scale(target, top);
			int rightT = GraphicsUtil.scale(target, width + left);
			int bottomT = GraphicsUtil.scale(target, height + top);

			// Draw the metafile onto the content area
			if (this.metafile != null && Environment.isGraphics2D(target))
			{
				// A copy of the context is used, so the hint change and anything the metafile
				// renderer alters stay off the caller's Graphics. The copy is disposed in finally.
				Graphics2D g2 = (Graphics2D) ((Graphics2D) target).create();
				try
				{
                    Object oldRenderHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                    if (oldRenderHint == null)
                        oldRenderHint = RenderingHints.VALUE_ANTIALIAS_DEFAULT;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					this.metafile.renderAnisotropically(g2, 
							new Rectangle(leftT, topT, rightT - leftT, bottomT - topT));
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderHint);
				}
				catch (ThreadDeath ex)
				{
					throw ex;
				}
				catch (Throwable ex)
				{
					System.err.println("Exception rendering metafile #" + this.imageIndex + ":");
					ex.printStackTrace();
				}
				finally
				{
					g2.dispose();
				}
			}
			else
			{
				target.setColor(Color.lightGray);
				target.drawRect(leftT, topT, rightT - leftT, bottomT - topT);
				target.setFont(new Font("Dialog", Font.ITALIC, 10));
				target.drawString("Metafile", leftT + 5, topT + 15);
			}
		}
	}
	
	/**
	 * An image record that may or may not be renderable.
	 */
	private static abstract class RenderableRecord extends ImageRecord2
	{
		/**
		 * Records are renderable unless found otherwise.
		 */
		boolean renderable = true;

		private RenderableRecord()
		{
		}

		/**
		 * Returns true if this record is renderable.
		 */
		public boolean isRenderable()
		{
			return this.renderable;
		}
	}
	
	/**
	 * A class holding information about a bitmap that was stored
	 * inside the Crystal Reports file.
	 */
	private static class BitmapRecord extends EmbeddedImageRecord
	{
		private BitmapRecord()
		{
		}
	}
	
	/**
	 * A class holding information about a picture that was stored
	 * inside the Crystal Reports file.
	 */
	private static class PictureRecord extends EmbeddedImageRecord
	{
		private PictureRecord()
		{
		}
	}
	
	/**
	 * A class holding information about an image that was stored
	 * inside the Crystal Reports file.
	 */
	private static class EmbeddedImageRecord extends ImageRecord
	{
		private byte[] imageBytes = null;

		private EmbeddedImageRecord()
		{
		}

		/**
		 * Creates a new image for this object.
		 * 
		 * @return				the new image for this object.
		 */
	        protected Image createImage2()
	        {
			// No bytes means no image. The caller then skips drawing.
			if (this.imageBytes == null) return null;

			Image result = waitForImage(Toolkit.getDefaultToolkit().createImage(this.imageBytes));
			if (result != null)
			{
				// The dimensions are read only once loading has finished, when they are known.
				this.imageWidth = result.getWidth(this);
				this.imageHeight = result.getHeight(this);
			}
			return result;
		}
		
		/**
		 * Reads the image bytes stored within the report.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(RecordReader reader, CachedPage page)
		{
			page.setStateValue(2816);
			
			try {
				// The bytes are only stored here; decoding waits until the image is first drawn.
				this.imageBytes = reader.readBytes();
				return (true);
			} catch (IOException ex) 
			{
				return (false);
			}
		}

        /**
         * Waits until the image is fully loaded.
         * 
         * @return the image, or null if loading was aborted
         */
        private Image waitForImage(final Image image)
   	{
            ImageObserver observer = new ImageObserver() {
                public boolean imageUpdate(Image image, int infoflags,
                        int x, int y, int width, int height)
                {
                synchronized(EmbeddedImageRecord.this) {
                    // Only completion or abort wakes the waiting thread; partial updates are
                    // ignored. Returning true keeps the observer registered.
                    if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0)
                        EmbeddedImageRecord.this.notify();
                }
                    return true;
                }
            };

            Toolkit tk = Toolkit.getDefaultToolkit();
            // prepareImage returns true when the image is already fully prepared, so no waiting is
            // needed; the checkImage call only confirms that ALLBITS is set.
            if (tk.prepareImage(image, -1, -1, observer))
            {
                int flags = tk.checkImage(image, -1, -1, observer);
                if ((flags & ImageObserver.ALLBITS) != 0)
                    return image;
                else
                    return null;
            }

            while (true)
            {
                // The observer notifies under this same lock, so checking the flags and then
                // waiting inside one synchronized block means a completion that arrives between
                // the check and the wait cannot be missed. wait() here is called on the same
                // object as EmbeddedImageRecord.this.
                synchronized(EmbeddedImageRecord.this) {
                    int flags = tk.checkImage(image, -1, -1, observer);
                    if ((flags & ImageObserver.ALLBITS) != 0)
                        return image;
                    if ((flags & ImageObserver.ABORT) != 0)
                        return null;
                    // An interrupt is swallowed and the loop keeps waiting; only ALLBITS or ABORT
                    // ends it.
                    try { wait(); } catch (InterruptedException e) {}
                }
            }
        }

	}
	
	/**
	 * A class holding information about a device independent bitmap
	 * that was stored inside the Crystal Reports file.
	 */
	private static class BitmapImageObject extends ImageRecord
	{
		private byte[] imageBytes;
		
		private BitmapImageObject()
		{
			imageBytes = null;
		}

		/**
		 * Creates a new image for this object.
		 * 
		 * @return				the new image for this object.
		 */
	        protected Image createImage2()
	        {
			try {
			if (this.imageBytes == null) return null;

			DeviceIndependentBitmap dib = 
				new DeviceIndependentBitmap(this.imageBytes);
			
			if (dib == null) return null;
			
			this.imageWidth = dib.getWidth();
			this.imageHeight = dib.getHeight();
			
			return (dib.getImage());
			} catch (IOException ex) 
			{
				return (null);
			}
		}
		
		/**
		 * Reads the bitmap bytes stored within the report.
		 * 
		 * @return				whether the data was successfully loaded.
		 */
		boolean readBody(RecordReader reader, CachedPage page)
		{
		  try {
			// The bytes are only stored here; the bitmap is decoded when it is first drawn.
			this.imageBytes = reader.readBytes();
			return (true);
		  } catch (IOException ex) 
		  {
		      return (false);
		  }
		}
	}
	
	/**
	 * An intermediate class holding an image that is created on demand
	 * and cached through a soft reference.
	 */
	private static abstract class ImageRecord extends ImageRecord2
	{
		/**
		 * Holds the decoded image softly so that memory can be reclaimed; the width and height
		 * come from the last decode.
		 */
		SoftReference imageRef = null;
		int imageWidth, imageHeight;
		
		/**
		 * Constructor doesn't do any loading; this is left up to
		 * subclasses.
		 */
		private ImageRecord()
		{
		}

		/**
		 * Creates a new image for this object.
		 * 
		 * @return				the new image for this object.
		 */
		protected abstract Image createImage2();

		/**
		 * Returns the cached image, creating it if necessary.
		 * 
		 * @return				the image for this object,
		 *						or null if the image could not be loaded
		 */
		private Image loadCachedImage()
		{
			// The soft reference lets the collector drop a decoded image under memory pressure; it
			// is then rebuilt from the stored bytes on the next draw. A null result is never
			// cached, so a failed decode is retried on every draw.
			if (imageRef != null)
			{
				Object cached = imageRef.get();
				if (cached != null)
				{
					return (Image)cached;
				}
			}
			Image image = createImage2();
			if (image != null)
			{
				imageRef = new SoftReference(image);
			}
			return image;
		}

		/**
		 * Draw this image onto the target device.
		 */
		public void drawImage(
			Graphics target, 
			int left, 
			int top, 
			int width, 
			int height)
		{
			Image image = loadCachedImage();
			if (image != null)
			{
				// Scale the details for this image according to the zoom level
				left = GraphicsUtil.scale(target, left);
				int right = GraphicsUtil.scale(target, width + left);
				top = GraphicsUtil.scale(target, top);
				int bottom = GraphicsUtil.scale(target, height + top);
				
				// Draw the image onto the content area.
				Object prevHintsValue = null;
				// The rendering hint is set to quality for scaling and then put back. A missing
				// previous value is restored as the default so that the caller is not left with
				// quality rendering.
				if (Environment.isGraphics2D(target)) 
				{
					Graphics2D g2d = (Graphics2D) target;
					prevHintsValue = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
					if (prevHintsValue == null)
						prevHintsValue = RenderingHints.VALUE_RENDER_DEFAULT;
					g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				}
				target.drawImage(image, left, top, right - left, bottom - top, this);
				if (Environment.isGraphics2D(target)) 
				{
					((Graphics2D) target).setRenderingHint(RenderingHints.KEY_RENDERING, prevHintsValue);
				}
			}
		}
	}
}
