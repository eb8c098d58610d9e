package com.dranetor.DIBitmap;

import com.dranetor.Utilities.LittleEndianDataInput;
import com.dranetor.Utilities.RecordReader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Represents a device independent bitmap image.
 */
public class DeviceIndependentBitmap
{
    private static final boolean ENABLED = false;

    /**
     * The number of inches per metre.
     */
    private static final float INCHES_PER_METRE = 39.3701F;

    /**
     * Test for existence of a .bmp file.
     * @param bytes an array of bytes.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( byte[] bytes )
    {
        return isDIB( bytes, 0, bytes.length );
    }

    /**
     * Test for existence of a .bmp file.
     * @param array an array of bytes.
     * @param offset the offset in the array of the start of the bitmap data.
     * @param length the number of bytes of bitmap data.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( byte[] array, int offset, int length )
    {
        return isDIB( new DataInputStream( new ByteArrayInputStream( array, offset, length ) ) );
    }

    /**
     * Test for existence of a .bmp file.
     * @param input a data input.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( DataInput input )
    {
        return isDIB( new LittleEndianDataInput( input ) );
    }

    /**
     * Test for existence of a .bmp file.
     * @param input a data input.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( LittleEndianDataInput input )
    {
        // Each -1 means not given. The header is read from the current position, its size is taken
        // from the data, and the pixels are read right after the header and colour table.
        return isDIB( input, -1, -1, -1, -1 );
    }

    /**
     * Test for existence of a DIB resource.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( DataInput input, int headerOffset,
        int pixelsOffset )
    {
        return isDIB( new LittleEndianDataInput( input ),
            headerOffset, pixelsOffset );
    }

    /**
     * Test for existence of a DIB resource.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( LittleEndianDataInput input, int headerOffset,
        int pixelsOffset )
    {
        return isDIB( input, headerOffset, -1, pixelsOffset, -1 );
    }

    /**
     * Test for existence of a DIB resource.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param headerSize the override size of the bitmap header, pass -1 to use
     *                   the one read from the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @param pixelsLength the number of bytes of pixel data.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( DataInput input, int headerOffset,
        int headerSize, int pixelsOffset, int pixelsLength )
    {
        return isDIB( new LittleEndianDataInput( input ),
            headerOffset, headerSize, pixelsOffset, pixelsLength );
    }

    /**
     * Test for existence of a DIB resource.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param headerSize the override size of the bitmap header, pass -1 to use
     *                   the one read from the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @param pixelsLength the number of bytes of pixel data.
     * @return true if the format of the bytes is a DIB,
     * false if not.
     */
    public static boolean isDIB( LittleEndianDataInput input,
        int headerOffset, int headerSize, int pixelsOffset, int pixelsLength )
    {
        boolean result = false;
        try
        {
            DeviceIndependentBitmap bitmap = new DeviceIndependentBitmap();
            // Only the header is parsed, so a true result does not mean the pixel data is
            // complete. Any IOException, including one for an unsupported depth or compression,
            // makes the result false.
            bitmap.readHeader( input, headerOffset, headerSize, pixelsOffset );
            // Don't care about the actual pixels in the bitmap.
            // So clear the palette not to waste memory.
            bitmap.palette = null;
            result = true;
        }
        catch( IOException ex )
        {
            // not valid, so leave it false
        }
        return result;
    }

