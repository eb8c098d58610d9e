package com.dranetor.MetafileRenderer;

import com.dranetor.Utilities.DoubleDimension;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Mainly just an array of {@link Record records}.
 */
public class Metafile
{
    /**
     * Records in the order they were added. Rendering replays them in this same order.
     */
    private Vector records = new Vector();
    private int type;
    private Rectangle frame;
    private DoubleDimension resolution;
    private boolean unrenderable;
    private boolean finished;

    /**
     * Used when setDpi is never called; passed to every RenderContext.
     */
    private int dpi = 50;

    /**
     * Metafile type constant for EMF.
     */
    public final static int isEMF = 1;

    /**
     * Metafile type constant for WMF.
     */
    public final static int isWMF = 2;

    /**
     * Metafile type constant for BMP.
     */
    public final static int isBMP = 3;

    /**
     * Metafile type constant for DIB.
     */
    public final static int isDIB = 4;
    /**
     * Never returned by deduceMetafileType or typeFromName. Only a caller passing it to the
     * DataInput constructor reaches OtherRecordReader.
     */
    final static int otherType = 5;

    /**
     * Return a constant indicating the type of metafile image the given data is
     * or possibly is.
     *
     * @param metafile   The image data.
     *
     * @return Either {@link #isEMF}, {@link #isBMP}, {@link #isDIB},
     *         {@link #isWMF}, or 0.
     */
    public static int deduceMetafileType(byte[] metafile)
    {
        // A null array throws NullPointerException here.
        return deduceMetafileType(metafile, 0, metafile.length);
    }

    /**
     * Return a constant indicating the type of metafile image the given data is
     * or possibly is.
     *
     * @param metafile   The metafile image data.
     * @param start      The data start index.
     * @param length     The data length.
     *
     * @return Either {@link #isEMF}, {@link #isBMP}, {@link #isDIB},
     *         {@link #isWMF}, or 0.
     */
    public static int deduceMetafileType(byte[] metafile, int start, int length)
    {
        // Checks run in this order and the first match wins, so data accepted by several matchers
        // gets the earliest type. 0 means no match.
        if (EmfRecord.matches(metafile, start, length))
            return isEMF;
        if (WmfRecord.matches(metafile, start, length))
            return isWMF;
        if (BitmapRecordReader.matchesBmp(metafile, start, length))
            return isBMP;
        if (BitmapRecordReader.matchesDib(metafile, start, length))
            return isDIB;
        return 0;
    }

    /**
     * Return whether the given data appears to be EMF.
     *
     * @param metafile   The image data.
     *
     * @return <code>true</code> if the given data appears to be EMF.
     */
    public static boolean isEMF(byte[] metafile)
    {
        return isEMF(metafile, 0, metafile.length);
    }

    /**
     * Return whether the given data appears to be EMF.
     *
     * @param metafile   The metafile image data.
     * @param start      The data start index.
     * @param length     The data length.
     *
     * @return <code>true</code> if the given data appears to be EMF.
     */
    public static boolean isEMF(byte[] metafile, int start, int length)
    {
        return EmfRecord.matches(metafile, start, length);
    }

    /**
     * Return whether the given data appears to be WMF.
     *
     * @param metafile   The image data.
     *
     * @return <code>true</code> if the given data appears to be WMF.
     */
    public static boolean isWMF(byte[] metafile)
    {
        return isWMF(metafile, 0, metafile.length);
    }

    /**
     * Return whether the given data appears to be WMF.
     *
     * @param metafile   The metafile image data.
     * @param start      The data start index.
     * @param length     The data length.
     *
     * @return <code>true</code> if the given data appears to be WMF.
     */
    public static boolean isWMF(byte[] metafile, int start, int length)
    {
        return WmfRecord.matches(metafile, start, length);
    }

    /**
     * Return whether the given data appears to be BMP.
     *
     * @param metafile   The image data.
     *
     * @return <code>true</code> if the given data appears to be BMP.
     */
    public static boolean isBMP(byte[] metafile)
    {
        return isBMP(metafile, 0, metafile.length);
    }

    /**
     * Return whether the given data appears to be BMP.
     *
     * @param metafile   The metafile image data.
     * @param start      The data start index.
     * @param length     The data length.
     *
     * @return <code>true</code> if the given data appears to be BMP.
     */
    public static boolean isBMP(byte[] metafile, int start, int length)
    {
        return BitmapRecordReader.matchesBmp(metafile, start, length);
    }

