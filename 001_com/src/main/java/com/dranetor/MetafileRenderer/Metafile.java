package com.dranetor.MetafileRenderer;

import com.dranetor.Utilities.Extent;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Represents a Windows metafile (<code>.emf</code> or <code>.wmf</code>). An
 * instance may be used to render the metafile into an AWT
 * <code>Graphics2D</code> object (or any subclass).
 * 
 * <h1>Supported Image Formats</h1> The different formats we can render are EMF,
 * WMF, BMP, and DIB.
 */
public class Metafile
{
    /**
     * Records in the order the readers added them; renderRecords executes them in this order, so
     * insertion order is drawing order.
     */
    private Vector records = new Vector();

    /**
     * Stays null until a reader calls setFrame; getFrame then returns null.
     */
    private Rectangle frame;

    private Extent resolution;

    /**
     * Used for rendering unless a reader calls setDpi.
     */
    private int dpi = 50;

    /**
     * Set by markUnrenderable while reading and never cleared afterwards.
     */
    private boolean unrenderable;

    /**
     * Set by markFinished; once set it is never cleared.
     */
    private boolean finished;

    /** Type code for EMF data. */
    public static final int isEMF = 1;

    /** Type code for WMF data. */
    public static final int isWMF = 2;

    /** Type code for BMP data. */
    public static final int isBMP = 3;

    /** Type code for DIB data. */
    public static final int isDIB = 4;

    /** Type code for data read by <code>GdiCommentRecord</code>. */
    static final int dispatchType = 5;

    /**
     * Is this a Windows <code>.emf</code> file?
     * 
     * @param bytes file contents
     * @return <code>true</code> if this is a valid <code>.emf</code> file
     */
    public static boolean isEMF(byte[] bytes)
    {
        return isEMF(bytes, 0, bytes.length);
    }

    /**
     * Is this a Windows <code>.emf</code> file?
     * 
     * @param bytes file contents
     * @param offset offset within byte array
     * @param length length of the file contents
     * @return <code>true</code> if this is a valid <code>.emf</code> file
     */
    public static boolean isEMF(byte[] bytes, int offset, int length)
    {
        return EmfRecord.isParsable(bytes, offset, length);
    }

    /**
     * Deduces whether the bytes represent a WMF, EMF, BMP, or DIB.
     * 
     * @param bytes file contents
     * @return one of <code>isWMF</code>, <code>isEMF</code>,
     *         <code>isBMP</code>, <code>isDIB</code>, or 0 if it matches
     *         none of these
     * @see #isBMP
     */
    public static int deduceMetafileType(byte[] bytes)
    {
        return deduceMetafileType(bytes, 0, bytes.length);
    }

    /**
     * Deduces whether the bytes represent a WMF, EMF, BMP, or DIB.
     * 
     * @param bytes file contents
     * @param offset start offset
     * @param length number of bytes to examine
     * @return one of <code>isWMF</code>, <code>isEMF</code>,
     *         <code>isBMP</code>, <code>isDIB</code>, or 0 if it matches
     *         none of these
     * @see #isBMP
     */
    public static int deduceMetafileType(byte[] bytes, int offset, int length)
    {
        // The first test that accepts the data wins, so EMF is tried before WMF and BMP before
        // DIB. Reordering can change the answer for data that more than one test accepts.
        if (EmfRecord.isParsable(bytes, offset, length))
        {
            return isEMF;
        }
        else if (MetaRecord.parseBytes(bytes, offset, length))
        {
            return isWMF;
        }
        else if (BitmapFileRecord.isBitmapData(bytes, offset, length))
        {
            return isBMP;
        }
        else if (BitmapFileRecord.isDIBData(bytes, offset, length))
        {
            return isDIB;
        }
        else
        {
            // Zero matches no branch in readRecords, so a metafile built with it holds no records.
            return 0;
        }
    }

    /**
     * Is this a Windows <code>.wmf</code> file?
     * 
     * @param bytes file contents
     * @return <code>true</code> if this is a valid <code>.wmf</code> file
     */
    public static boolean isWMF(byte[] bytes)
    {
        return isWMF(bytes, 0, bytes.length);
    }

    /**
     * Is this a Windows <code>.wmf</code> file?
     * 
     * @param bytes file contents
     * @param offset offset within byte array
     * @param length length of the file contents
     * @return <code>true</code> if this is a valid <code>.wmf</code> file
     */
    public static boolean isWMF(byte[] bytes, int offset, int length)
    {
        return MetaRecord.parseBytes(bytes, offset, length);
    }