    /**
     * Loads a .bmp file from the specified array of bytes.
     * @param bytes an array of bytes.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( byte[] bytes ) throws IOException
    {
        this( bytes, 0, bytes.length );
    }

    /**
     * Loads a .bmp file from the specified array.
     * @param array an array of bytes.
     * @param offset the offset in the array of the start of the bitmap data.
     * @param length the number of bytes of bitmap data.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( byte[] array, int offset, int length )
        throws IOException
    {
        this( new DataInputStream( new ByteArrayInputStream( array, offset, length ) ) );
    }

    /**
     * Loads a .bmp file from the specified input.
     * @param input a data input.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( DataInput input ) throws IOException
    {
        this( new LittleEndianDataInput( input ) );
    }

    /**
     * Loads a .bmp file from the specified input.
     * @param input a data input.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( LittleEndianDataInput input )
        throws IOException
    {
        this( input, -1, -1, -1, -1 );
    }

    /**
     * Loads a DIB resource from the specified input.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( DataInput input, int headerOffset,
        int pixelsOffset ) throws IOException
    {
        this( new LittleEndianDataInput( input ), headerOffset, pixelsOffset );
    }

    /**
     * Loads a DIB resource from the specified input.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header.
     * @param pixelsOffset the offset of the pixel data.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( LittleEndianDataInput input,
        int headerOffset, int pixelsOffset ) throws IOException
    {
        this( input, headerOffset, -1, pixelsOffset, -1 );
    }

    /**
     * Loads a DIB resource from the specified input.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header in the input.
     * @param headerSize the override size of the bitmap header,
     * or -1 to use the one read from the bitmap header.
     * @param pixelsOffset the offset of the pixel data in the input.
     * @param pixelsLength the number of bytes of pixel data.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( DataInput input, int headerOffset,
        int headerSize, int pixelsOffset, int pixelsLength ) throws IOException
    {
        this( new LittleEndianDataInput( input ),
            headerOffset, headerSize, pixelsOffset, pixelsLength );
    }

    /**
     * Loads a .bmp file or DIB resource from the specified input.
     * @param input a data input.
     * @param headerOffset the offset of the bitmap header in the input.
     * @param headerSize the override size of the bitmap header,
     * or -1 to use the one read from the bitmap header.
     * @param pixelsOffset the offset of the pixel data in the input.
     * @param pixelsLength the number of bytes of pixel data.
     * @throws IOException if there is an error reading.
     */
    public DeviceIndependentBitmap( LittleEndianDataInput input,
        int headerOffset, int headerSize, int pixelsOffset, int pixelsLength )
        throws IOException
    {
        try
        {
            // readHeader must run first. It sets the size, row direction, masks and palette that
            // readPixels uses, and it leaves the input at the pixel data when no pixel offset is
            // given. The palette is cleared whether decoding succeeds or throws.
            readHeader( input, headerOffset, headerSize, pixelsOffset );
            readPixels( input, pixelsOffset );
        }
        finally
        {
            // don't waste memory by hanging on to the palette
            this.palette = null;
        }
    }

    /**
     * Constructor used by isDIB.
     */
    private DeviceIndependentBitmap()
    {
    }

    /**
     * Indicates whether this is a valid bitmap.
     * @return true if this is a valid bitmap, false if not.
     */
    public boolean isValidBitmap()
    {
        return this.pixelData != null;
    }

    /**
     * Returns the bitmap as an image,
     * or null if this is not a valid bitmap.
     */
    public Image getImage()
    {
        // The image is built once and cached. It holds pixelData without a copy, so later changes
        // to the array from getPixelData can show in the image.
        Image result = null;
        if( isValidBitmap() )
        {
            if( this.image == null )
            {
                this.image = createImage( this.width, this.height,
                    getColourModel(), this.pixelData );
            }
            result = this.image;
        }
        return result;
    }

    /**
     * Returns the width of the bitmap in pixels.
     */
    public int getWidth()
    {
        return this.width;
    }

    /**
     * Returns the height of the bitmap in pixels.
     */
    public int getHeight()
    {
        return this.height;
    }

    /**
     * Returns the resolution of this bitmap in pixels per inch,
     * or null if the resolution is not known.
     */
    public Dimension getResolution()
    {
        Dimension result = null;
        // Zero in both directions means unknown and gives null; this is always the case for
        // 12-byte headers, which carry no resolution. The same mutable Dimension is returned on
        // every call.
        if( this.resolutionX != 0 || this.resolutionY != 0 )
        {
            if( this.resolution == null )
            {
                this.resolution = new Dimension( this.resolutionX, this.resolutionY );
            }
            result = this.resolution;
        }
        return result;
    }

    /**
     * Returns the number of bits per pixel, or 0 if this is not a valid bitmap.
     */
    public int getNBitsPerPixel()
    {
        return this.bitsPerPixel;
    }

    /**
     * Returns the colour model for this bitmap.
     * @return the default RGB color model.
     */
    public ColorModel getColourModel()
    {
        if( this.colourModel == null )
        {
            // The default RGB model reads each int as 0xAARRGGBB, which matches what the unpack
            // methods write.
            this.colourModel = ColorModel.getRGBdefault();
        }
        return this.colourModel;
    }

    /**
     * Returns the image data for this bitmap,
     * or null if this is not a valid bitmap.
     */
    public int[] getPixelData()
    {
        // Returns the internal array, not a copy. Rows run from the top in 0xAARRGGBB form,
        // whatever the row order in the file.
        return this.pixelData;
    }

    /**
     * Creates an image with some raw image data.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param colourModel the colour model for the pixel array.
     * @param pixels the pixel data
     * (note that this array is held by the image, not copied).
     * @return the image.
     */
    public static Image createImage( int ncols, int nrows,
        ColorModel colourModel, int[] pixels )
    {
        // With offset 0 and scan size ncols, pixels must hold ncols * nrows values, row after row
        // from the top.
        java.awt.image.ImageProducer producer =
            new MemoryImageSource( ncols, nrows, colourModel,
            pixels, 0, ncols );
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createImage( producer );
    }

