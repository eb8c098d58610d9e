package com.torvevia.crystalreports.viewer.core;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class Block extends RecordContext
{
	private static class ObjectBoundsRecord extends BaseRecord {
		private int left, top, width, height;
		private StyledRecord fontRef;
		private BorderRecord4 format2;
		private BoxBorder border;
		public int getX() { return left; }
		public int getY() { return top; }
		public int getWidth2() { return width; }
		public int getHeight() { return height; }
		public StyledRecord getFontRef() { return fontRef; }
		public BorderRecord4 getFormat() { return format2; }
		public BoxBorder getBorder() { return border; }
		public boolean read(TslvRecordInput stream, Block ep) {
			try {
				left = stream.readCompactInt(); top = stream.readCompactInt();
				// The stream stores the right and bottom edges, not the sizes. For example, left
				// 100 and right 400 give a width of 300.
				width = stream.readCompactInt() - left; height = stream.readCompactInt() - top;
				fontRef = ep.lastRecord().getTextObject(stream.readCompactShort());
				format2 = ep.lineAt(stream.readCompactShort());
				border = ep.imageAt(stream.readCompactShort());
			} catch (IOException ex) { return false; }
			// Reached only after every field has been read, so a truncated record is never
			// attached to the shape.
			ep.lastShape().addObject(this);
			return true;
		}
	}

	private static class ChildObjectReader extends ConditionalObjectRecord {
		private int leftOffset, endOffset;
		public boolean read(TslvRecordInput stream, Block ep) {
			if (!super.read(stream, ep)) return false;
			try {
				leftOffset = stream.readCompactShort();
				endOffset = stream.readCompactShort();
				// Fields from here on are optional. An IOException ends the record quietly, keeps
				// whatever was already read, and still reports success. A failure before this
				// point fails the record.
				try {
					name = stream.readString(); text2 = stream.readString();
					// The payload position is set before the payload is read, and changed again
					// before the header extension, so each part is read under its own position.
					ep.setPayloadPosition(0x701);
					extraCount = stream.readCompactInt();
					hasExtraData = (stream.readUnsignedByte() & 1) != 0;
					readPayload(stream, ep);
					ep.setPayloadPosition(0x800);
					if (!readHeaderExtension(stream, ep)) return false;
				} catch (IOException ex) {}
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private static class RangeRecord extends ConditionalRecord {
		private int offsetX, height2;
		public boolean read(TslvRecordInput stream, Block ep) {
			if (!super.read(stream, ep)) return false;
			try {
				offsetX = stream.readCompactShort();
				height2 = stream.readCompactShort();
				// Trailing fields are optional. An IOException here keeps the values read so far
				// and still reports success.
				try {
					name = stream.readString(); text2 = stream.readString();
					ep.setPayloadPosition(0x701);
					readPayload(stream, ep);
					if (!readHeaderExtension(stream, ep)) return false;
				} catch (IOException ex) {}
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private static class FieldRecordBase extends BaseRecord {
	}

	private static class BoxRecord extends BaseRecord {
		private int firstValue, copyCount, extent;
		public int getFirstValue() { return firstValue; }
		public int getCopyCount() { return copyCount; }
		public int getExtent() { return extent; }
		public boolean read(TslvRecordInput stream, Block ep) {
			try {
				firstValue = stream.readCompactInt(); copyCount = stream.readCompactInt();
				extent = stream.readCompactInt();
				try {
					// This optional trailing int replaces the compact value read above when it is
					// present. Without it, the compact value stays.
					firstValue = stream.readInt();
					ep.setPayloadPosition(0x850);
				} catch (IOException ex) {}
			} catch (IOException ex) { return false; }
			// The margin is applied to the most recent box only after the mandatory fields have
			// been read.
			ep.lastBox().setMargin(this);
			return true;
		}
	}

	private static class RegionRecord extends CommitRecord2 {
	}

	private static class SimpleRecord extends ColorBaseRecord {
	}

	private static class EmptyRecord extends BaseRecord {
	}

	private static class DebugInfoRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x860);
			try {
				int printJobID = stream.readCompactShort();
				int processID = stream.readCompactInt();
				String dataDateTimeStamp = stream.readString();
				int debugRecordID = stream.readInt();
				// Printed to standard output every time such a record is parsed.
				System.out.println("EPDebugInformation:");
				System.out.println("    printJobID = " + printJobID);
				System.out.println("    processID = " + processID);
				System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
				System.out.println("    debugRecordID = " + debugRecordID);
			} catch (IOException ex) { return false; }
			return true;
		}
	}
 

	private static class JobHeaderRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x900);
			try {
				// The record's values are read and discarded.
				stream.readString();
				stream.readString();
				stream.readCompactShort();
				stream.readString();
				stream.readCompactInt();
				stream.readString();
				stream.readString();
				stream.readCompactInt();
				stream.readCompactInt();
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private static class BeginMarkerRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x900);
			return true;
		}
	}

	private static class BlankRecordB extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x900);
			return true;
		}
	}

	private static class MarkerRecordA extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x850);
			return true;
		}
	}

	private static class FlagRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x850);
			return true;
		}
	}

	private static class ClearFlagsRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x850);
			return true;
		}
	}

	private static class BoxRecord2 extends BaseRecord
	{
		private int left2, top2, width2, height2;
		private BorderStyle style2;
		public int getX() { return left2; }
		public int getY() { return top2; }
		public int getWidth2() { return width2; }
		public int getHeight() { return height2; }
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x800);
			FrameStyle os = ep.getPageFooter();
			try {
				left2 = stream.readCompactInt(); top2 = stream.readCompactInt();
				width2 = stream.readCompactInt() - left2; height2 = stream.readCompactInt() - top2;
				style2 = ep.fieldAt(stream.readCompactShort());
				// The far edges are clipped to the page footer frame's right and bottom edges. For
				// example, a frame at x 0 with width 1000 and left2 900 with width2 300 leaves
				// width2 at 100. The left and top edges are not moved.
				if (left2 + width2 > os.getX() + os.getWidth2()) width2 = os.getX() + os.getWidth2() - left2;
				if (top2 + height2 > os.getY() + os.getHeight()) height2 = os.getY() + os.getHeight() - top2;
			} catch (IOException ex) { return false; }
			os.addFrame(this);
			return true;
		}
		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			g.setColor(style2.getColor());
			int sx = x + left2, sy = y + top2;
			boolean small = ScaleCalculator.toDeviceUnits(g, Math.min(width2, height2)) < 1;
			// A line is drawn vertically when it is narrower than it is tall. Equal sides draw
			// horizontally, and the shorter side becomes the stroke thickness.
			if (width2 < height2)
				BoxBorder.drawVerticalEdge(g, sx, sy, sy + height2, style2.getMode(), width2, false);
			else
				BoxBorder.drawHorizontalEdge(g, sx, sx + width2, sy, style2.getMode(), height2, false);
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
		public int getMode() { return style; }
		public Color getColor() { return color; }
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x800);
			try {
				style = stream.readCompactShort();
				color = stream.readColor();
			} catch (IOException ex) { return false; }
			// Fields are registered in stream order. Later records refer to them by index through
			// fieldAt.
			ep.addField(this);
			return true;
		}
	}

	private static class NoOpRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x800);
			return true;
		}
	}

	private static class LinkRecord extends ConditionalBaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			if (!super.read(stream, ep)) return false;
			ep.setPayloadPosition(0x800);
			try {
				name = stream.readString(); text2 = stream.readString();
				if (!readHeaderExtension(stream, ep)) return false;
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private static class ImageLoadRecord extends StyledRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			if (!super.read(stream, ep)) return false;
			ep.setPayloadPosition(0x800);
			try {
				caption = stream.readString();
				description = stream.readString();
				ep.setPayloadPosition(0x850);
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private static class FieldLabelRecord extends ConditionalBaseRecord
	{
		private Monitor field;
		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x800);
			field = ep.getMonitor();
			try {
				// super.read is not called, so the inherited state is reset here by hand. The
				// record would otherwise keep defaults that the caller never read.
				selected = false; printable = false; visibleFlag = true;
				format = background = style = null;
				left = stream.readCompactInt(); top = stream.readCompactInt();
				setWidth(stream.readCompactInt()); setHeight(stream.readCompactInt());
				name = stream.readString();
			} catch (IOException ex) { return false; }
			ep.getPageStyle().add(this);
			return true;
		}
		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			// Width and height come from the converted far edges minus the converted near edges,
			// not from converting the size alone. That way rounding matches for boxes that share
			// an edge.
			int sx = ScaleCalculator.toDeviceUnits(g, x + getX());
			int sy = ScaleCalculator.toDeviceUnits(g, y + getY());
			g.setColor(Color.lightGray);
			g.drawRect(
				sx, sy,
				ScaleCalculator.toDeviceUnits(g, x + getX() + getWidth2()) - sx,
				ScaleCalculator.toDeviceUnits(g, y + getY() + getHeight()) - sy
			);
			g.setFont(new Font("Dialog", Font.ITALIC, 10));
			// field is taken from the block when the record is read and must not be null when
			// painting.
			g.drawString(field.loadingText, sx + 5, sy + 15);
		}
	}

	private static class FlagAndSizeRecord extends BaseRecord
	{
		public boolean read(TslvRecordInput stream, Block ep) {
			int flags;
			short maxPages;

			ep.setPayloadPosition(0x701);
			try {
				flags = stream.readUnsignedByte();
				// Read as a signed 16-bit value, so values above 32767 arrive negative.
				maxPages = stream.readShort();
			} catch (IOException ex) { return false; }
			// Only bit 0 of the flags byte is used.
			ep.getLayout().setEnabled((flags & 1) == 1);
			ep.getLayout().setMaxPages(maxPages);
			return true;
		}
	}

	private static class PaperSizeRecord extends BaseRecord
	{
		private String printerName, driverName, portName;
		private boolean landscape;
		private int paperWidth, paperHeight;

		public boolean isLandscape() { return landscape; }
		public int getPaperWidth() { return paperWidth; }
		public int getPaperHeight() { return paperHeight; }

		public boolean read(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x700);
			try {
				printerName = stream.readString();
				driverName = stream.readString();
				portName = stream.readString();
				// Only the value 1 means landscape. Every other value is treated as portrait.
				landscape = stream.readUnsignedShort() == 1;
				int paperSizeCode = stream.readUnsignedShort();
				// Tenths of a millimetre to twips.
				paperHeight = (int) (stream.readUnsignedShort() * 567.0 / 100.0);
				paperWidth = (int) (stream.readUnsignedShort() * 567.0 / 100.0);
				Dimension paperSize = null;
				// Codes outside the table, and the null slots at 0, 48 and 49, fall through to the
				// sizes the record itself reports.
				if (paperSizeCode >= 0 && paperSizeCode < paperSizes.length)
					paperSize = paperSizes[paperSizeCode];
				if (paperSize == null) {
					// The reported size is used only when both sides are nonzero. Otherwise the
					// size falls back to 8.5 by 11 inches, which is 12240 by 15840 twips.
					if (paperWidth != 0 && paperHeight != 0)
						paperSize = new Dimension(paperWidth, paperHeight);
					else
						paperSize = paperSizeInches(8.5, 11);
				}
				if (landscape) {
					paperWidth = Math.min(paperSize.width, paperSize.height);
					paperHeight = Math.max(paperSize.width, paperSize.height);
				} else {
					paperWidth = Math.max(paperSize.width, paperSize.height);
					paperHeight = Math.min(paperSize.width, paperSize.height);
				}
			} catch (IOException ex) { return false; }
			ep.setPaperSize(this);
			return true;
		}

		private static final int UNIT_INCH = 1, UNIT_CM = 2;
		private static final Dimension[] paperSizes = {
			null,
			/* 1 */ paperSizeInches(8.5, 11), paperSizeInches(8.5, 11),
			paperSizeInches(11, 17), paperSizeInches(17, 11),
			paperSizeInches(8.5, 14), paperSizeInches(5.5, 8.5),
			paperSizeInches(7.25, 10.5), paperSizeCm(29.7, 42),
			paperSizeCm(21, 29.7), paperSizeCm(21, 29.7),
			/* 11 */ paperSizeCm(14.8, 21), paperSizeCm(25, 35.4),
			paperSizeCm(18.2, 25.7), paperSizeInches(8.5, 13),
			paperSizeCm(21.5, 27.5), paperSizeInches(10, 14),
			paperSizeInches(11, 17), paperSizeInches(8.5, 11),
			paperSizeInches(3.875, 8.875), paperSizeInches(4.125, 9.5),
			/* 21 */ paperSizeInches(4.5, 10.375), paperSizeInches(4.75, 11),
			paperSizeInches(5, 11.5), paperSizeInches(17, 22),
			paperSizeInches(22, 34), paperSizeInches(34, 44),
			paperSizeCm(11, 22), paperSizeCm(16.2, 22.9),
			paperSizeCm(32.4, 45.8), paperSizeCm(22.9, 32.4),
			/* 31 */ paperSizeCm(11.4, 16.2), paperSizeCm(11.4, 22.9),
			paperSizeCm(25, 35.3), paperSizeCm(17.6, 25),
			paperSizeCm(17.6, 12.5), paperSizeCm(11, 23),
			paperSizeInches(3.875, 7.5), paperSizeInches(3.625, 6.5),
			paperSizeInches(14.875, 11), paperSizeInches(8.5, 12),
			/* 41 */ paperSizeInches(8.5, 13), paperSizeCm(25, 35.3),
			paperSizeCm(10, 14.8), paperSizeInches(9, 11),
			paperSizeInches(10, 11), paperSizeInches(15, 11),
			paperSizeCm(22, 22), null, null,
			paperSizeInches(9.5, 15), paperSizeInches(8.5, 13),
			/* 52 */ paperSizeInches(11.69, 18), paperSizeInches(9.27, 12.69),
			paperSizeInches(8.5, 11), paperSizeCm(21, 29.7),
			paperSizeInches(9.5, 12), paperSizeCm(22.7, 35.6),
			paperSizeCm(30.5, 48.7), paperSizeInches(8.5, 12.69),
			paperSizeCm(21, 33), paperSizeCm(14.8, 21),
			/* 62 */ paperSizeCm(18.2, 25.7), paperSizeCm(32.2, 44.5),
			paperSizeCm(17.4, 23.5), paperSizeCm(20.1, 27.6),
			paperSizeCm(42, 59.4), paperSizeCm(29.7, 42),
			paperSizeCm(32.2, 44.5), paperSizeCm(20, 14.8),
			paperSizeCm(10.5, 14.8), paperSizeCm(24, 33.2),
			/* 72 */ paperSizeCm(21.6, 27.7), paperSizeCm(12, 23.5),
			paperSizeCm(9, 20.5), paperSizeInches(11, 8.5),
			paperSizeCm(42, 29.7), paperSizeCm(29.7, 21),
			paperSizeCm(21, 14.8), paperSizeCm(36.4, 25.7),
			paperSizeCm(25.7, 18.2), paperSizeCm(14.8, 10),
			/* 82 */ paperSizeCm(14.8, 20), paperSizeCm(14.8, 10.5),
			paperSizeCm(33.2, 24), paperSizeCm(27.7, 21.6),
			paperSizeCm(23.5, 12), paperSizeCm(20.5, 9),
			paperSizeCm(12.8, 18.2), paperSizeCm(18.2, 12.8),
			paperSizeInches(12, 11), paperSizeCm(10.5, 23.5),
			/* 92 */ paperSizeCm(23.5, 10.5), paperSizeCm(14.6, 21.5),
			paperSizeCm(97, 15.1), paperSizeCm(97, 15.1),
			paperSizeCm(10.2, 16.5), paperSizeCm(10.2, 17.6),
			paperSizeCm(12.5, 17.6), paperSizeCm(11, 20.8),
			paperSizeCm(11, 22), paperSizeCm(12, 23),
			/* 102 */ paperSizeCm(16, 23), paperSizeCm(12, 30.9),
			paperSizeCm(22.9, 32.4), paperSizeCm(32.4, 45.8),
			paperSizeCm(21.5, 14.6), paperSizeCm(15.1, 97),
			paperSizeCm(15.1, 97), paperSizeCm(16.5, 10.2),
			paperSizeCm(17.6, 10.2), paperSizeCm(17.6, 12.5),
			/* 112 */ paperSizeCm(20.8, 11), paperSizeCm(22, 11),
			paperSizeCm(23, 12), paperSizeCm(23, 16),
			paperSizeCm(30.9, 12), paperSizeCm(32.4, 22.9),
			paperSizeCm(45.8, 32.4),
		};

		// Sizes in inches or centimetres, converted to twips.
		private static Dimension paperSizeInches(double width, double height) {
			// 1440 twips per inch, so 8.5 inches gives 12240. The cast truncates, so 3.875 inches
			// gives exactly 5580.
			return new Dimension((int) (width * 1440.0), (int) (height * 1440.0));
		}
		private static Dimension paperSizeCm(double width, double height) {
			// 567 twips per centimetre, so 21 cm gives 11907. Fractional results are truncated.
			return new Dimension((int) (width * 567.0), (int) (height * 567.0));
		}
	}

	private static class ArrayRecord extends BaseRecord
	{
		private int[] values;
		private String name;

		public int[] getValues() { return values; }
		public String getName() { return name; }

		public boolean read(TslvRecordInput stream, Block ep) {
			try {
				int count = stream.readCompactShort();
				values = new int[count];
				for (int i = 0; i < count; i++) values[i] = stream.readCompactInt();
				name = stream.readString();
			} catch (IOException ex) { return false; }
			// The array is attached to the most recently read record, so it has to follow its
			// owner in the stream.
			ep.lastRecord().addSubObject(this);
			return true;
		}
	}

	private static class EmptyRecordA extends BaseRecord
	{
	}

	private static class EmptyRecordB extends BaseRecord
	{
	}

	private static class MetafileRecord extends ImageRecord
	{
		private Metafile metafile;
		boolean readBody(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0x920);
			try {
				byte[] earlyData = null;
				metafile = new Metafile(stream.readRemainingBytes());
				// Stays true unless the parsed metafile reports that it cannot be rendered.
				renderable = metafile.canBeRendered();
			} catch (IOException ex) { return false; }
			return true;
		}
		private void writeImage(String fileName, byte[] stuff) {
			try {
				OutputStream outStream = new FileOutputStream(fileName);
				outStream.write(stuff);
				outStream.close();
			} catch (Exception ex) {
				System.err.println("Exception saving image #" + imageId + ":");
				ex.printStackTrace();
			}
		}
		public void draw(Graphics2D g, int x, int y, int width, int height) {
			// The extent is converted the same way as in the placeholder, from far edge minus near
			// edge, so rounding stays consistent with neighbouring objects.
			int sx = ScaleCalculator.toDeviceUnits(g, x); int sy = ScaleCalculator.toDeviceUnits(g, y);
			int swidth = ScaleCalculator.toDeviceUnits(g, x + width) - sx;
			int sheight = ScaleCalculator.toDeviceUnits(g, y + height) - sy;
			if (metafile == null) {
				g.setColor(Color.lightGray);
				g.drawRect(sx, sy, swidth, sheight);
				g.setFont(new Font("Dialog", Font.ITALIC, 10));
				g.drawString("Metafile", sx + 5, sy + 15);
			} else {
				// Drawing goes to a copy so the antialiasing hint does not leak into the caller's
				// Graphics. The finally block always disposes of the copy.
				Graphics2D gCopy = (Graphics2D) g.create();
				gCopy.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				try {
					metafile.renderAnisotropically(gCopy, new Rectangle(sx, sy, swidth, sheight));
				} catch (ThreadDeath ex) {
					throw ex;
				} catch (Throwable th) {
					System.err.println("Exception rendering metafile #" + imageId + ":");
					th.printStackTrace();
				} finally {
					gCopy.dispose();
				}
			}
		}
	}

	private static abstract class ImageRecord extends AsyncImageLoader
	{
		/**
		 * True by default. Only the metafile reader changes it.
		 */
		boolean renderable = true;

		public boolean isRenderable() { return renderable; }
	}

	private static class BitmapRecord extends AwtImageRecord
	{
	}

	private static class JpegRecord extends AwtImageRecord
	{
	}

	private static class AwtImageRecord extends AbstractStyleRecord
	{
		
		boolean readBody(TslvRecordInput stream, Block ep) {
			ep.setPayloadPosition(0xB00);
			try {
				awtImage = loadImage(
					Toolkit.getDefaultToolkit().createImage(stream.readRemainingBytes())
				);
				// loadImage returns null on abort. The size is then not set, and the read still
				// succeeds.
				if (awtImage != null) {
					imageWidth = awtImage.getWidth(this);
					imageHeight = awtImage.getHeight(this);
				}
			} catch (IOException ex) { return false; }
			return true;
		}
		
		// Blocks until the image is fully loaded (returned) or aborted (null).
		private Image loadImage(final Image image)
		{
			// Wakes the loading thread only on the final states, fully loaded or aborted.
			// Returning true keeps the observer registered for later updates.
			ImageObserver obs = new ImageObserver() {
				public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
					synchronized (AwtImageRecord.this) {
						if ((infoflags & (ABORT | ALLBITS)) != 0)
							AwtImageRecord.this.notify();
					}
					return true;
				}
			};
			// prepareImage returns true only when the image is already complete, so no wait is
			// needed. The ALLBITS check then settles between returning the image and returning
			// null.
			if (Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, obs)) {
				if ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, obs) & ImageObserver.ALLBITS) != 0)
					return image;
				else
					return null;
			}
			while (true) {
				// The same lock the observer takes is held from checkImage through wait(), so a
				// notify that arrives between the check and the wait cannot be lost. An interrupt
				// is ignored and the loop checks again.
				synchronized (this) {
					int state = Toolkit.getDefaultToolkit().checkImage(image, -1, -1, obs);
					if ((state & ImageObserver.ALLBITS) != 0) {
						return image;
					} else if ((state & ImageObserver.ABORT) != 0) {
						return null;
					} else {
						try { wait(); } catch (InterruptedException ex) {}
					}
				}
			}
		}
	}

	private static class DibRecord extends AbstractStyleRecord
	{
		private DeviceIndependentBitmap bitmap;

		boolean readBody(TslvRecordInput stream, Block ep) {
			try {
				bitmap = new DeviceIndependentBitmap(stream, -1, -1);
				awtImage = bitmap.getImage();
				// A bitmap that yields no image is dropped, but the record still counts as read.
				// imageWidth and imageHeight are then left unchanged.
				if (awtImage == null) {
					bitmap = null;
				} else {
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
				}
			} catch (IOException ex) { return false; }
			return true;
		}
	}


	private Vector boxList = new Vector();
	private Vector blocks2 = new Vector();
	private Vector children = new Vector();
	private int counter = 0;

	public final static int ROOT_TYPE = 0;

	private final static boolean debug = false;

	public final static int STATE_DONE = 3;   

	public final static int FLAG_FIVE = 5;
}