    /**
     * Return whether the given data appears to be DIB.
     *
     * @param metafile   The image data.
     *
     * @return <code>true</code> if the given data appears to be DIB.
     */
    public static boolean isDIB(byte[] metafile)
    {
        return isDIB(metafile, 0, metafile.length);
    }

    /**
     * Return whether the given data appears to be DIB.
     *
     * @param metafile   The metafile image data.
     * @param start      The data start index.
     * @param length     The data length.
     *
     * @return <code>true</code> if the given data appears to be DIB.
     */
    public static boolean isDIB(byte[] metafile, int start, int length)
    {
        return BitmapRecordReader.matchesDib(metafile, start, length);
    }

    /**
     * Open a metafile specified by name.
     *
     * @param fileName   The metafile's name.
     */
    public Metafile(String fileName) throws IOException
    {
        this(new File(fileName));
    }

    /**
     * Open a metafile specified by a {@link File file}.
     *
     * @param file   The metafile file.
     */
    public Metafile(File file) throws IOException
    {
        // First guess type by file name.
        type = typeFromName(file.getName().toLowerCase());
        // If the name has no known extension, type is 0 and readFile inspects the content instead.
        readFile(file);
    }

    /**
     * Create a metafile from the whole bytes of an image file.
     *
     * @param image   The image bytes.
     */
    public Metafile(byte[] image) throws IOException
    {
        this(image, 0, image.length);
    }

    /**
     * Create a metafile from a segment of bytes of an image file.
     *
     * @param metafile   The image bytes.
     * @param start      The bytes' start index.
     * @param length     The number of bytes.
     */
    public Metafile(byte[] metafile, int start, int length) throws IOException
    {
        // Type comes from the bytes alone. An unrecognised segment gives type 0, and readRecords
        // then adds no records.
        this(new DataInputStream(new ByteArrayInputStream(metafile, start, length)),
                deduceMetafileType(metafile, start, length));
    }

    /**
     * Create a metafile of the given type from a data input.
     */
    public Metafile(DataInput input, int type) throws IOException
    {
        // type is not checked. A value that no branch of readRecords handles leaves the metafile
        // with no records.
        this.type = type;
        readRecords(input);
    }

    private static int typeFromName(String name)
    {
        // Expects a lower-case name, which the File constructor supplies. Any other ending yields
        // 0.
        return name.endsWith(".emf") ? isEMF : name.endsWith(".wmf") ? isWMF :
                name.endsWith(".bmp") ? isBMP : name.endsWith(".dib") ? isDIB : 0;
    }

    /**
     * Return the metafile type.
     *
     * @return <code>isEMF</code>, <code>isBMP</code>, <code>isDIB</code>,
     * <code>isWMF</code>, <code>otherType</code>, or 0.
     */
    public int getMetafileType()
    {
        return type;
    }

    /**
     * Return whether the metafile is EMF.
     *
     * @return <code>true</code> if the metafile is EMF.
     */
    public boolean isEMF()
    {
        return type == isEMF;
    }

    /**
     * Return whether the metafile is WMF.
     *
     * @return <code>true</code> if the metafile is WMF.
     */
    public boolean isWMF()
    {
        return type == isWMF;
    }

    /**
     * Return whether the metafile is BMP.
     *
     * @return <code>true</code> if the metafile is BMP.
     */
    public boolean isBMP()
    {
        return type == isBMP;
    }

    /**
     * Return whether the metafile is DIB.
     *
     * @return <code>true</code> if the metafile is DIB.
     */
    public boolean isDIB()
    {
        return type == isDIB;
    }

    private void readFile(File file) throws IOException
    {
        try
        {
            InputStream stream = openStream(file);

            // A missing, non-file or unreadable path gives no stream. The metafile is then left
            // empty without an exception.
            if (stream == null)
                return;

            try
            {
                DataInputStream input = new DataInputStream(stream);

                // Only when the name gave no type is the whole stream buffered in memory so it can
                // be sniffed. input then reads from that copy, not from the stream.
                if (type == 0)
                {
                    byte[] data = readAll(stream);
                    type = deduceMetafileType(data);
                    input = new DataInputStream(new ByteArrayInputStream(data));
                }

                readRecords(input);

                // Close errors are ignored so a completed read is not turned into a failure.
                try
                {
                    input.close();
                }
                catch (IOException exception)
                {
                }
            }
            finally
            {
                // Runs even when readRecords throws, so the file is released before the exception
                // propagates.
                try
                {
                    stream.close();
                }
                catch (IOException exception)
                {
                }
            }
        }
        catch (IOException exception)
        {
            throw exception;
        }
    }