    /**
     * Load bitmap header information from the file.
     * @param input the input to read from.
     * @param headerOffset the offset of the bitmap header in the input.
     * -1 indicates the current position is unchanged.
     * @param headerSize the override size of the bitmap header,
     * or -1 to use the one read from the bitmap header.
     * @param pixelsOffset the offset of the pixel data in the input.
     * @throws IOException if there is an error reading.
     */
    private void readHeader( LittleEndianDataInput input, int headerOffset,
        int headerSize, int pixelsOffset ) throws IOException
    {
        if( headerOffset >= 0 )
        {
            // -1 means not given: the header is read from the current position, which is recorded
            // so that the end of the header can be found later.
            input.seek( headerOffset );
        }
        else
        {
            headerOffset = input.getPosition();
        }
        int localHeaderSize = input.readIntLE();
        // A .bmp file starts with the signature bytes 'B' 'M', which read little-endian give
        // 0x4D42 in the low half of the first int. Only in that case is the 14-byte file header
        // skipped and the header size read again after it.
        if( headerOffset == input.getPosition() - 4
            && ( localHeaderSize & 0xFFFF ) == 0x4D42 )
        {
            // skip the rest of the 14-byte .bmp file header
            input.readUnsignedShortLE(); // rest of the file size
            input.readIntLE(); // reserved
            input.readIntLE(); // offset of the pixel data
            // headerOffset now points at the info header, so the later seek to headerOffset +
            // localHeaderSize lands at its end and not 14 bytes short.
            headerOffset = input.getPosition();
            localHeaderSize = input.readIntLE();
        }
        if( headerSize != -1 )
        {
            // The override only changes how the rest is parsed and where the header ends. The four
            // size bytes have been consumed either way.
            localHeaderSize = headerSize;
        }

        // A 12-byte header stores width as unsigned 16-bit and height as signed 16-bit. It has no
        // compression, resolution or colour-count fields, and its colour table uses 3-byte
        // entries.
        if( localHeaderSize == 12 )
        {
            this.width = input.readUnsignedShortLE(); // in pixels
            this.height = input.readShortLE(); // in pixels, -ve for top down
        }
        else
        {
            this.width = input.readIntLE(); // in pixels
            this.height = input.readIntLE(); // in pixels, -ve for top down
        }

        // Check the bitmap has a posible size.
        if( this.width <= 0 || this.height == 0 )
        {
            throw new IOException( "Invalid image width (" + this.width + ")"
                + " or height (" + this.height + ").");
        }

        // Work out which direction the rows go in (top-down or bottom up).
        this.startRow = this.height- 1;
        this.rowStep = -1;
        if( this.height < 0 )
        {
            this.height = -this.height;
            this.startRow = 0;
            this.rowStep = 1;
        }

        // Check the number of pixels fits in a pixel array.
        if( this.height < 0
            || (long) this.width * (long) this.height > Integer.MAX_VALUE )
        {
            throw new IOException( "Invalid image width (" + this.width + ")"
                + " or height (" + this.height + ").");
        }

        // From here on  this.height is positive.

        int planes = input.readUnsignedShortLE(); // number of colour planes, must be 1
        if( planes != 1 )
        {
            throw new IOException( "Unsupported number of planes: " + planes );
        }
        this.bitsPerPixel = input.readUnsignedShortLE();
        this.compression = 0;
        int nIndexes = 0;
        if( localHeaderSize > 12 )
        {
            this.compression = input.readIntLE();
            input.readIntLE(); // bitmap data size, can be 0 if uncompressed
            int pixelsPerMetreX = input.readIntLE();
            int pixelsPerMetreY = input.readIntLE();
            nIndexes = input.readIntLE(); // 0 to 2^N
            input.readIntLE(); // RGB's, can be ignored
            // Pixels per metre is turned into pixels per inch and rounded; e.g. 2835 / 39.3701 =
            // 72.01 gives 72.
            this.resolutionX = Math.round( pixelsPerMetreX / INCHES_PER_METRE );
            this.resolutionY = Math.round( pixelsPerMetreY / INCHES_PER_METRE );
        }
        if( this.bitsPerPixel <=8 )
        {
            // A count of 0 means the full 2^bpp table, e.g. 256 entries at 8 bits per pixel. More
            // entries than the depth can index is rejected. Depths above 8 take no table, so a
            // non-zero count fails.
            if( nIndexes == 0 )
            {
                nIndexes = 1 << this.bitsPerPixel;
            }
            else if( nIndexes > ( 1 << this.bitsPerPixel ) )
            {
                throw new IOException( "Invalid number of indexes: " + nIndexes );
            }
        }
        else if( nIndexes != 0 )
        {
            throw new IOException( "Non-zero number of indexes: " + nIndexes );
        }

        // seek to the end of the header
        input.seek( headerOffset + localHeaderSize );
        // The masks and colour table are read only when the pixel data starts after the header or
        // its offset is not given. When pixelsOffset is at or before the end of the header there
        // is no room for a table, so a built-in palette chosen by the entry count is used.
        // getPalette gives null for counts other than 2, 4, 16 and 256.
        if( pixelsOffset < 0 || pixelsOffset > headerOffset + localHeaderSize )
        {
            // The three bit-field masks sit straight after the header and before any colour table,
            // so they must be read first.
            if(this.compression == COMPRESSION_BITFIELDS)
            {
                this.redMask = input.readIntLE();
                this.greenMask = input.readIntLE();
                this.blueMask = input.readIntLE();
            }
            if( nIndexes > 0 )
            {
                // 12-byte headers use 3-byte table entries, and larger headers use 4-byte entries.
                this.palette = readPalette( input, nIndexes,
                    (localHeaderSize > 12) ? 4 : 3 );
            }
        }
        else if( this.bitsPerPixel <= 8 )
        {
            // get colour index table
            this.palette = getPalette( nIndexes );
        }

        // 16- and 32-bit images without bit fields get fixed masks. For 16 bits that is 5 bits
        // each, with red at bit 10, green at 5 and blue at 0; for 32 bits it is 8 bits each. Any
        // other depth, including 0, is rejected, since unsupportedType always throws.
        switch( this.bitsPerPixel )
        {
            case 1:
            case 2:
            case 4:
            case 8:
            case 24:
                // uncompressed
                break;
            case 16:
                if( this.compression == COMPRESSION_RGB )
                {
                    // set MSB red, green, LSB blue.
                    this.redMask = 0x7c00;
                    this.greenMask = 0x3e0;
                    this.blueMask = 0x001f;
                }
                break;
            case 32:
                if( this.compression == COMPRESSION_RGB )
                {
                    // set MSB red, green, LSB blue.
                    this.redMask = 0x00ff0000;
                    this.greenMask = 0x0000ff00;
                    this.blueMask = 0x000000ff;
                }
                break;
            default:
                unsupportedType( this.bitsPerPixel, this.compression);
        }


        // Only these pairs are accepted: any listed depth uncompressed, RLE8 with 8 bits, RLE4
        // with 4 bits, and bit fields with 16 or 32 bits. Any other compression value throws.
        switch( this.compression )
        {
            case COMPRESSION_RGB:
                // uncompressed
                break;
            case COMPRESSION_RLE8:
                if( this.bitsPerPixel != 8 )
                {
                    unsupportedType( this.bitsPerPixel, this.compression);
                }
                break;
            case COMPRESSION_RLE4:
                if ( this.bitsPerPixel != 4 )
                {
                    unsupportedType( this.bitsPerPixel, this.compression);
                }
                break;
            case COMPRESSION_BITFIELDS:
                if ( !(this.bitsPerPixel == 16 || this.bitsPerPixel == 32) )
                {
                    unsupportedType( this.bitsPerPixel, this.compression);
                }
                break;
            default:
                unsupportedType( this.bitsPerPixel, this.compression);
        }
    }