    /**
     * Is this a Windows <code>.bmp</code> file?
     * 
     * @param bytes file contents
     * @return <code>true</code> if this is a valid <code>.bmp</code> file
     */
    public static boolean isBMP(byte[] bytes)
    {
        return isBMP(bytes, 0, bytes.length);
    }

    /**
     * Is this a Windows <code>.bmp</code> file?
     * 
     * @param bytes file contents
     * @param offset offset within byte array
     * @param length length of the file contents
     * @return <code>true</code> if this is a valid <code>.bmp</code> file
     */
    public static boolean isBMP(byte[] bytes, int offset, int length)
    {
        return BitmapFileRecord.isBitmapData(bytes, offset, length);
    }

    /**
     * Is this a Windows <code>.dib</code> file?
     * 
     * @param bytes file contents
     * @return <code>true</code> if this is a valid <code>.dib</code> file
     */
    public static boolean isDIB(byte[] bytes)
    {
        return isDIB(bytes, 0, bytes.length);
    }

    /**
     * Is this a Windows <code>.dib</code> file?
     * 
     * @param bytes file contents
     * @param offset offset within byte array
     * @param length length of the file contents
     * @return <code>true</code> if this is a valid <code>.dib</code> file
     */
    public static boolean isDIB(byte[] bytes, int offset, int length)
    {
        return BitmapFileRecord.isDIBData(bytes, offset, length);
    }

    /**
     * Constructor. The type is taken from the file name's extension, else from
     * the content; a file that does not exist or cannot be read yields an
     * empty metafile.
     * 
     * @param filename of the metafile
     * @exception IOException if reading the file fails
     */
    public Metafile(String filename) throws IOException
    {
        super();

        // A missing or unreadable file leaves the record list empty instead of throwing.
        readFile(new File(filename));
    }

    /**
     * Constructor.
     * 
     * @param bytes the file's contents
     * @exception IOException if reading the data fails
     */
    public Metafile(byte[] bytes) throws IOException
    {
        this(bytes, 0, bytes.length);
    }

    /**
     * Constructor.
     * 
     * @param bytes the file's contents
     * @param offset offset within byte array
     * @param length length of the file contents
     * @exception IOException if reading the data fails
     */
    public Metafile(byte[] bytes, int offset, int length) throws IOException
    {
        // The same bytes are examined twice: once to deduce the type, then again through the
        // stream.
        this(new DataInputStream(new ByteArrayInputStream(bytes, offset, length)), 
            deduceMetafileType(bytes, offset, length));
    }

    /**
     * Constructor.
     * 
     * @param input the file's contents
     * @param metafileType one of <code>isEMF</code>, <code>isWMF</code>,
     *            <code>isBMP</code> or <code>isDIB</code>; other values
     *            read nothing
     * @exception IOException if reading the data fails
     * @see #deduceMetafileType
     */
    public Metafile(DataInput input, int metafileType) throws IOException
    {
        super();

        // A type code other than the five known ones reads nothing and throws nothing.
        readRecords(input, metafileType);
    }