    /**
     * Reads to end of stream in chunks of up to 4096 bytes. For example, 10000 bytes takes at
     * least three reads: 4096, 4096 and 1808.
     */
    private static byte[] readAll(InputStream stream) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer)) != -1)
            bytes.write(buffer, 0, count);
        return bytes.toByteArray();
    }

    /**
     * Returns null rather than throwing when the path does not exist, is not a regular file, or
     * cannot be read.
     */
    private InputStream openStream(File file) throws IOException
    {
        if (!file.exists())
            return null;
        if (!file.isFile())
            return null;
        if (!file.canRead())
            return null;
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * Type 0 and any unknown value fall through every branch: no records are added and no error is
     * raised.
     */
    private void readRecords(DataInput input) throws IOException
    {
        if (type == isEMF)
        {
            /* Read the EMF file. */
            EmfRecord.readRecords(input, this);
        }
        else if (type == isWMF)
        {
            /* Read the WMF file. */
            WmfRecord.readRecords(input, this);
        }
        else if (type == isBMP)
        {
            /* Read the BMP file. */
            BitmapRecordReader.readBmp(input, this);
        }
        else if (type == isDIB)
        {
            /* Read the DIB file. */
            BitmapRecordReader.readDib(input, this);
        }
        else if (type == otherType)
        {
            /* Read the other file. */
            OtherRecordReader.read(input, this);
        }
    }

    void addRecord(Record record)
    {
        records.addElement(record);
    }

    int recordCount()
    {
        return records.size();
    }

    /**
     * Return the metafile frame, if any.
     *
     * @return The frame, or <code>null</code> if there isn't one.
     */
    public Rectangle getFrame()
    {
        return frame;
    }

    void setFrame(Rectangle frame)
    {
        this.frame = frame;
    }

    /**
     * Return the resolution, rounded to whole numbers.
     *
     * @return The resolution, or <code>null</code> if there isn't one.
     */
    public Dimension getResolution()
    {
        // Each axis is rounded separately, so 95.5 x 95.4 becomes 96 x 95.
        if (resolution == null)
            return null;
        return new Dimension((int)Math.round(resolution.width),
                (int)Math.round(resolution.height));
    }

    void setResolution(DoubleDimension resolution)
    {
        this.resolution = resolution;
    }

    void setDpi(int dpi)
    {
        this.dpi = dpi;
    }

    /**
     * Return whether the metafile can possibly be rendered.
     *
     * @return <code>true</code> if the metafile can possibly be rendered.
     */
    public boolean canBeRendered()
    {
        return !unrenderable;
    }

    /**
     * Nothing in this class resets the flag, so canBeRendered stays false from then on.
     */
    void markUnrenderable()
    {
        unrenderable = true;
    }

    void markFinished()
    {
        finished = true;
    }

    /**
     * Render the metafile image isotropically into the given
     * {@link Graphics2D graphics object} in the specified
     * {@link Rectangle rectangle}.
     *
     * @param g      The graphics to render into.
     * @param rect   The rectangle to render in.
     */
    public void render(Graphics2D g, Rectangle rect)
    {
        renderRecords(g, rect, true);
    }

    /**
     * Render the metafile image anisotropically into the given
     * {@link Graphics2D graphics object} in the specified
     * {@link Rectangle rectangle}.
     *
     * @param g      The graphics to render into.
     * @param rect   The rectangle to render in.
     */
    public void renderAnisotropically(Graphics2D g, Rectangle rect)
    {
        renderRecords(g, rect, false);
    }

    private void renderRecords(Graphics2D g, Rectangle rect, boolean isotropic)
    {
        int index = 0;
        int count = records.size();
        // Records draw on a copy, so transforms, clips and colours they set do not reach the
        // caller's graphics.
        Graphics2D scratchGraphics = (Graphics2D)g.create();

        try
        {
            // A fresh context per call, so state set during one render never carries into the
            // next.
            RenderContext context = new RenderContext(scratchGraphics, dpi, frame,
                    resolution, rect, isotropic);

            // The boolean each record returns is ignored. A record reporting false does not stop
            // the loop.
            for (int i = 0; i < count; i++)
                ((Record)records.elementAt(i)).render(context, index++);
        }
        finally
        {
            // Disposed even if a record throws, releasing the copy's resources.
            scratchGraphics.dispose();
        }
    }
}