    private static void unsupportedType( int bitsPerPixel, int compression )
        throws IOException
    {
        throw new IOException( "Unimplemented DIB type: " + bitsPerPixel
            + " bits/pixel, compression = " + compression );
    }

    /**
     * Loads the pixel data from the file.
     * @param input the input to read from.
     * @param pixelsOffset the offset of the pixel data in the input.
     * @throws IOException if there is an error reading from the input.
     */
    private void readPixels( LittleEndianDataInput input, int pixelsOffset )
        throws IOException
    {
        // With no pixel offset, reading continues where readHeader stopped, just past the header,
        // masks and colour table.
        if( pixelsOffset >= 0 )
        {
            input.seek( pixelsOffset );
        }

        // width * height cannot overflow here, because readHeader rejected any product above
        // Integer.MAX_VALUE. Pixels an RLE stream never writes stay 0, which is transparent black
        // in the default RGB model.
        int[] pixelArray = new int[this.width * this.height];

        switch( this.bitsPerPixel )
        {
            case 1:
                unpack1Bit( input, this.startRow, this.rowStep,
                    this.width, this.height, pixelArray, this.palette );
                break;
            case 2:
                unpack2Bit( input, this.startRow, this.rowStep,
                    this.width, this.height, pixelArray, this.palette );
                break;
            case 4:
                if( this.compression == COMPRESSION_RLE4 )
                {
                    decodeRle4( input, this.width, this.height,
                        pixelArray, this.palette );
                }
                else
                {
                    unpack4Bit( input, this.startRow, this.rowStep,
                        this.width, this.height, pixelArray, this.palette );
                }
                break;
            case 8:
                if( this.compression == COMPRESSION_RLE8 )
                {
                    decodeRle8( input, this.width, this.height,
                        pixelArray, this.palette );
                }
                else
                {
                    unpack8Bit( input, this.startRow, this.rowStep,
                        this.width, this.height, pixelArray, this.palette );
                }
                break;
            case 16:
                unpack16Bit( input, this.startRow, this.rowStep,
                    this.width, this.height,
                    this.redMask, this.greenMask, this.blueMask, pixelArray );
                break;
            case 24:
                unpack24Bit( input, this.startRow, this.rowStep,
                    this.width, this.height, pixelArray );
                break;
            case 32:
                unpack32Bit( input, this.startRow, this.rowStep,
                    this.width, this.height,
                    this.redMask, this.greenMask, this.blueMask, pixelArray );
                break;
        }
        this.pixelData = pixelArray;
    }