    private void readFile(File file) throws IOException
    {
        try
        {
            // Null means the path is missing, is not a regular file, or cannot be read.
            InputStream input = openStream(file);
            if (input == null)
            {
                return ;
            }

            try
            {
                DataInputStream eof = new DataInputStream(input);
                // The type comes from the extension, compared case-insensitively, so "A.EMF"
                // reads as EMF. An unknown extension has the type deduced from the content.
                String filename = file.getName().toLowerCase();
                int metafileType = 
                    filename.endsWith(".emf") ? isEMF :
                    filename.endsWith(".wmf") ? isWMF :
                    filename.endsWith(".bmp") ? isBMP :
                    filename.endsWith(".dib") ? isDIB : 0;
                if (metafileType == 0)
                {
                    byte[] bytes = input.readAllBytes();
                    metafileType = deduceMetafileType(bytes);
                    eof = new DataInputStream(new ByteArrayInputStream(bytes));
                }
                readRecords(eof, metafileType);

                // Closing the DataInputStream also closes input. The finally block closes input
                // again, so the file is still released if readRecords throws.
                try
                {
                    eof.close();
                }
                catch (IOException ignored)
                {
                }
            }
            finally
            {
                try
                {
                    input.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
    }

    /**
     * Returns null instead of throwing. FileInputStream can still throw if the file changes
     * between these checks and the open.
     */
    private InputStream openStream(File file) throws IOException
    {
        if (!file.exists())
        {
            return null;
        }
        else if (!file.isFile())
        {
            return null;
        }
        else if (!file.canRead())
        {
            return null;
        }
        else
        {
            return new BufferedInputStream(new FileInputStream(file));
        }
    }

    private void readRecords(DataInput input, int metafileType)
        throws IOException
    {
        // Each reader receives this metafile so it can store what it reads.
        if (metafileType == isEMF)
        {
            EmfRecord.readRecords(input, this);
        }
        else if (metafileType == isWMF)
        {
            MetaRecord.readAllRecords(input, this);
        }
        else if (metafileType == isBMP)
        {
            BitmapFileRecord.readBitmap(input, this);
        }
        else if (metafileType == isDIB)
        {
            BitmapFileRecord.readDIBRecord(input, this);
        }
        else if (metafileType == dispatchType)
        {
            GdiCommentRecord.readAll(input, this);
        }
    }

    /**
     * Records are appended, so the order of calls is the order of execution.
     */
    void addRecord(Record entry)
    {
        records.addElement(entry);
    }

    int recordCount()
    {
        return records.size();
    }

    /**
     * Get the frame of this metafile.
     * 
     * @return the frame or <code>null</code> if it is unknown
     */
    public Rectangle getFrame()
    {
        return frame;
    }

    void setFrame(Rectangle value)
    {
        frame = value;
    }

    /**
     * Get the resolution of this metafile, rounded to whole numbers.
     * 
     * @return the resolution or <code>null</code> if not known.
     */
    public Dimension getResolution()
    {
        // An unset resolution gives null.
        if (resolution == null)
        {
            return null;
        }
        else
        {
            // Each call builds a new Dimension, so callers cannot change the stored Extent. Halves
            // round up, so 72.5 gives 73.
            return new Dimension(
                (int)Math.round(resolution.x), 
                (int)Math.round(resolution.y));
        }
    }

    void setResolution(Extent value)
    {
        resolution = value;
    }

    void setDpi(int value)
    {
        dpi = value;
    }

    /**
     * Checks that the metafile can be rendered.
     * 
     * @return false if the metafile was marked as unrenderable while it was
     *         read.
     */
    public boolean canBeRendered()
    {
        return !unrenderable;
    }

    void markUnrenderable()
    {
        unrenderable = true;
    }

    void markFinished()
    {
        finished = true;
    }

    /**
     * Renders this metafile isotropically (ie. the <code>dstRect</code>
     * argument provides the bounds for the isotropic (fixed aspect ratio)
     * projection of the metafile onto the graphics <code>g</code>)
     * 
     * @param g destination graphics
     * @param dstRect destination
     */
    public void render(Graphics2D g, Rectangle dstRect)
    {
        renderRecords(g, dstRect, true);
    }

    /**
     * Renders this metafile (ie. the <code>dstRect</code> argument provides
     * the bounds for the anisotropic (free aspect ratio) projection of the
     * metafile onto the graphics <code>g</code>)
     * 
     * @param g destination graphics
     * @param dstRect destination
     */
    public void renderAnisotropically(Graphics2D g, Rectangle dstRect)
    {
        renderRecords(g, dstRect, false);
    }

    private void renderRecords(
        Graphics2D g, 
        Rectangle dstRect, 
        boolean isotropic)
    {
        // execute receives the index before the increment, so the first record gets 0. Its boolean
        // result is ignored, so a failing record does not stop the loop.
        int i = 0;
        int n = records.size();

        // Records draw into a copy of g, so clip, transform and color changes do not reach the
        // caller's graphics. The finally block disposes the copy even if a record throws.
        Graphics2D cropped = (Graphics2D)g.create();
        try
        {
            // frame and resolution may be null if no reader set them.
            MetafileGraphicsRenderer gfx = 
                new MetafileGraphicsRenderer(
                    cropped, 
                    dpi, 
                    this.frame, 
                    resolution, 
                    dstRect, 
                    isotropic);

            while (i < n)
            {
                ((Record)records.elementAt(i)).execute(gfx, i++);
            }
        }
        finally
        {
            cropped.dispose();
        }
    }
}
