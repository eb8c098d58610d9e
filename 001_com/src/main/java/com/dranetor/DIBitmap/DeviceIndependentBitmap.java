/*
 * Decodes a device-independent bitmap (a header, an optional colour table or channel masks, then
 * pixel rows) from a little-endian stream into one int per pixel packed as 0xAARRGGBB with alpha
 * forced opaque. The public constructors all reach the five-argument one, which runs readHeader
 * and then readPixels. readHeader sets the size, the row order, the depth, the compression, the
 * masks and the palette in fields that readPixels then reads. readPixels hands the work to one
 * decoder per depth or run-length scheme. The isDIB methods run only readHeader on a throwaway
 * instance, and getImage builds an AWT Image from the decoded pixels the first time it is asked
 * for.
 */
package com.dranetor.DIBitmap;

import com.dranetor.Utilities.BitReader;
import com.dranetor.Utilities.LittleEndianDataInputStream;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class DeviceIndependentBitmap
{
	private static final boolean strictMode = false;
	
	/**
	 * Divisor that turns the header's pixels-per-metre into dots per inch; for example 2835 /
	 * 39.3701 rounds to 72.
	 */
	private static final float inchesPerMeter = 39.3701f;

	private Image image;
	/**
	 * After readHeader, height is always positive; whether the rows were stored top-down is kept
	 * in firstRow and rowStep instead.
	 */
	private int width;
	private int height;
	private int resolutionX;
	private int resolutionY;
	private Dimension resolution;
	private int bitsPerPixel;
	private ColorModel colourModel;
	private int[] pixelData;


	/**
	 * These values are compared with the header's compression field. The compression switch in
	 * readHeader has no case for JPEG or PNG, so both reach its default branch and are rejected.
	 */
	private static final int COMPRESSION_RGB = 0;
	private static final int COMPRESSION_RLE8 = 1;
	private static final int COMPRESSION_RLE4 = 2;
	private static final int COMPRESSION_BITFIELDS = 3;
	private static final int COMPRESSION_JPEG = 4;
	private static final int COMPRESSION_PNG = 5;
	
/** first row to read */
	private int firstRow;
/** distance to the next row to read */
	private int rowStep;
/** compression type */
	private int compression;
/** red pixel mask */
	private int redMask;
/** green pixel mask */
	private int greenMask;
/** blue pixel mask */
	private int blueMask;
/** Bitmap colour table */
	private int[] palette;

////////////////////////////////////////////////////////////////////////////////////////////////
//	default palettes, used when the colour table is not read from the stream
////////////////////////////////////////////////////////////////////////////////////////////////
	private static final int[] palette2 = new int[] {
		0xFF000000, 0xFFFFFFFF };

	/**
	 * paletteForBitCount chooses a default table by entry count, so this four-entry greyscale
	 * table serves any image that declares four palette entries.
	 */
	private static final int[] palette4 = new int[] {
		0xFF000000, 0xFFC0C0C0, 0xFF808080, 0xFFFFFFFF };

	private static final int[] palette16 = new int[] {
		0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000,
		0xFF000080, 0xFF800080, 0xFF008080, 0xFFC0C0C0,
		0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
		0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF };

	/**
	 * Twenty fixed colours, ten at each end, with light grey filling the middle entries so the
	 * table has 256 entries.
	 */
	private static final int[] palette256 = new int[] {
	// first 10 fixed colours
		0xFF000000, 0xFF800000, 0xFF008000, 0xFF808000,
		0xFF000080, 0xFF800080, 0xFF008080, 0xFFC0C0C0,
		0xFFC0DCC0, 0xFFA6CAF0,

	// light grey filler
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,
		0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0, 0xFFC0C0C0,

	// last 10 fixed colours
		0xFFFFFBF0, 0xFF3A6EA5,
		0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFFFFFF00,
		0xFF0000FF, 0xFFFF00FF, 0xFF00FFFF, 0xFFFFFFFF };
		
		
////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean isDIB(byte[] data)
	{
		// Each isDIB overload ends in the five-argument form. Arguments of -1 mean "read from the
		// current position" and "use the header size stored in the stream".
		return isDIB(data, 0, data.length);
	}

	public static boolean isDIB(byte[] data, int firstByte, int len)
	{
		return isDIB(new DataInputStream(
			new ByteArrayInputStream(data, firstByte, len)));
	}

	public static boolean isDIB(DataInput in)
	{
		return isDIB(new LittleEndianDataInputStream(in));
	}

	public static boolean isDIB(LittleEndianDataInputStream in)
	{
		return isDIB(in, -1, -1, -1, -1);
	}

	public static boolean isDIB(DataInput in, int offset, int headerSize)
	{
		return isDIB(new LittleEndianDataInputStream(in), offset, headerSize);
	}

	public static boolean isDIB(
		LittleEndianDataInputStream in, int offset, int headerSize)
	{
		// The third argument reaches readHeader as its table-end position, not as a header size;
		// the -1 in second place leaves the stored header size in use.
		return isDIB(in, offset, -1, headerSize, -1);
	}

	public static boolean isDIB(
		DataInput in, int offset, int headerSize, int dataOffset, int pixelOffset)
	{
		return isDIB(new LittleEndianDataInputStream(in), offset, headerSize,
			dataOffset, pixelOffset);
	}

	public static boolean isDIB(
		LittleEndianDataInputStream in, int offset, int headerSize,
		int dataOffset, int pixelOffset)
	{
		// A blank instance from the private constructor holds the fields that readHeader fills; it
		// is thrown away afterwards.
		DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap();
		try
		{
			// Only the header, masks and colour table are read, so true means they parsed without
			// an IOException; the pixel data is never checked, and the stream is left past the
			// colour table.
			bitmap.readHeader(in, offset, headerSize, dataOffset);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			// Runs on success and on failure alike, so the instance never keeps the colour table.
			bitmap.palette = null;
		}
		return true;
	}

	public
	DeviceIndependentBitmap(byte[] data) throws IOException
	{
		this(data, 0, data.length);
	}

	public
	DeviceIndependentBitmap(byte[] data, int firstByte, int len)
		throws IOException
	{
		this(new DataInputStream(new ByteArrayInputStream(data, firstByte, len)));
	}

	public
	DeviceIndependentBitmap(DataInput in) throws IOException
	{
		this(new LittleEndianDataInputStream(in));
	}

	public
	DeviceIndependentBitmap(LittleEndianDataInputStream in)
		throws IOException
	{
		// All -1: the header starts at the current stream position, its size is taken from the
		// stream, and the pixels follow straight after the colour table.
		this(in, -1, -1, -1, -1);
	}

	public
	DeviceIndependentBitmap(DataInput in, int offset, int headerSize)
		throws IOException
	{
		this(new LittleEndianDataInputStream(in), offset, headerSize);
	}

	public
	DeviceIndependentBitmap(LittleEndianDataInputStream in,
		int offset, int headerSize) throws IOException
	{
		// offset is the header start; headerSize is passed on both as the position where the
		// colour table must end and as the place readPixels seeks to for the pixels.
		this(in, offset, -1, headerSize, -1);
	}

	public
	DeviceIndependentBitmap(DataInput in,
		int offset, int headerSize, int dataOffset, int pixelOffset)
		throws IOException
	{
		this(new LittleEndianDataInputStream(in),
			offset, headerSize, dataOffset, pixelOffset);
	}

	public
	DeviceIndependentBitmap(LittleEndianDataInputStream in,
		int matrixOffset, int offset, int headerSize, int bitsOffset)
		throws IOException
	{
		try
		{
			// The header must come first, because readPixels depends on width, height, firstRow,
			// rowStep, compression, the masks and the palette, all of which it sets.
			readHeader(in, matrixOffset, offset, headerSize);
			readPixels(in, headerSize);
		}
		finally
		{
			// The palette is needed only while pixels are decoded, so it is dropped even when
			// decoding throws.
			palette = null;
		}
	}

	private
	DeviceIndependentBitmap()
	{
	}

	public boolean isValidBitmap()
	{
		// pixelData is assigned only at the end of readPixels, after every row has decoded.
		return pixelData != null;
	}

	public Image getImage()
	{
		if (!isValidBitmap())
		{
			return null;
		}
		if (image == null)
		{
			// Built on the first call and cached; later calls return the same Image backed by
			// pixelData.
			image = createImage(width, height, getColourModel(), pixelData);
		}
		return image;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public Dimension getResolution()
	{
		// Both values stay 0 for a 12-byte header, which carries no resolution, and for
		// pixels-per-metre values small enough to round to 0 dpi; null then means the resolution
		// is unknown.
		if (resolutionX == 0 && resolutionY == 0)
		{
			return null;
		}
		else if (resolution == null)
		{
			resolution = new Dimension(resolutionX, resolutionY);
		}
		return resolution;
	}

	public int getNBitsPerPixel()
	{
		return bitsPerPixel;
	}

	public ColorModel getColourModel()
	{
		if (colourModel == null)
		{
			// The default RGB model reads ints as 0xAARRGGBB, which matches how every decoder here
			// packs its pixels.
			colourModel = ColorModel.getRGBdefault();
		}
		return colourModel;
	}

	public int[] getPixelData()
	{
		return pixelData;
	}

	public static Image createImage(int w, int h, ColorModel cm, int[] pix)
	{
		// Offset 0 and scan width w: the array is read row by row from the top, which is the order
		// the decoders fill it in.
		MemoryImageSource mis = new MemoryImageSource(w, h, cm, pix, 0, w);
		return Toolkit.getDefaultToolkit().createImage(mis);
	}

	private void readHeader(LittleEndianDataInputStream in,
		int matrixOffset, int offset, int bitsOffset) throws IOException
	{
		// A negative start means the header begins wherever the stream is now; that position is
		// recorded so the later seek past the header can be computed.
		if (matrixOffset >= 0)
		{
			in.seek(matrixOffset);
		}
		else
		{
			matrixOffset = in.getCurByteN();
		}

		int headerSize = in.readInt32s();
		// The size field is always read so the stream advances past it, but a caller's size other
		// than -1 replaces it.
		if (offset != -1)
		{
			headerSize = offset;
		}

		// A 12-byte header has 16-bit dimensions, and its height is signed so it can still mark
		// top-down rows.
		if (headerSize == 12)
		{
			width = in.readInt16u();
			height = in.readInt16s();
		}
		else
		{
			width = in.readInt32s();
			height = in.readInt32s();
		}
		if (width <= 0 || height == 0)
		{
			throw new IOException("Invalid image width (" + width + ")" +
				" or height (" + height + ").");
		}
		// A positive height means the bottom row is stored first, so filling starts at the last
		// row and moves up. For example, height 3 gives firstRow 2 and rowStep -1, while height -3
		// gives height 3, firstRow 0 and rowStep 1.
		firstRow = height - 1;
		rowStep = -1;
		if (height < 0)
		{
			height = -height;
			firstRow = 0;
			rowStep = 1;
		}
		// Negating Integer.MIN_VALUE leaves it negative, which the first test catches; the long
		// product keeps width * height safe to use as an array size.
		if (height < 0 || (long) width * height > Integer.MAX_VALUE)
		{
			throw new IOException("Invalid image width (" + width + ")" +
				" or height (" + height + ").");
		}

		int planes = in.readInt16u();
		if (planes != 1)
		{
			throw new IOException("Unsupported number of planes: " + planes);
		}
		bitsPerPixel = in.readInt16u();
		
		compression = DeviceIndependentBitmap.COMPRESSION_RGB;
		int nPaletteEntries = 0;
		// Only headers longer than 12 bytes have these fields. Otherwise compression stays RGB,
		// the resolution stays 0 and the entry count stays 0.
		if (headerSize > 12)
		{
			compression = in.readInt32s();
			int dataSize = in.readInt32s();
			int xPpm = in.readInt32s();
			int yPpm = in.readInt32s();
			nPaletteEntries = in.readInt32s();
			int nBitmapColours = in.readInt32s();
			resolutionX = Math.round(xPpm / inchesPerMeter);
			resolutionY = Math.round(yPpm / inchesPerMeter);
		}
		// For depths of 8 or less, a count of 0 means a full table: for example 8 bits gives 1 <<
		// 8 = 256 entries, and a declared count above that is rejected. Deeper pixels hold colours
		// directly, so any declared count is an error.
		if (bitsPerPixel <= 8)
		{
			if (nPaletteEntries == 0)
			{
				nPaletteEntries = 1 << bitsPerPixel;
			}
			else if (nPaletteEntries > 1 << bitsPerPixel)
			{
				throw new IOException(
					"Invalid number of indexes: " + nPaletteEntries);
			}
		}
		else if (nPaletteEntries != 0)
		{
			throw new IOException(
				"Non-zero number of indexes: " + nPaletteEntries);
		}

		// The masks and the colour table start right after the header, whatever size it declared.
		in.seek(matrixOffset + headerSize);
		// If the caller's table-end position leaves no room after the header, nothing more is read
		// and a default table is chosen by entry count. A count other than 2, 4, 16 or 256 gives
		// null, and decoding then fails in paletteColour.
		if (bitsOffset >= 0 && bitsOffset <= matrixOffset + headerSize)
		{
			if (bitsPerPixel <= 8)
			{
				palette = paletteForBitCount(nPaletteEntries);
			}
		}
		else
		{
			// The three masks come before the colour table and are read only on this branch; on
			// the default-table branch they stay as already set.
			if (compression == COMPRESSION_BITFIELDS )
			{
				redMask = in.readInt32s();
				greenMask = in.readInt32s();
				blueMask = in.readInt32s();
			}

			if (nPaletteEntries > 0)
			{
				// Headers longer than 12 bytes use 4-byte entries with a spare byte; 12-byte
				// headers use 3-byte entries.
				palette = readPalette(
					in, nPaletteEntries, headerSize > 12 ? 4 : 3);
			}
		}

		switch (bitsPerPixel)
		{
		case 1:
		case 2:
		case 4:
		case 8:
		case 24:
			break;

		case 16:
			// Without explicit masks, 16-bit pixels are taken as 5 bits per channel and 32-bit
			// pixels as 8 bits per channel, in the same positions as the 24-bit layout.
			if (compression == COMPRESSION_RGB)
			{
				redMask   = 0x7C00;
				greenMask = 0x03E0;
				blueMask  = 0x001F;
			}
			break;

		case 32:
			if (compression == COMPRESSION_RGB)
			{
				redMask   = 0x00FF0000;
				greenMask = 0x0000FF00;
				blueMask  = 0x000000FF;
			}
			break;

		default:
			throwUnsupported(bitsPerPixel, compression);
			return;
		}

		// Each compression is accepted only with its matching depth: RLE8 with 8 bits, RLE4 with 4
		// bits, and bit fields with 16 or 32 bits.
		switch (compression)
		{
		case DeviceIndependentBitmap.COMPRESSION_RGB:
			break;

		case DeviceIndependentBitmap.COMPRESSION_RLE8:
			if (bitsPerPixel != 8)
			{
				throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;

		case DeviceIndependentBitmap.COMPRESSION_RLE4:
			if (bitsPerPixel != 4)
			{
				throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;

		case DeviceIndependentBitmap.COMPRESSION_BITFIELDS:
			if (bitsPerPixel != 16 && bitsPerPixel != 32)
			{
				throwUnsupported(bitsPerPixel, compression);
				return;
			}
			break;

		default:
			throwUnsupported(bitsPerPixel, compression);
			return;
		}

	}

	private void readPixels(LittleEndianDataInputStream in, int offset)
		throws IOException
	{
		// With a negative offset, the pixels are read from where readHeader left the stream, right
		// after the colour table.
		if (offset >= 0)
		{
			in.seek(offset);
		}

		// The header check keeps width * height within int range, so this size cannot overflow.
		int[] pix = new int[width * height];

		switch (bitsPerPixel)
		{
		case 1:
			readBits1(in, firstRow, rowStep, width, height, pix, palette);
			break;
		
		case 2:
			readBits2(in, firstRow, rowStep, width, height, pix, palette);
			break;
		
		case 4:
			if (compression == DeviceIndependentBitmap.COMPRESSION_RLE4)
			{
				readRle4(in, width, height, pix, palette);
			}
			else
			{
				readBits4(in, firstRow, rowStep, width, height, pix, palette);
			}
			break;

		case 8:
			if (compression == DeviceIndependentBitmap.COMPRESSION_RLE8)
			{
				readRle8(in, width, height, pix, palette);
			}
			else
			{
				read8Bit(in, firstRow, rowStep, width, height, pix, palette);
			}
			break;

		case 16:
			read16BitMasked(
				in, firstRow, rowStep, width, height,
				redMask, greenMask, blueMask, pix);
			break;

		case 24:
			read24Bit(in, firstRow, rowStep, width, height, pix);
			break;

		case 32:
			read32BitMasked(
				in, firstRow, rowStep, width, height,
				redMask, greenMask, blueMask, pix);
			break;

		default:
			break;
		}

		// The field is set only after the decoder returns, so an exception leaves pixelData null.
		pixelData = pix;
	}

	private static void throwUnsupported(int bpp, int compression)
		throws IOException
	{
		// Always throws; it exists so that every rejection in readHeader builds the same message.
		throw new IOException("Unimplemented DIB type: " + bpp +
			" bits/pixel, compression = " + compression);
	}

	private static int[] readPalette(
		LittleEndianDataInputStream in, int nPaletteEntries, int entrySize)
		throws IOException
	{
		int[] palette = new int[nPaletteEntries];
		for (int i = 0; i < nPaletteEntries; ++i)
		{
			int blue = in.readInt8u();
			int green = in.readInt8u();
			int red = in.readInt8u();
			if (entrySize == 4)
			{
				in.readInt8u();
			}
			// The entries are stored blue, green, red, so for example the bytes 0x10 0x20 0x30
			// give 0xFF302010.
			palette[i] = 0xFF000000 | (red << 16) | (green << 8) | blue;
		}
		return palette;
	}

	private static int[] paletteForBitCount(int bitCount)
	{
		// The switch is on the number of entries, not bits per pixel: a 4-bit image with the
		// default count of 16 gets palette16.
		switch (bitCount)
		{
		case 2:   return palette2;
		case 4:   return palette4;
		case 16:  return palette16;
		case 256: return palette256;
		default:  return null;
		}
	}

	private static void readBits1(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
		// Rows are padded to a multiple of 4 bytes. For example, width 10 at 1 bit gives ((10 +
		// 31) / 32) * 4 = 4 bytes per row, of which (10 + 7) / 8 = 2 hold pixels, leaving 2 bytes
		// of padding.
		int bytesPerRow  = paddedRowSize(width, 1);
		int bytesPadding = bytesPerRow - rowBytes(width, 1);

		BitReader bitIn = new BitReader(in, 1);
		// y becomes the array index where the first row to fill starts, and each step of yStep *
		// width moves one row up or down.
		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				pixels[y + x] = paletteColour(palette, bitIn.readBits());
			}
			// Called at the end of each row, before the whole padding bytes are skipped with
			// readByte.
			bitIn.discardBits();
			for (int i = 0; i < bytesPadding; ++i)
			{
				bitIn.readByte();
			}
			y += yStep * width;
		}
	}

	private static void readBits2(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
		int bytesPerRow  = paddedRowSize(width, 2);
		int bytesPadding = bytesPerRow - rowBytes(width, 2);

		BitReader bitIn = new BitReader(in, 2);
		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				pixels[y + x] = paletteColour(palette, bitIn.readBits());
			}
			bitIn.discardBits();
			for (int i = 0; i < bytesPadding; ++i)
			{
				bitIn.readByte();
			}
			y += yStep * width;
		}
	}

	private static void readBits4(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
		// For example, width 3 at 4 bits gives 4 bytes per row, of which 2 hold pixels, so 2
		// padding bytes follow.
		int bytesPerRow  = paddedRowSize(width, 4);
		int bytesPadding = bytesPerRow - rowBytes(width, 4);

		BitReader bitIn = new BitReader(in, 4);
		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				pixels[y + x] = paletteColour(palette, bitIn.readBits());
			}
			bitIn.discardBits();
			for (int i = 0; i < bytesPadding; ++i)
			{
				bitIn.readByte();
			}
			y += yStep * width;
		}
	}

	private static void readRle4(
		LittleEndianDataInputStream in,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
/*
	MS-specific RLE encoding, 4 bits/pixel.  In a run, the upper nib gives
	the colour of the first, third, ... pixel and the lower nib the colour
	of the second, fourth, ... pixel.
	*/

		BitReader bitIn = new BitReader(in, 4);
		int   x = 0;
		// Decoding always starts at the start of the last row, whatever firstRow and rowStep say.
		// y is an array index, so moving one row means subtracting width.
		int   y = (height - 1) * width;
loop:	while (true)
		{
			int nPixels = bitIn.readByte();	// run length
			if (nPixels == 0)
			{
				int code = bitIn.readByte();
				switch (code)
				{
				case 0: // end of line
					x = 0;
					y -= width;
					break;

				case 1: // end of picture
					break loop;

				case 2: // move
					// A move shifts x right by the first byte and moves up by the number of rows
					// in the second.
					x += bitIn.readByte();	// x offset
					y -= bitIn.readByte() * width;	// y offset
					break;

				default:	// read absolute mode
					for (int i = 0; i < code; ++i)
					{
						setPixel(pixels,
							x++, y, paletteColour(palette, bitIn.readBits()), width);
					}
					bitIn.discardBits();
					// Absolute data takes (code + 1) / 2 bytes and is padded to an even byte
					// count. For example, code 5 takes 3 bytes plus one pad byte, and code 3 takes
					// 2 bytes with no pad; the pad case is exactly code % 4 of 1 or 2.
					if (code % 4 == 1 || code % 4 == 2)
					{
						bitIn.readByte();		// padding
					}
					break;
				}
			}
			else
			{
				// One byte holds both colours, and they alternate across the run; with an odd run,
				// the last pixel takes the first colour.
				int nibOne = paletteColour(palette, bitIn.readBits());
				int nibTwo = paletteColour(palette, bitIn.readBits());
				int pixCount = nPixels / 2;
				for (int i = 0; i < pixCount; ++i)
				{
					setPixel(pixels, x++, y, nibOne, width);
					setPixel(pixels, x++, y, nibTwo, width);
				}
				if (nPixels % 2 == 1)
				{
					setPixel(pixels, x++, y, nibOne, width);
				}
			}
		}
	}

	private static void read8Bit(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
		int bytesPerRow = paddedRowSize(width, 8);
		int bytesPadding = bytesPerRow - rowBytes(width, 8);

		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				pixels[y + x] = paletteColour(palette, in.readInt8u());
			}
			for (int i = 0; i < bytesPadding; ++i)
			{
				in.readInt8u();
			}
			y += yStep * width;
		}
	}

	private static void readRle8(
		LittleEndianDataInputStream in,
		int width, int height, int[] pixels, int[] palette) throws IOException
	{
		int x = 0;
		// As with RLE4, decoding starts on the last row whatever the row order field says; y steps
		// by whole rows of width.
		int y = (height - 1) * width;
		int runLength, pixelValue;

loop:	while (true)
		{
			runLength = in.readInt8u(); // unsigned
			pixelValue = in.readInt8u(); // unsigned

			// escape codes
			if (runLength == 0)
			{
				switch (pixelValue)
				{
				// end of line
				case 0:
					x = 0;
					y -= width;
					break;

				// end of picture
				case 1:
					break loop;

				// move
				case 2:
					x += in.readInt8u();	// x offset
					y -= in.readInt8u()*width;	// y offset
					break;

				// read absolute mode
				default:
					for (int i=0; i<pixelValue; i++)
					{
						setPixel(pixels,
							x++, y, paletteColour(palette, in.readInt8u()), width);
					}

					// Absolute runs are padded to an even byte count, so 3 literal pixels are
					// followed by one pad byte.
					if ( (pixelValue % 2) > 0)
					{
						in.readInt8u();
					}
				}
			}
			// encoded mode: run of one colour
			else
			{
				for (int i=0; i<runLength; i++)
				{
					setPixel(pixels,
						x++, y, paletteColour(palette, pixelValue), width);
				}
			}
		}
	}

	private static void read16BitMasked(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int rMask, int gMask, int bMask, int[] pixels)
		throws IOException
	{
		int bytesPerRow = paddedRowSize(width, 16);
		int bytesPadding = bytesPerRow - rowBytes(width, 16);
		// Each channel is moved down to bit 0 and then scaled to 0..255 against its largest value.
		// For example, the default red mask 0x7C00 gives shift 10 and max 31, so 31 maps to 255
		// and 16 maps to 16 * 255 / 31 = 131.
		int rShift = countTrailingZeros(rMask);
		int gShift = countTrailingZeros(gMask);
		int bShift = countTrailingZeros(bMask);
		int rMax = rMask >>> rShift;
		int gMax = gMask >>> gShift;
		int bMax = bMask >>> bShift;

		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				int pixel = in.readInt16u();
				pixels[y + x] =
					0xFF000000 |
					(scaleTo8Bits((pixel & rMask) >>> rShift, rMax) << 16) |
					(scaleTo8Bits((pixel & gMask) >>> gShift, gMax) <<  8) |
					(scaleTo8Bits((pixel & bMask) >>> bShift, bMax));
			}
			// For example, width 3 at 16 bits uses 6 bytes and is padded to 8, so 2 bytes are
			// skipped per row.
			for (int i = 0; i < bytesPadding; ++i)
			{
				in.readInt8u();
			}
			y += yStep * width;
		}
	}

	private static void read24Bit(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int[] pixels) throws IOException
	{
		int bytesPerRow = paddedRowSize(width, 24);
		int bytesPadding = bytesPerRow - rowBytes(width, 24);

		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				// 24-bit pixels are stored blue, green, red; width 1 gives 3 bytes padded to 4.
				int blue = in.readInt8u();
				int green = in.readInt8u();
				int red = in.readInt8u();
				pixels[y + x] =
					0xFF000000 |
					(red << 16) |
					(green << 8) |
					(blue);
			}
			for (int i = 0; i < bytesPadding; ++i)
			{
				in.readInt8u();
			}
			y += yStep * width;
		}
	}

	private static void read32BitMasked(
		LittleEndianDataInputStream in, int y, int yStep,
		int width, int height, int rMask, int gMask, int bMask, int[] pixels)
		throws IOException
	{
		// Each pixel takes 4 bytes, so rows need no padding. Channels are only shifted, not
		// scaled, so the results fit 0..255 only when each mask is 8 bits wide.
		int rShift = countTrailingZeros(rMask);
		int gShift = countTrailingZeros(gMask);
		int bShift = countTrailingZeros(bMask);

		y *= width;
		for (int row = 0; row < height; ++row)
		{
			for (int x = 0; x < width; ++x)
			{
				int pixel = in.readInt32s();
				pixels[y + x] =
					0xFF000000 |
					((pixel & rMask) >> rShift << 16) |
					((pixel & gMask) >> gShift <<  8) |
					((pixel & bMask) >> bShift);
			}
			y += yStep * width;
		}
	}

	private static int scaleTo8Bits(int value, int max)
	{
		// An empty mask gives max 0; returning 0 avoids dividing by zero and leaves that channel
		// black.
		return max == 0 ? 0 : value * 255 / max;
	}

	private static void setPixel(int[] rgb, int x, int y, int pixel, int width)
	{
		// y is a row-start index. Writing the last test as y < length - x keeps y + x from
		// overflowing, and out-of-range writes from run lengths or moves are dropped without an
		// error.
		if (x >= 0 && x < width && y >= 0 && y < rgb.length - x)
		{
			rgb[y + x] = pixel;
		}
	}

	private static int paletteColour(int[] palette, int index)
		throws IOException
	{
		// A null table, such as one from paletteForBitCount with an unlisted count, fails here
		// just like an index outside the table.
		if (palette == null || index < 0 || index >= palette.length)
		{
			throw new IOException("Invalid palette index: " + index);
		}
		return palette[index];
	}

	// returns number of bytes per row (including padding)
	private static int paddedRowSize(int width, int depth)
	{
		// Rounds the bit count up to a whole number of 32-bit words: for example, 24 bits by 5
		// pixels is 120 bits, which becomes 4 words, or 16 bytes.
		return ((width * depth + 31) / 32) * 4;
	}

	private static int rowBytes(int width, int depth)
	{
		// Bytes that actually hold pixel bits, rounded up to a whole byte.
		return (width * depth + 7) / 8;
	}
	
	private static int countTrailingZeros(int x)
	{
		int count = 0;
		// Zero is tested first because the loop would never end on it. For example, 0x03E0 gives
		// 5.
		if (x != 0)
		{
			while ((x & 1) == 0)
			{
				x >>= 1;
				++count;
			}
		}
		return count;
	}
	
}