    /**
     * Read palette value. Data is stored as 3 or 4 bytes, as BGR or BGR0,
     * where each colour component takes a byte value 0-255.
     * @param input data input stream.
     * @param stride the number of bytes in a RGB triq.
     * @param nIndexes the number of indices to read.
     * @return a palette, in the order the indices occur in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static int[] readPalette( LittleEndianDataInput input, int nIndexes,
        int stride ) throws IOException
    {
        int[] palette = new int[nIndexes];
        for( int j = 0; j < nIndexes; j++ )
        {
            int blue = input.readTrackedUnsignedByte();
            int green = input.readTrackedUnsignedByte();
            int red = input.readTrackedUnsignedByte();
            if( stride == 4 )
            {
                // skip padding
                input.readTrackedUnsignedByte();
            }
            // Alpha is forced to 0xFF, so every palette colour is opaque.
            palette[j] = 0xFF000000 | ( red << 16 ) | ( green << 8 ) | ( blue << 0 );
        }
        return palette;
    }

    /**
     * Returns the palette for a given number of colours in the palette.
     * @param nColours the number of colours to get the palette for.
     * @return an array, ordered the same way as the values for the indexes
     * are stored in the bitmap. Or null if nColours isn't 2, 4, 16 or 256.
     */
    private static int[] getPalette( int nColours )
    {
        int[] result = null;
        switch( nColours )
        {
            case 2:
                result = PALETTE_1BIT;
                break;
            case 4:
                result = PALETTE_2BIT;
                break;
            case 16:
                result = PALETTE_4BIT;
                break;
            case 256:
                result = PALETTE_8BIT;
                break;
        }
        return result;
    }

    private static final int COMPRESSION_RGB = 0;
    private static final int COMPRESSION_RLE8 = 1;
    private static final int COMPRESSION_RLE4 = 2;
    private static final int COMPRESSION_BITFIELDS = 3;
    private static final int COMPRESSION_JPEG = 4;
    @SuppressWarnings("unused")
    private static final int COMPRESSION_PNG = 5;
    /**
     * These built-in tables are used when no colour table is read. Each holds 2^n entries, so
     * every n-bit index is in range.
     */
    private static final int[] PALETTE_1BIT =
    {   // colour index 0,1
        0xff000000, // black
        0xffffffff // white
    };
    private static final int[] PALETTE_2BIT =
    {   // colour index 0-3
        0xff000000, // black
        0xffc0c0c0, // silver
        0xff808080, // grey
        0xffffffff // white
    };
    private static final int[] PALETTE_4BIT =
    {   // colour index 0-15
        0xff000000, // black
        0xff800000, // maroon
        0xff008000, // green
        0xff808000, // olive
        0xff000080, // navy
        0xff800080, // purple
        0xff008080, // teal
        0xffc0c0c0, // silver
        0xff808080, // grey
        0xffff0000, // red
        0xff00ff00, // lime
        0xffffff00, // yellow
        0xff0000ff, // blue
        0xffff00ff, // fuchsia
        0xff00ffff, // aqua
        0xffffffff, // white
    };
    /**
     * 10 + 236 + 10 = 256 entries, one for each 8-bit index.
     */
    private static final int[] PALETTE_8BIT =
    {   // colour index 0-255
        0xff000000, // black
        0xff800000, // maroon
        0xff008000, // green
        0xff808000, // olive
        0xff000080, // navy
        0xff800080, // purple
        0xff008080, // teal
        0xffc0c0c0, // silver
        0xffc0dcc0, // money green
        0xffa6caf0, // sky blue
        // colour index 10-245
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0, // grey
        // colour index 246-255
        0xfffffbf0, // cream
        0xff3a6ea5, // dark blue
        0xff808080, // grey
        0xffff0000, // red
        0xff00ff00, // lime
        0xffffff00, // yellow
        0xff0000ff, // blue
        0xffff00ff, // fuchsia
        0xff00ffff, // aqua
        0xffffffff, // white
    };

    /**
     * Returns 0 for a zero mask instead of looping forever; e.g. 0x3E0 gives 5.
     */
    private static final int countTrailingZeros(int mask)
    {
        int result = 0;
        if (mask != 0)
        {
            while ((mask & 1) == 0)
            {
                mask >>= 1;
                result++;
            }
        }
        return result;
    }

    /**
     * Writes only inside the image. An x at or past ncols, or a negative topPx (a row above the
     * top), is ignored, so overshooting runs do not spill into the next row.
     */
    private static void setPixel( int[] px, int x, int topPx, int colour, int ncols )
    {
        if( x < ncols && topPx >= 0 )
        {
            px[ topPx + x ] = colour;
        }
    }

    /**
     * Returns the number of bytes needed to pack the row of width w with n bits per pixel.
     */
    private static int packedRowBytes( int w, int n )
    {
        // Rounds up to whole bytes; e.g. 5 pixels at 4 bits = 20 bits gives 3 bytes.
        return ( w * n + 7 ) / 8;
    }

    /**
     * Returns the number of bytes needed to align the row of width w with n bits per pixel.
     */
    private static int alignedRowBytes( int w, int n )
    {
        // Rounds a row up to whole 32-bit words. For example, 5 pixels at 4 bits is 20 bits, which
        // becomes 1 word or 4 bytes, against 3 packed bytes, so there is 1 padding byte. At 24
        // bits, 3 pixels are 9 packed bytes and 12 aligned, giving 3 padding bytes.
        return ( w * n + 31 ) / 32 * 4;
    }

    /**
     * Extracts palettized one-bit-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right,
     * from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack1Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows, int[] pixels, int[] palette )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 1 ) - packedRowBytes( ncols, 1 );

        // Reads 1-bit colour indexes, one per pixel.
        RecordReader reader = new RecordReader( input, 1 );
        int topPx = startRow * ncols;
        for( int row = 0; row < nrows; row++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                int colourIndex = reader.readBits();
                pixels[ topPx + i ] = palette[ colourIndex ];
            }
            // The last byte of a row may be only partly used; e.g. 5 pixels at 1 bit use 5 of its
            // 8 bits. The rest is dropped so that padding is counted from a byte boundary.
            reader.alignToByte();

            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                reader.readByte();
            }

            // A rowStep of -1 moves up a row for bottom-up data; +1 moves down for top-down data.
            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts palettized two-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right,
     * from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack2Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows, int[] pixels, int[] palette )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 2 ) - packedRowBytes( ncols, 2 );

        // Same row layout as unpack1Bit, with 2-bit indexes.
        RecordReader reader = new RecordReader( input, 2 );
        int topPx = startRow * ncols;
        for( int row = 0; row < nrows; row++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                int colourIndex = reader.readBits();
                pixels[ topPx + i ] = palette[ colourIndex ];
            }
            reader.alignToByte();

            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                reader.readByte();
            }

            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts palettized four-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right,
     * from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack4Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows, int[] pixels, int[] palette )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 4 ) - packedRowBytes( ncols, 4 );

        // Same row layout as unpack1Bit, with 4-bit indexes.
        RecordReader reader = new RecordReader( input, 4 );
        int topPx = startRow * ncols;
        for( int row = 0; row < nrows; row++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                int colourIndex = reader.readBits();
                pixels[ topPx + i ] = palette[ colourIndex ];
            }
            reader.alignToByte();

            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                reader.readByte();
            }

            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts palettized eight-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right, from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack8Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows, int[] pixels, int[] palette )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 8 ) - packedRowBytes( ncols, 8 );

        int topPx = startRow * ncols;
        for( int j = 0; j < nrows; j++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                // One byte per index, so no bit alignment is needed; only the row padding is
                // skipped.
                int colourIndex = input.readTrackedUnsignedByte();
                pixels[ topPx + i ] = palette[ colourIndex ];
            }
            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                input.readTrackedUnsignedByte();
            }
            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts palettized four-bits-per-pixel RLE data for a compressed bitmap.
     * @param input the compressed stream of bytes starting at the RLE header
     * (i.e. just after the colour table).
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right, from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void decodeRle4( LittleEndianDataInput input,
        int ncols, int nrows, int[] pixels, int[] palette ) throws IOException
    {
        RecordReader reader = new RecordReader( input, 4 );
        int col = 0;

        // RLE scans are stored starting at the bottom row
        int topPx = ( nrows - 1 ) * ncols;

        // startRow and rowStep are not used, so RLE data is always placed bottom-up. The loop ends
        // only on an end-of-bitmap code or when a read throws. Once past the top row, topPx is
        // negative and setPixel discards the pixels.
        for( ;; )
        {
            int byte1 = reader.readByte();
            if( byte1 == 0 )
            {
                int byte2 = reader.readByte();
                // non-repetitious scans
                switch( byte2 )
                {
                    case 0:
                        // end of line
                        col = 0;
                        // End of line moves up one row, because rows are filled from the bottom.
                        topPx -= ncols;
                        continue; // next

                    case 1:
                        // end of bitmap
                        return; // done

                    case 2:
                        // displacement
                        int nCols = reader.readByte();
                        int nRows = reader.readByte();
                        col += nCols;
                        // A delta moves right by nCols and up by nRows rows, because rows are
                        // filled from the bottom. Columns past the right edge are dropped by
                        // setPixel, not wrapped.
                        topPx -= nRows * ncols;
                        continue; // next

                    default:
                        // non-repetitious scans
                        boolean odd = byte2 % 4 == 1 || byte2 % 4 == 2;
                        for( int i = 0; i < byte2; i++ )
                        {
                            setPixel( pixels, col++, topPx,
                                palette[ reader.readBits() ], ncols );
                        }

                        // When byte2 is odd, this discards the unused half of the last byte.
                        reader.alignToByte();

                        // In 'absolute mode' the data is padded to end on a word boundary
                        if( odd )
                        {
                            reader.readByte();
                        }
                        continue; // next
                }
            }

            // repetitious scans, the two colours are packed in the next byte
            int colour1 = palette[ reader.readBits() ];
            int colour2 = palette[ reader.readBits() ];
            // nEven is byte1 rounded down to an even number. Pairs are written first, and an odd
            // count ends with one extra pixel of the first colour.
            int nEven = 2 * ( byte1 / 2 );
            for( int i = 0; i < nEven; i += 2 )
            {
                setPixel( pixels, col++, topPx, colour1, ncols );
                setPixel( pixels, col++, topPx, colour2, ncols );
            }
            if( byte1 % 2 == 1 )
            {
                setPixel( pixels, col++, topPx, colour1, ncols );
            }
        }
    }


    /**
     * Extracts palettized eight-bits-per-pixel RLE data for a compressed bitmap.
     * @param input the input to read from.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right, from top to bottom.
     * @param palette the colours in the bitmap, indexed by the pixel values
     * in the bitmap.
     * @throws IOException if there is an error reading from the file.
     */
    private static void decodeRle8( LittleEndianDataInput input,
        int ncols, int nrows, int[] pixels, int[] palette ) throws IOException
    {
        int col = 0;

        // RLE scans are stored starting at the bottom row
        int topPx = ( nrows - 1 ) * ncols;

        for( ;; )
        {
            // Every code is two bytes. A non-zero first byte is a run of that many pixels in the
            // colour indexed by the second byte. A zero first byte makes the second an escape: 0
            // is end of line, 1 end of bitmap, 2 a delta, and 3 or more an absolute run.
            int byte1 = input.readTrackedUnsignedByte();
            int byte2 = input.readTrackedUnsignedByte();
            if( byte1 == 0 )
            {
                // non-repetitious scans
                switch( byte2 )
                {
                    case 0:
                        // end of line
                        col = 0;
                        topPx -= ncols;
                        continue; // next

                    case 1:
                        // end of bitmap
                        return; // done

                    case 2:
                        // displacement
                        int nCols = input.readTrackedUnsignedByte();
                        int nRows = input.readTrackedUnsignedByte();
                        col += nCols;
                        topPx -= nRows * ncols;
                        // break leaves the switch, and since the else branch is skipped, the loop
                        // moves on to the next code, just as continue does in the other cases.
                        break;

                    default:
                        // non-repetitious scans
                        boolean odd = byte2 % 2 > 0;
                        for( int i = 0; i < byte2; i++ )
                        {
                            setPixel( pixels, col++, topPx,
                                palette[ input.readTrackedUnsignedByte() ], ncols );
                        }

                        if( odd )
                        {
                            // skip 0 byte
                            input.readTrackedUnsignedByte();
                        }
                }
            }
            else
            {
                // repetitious scans
                int colour = palette[ byte2 ];
                for( int i = 0; i < byte1; i++ )
                {
                    setPixel( pixels, col++, topPx, colour, ncols );
                }
            }
        }
    }

    /**
     * Extracts 16-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param redMask a mask describing where the red, green and blue values
     * @param greenMask a mask describing where the red, green and blue values
     * @param blueMask a mask describing where the red, green and blue values
     * appear in the 16-bit word.
     * @param pixels the pixel data, in 32-bit RGB format where alpha is the
     * most significant byte (0xTTRRGGBB).
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack16Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows,
        int redMask, int greenMask, int blueMask, int[] pixels )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 16 ) - packedRowBytes( ncols, 16 );
        // set right-shifts based on mask values
        //   0x1F = 0000 0000 0001 1111
        //   shift = 0
        //
        //   0x3E0 = 0000 0011 1110 0000
        //   shift = 5
        //
        //   0x7C00 = 0111 1100 0000 0000
        //   shift = 10
        int redShift = countTrailingZeros( redMask );
        int greenShift = countTrailingZeros( greenMask );
        int blueShift = countTrailingZeros( blueMask );
        // maximum component values, used to scale each component to 0-255
        int redMax = Math.max( 1, redMask >>> redShift );
        int greenMax = Math.max( 1, greenMask >>> greenShift );
        int blueMax = Math.max( 1, blueMask >>> blueShift );

        int topPx = startRow * ncols;
        for( int j = 0; j < nrows; j++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                // Each pixel is a little-endian 16-bit word. Odd widths leave 2 padding bytes per
                // row; e.g. 3 pixels = 6 bytes, padded to 8.
                int px = input.readUnsignedShortLE();
                pixels[ topPx + i ] = 0xFF000000
                    | ( ( ( px & redMask ) >> redShift ) * 255 / redMax ) << 16
                    | ( ( ( px & greenMask ) >> greenShift ) * 255 / greenMax ) << 8
                    | ( ( ( px & blueMask ) >> blueShift ) * 255 / blueMax );
            }
            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                input.readTrackedUnsignedByte();
            }
            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts 24-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param pixels the pixel data, in 32-bit RGB format where alpha is the
     * most significant byte (0xTTRRGGBB).
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack24Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows, int[] pixels )
        throws IOException
    {
        // each row of pixels is aligned to 32-bits
        int padLength = alignedRowBytes( ncols, 24 ) - packedRowBytes( ncols, 24 );

        int topPx = startRow * ncols;
        for( int j = 0; j < nrows; j++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                // Bytes are stored blue, green, red, and alpha is set to opaque.
                int blue = input.readTrackedUnsignedByte();
                int green = input.readTrackedUnsignedByte();
                int red = input.readTrackedUnsignedByte();
                pixels[ topPx + i ] = 0xFF000000 | ( red << 16 ) | ( green << 8 ) | blue;
            }
            // skip padding bytes
            for( int i = 0; i < padLength; i++ )
            {
                input.readTrackedUnsignedByte();
            }
            topPx += ncols * rowStep;
        }
    }

    /**
     * Extracts 32-bits-per-pixel data for an uncompressed bitmap.
     * @param input the input to read from.
     * @param startRow the row to start from, 0 for the top.
     * @param rowStep the direction to move in the file to get the next row,
     * 1 for top-down and -1 for bottom-up.
     * @param ncols the number of columns in the image.
     * @param nrows the number of rows in the image.
     * @param redMask a mask describing where the red, green and blue values
     * @param greenMask a mask describing where the red, green and blue values
     * @param blueMask a mask describing where the red, green and blue values
     * appear in the 32-bit word.
     * @param pixels the pixel data, in 32-bit ARGB format,
     * ordered from the top-left moving left-to-right, from top to bottom.
     * @throws IOException if there is an error reading from the file.
     */
    private static void unpack32Bit( LittleEndianDataInput input,
        int startRow, int rowStep, int ncols, int nrows,
        int redMask, int greenMask, int blueMask, int[] pixels )
        throws IOException
    {
        // No padding is skipped, since 4-byte pixels always end a row on a 32-bit boundary.
        // Components are shifted down but not rescaled; with the default masks the shifts are 16,
        // 8 and 0.
        int redShift = countTrailingZeros( redMask );
        int greenShift = countTrailingZeros( greenMask );
        int blueShift = countTrailingZeros( blueMask );

        int topPx = startRow * ncols;
        for( int j = 0; j < nrows; j++ )
        {
            for( int i = 0; i < ncols; i++ )
            {
                int px = input.readIntLE();
                // Alpha is always set to 0xFF.
                pixels[ topPx + i ] = 0xFF000000
                    | ( ( px & redMask ) >> redShift ) << 16
                    | ( ( px & greenMask ) >> greenShift ) << 8
                    | ( ( px & blueMask ) >> blueShift );
            }
            topPx += ncols * rowStep;
        }
    }

    private int width;
    private int height;
    private int resolutionX;
    private int resolutionY;
    private Dimension resolution;
    private int bitsPerPixel;
    private ColorModel colourModel;
    private int[] pixelData;
    private int startRow; // first row to process
    private int rowStep; // direction to process rows
    private int compression;
    private int redMask;
    private int greenMask;
    private int blueMask;
    // palette for indexed 1, 2, 4 and 8 bitmaps
    private int[] palette;

    private Image image;
}
