/*
 * Replays low-level drawing commands onto a Java Graphics2D. Callers fill an object table with
 * pens, brushes, fonts and clip entries, select them into the current GraphicsState, and then call
 * the outline, fill, bitmap and text methods, which read that state. Logical coordinates pass
 * through original translation, scale-to-fit, resolution and a user transform built from origin,
 * position, extent, page units and world transform; resetTransforms installs the whole chain on
 * graphics. Clips are kept in page space and rebuilt by applyClip. pushState and popState keep a
 * linked stack of GraphicsState copies that share object references with their parents.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.Utilities.DrawString;
import com.dranetor.Utilities.Extent;
import com.dranetor.Utilities.FontFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.text.AttributedString;

/**
 * Rendering engine that processes low-level drawing commands, and renders them to Java equivalents
 */
class MetafileGraphicsRenderer implements ImageObserver
{
    public static final int SIGN_BIT = 0x80000000;

    /**
     * Plain integer names used as indexes, counts and case labels below; for example ZERO is the
     * fallback slot in findFreeSlot and ONE is the squeeze mode tested in drawText.
     */
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int TEN = 10;
    public static final int ELEVEN = 11;
    public static final int TWELVE = 12;
    public static final int THIRTEEN = 13;
    public static final int FOURTEEN = 14;
    public static final int FIFTEEN = 15;
    public static final int SIXTEEN = 16;
    public static final int SEVENTEEN = 17;
    public static final int EIGHTEEN = 18;
    public static final int NINETEEN = 19;

    /**
     * Mapping modes handled by setPageUnits; only MM_ISOTROPIC and MM_ANISOTROPIC let setPageSize
     * and setExtent change the mapping, and the constructor picks one of those two from
     * scaleToFit.
     */
    public static final int MM_TEXT = 1;
    public static final int MM_LOMETRIC = 2;
    public static final int MM_HIMETRIC = 3;
    public static final int MM_LOENGLISH = 4;
    public static final int MM_HIENGLISH = 5;
    public static final int MM_TWIPS = 6;
    public static final int MM_ISOTROPIC = 7;
    public static final int MM_ANISOTROPIC = 8;

    public static final int HATCH_1 = 1;
    public static final int HATCH_2 = 2;
    public static final int HATCH_3 = 3;
    public static final int HATCH_0 = 0;

    /**
     * Text alignment bits tested by drawText: TA_UPDATECP is bit 1, horizontal alignment is read
     * from textAlign & 6 and vertical alignment from textAlign & 24, so TA_LEFT and TA_TOP are the
     * zero values of their fields.
     */
    public static final int TA_UPDATECP = 1;
    public static final int TA_TOP = 0; 
    public static final int TA_RIGHT = 2;
    public static final int ALIGN_6 = 6;
    public static final int TA_LEFT = 0;
    public static final int TA_BOTTOM = 8;
    public static final int ALIGN_24 = 24;
    public static final int TA_RTLREADING = 256;
    public static final int TA_CENTER = 6;
    public static final int ALIGN_24B = 24;
    public static final int TA_BASELINE = 24;
    public static final int ALIGN_8B = 8;
    public static final int ALIGN_0C = 0;
    public static final int ALIGN_6C = 6;
    public static final int ALIGN_2C = 2;
    public static final int ALIGN_0D = 0;
    public static final int ALIGN_2B = 2;
    public static final int ALIGN_4 = 4;
    public static final int ALIGN_16 = 16;    
    /**
     * ETO_RTLREADING is tested on drawText's textDrawTreatment argument, while TA_RTLREADING is
     * tested on the stored alignment; either one switches the text run to right-to-left.
     */
    public static final int ETO_RTLREADING = 128;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 0x00000800;
    public static final int FLAG_4096 = 4096;
    public static final int FLAG_8192 = 8192;
    
    
    /**
     * Binary mix modes stored in GraphicsState.rop2; applyPaint emulates each one by recomputing
     * the paint, and every outline and fill method skips its output entirely under R2_NOP.
     */
    public static final int R2_BLACK = 1;
    public static final int R2_NOTMERGEPEN = 2;
    public static final int ROP_FLAG_1 = 1; 
    public static final int ROP_FLAG_2 = 2;
    public static final int R2_MASKNOTPEN = 3;
    public static final int R2_NOTCOPYPEN = 4;
    public static final int R2_MASKPENNOT = 5;
    public static final int R2_NOT = 6;
    public static final int R2_XORPEN = 7;
    public static final int R2_NOTMASKPEN = 8;
    public static final int R2_MASKPEN = 9;
    public static final int R2_NOTXORPEN = 10;
    public static final int R2_NOP = 11;
    public static final int R2_MERGENOTPEN = 12;
    public static final int R2_COPYPEN = 13;
    public static final int R2_MERGEPENNOT = 14;
    public static final int R2_MERGEPEN = 15;
    public static final int R2_WHITE = 16;
    /**
     * Raster operation codes matched by drawBitmap; a code not listed in its switch falls through
     * to a plain draw of the source bitmap.
     */
    public static final int SRCCOPY = 13369376;
    public static final int SRCPAINT = 15597702;
    public static final int SRCAND = 8913094;
    public static final int SRCINVERT = 6684742;
    public static final int SRCERASE = 4457256;
    public static final int NOTSRCCOPY = 3342344;
    public static final int NOTSRCERASE = 1114278;
    public static final int MERGECOPY = 12583114;
    public static final int MERGEPAINT = 12255782;
    public static final int PATCOPY = 15728673;
    public static final int PATPAINT = 16452105;
    public static final int PATINVERT = 5898313;
    public static final int DSTINVERT = 5570569;
    public static final int BLACKNESS = 66;
    public static final int WHITENESS = 16711778;
    /**
     * Polygon fill rules for setFillRule: ALTERNATE becomes even-odd winding in fillPolygon and
     * fillPolyPolygon, any other value non-zero winding.
     */
    public static final int ALTERNATE = 1;
    public static final int WINDING = 2;
    public static final int ONE_B = 1;
    public static final int TWO_B = 2;
    public static final int FOUR_B = 4;
    public static final int SIX_B = 6;
    public static final int SIX_C = 6;
    /**
     * Combining modes for applyTransform; only MWT_IDENTITY, MWT_LEFTMULTIPLY and
     * MWT_RIGHTMULTIPLY change the stored transform.
     */
    public static final int MWT_IDENTITY = 1;
    public static final int MWT_LEFTMULTIPLY = 2;
    public static final int MWT_RIGHTMULTIPLY = 3;
    public static final int MWT_SET = 4;
    /**
     * Background modes; drawText paints a box behind the text only when bkMode is OPAQUE, which is
     * the GraphicsState default.
     */
    public static final int TRANSPARENT = 1;
    public static final int OPAQUE = 2;
    /**
     * Region combining modes dispatched by setClipShapeMode; RGN_COPY and any unlisted value
     * replace the clip outright.
     */
    public static final int RGN_AND = 1;
    public static final int RGN_OR = 2;
    public static final int RGN_XOR = 3;
    public static final int RGN_DIFF = 4;
    public static final int RGN_COPY = 5;
    /**
     * Arc directions; adjustArcAngle changes the sweep only when arcDirection is AD_CLOCKWISE.
     */
    public static final int AD_COUNTERCLOCKWISE = 1;
    public static final int AD_CLOCKWISE = 2;
    public static final int ZERO_G = 0;
    public static final int ONE_G = 1;
    
    /**
     * WHITE_MASK keeps the 24 RGB bits of an ARGB int and ALPHA_MASK the top alpha byte; OR-ing a
     * value with ALPHA_MASK makes that pixel fully opaque.
     */
    private static final int WHITE_MASK = 0x00FFFFFF;
    private static final int ALPHA_MASK = 0xFF000000;

    /**
     * RGB values with alpha stripped so they compare and combine with masked pixels; grayRgb is
     * the assumed destination color in applyPaint's mix-mode emulation.
     */
    static final int blackRgb = Color.black.getRGB() & WHITE_MASK;
    static final int grayRgb = Color.gray.getRGB() & WHITE_MASK;
    static final int whiteRgb = Color.white.getRGB() & WHITE_MASK;

    /**
     * Target surface; every drawing, clip and transform change goes to this one object, and its
     * transform equals getBaseTransform except inside drawText and flipped drawBitmap calls, which
     * restore it before returning.
     */
    final Graphics2D graphics;

    /**
     * Number of object slots requested by the caller; entries is sized one larger than this.
     */
    private final int stateCount;

    // Page-related settings
    private final Extent pageSize;
    /**
     * Device resolution in dots per inch; a null argument in the constructor means defaultDpi on
     * both axes.
     */
    private final Extent resolution;
    /**
     * Page size in nominal units with the scale-to-fit factor divided out; setPageUnits derives
     * the page units of the fixed modes from it.
     */
    private final Extent viewport;
    
    // Cached transforms
    private final AffineTransform originalTransform;
    /**
     * scaleTransform fits the page into pageBounds and resolutionTransform converts device dots to
     * defaultDpi pixels; both are fixed after construction, unlike the caches below.
     */
    private final AffineTransform scaleTransform;
    private final AffineTransform resolutionTransform;
    /**
     * Lazily built compositions; resetTransforms nulls all of them and each getter rebuilds its
     * own value on next use.
     */
    private AffineTransform userTransformCache;
    private AffineTransform baseTransformCache;
    private AffineTransform viewTransformCache;
    private AffineTransform pageTransformCache;
    private AffineTransform renderTransformCache;

    // Cached inverse transforms
    private final AffineTransform inverseOriginalTransform;
    /**
     * Inverses of the fixed transforms, computed once; a singular transform inverts to identity
     * through invertTransform.
     */
    private final AffineTransform inverseScaleTransform;
    private final AffineTransform inverseResolutionTransform;
    /**
     * Inverse caches, each rebuilt from its matching forward getter after resetTransforms clears
     * it.
     */
    private AffineTransform inverseUserCache;
    private AffineTransform inverseBaseCache;
    private AffineTransform inverseViewCache;
    private AffineTransform inversePageCache;
    private AffineTransform inverseRenderCache;
    
    // Original Graphics settings
    private final Shape originalClip;

    // Common constants
    static final int defaultDpi = 96; // default resolution in dots per inch

    // Default logical entries for common Windows drawing objects
    final PenEntry whiteBrush = new PenEntry(0, 0, 0, 0, 0, Color.white);
    /**
     * Shared stock objects; GraphicsState initial values point at several of them and
     * defaultEntries lists them by index, and selectEntry compares them by identity when deciding
     * whether anything changed.
     */
    final PenEntry blackBrush = new PenEntry(0, 0, 0, 0, 0, Color.black);
    final PenEntry blackThickPen = new PenEntry(0, 5, 0, 0, 0, Color.black);
    final PenEntry whitePen = new PenEntry(0, 0, 0, 0, 0, Color.white);
    final PaintEntry whiteFill = new PaintEntry(PaintEntry.BS_SOLID, Color.white, 0);
    final PaintEntry lightGrayPaint = new PaintEntry(PaintEntry.BS_SOLID, Color.lightGray, 0);
    final PaintEntry grayPaint = new PaintEntry(PaintEntry.BS_SOLID, Color.gray, 0);
    final PaintEntry darkGrayPaint = new PaintEntry(PaintEntry.BS_SOLID, Color.darkGray, 0);
    final PaintEntry blackPaint = new PaintEntry(PaintEntry.BS_SOLID, Color.black, 0);
    final PaintEntry nullPaint = new PaintEntry(PaintEntry.BS_NULL, Color.white, 0);
    final PaintEntry whitePaint = new PaintEntry(PaintEntry.BS_SOLID, Color.white, 0);
    /**
     * These entries pass through FontEntry's size rule: positive sizes are scaled by 0.9 and
     * negative sizes taken as their magnitude, so dialogFont's -11 becomes 11.
     */
    final FontEntry monospaceFontA = new FontEntry("Monospaced", 0, 12, 400, false, false, false, 0, 0, 8, 3, 0);
    final FontEntry monospaceFontB = new FontEntry("Monospaced", 0, 12, 400, false, false, false, 0, 0, 8, 0, 0);
    final FontEntry sansSerifFont = new FontEntry("SansSerif", 0, 12, 400, false, false, false, 0, 0, 2, 0, 0);
    final FontEntry sansSerifBoldFont = new FontEntry("SansSerif", 0, 16, 700, false, false, false, 0, 0, 2, 2, 0);
    final FontEntry sansSerifBoldFontCopy = new FontEntry("SansSerif", 0, 16, 700, false, false, false, 0, 0, 2, 2, 0);
    final FontEntry monospaceFontC = new FontEntry("Monospaced", 0, 15, 400, false, false, false, 0, 0, 8, 3, 0);
    final FontEntry dialogFont = new FontEntry("Dialog", 0, -11, 400, false, false, false, 0, 0, 0, 0, 0);
    /**
     * noopEntry is reused by setNoopEntry and as every root state's image; clipEntryDefault holds
     * a null area and is every root state's clip entry.
     */
    final ImageEntry noopEntry = new ImageEntry();
    final ClipEntry clipEntryDefault = new ClipEntry(null);
    
    /**
     * Object table indexed by the caller's object number; slots are filled by the set*Entry
     * methods, emptied by clearEntry and read by selectEntry.
     */
    private StateEntry[] entries;
    /**
     * Stock objects addressed by position when selectEntry is called with useDefault; the order
     * fixes each index, and the null at index 9 makes that index select nothing.
     */
    private StateEntry[] defaultEntries = new StateEntry[]
    {
        // Default entries for Windows graphics styles
        whitePaint,
        lightGrayPaint,
        grayPaint,
        darkGrayPaint,
        blackPaint,
        nullPaint,
        whiteBrush,
        blackBrush,
        blackThickPen,
        null,
        monospaceFontA,
        monospaceFontB,
        sansSerifFont,
        sansSerifBoldFont,
        sansSerifBoldFontCopy,
        noopEntry,
        monospaceFontC,
        dialogFont,
        whiteFill,
        whitePen
    };

    // Current graphics state; this changes during rendering
    private GraphicsState state;

    /**
     * Helper built over graphics; drawText brackets each non-empty call with its beginDrawing and
     * endDrawing.
     */
    private final DrawString drawString;

    // Constructor

    public MetafileGraphicsRenderer(Graphics2D g, int numStateEntries, Rectangle pageDevBounds, Extent resolution, Rectangle pageBounds, boolean scaleToFit)
    {
        // Setup runs in a fixed order: clip and translate graphics to pageBounds, record that as
        // the original transform and clip, build the resolution and scale-to-fit transforms, and
        // only then let resetTransforms install original, scale, resolution and user transform
        // together.
        this.graphics = g;
        this.stateCount = numStateEntries;
        // One extra slot beyond numStateEntries; findFreeSlot searches all of them.
        this.entries = new StateEntry[stateCount + 1];
        this.state = new GraphicsState();
    
        // Without separate device bounds the page is taken to be pageBounds itself, which also
        // supplies pageSize.
        if (pageDevBounds == null)
        {
             pageDevBounds = pageBounds;
        }
        this.pageSize = new Extent(pageDevBounds.width, pageDevBounds.height);
        if (resolution == null)
        {
            this.resolution = new Extent((double) defaultDpi, (double) defaultDpi);
        }
        else
        {
            this.resolution = resolution;
        }

        // Prepare nominal graphics coordinate system for output
        this.graphics.clip(pageBounds);
        // Translating after clipping keeps the clip at pageBounds while making its corner the new
        // origin; originalTransform and originalClip capture this state, and every later clip
        // rebuild starts from them.
        this.graphics.translate(pageBounds.x, pageBounds.y);
        this.originalTransform = this.graphics.getTransform();
        this.inverseOriginalTransform = invertTransform(originalTransform);
        this.originalClip = this.graphics.getClip();

        // Apply page-specific transforms
        this.resolutionTransform = new AffineTransform();                               // scale to nominal resolution
        // Example: at 300 dpi xScale is 96/300 = 0.32, so a page 2550 dots wide becomes 816
        // nominal pixels.
        double xScale = ((double)defaultDpi) / this.resolution.x;
        double yScale = ((double)defaultDpi) / this.resolution.y;
        this.resolutionTransform.scale(xScale, yScale);
        this.inverseResolutionTransform = invertTransform(this.resolutionTransform);

        Extent pageResolvedSize = new Extent(this.pageSize.x * xScale, this.pageSize.y * yScale);   // page size in nominal pixels
        this.scaleTransform = new AffineTransform();                                    // scale to fit page clipping rectangle
        // Continuing the example, a pageBounds width of 408 gives xScale 408/816 = 0.5; with
        // scaleToFit both axes take the smaller ratio so the page keeps its aspect.
        xScale = pageBounds.width / pageResolvedSize.x;
        yScale = pageBounds.height / pageResolvedSize.y;
        if (scaleToFit)
        {
            xScale = yScale = Math.min(xScale, yScale);
        }
        this.scaleTransform.scale(xScale, yScale);
        this.inverseScaleTransform = invertTransform(this.scaleTransform);

        // Update state after transforms
        // Compute "logical" viewport size according to clip rectangle
        this.viewport = new Extent(pageBounds.width / xScale, pageBounds.height / yScale);
        // The map mode must be set before resetTransforms, because getViewport checks for
        // MM_ISOTROPIC when building the user transform.
        this.state.mapMode = scaleToFit ? MM_ISOTROPIC : MM_ANISOTROPIC;
        // The page's device corner becomes the logical origin; getUserTransform subtracts it, so a
        // point at pageDevBounds.x, y lands on the corner of the clipped area.
        this.state.origin = new Point2D.Double(pageDevBounds.x, pageDevBounds.y);
        this.resetTransforms();
        // applyClip follows resetTransforms because it maps the original clip through the inverse
        // view transform, which must reflect the state just set up.
        this.applyClip();

        this.drawString = new DrawString(this.graphics);
    }

    /**
     * Falls back to identity when the transform is singular, for example when a zero scale comes
     * from a zero extent, so no caller has to handle NoninvertibleTransformException.
     */
    private static AffineTransform invertTransform(AffineTransform transform)
    {
        try
        {
            return transform.createInverse();
        }
        catch(NoninvertibleTransformException ex)
        {
            return new AffineTransform();
        }
    }

    // Methods for setting logical object entries

    public void setPenEntry(int index, int type, int style, int endCap, int joinStyle, int width, Paint paint)
    {
        // Index -1 asks for the lowest empty slot; when the table is full findFreeSlot returns 0
        // and that entry is overwritten. Any other index is used as given, so one outside the
        // table throws ArrayIndexOutOfBoundsException.
        if (index == -1)
        {
            index = findFreeSlot();
        }
        this.entries[index] = new PenEntry(type, style, endCap, joinStyle, width, paint);
    }

    public void setPaintEntry(int index, int fillMode, Paint paintValue, int rop)
    {
        if (index == -1)
        {
            index = findFreeSlot();
        }
        this.entries[index] = new PaintEntry(fillMode, paintValue, rop);
    }

    /**
     * Builds an entry that is not stored in the table; it reaches the current state only through
     * setFill.
     */
    public PaintEntry createPaintEntry(int fillMode, Paint paintValue, int rop)
    {
        return new PaintEntry(fillMode, paintValue, rop);
    }

    public Paint createBitmapPaint(DeviceIndependentBitmap bitmap)
    {
        // Turns a bitmap into a TexturePaint whose tile is the whole bitmap anchored at the
        // logical origin; an invalid bitmap yields plain gray instead.
        try
        {
            if (!bitmap.isValidBitmap())
            {
                return Color.gray;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Image image = null;
            // Monochrome bitmaps take their colors from the current state: a pixel equal to black
            // after masking becomes the text color and every other pixel the background color,
            // both forced opaque.
            if (bitmap.getNBitsPerPixel() == 1)
            {
                ColorModel colorModel = bitmap.getColourModel();
                // The recoloring works on a clone, leaving the array returned by getPixelData
                // unchanged.
                int[] pixels = bitmap.getPixelData().clone();

                // Map black pixels to the text color and all others to the background color
                int toText = ALPHA_MASK | blackRgb;
                // A text or background paint that is not a Color, such as a texture, falls back to
                // black text and white background.
                if (state.textColor instanceof Color)
                {
                    toText =  ALPHA_MASK | ((Color)state.textColor).getRGB();
                }
                int toBackground = ALPHA_MASK | whiteRgb;
                if (state.background instanceof Color)
                {
                    toBackground =  ALPHA_MASK | ((Color)state.background).getRGB();
                }

                for (int i = 0; i < pixels.length; ++i)
                {
                    // Example: pixel 0x00000000 masks to blackRgb and becomes toText; pixel
                    // 0xFFFFFFFF masks to white and becomes toBackground.
                    pixels[i] = (pixels[i] & WHITE_MASK) == blackRgb ? toText : toBackground;
                }

                image = DeviceIndependentBitmap.createImage(width, height, colorModel, pixels);
            }
            else
            {
                image = bitmap.getImage();
            }

            // Copy image to an ARGB buffer
            BufferedImage paintImage = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_ARGB);
            // Redrawing into a TYPE_INT_ARGB buffer gives TexturePaint the BufferedImage it
            // requires, whatever type the source image has.
            Graphics2D g = paintImage.createGraphics();
            g.drawImage(image, 0, 0, width, height, this);
            g.dispose();

            return new TexturePaint(
                paintImage,
                new Rectangle2D.Double(0, 0, width, height));
        }
        catch (Throwable thrown)
        {
            // Any failure, checked exceptions included, is rethrown unchanged through sneakyThrow;
            // the throw keyword only lets the compiler see that the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    public void setFontEntry(int index,
                             String family,
                             int styleFlags,
                             int pointSize,
                             int weight,
                             boolean italic,
                             boolean underline,
                             boolean strikeOut,
                             int escapement,
                             int charSet,
                             int familyFlags,
                             int pitch,
                             int fontFlags)
    {
        if (index == -1)
        {
            index = findFreeSlot();
        }
        // A zero size means a default of 12 device units, converted into the current logical unit
        // with integer arithmetic. Results: MM_LOMETRIC gives 120000/96/254 = 4, MM_HIMETRIC gives
        // 49, MM_LOENGLISH gives 12, MM_HIENGLISH gives 125, MM_TWIPS gives 180. Other modes keep
        // 12.
        if (pointSize == 0)
        {
            pointSize = 12;
            switch (state.mapMode)
            {
                case MM_LOMETRIC:
                    pointSize = pointSize * 10000 / defaultDpi / 254;   // 0.1mm to device
                    break;
                case MM_HIMETRIC:
                    pointSize = pointSize * 100000 / defaultDpi / 254;  // 0.01mm to device
                    break;
                case MM_LOENGLISH:
                    pointSize = pointSize * 100 / defaultDpi;           // 0.1 inch to device
                    break;
                case MM_HIENGLISH:
                    pointSize = pointSize * 1000 / defaultDpi;          // 0.01 inch to device
                    break;
                case MM_TWIPS:
                    pointSize = pointSize * 1440 / defaultDpi;          // twip to device
                    break;
            }
        }
        // The converted size still goes through FontEntry.toPointSize, so the default 12 in
        // MM_TEXT ends as a 10.8-point font.
        this.entries[index] = new FontEntry(family, styleFlags, pointSize, weight, italic, underline, strikeOut, escapement, charSet, familyFlags, pitch, fontFlags);
    }

    /**
     * Every no-op slot holds the same noopEntry, so selecting one after another reports no change
     * in selectEntry.
     */
    public void setNoopEntry(int index)
    {
        if (index == -1)
        {
            index = findFreeSlot();
        }
        this.entries[index] = this.noopEntry;
    }

    public void setClipEntry(int index, Area clipArea)
    {
        if (index == -1)
        {
            index = findFreeSlot();
        }
        // The area stays in logical coordinates here; selectEntry maps it through whatever user
        // transform is in force when the entry is selected.
        this.entries[index] = new ClipEntry(clipArea);
    }

    public void setResetEntry(int index)
    {
        if (index == -1)
        {
            index = findFreeSlot();
        }
        this.entries[index] = new ResetEntry();
    }

    /**
     * Passing -1 or an index outside the table throws; an emptied slot becomes available to
     * findFreeSlot again.
     */
    public void clearEntry(int index)
    {
        this.entries[index] = null;
    }

    /**
     * Linear scan from slot 0, returning the lowest empty index.
     */
    private int findFreeSlot()
    {
        for (int i = 0; i < entries.length; ++i)
        {
            if (this.entries[i] == null)
            {
                return i;
            }
        }
        return ZERO;    // table is full: replace the object in slot 0
    }

    // Graphics state manipulation

    public void pushState()
    {
        // The new state copies every field reference from its parent; transform, origin, extent
        // and clip setters assign new objects instead of mutating, which keeps the parent's values
        // intact for popState.
        this.state = new GraphicsState(this.state);
    }


    public void popState(int targetDepth)
    {
        // findState walks toward the root: 0 means the current state, a negative value counts back
        // from it, and a positive value names an absolute depth. Example: at depth 3, both -1 and
        // 2 restore the parent.
        GraphicsState restored = state.findState(targetDepth);
        if (restored == this.state)
        {
            // Restoring the current state is a no-op
            return;
        }
        // An unmatched depth leaves the current state in place but still rebuilds transforms and
        // clip below.
        if (restored != null)
        {
            // Set the current state if the target is valid
            this.state = restored;
        }
        // The restored state brings its own transform fields and clip, so the cached transforms
        // and the Graphics2D clip must both be rebuilt from it.
        this.resetTransforms();
        this.applyClip();
    }

    // Methods for setting "page" mode and origin
    // Physical aspects of the page on paper are already set up; these methods
    // only adjust the nominal (logical) coordinate system for drawing commands

    public boolean setPageUnits(int mode)
    {
        // Compute effective unit size
        Extent vp = this.viewport;
        // Fixed modes derive page units from the logical viewport size. Example: a viewport 816
        // wide in MM_LOMETRIC gives 10000*816/96/254, about 334.6 units across, and the negative y
        // extent makes logical y grow up the page.
        switch (mode)
        {
            case MM_LOMETRIC:
                // 0.1 millimeter mode
                state.pageUnits = new Extent(10000.0 * vp.x / defaultDpi / 254, 10000.0 * vp.y / defaultDpi / 254);
                state.extent = new Extent(vp.x, -vp.y);     // flip the y axis
                break;
            case MM_HIMETRIC:
                // 0.01 millimeter mode
                state.pageUnits = new Extent(100000.0 * vp.x / defaultDpi / 254, 100000.0 * vp.y / defaultDpi / 254);
                state.extent = new Extent(vp.x, -vp.y);     // flip the y axis
                break;
            case MM_LOENGLISH:
                // 0.1 inch mode
                state.pageUnits = new Extent(100.0 * vp.x / defaultDpi, 100.0 * vp.y / defaultDpi);
                state.extent = new Extent(vp.x, -vp.y);     // flip the y axis
                break;
            case MM_HIENGLISH:
                // 0.01 inch mode
                state.pageUnits = new Extent(1000.0 * vp.x / defaultDpi, 1000.0 * vp.y / defaultDpi);
                state.extent = new Extent(vp.x, -vp.y);     // flip the y axis
                break;
            case MM_TWIPS:
                // twip mode
                state.pageUnits = new Extent(1440.0 * vp.x / defaultDpi, 1440.0 * vp.y / defaultDpi);
                state.extent = new Extent(vp.x, -vp.y);     // flip the y axis
                break;
            // These two modes return before resetTransforms and keep pageUnits and extent as they
            // were; the isotropic branch only refits an existing extent to the page aspect.
            case MM_ISOTROPIC:
                // aspect-preserving mode
                this.normalizeViewport();
                return true;
            case MM_ANISOTROPIC:
                // free scaling mode
                return true;
            case ZERO:
            case MM_TEXT:
            default:
                // Treat invalid mode as default
                state.pageUnits = state.extent = new Extent(1.0, 1.0);
                break;
        }
        this.resetTransforms();
        return true;
    }

    public void setOrigin(Point2D origin)
    {
        // Stores a copy, so later changes to the caller's point do not move the origin.
        state.origin = new Point2D.Double(origin.getX(), origin.getY());
        this.resetTransforms();
    }

    public void moveOrigin(double deltaX, double deltaY)
    {
        // Builds a new point instead of mutating origin, because a pushed state shares the same
        // object with its parent.
        state.origin = new Point2D.Double(state.origin.x + deltaX, state.origin.y + deltaY);
        this.resetTransforms();
    }

    private Extent getPageSize()
    {
        // pageUnits is null until a mapping call sets it; until then the physical page size stands
        // in.
        if (state.pageUnits == null)
        {
            return this.pageSize;
        }
        else
        {
            return state.pageUnits;
        }
    }

    public void setPageSize(Extent newPageSize)
    {
        if (state.mapMode != MM_ISOTROPIC && state.mapMode != MM_ANISOTROPIC)
        {
            // Only modes 7 and 8 allow page size changes
            return;
        }
        state.pageUnits = new Extent(newPageSize);
        // In isotropic mode the extent is refit against the new page size so both axes keep one
        // scale.
        if (state.mapMode == MM_ISOTROPIC)
        {
            this.normalizeViewport();
        }
        this.resetTransforms();
    }

    public void scalePageSize(double xScale, double yScale)
    {
        // Scales whatever page size is in effect, the physical fallback included, and stores the
        // result as explicit page units; no map-mode check is made.
        Extent oldSize = this.getPageSize();
        state.pageUnits = new Extent(oldSize.x * xScale, oldSize.y * yScale);
        this.resetTransforms();
    }

    // Methods for setting position

    public void setPosition(Point2D position)
    {
        state.position = new Point2D.Double(position.getX(), position.getY());
        this.resetTransforms();
    }

    public void movePosition(double deltaX, double deltaY)
    {
        state.position = new Point2D.Double(state.position.x + deltaX, state.position.y + deltaY);
        this.resetTransforms();
    }

    // Methods for setting extent

    private Extent getViewport()
    {
        // The extent serves as the viewport in the user scale; with neither extent nor page units
        // set both fall back to the physical page size, so the user scale is 1.
        if (state.extent == null)
        {
            if (state.mapMode == MM_ISOTROPIC)
            {
                // With no extent set, MM_ISOTROPIC reports the physical page size shrunk to the
                // current page-unit aspect.
                return fitToAspect(this.pageSize);
            }
            else
            {
                return this.pageSize;
            }
        }
        else
        {
            return state.extent;
        }
    }

    public void setExtent(Extent newExtent)
    {
        if (state.mapMode != MM_ISOTROPIC && state.mapMode != MM_ANISOTROPIC)
        {
            // Only modes 7 and 8 allow extent changes
            return;
        }
        state.extent = new Extent(newExtent);
        // A first extent with no page units yet also becomes the page units by magnitude, so each
        // axis scale is 1 or -1. Example: extent (1000, -1000) gives page units (1000, 1000) and a
        // y scale of -1.
        if (state.pageUnits == null)
        {
            state.pageUnits = new Extent(Math.abs(newExtent.getX()), Math.abs(newExtent.getY()));
        }
        if (state.mapMode == MM_ISOTROPIC)
        {
            this.normalizeViewport();
        }
        this.resetTransforms();
    }

    public void scaleExtent(double xScale, double yScale)
    {
        // Starts from the effective viewport, so scaling with no extent set turns the physical
        // page size into an explicit extent; no map-mode check is made.
        Extent oldExtent = this.getViewport();
        state.extent = new Extent(oldExtent.x * xScale, oldExtent.y * yScale);
        this.resetTransforms();
    }

    /**
     * Does nothing without an extent; getViewport then fits the physical page size on demand
     * instead.
     */
    private void normalizeViewport()
    {
        // Scale extent to match page aspect ratio
        if (state.extent != null)
        {
            state.extent = fitToAspect(state.extent);
        }
    }

    /**
     * Shrinks size to the largest extent with the page's aspect ratio that fits inside it, keeping
     * each axis's sign. Example: size (800, -600) with page units (400, 400) gives ratios 2 and
     * 1.5, scale 1.5, and result (600, -600).
     */
    private Extent fitToAspect(Extent size)
    {
        // Scale size to match page aspect ratio
        double sizeX = size.x;
        double sizeY = size.y;
        Extent pageSizeNow = this.getPageSize();
        double pageX = pageSizeNow.x;
        double pageY = pageSizeNow.y;
        // Exact floating-point comparison; a size that already matches is returned as the same
        // object, not a copy.
        if (Math.abs(sizeX / pageX) == Math.abs(sizeY / pageY))
        {
            return size;
        }
        boolean flipX = sizeX < 0;
        boolean flipY = sizeY < 0;
        double scale = Math.min(Math.abs(sizeX / pageX), Math.abs(sizeY / pageY));
        Extent result = new Extent(Math.abs(pageX * scale), Math.abs(pageY * scale));
        if (flipX)
        {
            result.x = -result.x;
        }
        if (flipY)
        {
            result.y = -result.y;
        }
        return result;
    }

    // Methods for manipulating the transformations

    public boolean setTransform(AffineTransform newTransform)
    {
        // Replace cumulative transform
        if (state.transform.equals(newTransform))
        {
            return false;
        }
        else
        {
            // The caller's object is stored as is; changing it afterwards would change this state,
            // and any state pushed from it, without clearing the caches.
            state.transform = newTransform;
            this.resetTransforms();
            return true;
        }
    }

    public boolean applyTransform(AffineTransform subTransform, int combiningMode)
    {
        // The result is true only when the stored transform changed; resetting an identity
        // transform reports false.
        if (combiningMode == MWT_IDENTITY)
        {
            // Reset to the identity transform
            AffineTransform identity = new AffineTransform();
            if (state.transform.equals(identity))
            {
                return false;
            }
            state.transform = identity;
            resetTransforms();
            return true;
        }

        // Copy state.transform before modifying it
        state.transform = (AffineTransform)state.transform.clone();
        // The clone matters because a state made by pushState shares its parent's transform
        // object; combining in place would also change the saved state.
        switch (combiningMode)
        {
            // With preConcatenate a point goes through the old transform first and then
            // subTransform; concatenate in the other case applies subTransform first.
            case MWT_LEFTMULTIPLY:
                // composite = subTransform * oldTransform
                state.transform.preConcatenate(subTransform);
                break;
            case MWT_RIGHTMULTIPLY:
                // composite = oldTransform * subTransform
                state.transform.concatenate(subTransform);
                break;
            // MWT_SET and unknown modes leave the cloned transform unchanged and report no change.
            case MWT_SET:
                return false;
            default:
                // no operation
                return false;
        }

        this.resetTransforms();
        return true;
    }

    /**
     * Clears every derived transform, then installs the base transform on graphics so drawing
     * calls can pass logical coordinates unchanged; any change to origin, position, extent, page
     * units or world transform has to come through here or the caches go stale.
     */
    private void resetTransforms()
    {
        this.userTransformCache = null;
        this.inverseUserCache = null;
        this.baseTransformCache = null;
        this.inverseBaseCache = null;
        this.viewTransformCache = null;
        this.inverseViewCache = null;
        this.renderTransformCache = null;
        this.inverseRenderCache = null;
        this.pageTransformCache = null;
        this.inversePageCache = null;
        this.graphics.setTransform(this.getBaseTransform());
    }

    /**
     * Each concatenate applies its argument before what is already there, so a logical point goes
     * through the user transform, then resolution, then scale-to-fit, then the original
     * translation.
     */
    private AffineTransform getBaseTransform()
    {
        // Original device transform, scale to fit, resolution scale and user transform
        if (this.baseTransformCache == null)
        {
            this.baseTransformCache = (AffineTransform)this.originalTransform.clone();
            this.baseTransformCache.concatenate(this.scaleTransform);
            this.baseTransformCache.concatenate(this.resolutionTransform);
            this.baseTransformCache.concatenate(this.getUserTransform());
        }
        return this.baseTransformCache;
    }
    
    private AffineTransform getInverseBaseTransform()
    {
        if (this.inverseBaseCache == null)
        {
            this.inverseBaseCache = invertTransform(this.getBaseTransform());
        }
        return this.inverseBaseCache;
    }
    
    /**
     * The base transform without the original translation; applyClip uses its inverse to bring the
     * stored original clip into logical coordinates.
     */
    private AffineTransform getViewTransform()
    {
        // Scale to fit, resolution scale and user transform
        if (this.viewTransformCache == null)
        {
            this.viewTransformCache = (AffineTransform)this.scaleTransform.clone();
            this.viewTransformCache.concatenate(this.resolutionTransform);
            this.viewTransformCache.concatenate(this.getUserTransform());
        }
        return this.viewTransformCache;
    }

    private AffineTransform getInverseViewTransform()
    {
        if (this.inverseViewCache == null)
        {
            this.inverseViewCache = invertTransform(this.getViewTransform());
        }
        return this.inverseViewCache;
    }

    private AffineTransform getPageTransform()
    {
        // Resolution scale and user transform
        if (this.pageTransformCache == null)
        {
            this.pageTransformCache = (AffineTransform)this.resolutionTransform.clone();
            this.pageTransformCache.concatenate(this.getUserTransform());
        }
        return this.pageTransformCache;
    }

    private AffineTransform getInversePageTransform()
    {
        if (this.inversePageCache == null)
        {
            this.inversePageCache = invertTransform(this.getPageTransform());
        }
        return this.inversePageCache;
    }

    /**
     * Maps page space, the output of the user transform, into the original graphics space;
     * excludeClip and xorClip use its inverse to express the whole original clip in page space.
     */
    private AffineTransform getRenderTransform()
    {
        // Scale to fit and resolution scale only
        if (this.renderTransformCache == null)
        {
            this.renderTransformCache = (AffineTransform)this.scaleTransform.clone();
            this.renderTransformCache.concatenate(this.resolutionTransform);
        }
        return this.renderTransformCache;
    }

    private AffineTransform getInverseRenderTransform()
    {
        if (this.inverseRenderCache == null)
        {
            this.inverseRenderCache = invertTransform(this.getRenderTransform());
        }
        return this.inverseRenderCache;
    }

    /**
     * A point p becomes position + scale * (transform(p) - origin). Example: identity world
     * transform, origin (100, 0), scale 2 and position (10, 10) send (150, 0) to (110, 10).
     */
    private AffineTransform getUserTransform()
    {
        // Translate for position, scale extent to page units, translate for origin, then apply the world transform
        if (this.userTransformCache == null)
        {
            this.userTransformCache = new AffineTransform();
            this.userTransformCache.translate(state.position.x, state.position.y);
            Extent pageSizeNow = this.getPageSize();
            Extent viewportNow = this.getViewport();
            // The scale is viewport over page units on each axis; a negative extent flips that
            // axis.
            this.userTransformCache.scale(viewportNow.x / pageSizeNow.x, viewportNow.y / pageSizeNow.y);
            this.userTransformCache.translate(-state.origin.x, -state.origin.y);
            this.userTransformCache.concatenate(state.transform);
        }
        return this.userTransformCache;
    }

    /**
     * Used by applyClip to map page-space clips back into the current logical coordinates.
     */
    private AffineTransform getInverseUserTransform()
    {
        if (this.inverseUserCache == null)
        {
            this.inverseUserCache = invertTransform(this.getUserTransform());
        }
        return this.inverseUserCache;
    }
    
    // Methods for selecting existing objects into the current state

    public PenEntry getPen()
    {
        return this.state.pen;
    }

    public void setPen(PenEntry pen)
    {
        this.state.pen = pen;
    }

    public PaintEntry getFill()
    {
        return this.state.fill;
    }

    public void setFill(PaintEntry fill)
    {
        this.state.fill = fill;
    }

    /**
     * Reads the object table or, with useDefault, the stock list. Returns false for a negative or
     * too large index, an empty slot, an entry already selected in its category, or an
     * unrecognised entry type; identity, not equality, decides what counts as already selected.
     */
    public boolean selectEntry(boolean useDefault, int index)
    {
        // Select logical drawing objects, if present
        // Returns true if the current logical state has changed
        StateEntry[] currentEntries = this.entries;
        if (useDefault)
        {
            currentEntries = this.defaultEntries;
        }
        if (index < ZERO || index >= currentEntries.length || currentEntries[index] == null)
        {
            return false;
        }
        if (currentEntries[index] instanceof PenEntry)
        {
            if (this.state.pen == currentEntries[index])
            {
                // Already selected
                return false;
            }
            this.state.pen = (PenEntry)currentEntries[index];
        }
        else if (currentEntries[index] instanceof PaintEntry)
        {
            if (this.state.fill == currentEntries[index])
            {
                // Already selected
                return false;
            }
            this.state.fill = (PaintEntry)currentEntries[index];
        }
        else if (currentEntries[index] instanceof FontEntry)
        {
            if (this.state.font == currentEntries[index])
            {
                // Already selected
                return false;
            }
            this.state.font = (FontEntry)currentEntries[index];
        }
        else if (currentEntries[index] instanceof ImageEntry)
        {
            if (this.state.image == currentEntries[index])
            {
                // Already selected
                return false;
            }
            this.state.image = (ImageEntry)currentEntries[index];
        }
        else if (currentEntries[index] instanceof ClipEntry)
        {
            if (this.state.clipEntry == currentEntries[index])
            {
                // Already selected
                return false;
            }
            // Selecting a clip entry applies its area at once through setClipShape, mapped by the
            // current user transform; an entry with a null area clears the clip.
            this.state.clipEntry = (ClipEntry)currentEntries[index];
            this.setClipShape(this.state.clipEntry.getArea());
        }
        else if (currentEntries[index] instanceof ResetEntry)
        {
            if (this.state.reset == currentEntries[index])
            {
                // already selected
                return false;
            }
            this.state.reset = (ResetEntry)currentEntries[index];
        }
        else
        {
            return false;
        }
        return true;
    }

    // Methods for changing the current state

    public Point getCurrentPoint()
    {
        // Returns the state's own Point, which drawText also adjusts in place when TA_UPDATECP is
        // set.
        return this.state.currentPoint;
    }
    
    /**
     * The setters from here on return true only when the stored value changes.
     */
    public boolean setArcDirection(int direction)
    {
        if (this.state.arcDirection == direction)
        {
            return false;
        }
        this.state.arcDirection = direction;
        return true;
    }
    
    public boolean setBackground(Paint background)
    {
        // Compared with equals, so a new Color with the same RGB and alpha counts as unchanged.
        if (this.state.background.equals(background))
        {
            return false;
        }
        this.state.background = background;
        return true;
    }

    public boolean setBkMode(int mode)
    {
        if (this.state.bkMode == mode)
        {
            return false;
        }
        this.state.bkMode = mode;
        return true;
    }

    public boolean setBrushOrigin(Point origin)
    {
        if (this.state.brushOrigin.equals(origin))
        {
            return false;
        }
        this.state.brushOrigin = origin;
        return true;
    }

    public boolean setMiterLimit(float limit)
    {
        if (this.state.miterLimit == limit)
        {
            return false;
        }
        this.state.miterLimit = limit;
        return true;
    }

    public boolean setFillRule(int fillMode)
    {
        if (this.state.fillMode == fillMode)
        {
            return false;
        }
        this.state.fillMode = fillMode;
        return true;
    }

    public boolean setRop2(int rop2)
    {
        if (this.state.rop2 == rop2)
        {
            return false;
        }
        this.state.rop2 = rop2;
        return true;
    }

    public boolean setStretchMode(int mode)
    {
        if (this.state.stretchMode == mode)
        {
            return false;
        }
        this.state.stretchMode = mode;
        return true;
    }

    public boolean setTextAlign(int align)
    {
        if (this.state.textAlign == align)
        {
            return false;
        }
        this.state.textAlign = align;
        return true;
    }

    public boolean setTextMode(int charExtra)
    {
        if (this.state.textCharExtra == charExtra)
        {
            return false;
        }
        this.state.textCharExtra = charExtra;
        return true;
    }

    public boolean setTextColor(Paint color)
    {
        if (this.state.textColor.equals(color))
        {
            return false;
        }
        this.state.textColor = color;
        return true;
    }

    public boolean setBrushStyle(int style, int hatch)
    {
        if (this.state.brushStyle == style && this.state.brushHatch == hatch)
        {
            return false;
        }
        this.state.brushStyle = style;
        this.state.brushHatch = hatch;
        return true;
    }
    
    // Methods for manipulating the clipping region

    public boolean setClipShape(Shape clipRegion)
    {
        // Clips are kept in page space, after the user transform, so later origin or extent
        // changes leave the clip fixed on the page; applyClip maps them back. A null shape clears
        // the clip.
        if (clipRegion != null)
        {
            clipRegion = this.getUserTransform().createTransformedShape(clipRegion);
        }
        return this.setClipRegion(clipRegion);
    }

    private boolean setClipRegion(Shape clipRegion)
    {
        if (state.clipShape == null && clipRegion == null)
        {
            // Nothing changes
            return false;
        }
        state.clipShape = clipRegion;
        this.applyClip();
        return true;
    }

    public boolean addClipShape(Shape shape)
    {
        if (state.clipShape == null || shape == null)
        {
            // Adding to null clip region is a no-op
            return false;
        }
        shape = this.getUserTransform().createTransformedShape(shape);
        return this.unionClip(shape);
    }

    private boolean unionClip(Shape shape)
    {
        if (state.clipShape == null || shape == null)
        {
            // Adding to null clip region is a no-op
            return false;
        }
        // Area performs the union on outlines; the result is a new object, leaving any parent
        // state's shape untouched.
        Area newClip = new Area(state.clipShape);
        Area path = new Area(shape);
        newClip.add(path);
        state.clipShape = newClip;
        this.applyClip();
        return true;
    }

    public boolean excludeClipShape(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        shape = this.getUserTransform().createTransformedShape(shape);
        return this.excludeClip(shape);
    }

    private boolean excludeClip(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        if (state.clipShape == null)
        {
            // Start from the full original clip region
            state.clipShape = this.getInverseRenderTransform().createTransformedShape(this.originalClip);
        }
        // Working on a fresh Area means the subtraction never alters a shape shared with a pushed
        // or parent state.
        Area newClip = new Area(state.clipShape);
        Area path = new Area(shape);
        newClip.subtract(path);
        state.clipShape = newClip;
        this.applyClip();
        return true;
    }

    public boolean intersectClipShape(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        shape = this.getUserTransform().createTransformedShape(shape);
        return this.intersectShape(shape);
    }

    private boolean intersectShape(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        // With no clip yet the shape itself becomes the clip, since intersecting with an unlimited
        // region would give the shape anyway.
        if (state.clipShape == null)
        {
            state.clipShape = shape;
        }
        else
        {
            Area newClip = new Area(state.clipShape);
            Area path = new Area(shape);
            newClip.intersect(path);
            state.clipShape = newClip;
        }
        this.applyClip();
        return true;
    }

    public boolean xorClipShape(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        shape = this.getUserTransform().createTransformedShape(shape);
        return this.xorClip(shape);
    }

    private boolean xorClip(Shape shape)
    {
        if (shape == null)
        {
            return false;
        }
        if (state.clipShape == null)
        {
            // Start from the full original clip region
            state.clipShape = this.getInverseRenderTransform().createTransformedShape(this.originalClip);
        }
        Area newClip = new Area(state.clipShape);
        Area path = new Area(shape);
        newClip.exclusiveOr(path);
        state.clipShape = newClip;
        this.applyClip();
        return true;
    }

    /**
     * Shapes given here go to the private combiners without the user transform, so they must
     * already be in page space, unlike the public shape methods above.
     */
    public boolean setClipShapeMode(Shape shape, int mode)
    {
        switch (mode)
        {
            case RGN_AND:
                return this.intersectShape(shape);
            case RGN_OR:
                return this.unionClip(shape);
            case RGN_XOR:
                return this.xorClip(shape);
            case RGN_DIFF:
                return this.excludeClip(shape);
            default:
                return this.setClipRegion(shape);
        }
    }

    /**
     * The offset is mapped as a point through the full user transform, its translation included.
     * Example: with origin (0, 0), position (0, 0) and scale 2, a delta of (5, 0) becomes (10, 0).
     */
    public boolean translateClipByDevice(double deltaX, double deltaY)
    {
        // Translate the clip region by an offset mapped through the user transform
        if (state.clipShape == null)
        {
            return false;
        }
        double[] coords = new double[2];
        coords[0] = deltaX;
        coords[1] = deltaY;
        this.getUserTransform().transform(coords, ZERO, coords, ZERO, 1);
        return this.translateClip(coords[0], coords[1]);
    }

    public boolean translateClip(double deltaX, double deltaY)
    {
        if (state.clipShape == null)
        {
            return false;
        }
        AffineTransform translation = new AffineTransform();
        translation.translate(deltaX, deltaY);
        state.clipShape = translation.createTransformedShape(state.clipShape);
        this.applyClip();
        return true;
    }

    /**
     * Folds the current clip into savedClip and clears clipShape: the first call moves it across,
     * later calls intersect it with what is saved. The visible clip is the same before and after,
     * and later clip calls start from an empty clipShape.
     */
    public boolean intersectClip()
    {
        if (state.clipShape == null)
        {
            return false;
        }
        if (state.savedClip == null)
        {
            // Save original shape
            state.savedClip = state.clipShape;
        }
        else
        {
            // Make intersection with current shape
            Area newClip = new Area(state.savedClip);
            Area path = new Area(state.clipShape);
            newClip.intersect(path);
            state.savedClip = newClip;
        }
        // Clear current shape
        state.clipShape = null;
        this.applyClip();
        return true;
    }

    /**
     * Rebuilds the Graphics2D clip from scratch: setClip with the whole original clip, then
     * narrowing by savedClip and clipShape. Starting with setClip is what lets the clip widen
     * again, since Graphics2D.clip can only shrink it.
     */
    private void applyClip()
    {
        // Don't allow resetting Graphics clip without restoring the original
        // Graphics2D clip rectangle
        this.graphics.setClip(this.getInverseViewTransform().createTransformedShape(this.originalClip));
        if (state.savedClip != null)
        {
            // Stored clips are in page space while the graphics transform includes the user
            // transform, so the inverse user transform maps them back into current logical
            // coordinates.
            this.graphics.clip(this.getInverseUserTransform().createTransformedShape(state.savedClip));
        }
        if (state.clipShape != null)
        {
            this.graphics.clip(this.getInverseUserTransform().createTransformedShape(state.clipShape));
        }
    }
 
    // Outline drawing

    public void setCurrentPoint(Point point)
    {
        state.currentPoint = point;
    }

    public void lineTo(Point point)
    {
        // Every outline method skips drawing for an invisible pen or R2_NOP, but still updates the
        // current point where the method normally moves it.
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            // applyPen sets paint and mix mode, and the stroke is rebuilt on each call from the
            // pen and the state's miter limit.
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            graphics.drawLine(state.currentPoint.x, state.currentPoint.y, point.x, point.y);
        }
        this.setCurrentPoint(point);
    }
    
    // Drawing arcs in all three styles:
    // - Arc draws the curve only
    // - Chord closes the arc with a straight line between its ends
    // - Pie closes the arc through the center of the oval
    public void drawArcOpen(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise, boolean moveToBegin)
    {
        this.drawArc(oval, startAngle, sweepAngle, clockWise, moveToBegin, Arc2D.OPEN);
    }

    public void drawArcChord(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise, boolean moveToBegin)
    {
        this.drawArc(oval, startAngle, sweepAngle, clockWise, moveToBegin, Arc2D.CHORD);
    }

    public void drawArcPie(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise, boolean moveToBegin)
    {
        this.drawArc(oval, startAngle, sweepAngle, clockWise, moveToBegin, Arc2D.PIE);
    }

    /**
     * Angles are degrees counterclockwise from three o'clock, as Arc2D defines them, and the box
     * is shrunk first for inside-frame pens. With moveToBegin a line joins the current point to
     * the arc start and the arc's end becomes the current point.
     */
    private void drawArc(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise, boolean moveToBegin, int closure)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            Rectangle insetSquare = state.pen.insetRect(oval);
            if (moveToBegin)
            {
                Point begin = arcEndpoint(insetSquare, startAngle);
                graphics.drawLine(state.currentPoint.x, state.currentPoint.y, begin.x, begin.y);
            }
            if (clockWise)
            {
                // With arcDirection AD_CLOCKWISE the sweep is taken the other way round. For
                // example, 90 becomes -270, which covers the complementary arc in the opposite
                // direction.
                sweepAngle = this.adjustArcAngle(sweepAngle);
            }
            Arc2D arc = new Arc2D.Double(insetSquare, startAngle, sweepAngle, closure);
            graphics.draw(arc);
            if (moveToBegin)
            {
                Point end= arcEndpoint(insetSquare, startAngle + sweepAngle);
                this.setCurrentPoint(end);
            }
        }
    }

    /**
     * Places the point on the ellipse inscribed in the box. Example: box (0, 0, 100, 50) at 90
     * degrees gives center (50, 25), offset (0, -25) and point (50, 0); coordinates are truncated
     * toward zero.
     */
    private Point arcEndpoint(Rectangle insetSquare, double angle)
    {
        // Figure position from desired angle
        double arcCenterX = insetSquare.x + insetSquare.width / 2.0;
        double arcCenterY = insetSquare.y + insetSquare.height / 2.0;
        // negative Y for that inverse graphics coordinate system
        double radians = angle * 2 * Math.PI / 360.0;
        double xPos = Math.cos(radians) * insetSquare.width / 2.0;
        double yPos = -Math.sin(radians) * insetSquare.height / 2.0;
        return new Point((int)(arcCenterX + xPos),  (int)(arcCenterY + yPos));
    }

    /**
     * Only AD_CLOCKWISE changes the angle; AD_COUNTERCLOCKWISE and any other value return it
     * unchanged.
     */
    private double adjustArcAngle(double angle)
    {
        if (state.arcDirection == AD_CLOCKWISE)
        {
            // Sweep the other way round
            angle -= 360;
        }
        return angle;
    }

    public void drawEllipse(Rectangle boundingBox)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            Rectangle insetSquare = state.pen.insetRect(boundingBox);
            graphics.drawOval(insetSquare.x, insetSquare.y, insetSquare.width, insetSquare.height);
        }
    }
    
    /**
     * With moveToBegin the first vertex is reached through lineTo, which draws the joining segment
     * from the current point; the last vertex then becomes the current point even when nothing is
     * drawn.
     */
    public void drawPolyline(Polygon polygon, boolean moveToBegin)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            if (moveToBegin && polygon.npoints > 0)
            {
                this.lineTo(new Point(polygon.xpoints[0], polygon.ypoints[0]));
            }
            graphics.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
        }
        if (moveToBegin && polygon.npoints > 0)
        {
            int endIndex = polygon.npoints - 1;
            this.setCurrentPoint(new Point(polygon.xpoints[endIndex], polygon.ypoints[endIndex]));
        }
    }

    public void drawPolyBezier(Point[] bezierPoints, boolean moveToBegin)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            if (bezierPoints.length > 0)
            {
                if (moveToBegin)
                {
                    this.lineTo(bezierPoints[0]);
                }
                GeneralPath curves = new GeneralPath();
                curves.moveTo(bezierPoints[0].x, bezierPoints[0].y);
                // Each curve takes the next three points after the shared start. Example: 7 points
                // give curves from indexes 1 to 3 and 4 to 6; with 5 points only 1 to 3 is used
                // and index 4 is not drawn.
                for (int i = 1; i < bezierPoints.length - 2; i += 3)
                {
                    curves.curveTo(
                        bezierPoints[i].x, bezierPoints[i].y,
                        bezierPoints[i + 1].x, bezierPoints[i + 1].y,
                        bezierPoints[i + 2].x, bezierPoints[i + 2].y);
                }
                graphics.draw(curves);
            }
        }
        if (moveToBegin && bezierPoints.length > 0)
        {
            this.setCurrentPoint(bezierPoints[bezierPoints.length - 1]);
        }
    }

    /**
     * points and treatments are parallel arrays: treatment & 6 picks moveto, lineto or curveto and
     * bit 1 closes the figure; a curve consumes the next two points and takes its close bit from
     * the last. Example: {6, 2, 4, 4, 5} moves, draws a line, curves through the rest and closes.
     */
    public void drawPath(Point[] points, byte[] treatments)
    {
        // draw a path, given the points and the moveto/lineto/curveto/endpath treatments for
        // each point
        boolean doDraw = false;
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            doDraw = true;
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
        }

        GeneralPath path = new GeneralPath();
        // The path begins at the current point, so a leading lineto or curveto continues from
        // there; only a moveto changes the point reported back as the new current point.
        path.moveTo(state.currentPoint.x, state.currentPoint.y);
        Point pathEndPoint = state.currentPoint;
        for (int i = 0; i < points.length;)
        {
            Point point = points[i];
            byte treatment = treatments[i];
            // A masked value of 0 adds no segment but can still close the figure through bit 1.
            switch (treatment & 6)
            {
                case 6:
                    // moveto
                    path.moveTo(point.x, point.y);
                    pathEndPoint = point;
                    break;
                case 2:
                    // lineto
                    path.lineTo(point.x, point.y);
                    break;
                case 4:
                    // curveto
                    Point pt2 = points[++i];
                    Point pt3 = points[++i];
                    // the third point's treatment decides on closing the figure
                    treatment = treatments[i];
                    path.curveTo(point.x, point.y, pt2.x, pt2.y, pt3.x, pt3.y);
                    break;
            }
            if ((treatment & 1) != 0)
            {
                // endpath
                path.closePath();
            }
            ++i;
        }
        if (doDraw)
        {
            graphics.draw(path);
        }
        this.setCurrentPoint(pathEndPoint);
    }

    public void drawRectangle(Rectangle r)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            // Use the pen's default stroke instead of the miter-limited one
            graphics.setStroke(state.pen.getDefaultStroke());
            Rectangle insetBox = state.pen.insetRect(r);
            // drawRect covers width + 1 by height + 1 pixels, so one is taken off each size to
            // keep the outline within r.
            graphics.drawRect(insetBox.x, insetBox.y, insetBox.width - 1, insetBox.height - 1);
        }
    }

    public void drawRoundRect(Rectangle r, Dimension cornerEllipseSize)
    {
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            Rectangle insetBox = state.pen.insetRect(r);
            // The same one-pixel reduction as drawRectangle keeps the rounded outline within r.
            graphics.drawRoundRect(insetBox.x, insetBox.y, insetBox.width - 1, insetBox.height - 1, cornerEllipseSize.width, cornerEllipseSize.height);
        }
    }

    public void drawArea(Area outline)
    {
        // Outline an arbitrary area using the current pen settings
        if (!state.pen.isInvisible() && state.rop2 != R2_NOP)
        {
            state.applyPen();
            graphics.setStroke(state.pen.getStroke(state.miterLimit));
            graphics.draw(outline);
        }
    }

    // Filling shapes

    public void fillArcChord(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise)
    {
        this.fillArc(oval, startAngle, sweepAngle, clockWise, Arc2D.CHORD);
    }
    
    public void fillArcPie(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise)
    {
        this.fillArc(oval, startAngle, sweepAngle, clockWise, Arc2D.PIE);
    }
    
    public void fillArc(Rectangle oval, double startAngle, double sweepAngle, boolean clockWise, int closure)
    {
        // Fills skip a hollow brush (fillMode BS_NULL) or R2_NOP; nothing else is touched.
        if (state.fill.fillMode() != PaintEntry.BS_NULL && state.rop2 != R2_NOP)
        {
            state.applyFillPaint();
            // The pen's inset rule applies here too, so an inside-frame pen shrinks the filled arc
            // to match its outline.
            Rectangle insetSquare = state.pen.insetRect(oval);
            if (clockWise)
            {
                sweepAngle = this.adjustArcAngle(sweepAngle);
            }
            Arc2D arc = new Arc2D.Double(insetSquare, startAngle, sweepAngle, closure);
            graphics.fill(arc);
        }
    }

    public void fillEllipse(Rectangle boundingBox)
    {
        if (state.fill.fillMode() != PaintEntry.BS_NULL && state.rop2 != R2_NOP)
        {
            state.applyFillPaint();
            graphics.fillOval(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
        }
    }

    public void fillPolygon(Polygon polygon)
    {
        if (state.fill.fillMode() != PaintEntry.BS_NULL && state.rop2 != R2_NOP)
        {
            state.applyFillPaint();
            // Copying into a GeneralPath allows the winding rule to be chosen; a Polygon's own
            // rule is fixed at even-odd.
            GeneralPath convertedPolygon = new GeneralPath(polygon);
            // Polygon fill mode ALTERNATE selects even-odd winding; every other value selects
            // non-zero.
            convertedPolygon.setWindingRule(state.fillMode == ALTERNATE ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
            graphics.fill(convertedPolygon);
        }
    }

    public void fillPolyPolygon(Polygon[] polygons)
    {
        if (state.fill.fillMode() != PaintEntry.BS_NULL && state.rop2 != R2_NOP)
        {
            state.applyFillPaint();
            GeneralPath convertedPolyPolygon = new GeneralPath();
            convertedPolyPolygon.setWindingRule(state.fillMode == ALTERNATE ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
            for (int i = 0; i < polygons.length; ++i)
            {
                // false keeps each polygon as its own subpath instead of joining it to the
                // previous polygon's last point.
                convertedPolyPolygon.append(polygons[i], false);
            }
            graphics.fill(convertedPolyPolygon);
        }
    }

    public void fillRectangle(Rectangle r)
    {
        fillRectangleWith(r, state.fill, state.rop2);
    }
    
    private void fillRectangleWith(Rectangle r, PaintEntry paintObj)
    {
        fillRectangleWith(r, paintObj, state.rop2);
    }
    
    private void fillRectangleWithMode(Rectangle r, int mode)
    {
        fillRectangleWith(r, state.fill, mode);
    }
    
    /**
     * The paint entry and mix mode are explicit so drawBitmap can use stock brushes or other modes
     * without changing the selected fill.
     */
    private void fillRectangleWith(Rectangle r, PaintEntry paintObj, int rop2)
    {
        if (paintObj.fillMode() != PaintEntry.BS_NULL && rop2 != R2_NOP)
        {
            state.applyPaint(paintObj.getPaintValue(), rop2);
            graphics.fillRect(r.x, r.y, r.width, r.height);
        }
    }

    public void fillRoundRect(Rectangle r, Dimension cornerEllipseSize)
    {
        if (state.fill.fillMode() != PaintEntry.BS_NULL && state.rop2 != R2_NOP)
        {
            state.applyFillPaint();
            graphics.fillRoundRect(r.x, r.y, r.width, r.height, cornerEllipseSize.width, cornerEllipseSize.height);
        }
    }

    // Image drawing methods

    void fillTransformedShape(Shape shape, Paint outlinePaint, Paint fillPaint)
    {
        // Map the shape back through the inverse user transform, then fill and outline it
        this.fillAndOutline(this.getInverseUserTransform().createTransformedShape(shape), outlinePaint, fillPaint);
    }

    void fillAndOutline(Shape shape, Paint outlinePaint, Paint fillPaint)
    {
        // Fills a shape with one paint style, then outlines
        // the edges with a single-pixel stroke of another paint style.
        graphics.setPaintMode();
        graphics.setPaint(fillPaint);
        graphics.fill(shape);
        graphics.setPaint(outlinePaint);
        // The stroke is the width of one device pixel at the logical origin, taken from
        // getDeviceDot, so the outline stays one pixel wide whatever the logical scale.
        double strokeWidth = this.getDeviceDot(new Point(ZERO, ZERO)).getBounds2D().getWidth();
        graphics.setStroke(new BasicStroke((float)strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
        // Shrink rectangles by the stroke width so the outline stays inside the filled area
        if (shape instanceof Rectangle2D)
        {
            Rectangle2D oldRect = (Rectangle2D)shape;
            // Example: a 100 by 50 rectangle with a stroke of 2 is outlined as 98 by 48 from the
            // same corner.
            shape = new Rectangle2D.Double(oldRect.getX(), oldRect.getY(), oldRect.getWidth() - strokeWidth, oldRect.getHeight() - strokeWidth);
        }
        graphics.draw(shape);
    }

    /**
     * Chooses the image by raster operation: fill-only codes paint r and return true, the
     * inverting codes draw an inverted copy of the bitmap, and other codes draw the bitmap as is.
     * Returns false only when no usable image exists.
     */
    public boolean drawBitmap(DeviceIndependentBitmap backgroundBitmap, Paint background, Rectangle bbox, AffineTransform bboxTrans, Rectangle r, boolean doFlipW, boolean doFlipH, int operation)
    {
        Image image = null;
        // whitePaint is the brush used for WHITENESS.
        PaintEntry useBrush = this.whitePaint;
        switch (operation)
        {
            case BLACKNESS:	
            {
                useBrush = this.blackPaint;
                this.fillRectangleWith(r, useBrush);

                return true;
            }

            case NOTSRCERASE:
            {
                image = this.invertBitmapImage(backgroundBitmap);
            }
            break;

            case NOTSRCCOPY:
            {
                image = this.invertBitmapImage(backgroundBitmap);
            }
            break;

            case DSTINVERT:
            {
                // R2_XORPEN with white makes applyPaint set XOR mode against white, which inverts
                // every destination pixel in r.
                this.fillRectangleWith(r, this.whitePaint, R2_XORPEN);
                return true;
            }

            case PATINVERT: 
            {
                // Uses the selected fill under R2_XORPEN, so a solid Color fill is XOR-ed onto the
                // destination.
                this.fillRectangleWithMode(r, R2_XORPEN);
            }
            return true;

            case MERGEPAINT:
            {
                image = this.invertBitmapImage(backgroundBitmap);
            }
            break;

            case PATCOPY:
            {
                this.fillRectangle(r);
                return true;
            }

            case PATPAINT:
            {
                image = this.invertBitmapImage(backgroundBitmap);
            }
            break;

            case WHITENESS:	
            {
                this.fillRectangleWith(r, useBrush);
            }
            return true;

            default:
                break;
        }

        // Codes that produced no inverted image fall back to the bitmap itself; a missing or
        // invalid bitmap ends the call with false.
        if (image == null)
        {
            if (backgroundBitmap != null && backgroundBitmap.isValidBitmap())
            {
                image = backgroundBitmap.getImage();
            }
            if (image == null)
            {
                // No image available - nothing to draw
                return false;
            }
        }

        // A sub-image is made only when bbox differs from the full image. Example: bbox (10, 20,
        // 50, 40) gives a 50 by 40 buffer with the image drawn at (-10, -20), so source pixel (10,
        // 20) lands at its corner.
        if (bbox.x != 0 ||
            bbox.y != 0 ||
            bbox.width != image.getWidth(this) ||
            bbox.height != image.getHeight(this))
        {
            // Copy the source part of the image into its own buffer
            BufferedImage subImage = new BufferedImage(bbox.width, bbox.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = subImage.createGraphics();
            g.setBackground(Color.white);
            g.fillRect(0, 0, bbox.width, bbox.height);
            // Offset image so that only the desired part shows up within the clip rectangle
            g.drawImage(image, -bbox.x, -bbox.y, this);
            g.dispose();
            image = subImage;
        }

        int imageX = r.x;
        int imageY = r.y;
        AffineTransform oldTransform = null;
        // Flips mirror the coordinate system around the center of r. Example: r.x 10 and width 100
        // translate by 60 and mirror, so drawing from -50 to 50 lands on 110 back to 10; the saved
        // transform is restored after drawing.
        if (doFlipW || doFlipH)
        {
            // Fake flipped image draw command by setting up the coordinate system in advance
            oldTransform = graphics.getTransform();
            if (doFlipW)
            {
                // Fake horizontal flip with scaling
                graphics.translate(imageX + r.width / 2.0, 0);
                graphics.scale(-1, 1);
                imageX = -Math.round(r.width / 2.0f);
            }
            if (doFlipH)
            {
                // Fake vertical flip with scaling
                graphics.translate(0, imageY + r.height / 2.0);
                graphics.scale(1, -1);
                imageY = -Math.round(r.height / 2.0f);
            }
        }
        graphics.drawImage(
            image,
            imageX,
            imageY,
            r.width,
            r.height,
            this);
        if (oldTransform != null)
        {
            graphics.setTransform(oldTransform);
        }
        return true;
    }

    /**
     * Example: 0xFF336699 becomes 0xFFCC9966, the alpha byte always forced opaque. Returns null
     * for a missing or invalid bitmap, which drawBitmap then replaces with the bitmap's own image.
     */
    private Image invertBitmapImage(DeviceIndependentBitmap bitmap)
    {
        try
        {
            if (bitmap == null || !bitmap.isValidBitmap())
            {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            ColorModel colorModel = bitmap.getColourModel();
            int[] pixels = bitmap.getPixelData().clone();

            for (int i = 0; i < pixels.length; ++i)
            {
                // Invert color pixels and make them fully opaque
                pixels[i] = ALPHA_MASK | (WHITE_MASK & ~(pixels[i]));
            }

            return DeviceIndependentBitmap.createImage(width, height, colorModel, pixels);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    // Methods for manipulating pixels directly

    public void fillPoint(Point point, Paint value)
    {
        // Fills the logical area of exactly one device pixel, so the dot stays one pixel at any
        // scale.
        graphics.setPaintMode();
        graphics.setPaint(value);
        graphics.fill(this.getDeviceDot(point));
    }

    /**
     * Maps the point to device space, truncates to a pixel and maps that pixel's four corners
     * back, giving a logical quadrilateral. Example: with only a 0.5 scale, (7, 3) becomes (3.5,
     * 1.5), pixel (3, 1), whose corners map back to a 2-unit square from (6, 2) to (8, 4).
     */
    Shape getDeviceDot(Point point)
    {
        // Create an inverse-transformed rectangle with the corners given (by truncation) for the base coordinates
        float[] pointCoords = new float[2];
        pointCoords[0] = point.x;
        pointCoords[1] = point.y;
        this.getBaseTransform().transform(pointCoords, ZERO, pointCoords, ZERO, 1);
        int pointX = (int)pointCoords[0];
        int pointY = (int)pointCoords[1];
        float[] rudeCorners = new float[8];
        rudeCorners[0] = pointX;
        rudeCorners[1] = pointY;
        rudeCorners[2] = pointX + 1;
        rudeCorners[3] = pointY;
        rudeCorners[4] = pointX + 1;
        rudeCorners[5] = pointY + 1;
        rudeCorners[6] = pointX;
        rudeCorners[7] = pointY + 1;
        this.getInverseBaseTransform().transform(rudeCorners, ZERO, rudeCorners, ZERO, 4);

        GeneralPath path = new GeneralPath();
        path.moveTo(rudeCorners[0], rudeCorners[1]);
        path.lineTo(rudeCorners[2], rudeCorners[3]);
        path.lineTo(rudeCorners[4], rudeCorners[5]);
        path.lineTo(rudeCorners[6], rudeCorners[7]);
        path.lineTo(rudeCorners[0], rudeCorners[1]);
        return path;
    }

    // High-level drawing methods

    public void drawText(
        String text,
        Point point,
        int textDrawTreatment,
        Rectangle clipRegion,
        int squeezeMode,
        float dxExpected,
        float dxActual)
    {
        // Empty text returns before beginDrawing, so no drawing bracket is opened.
        if (text.length() == 0)
        {
            return;
        }

        this.drawString.beginDrawing();
            
        // Manipulate Graphics2D state directly for drawing these text elements
        AffineTransform oldTransform = graphics.getTransform();
        // Saved because the text transform and the optional clip are applied directly to graphics;
        // both are restored at the end.
        Shape oldClip = graphics.getClip();

        if (clipRegion != null)
        {
            // In textDrawTreatment, bit 4 clips drawing to clipRegion and bit 2 fills it with the
            // background first; both need a non-null clipRegion.
            if ((textDrawTreatment & 4) != 0)
            {
                graphics.clip(clipRegion);
            }

            if ((textDrawTreatment & 2) != 0)
            {
                state.applyBackground();
                graphics.fill(clipRegion);
            }
        }

        // With TA_UPDATECP the given point is ignored and the current point is used; it is updated
        // after drawing.
        if ((state.textAlign & TA_UPDATECP) != 0)
        {
            // Draw at the current position
            point = state.currentPoint;
        }

        // Text is drawn at the local origin of a transform translated to the anchor, so squeeze
        // and rotation pivot on that point.
        AffineTransform textTransform = AffineTransform.getTranslateInstance(point.x, point.y);
        // Example: dxActual 80 and dxExpected 100 squeeze the text to 0.8 of its width; a
        // dxExpected of 0 gives an infinite factor.
        if (squeezeMode == ONE)
        {
            // Compensate for size mismatch for fitting text within area
            // Assume no attempted compensation for vertical stretch mismatches
            textTransform.scale(dxActual / dxExpected, 1.0);
        }
        // Escapement is in tenths of a degree: 900 gives rotate(-π/2), which on the y-down device
        // turns the baseline upward.
        if (state.font.getEscapement() != ZERO)
        {
            // Rotate font escapement counterclockwise (negative y axis) around baseline point
            textTransform.rotate(-state.font.getEscapement() * 2 * Math.PI / 3600.0);
        }
        graphics.transform(textTransform);
        Font actualFont = state.font.getFont();

        graphics.setFont(actualFont);
        // Lay out the text with font, color and run direction attributes
        AttributedString attribText = new AttributedString(text);
        attribText.addAttribute(TextAttribute.FONT, actualFont);
        attribText.addAttribute(TextAttribute.FOREGROUND, state.textColor);
        attribText.addAttribute(
            TextAttribute.RUN_DIRECTION,
            ((state.textAlign & TA_RTLREADING) == 0) && ((textDrawTreatment & ETO_RTLREADING) == 0)
                ? TextAttribute.RUN_DIRECTION_LTR
                : TextAttribute.RUN_DIRECTION_RTL);

        FontRenderContext fontRenderContext = this.graphics.getFontRenderContext();
        TextLayout textLayout = new TextLayout(attribText.getIterator(), fontRenderContext);

        LineMetrics metrics = null;
        if (state.font.isUnderline() || state.font.isStrikeOut())
        {
            // Need line metrics to get proper line position and thickness for underline and strikeout
            metrics = actualFont.getLineMetrics(text, fontRenderContext);
        }
        float textWidth = textLayout.getAdvance();
        // The box height includes leading, so the opaque background reaches past the descent by
        // the leading.
        float textHeight = textLayout.getAscent() + textLayout.getDescent() + textLayout.getLeading();

        float textX = 0;
        // Horizontal field of textAlign: 2 puts the anchor at the right end of the text, 6 at its
        // middle, 0 leaves it at the left. Example: width 60 centered starts at -30.
        switch (state.textAlign & ALIGN_6)
        {
            case TA_RIGHT:
                textX -= textWidth;
                break;
            case TA_CENTER:
                textX -= textWidth / 2.0f;
                break;
        }

        float textY = 0;
        // Vertical field: 8 raises the text by its descent so the bottom of the descent sits on
        // the anchor, 24 keeps the baseline there, and 0 or any other value lowers it by the
        // ascent so the top sits there.
        switch (state.textAlign & ALIGN_24)
        {
            case TA_BOTTOM:
                textY -= textLayout.getDescent();
                break;
            case TA_BASELINE:
                break;
            case TA_TOP:
            default:
                textY += textLayout.getAscent();
                break;
        }

        if (state.bkMode == OPAQUE)
        {
            // Opaque mode requested - paint desired opaque rectangle before drawing text
            state.applyBackground();
            // The rectangle's top is textY minus the ascent, the top of the layout box in every
            // alignment case.
            graphics.fill(new Rectangle2D.Float(textX, textY - textLayout.getAscent(), textWidth, textHeight));
        }

        state.applyTextPaint();
        if (state.font.isUnderline())
        {
            // Draw line under entire text width
            float underlineY = metrics.getUnderlineOffset();
            float lineThickness = metrics.getUnderlineThickness();
            // Enforce 20% of descent as a minimum line thickness
            if (lineThickness < (textLayout.getDescent() * 0.2f))
            {
                // Example: with a descent of 5 any thinner line is raised to 1.0.
                lineThickness = (textLayout.getDescent() * 0.2f);
            }
            if (underlineY < lineThickness)
            {
                // Make sure underline starts below the baseline
                underlineY = lineThickness;
            }
            graphics.fill(new Rectangle2D.Float(textX, textY + underlineY, textWidth, lineThickness));
        }

        // Drawn after the underline and before the strikeout, so the strikeout rectangle is
        // painted over the glyphs.
        textLayout.draw(graphics, textX, textY);

        if (state.font.isStrikeOut())
        {
            // Draw line through entire text width
            float strikePos = metrics.getStrikethroughOffset();
            float lineThickness = metrics.getStrikethroughThickness();
            // Enforce 20% of descent as a minimum line thickness
            if (lineThickness < (textLayout.getDescent() * 0.2f))
            {
                lineThickness = (textLayout.getDescent() * 0.2f);
            }
            graphics.fill(new Rectangle2D.Float(textX, textY + strikePos, textWidth, lineThickness));
        }

        if ((state.textAlign & TA_UPDATECP) != 0)
        {
            // Compute updated position, preserving orientation directionality
            float textAdvance = 0;
            switch (state.textAlign & ALIGN_6)
            {
                case TA_RIGHT:
                    textAdvance -= textWidth;
                    break;
                case TA_CENTER:
                    break;
                case TA_LEFT:
                default:
                    textAdvance += textWidth;
                    break;
            }
            // The advance goes through textTransform, so the squeeze and rotation apply to the
            // point update as well.
            Point2D.Float advancePoint = new Point2D.Float(textAdvance, 0);
            textTransform.transform(advancePoint, advancePoint);
            // Truncated to whole units and added to the Point object in place; states pushed from
            // the same state share that object.
            state.currentPoint.x += (int)advancePoint.getX();
            state.currentPoint.y += (int)advancePoint.getY();
        }

        // Restore original transform and clip for Graphics2D object
        graphics.setTransform(oldTransform);
        graphics.setClip(oldClip);
        this.drawString.endDrawing();
    }

    /**
     * Used as the observer in every drawImage call here; it returns true for every notification.
     */
    public boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height)
    {
        return true;
    }

    // Rethrows any throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as is
        // while the compiler treats T as unchecked at each call site.
        throw (T) thrown;
    }
    
    // Helper classes

    class StateEntry
    {
    }
    
    /**
     * Pen description with style, cap, join, width and paint; stroke objects are built fresh on
     * each request, and the constants here are compared against the separate style, endCap and
     * joinStyle fields.
     */
    class PenEntry extends StateEntry
    {
        public static final int STYLE_0 = 0x0000;
        public static final int STYLE_1 = 0x0001;
        public static final int STYLE_2 = 0x0002;
        public static final int STYLE_3 = 0x0003;
        public static final int STYLE_4 = 0x0004;
        public static final int PS_NULL = 0x0005;       // invisible
        public static final int PS_INSIDEFRAME = 0x0006;       // inside frame
        public static final int STYLE_7 = 0x0007;
        public static final int STYLE_8 = 0x0008;
        public static final int STYLE_15 = 0x000F;

        public static final int PS_ENDCAP_ROUND = 0x0000; // round
        public static final int PS_ENDCAP_SQUARE = 0x0100;   // square
        public static final int PS_ENDCAP_FLAT = 0x0200;   // flat
        public static final int CAP_MASK = 0x0F00;
        public static final int PS_JOIN_ROUND = 0x0000; // round
        public static final int PS_JOIN_BEVEL = 0x1000;	// bevel
        public static final int PS_JOIN_MITER = 0x2000;	// miter
        public static final int JOIN_MASK = 0xF000;
        public static final int DEFAULT_0 = 0x0000;
        public static final int WIDTH_FLAG = 0x010000;
        public static final int WIDTH_MASK = 0x0F0000;

        private int type;
        private int style;
        private int endCap;
        private int joinStyle;
        private float width;
        private Paint paint;

        // Constructor

        public PenEntry(int type, int style, int endCap, int joinStyle, float width, Paint paint)
        {
            this.type = type;
            this.style = style;
            this.endCap = endCap;
            this.joinStyle = joinStyle;
            this.width = width;
            this.paint = paint;
            if (this.style == PS_INSIDEFRAME)
            {
                // Force flush caps and mitered joins
                this.endCap = PS_ENDCAP_FLAT;
                this.joinStyle = PS_JOIN_MITER;
            }
        }

        // Style mapping methods

        private int mapCap(int endCap)
        {
            switch (endCap)
            {
                case PS_ENDCAP_SQUARE:
                    // Square
                    return BasicStroke.CAP_SQUARE;
                case PS_ENDCAP_FLAT:
                    // Flat
                    return BasicStroke.CAP_BUTT;
                default:
                    // Round (also PS_ENDCAP_ROUND)
                    return BasicStroke.CAP_ROUND;
            }
        }
        private int mapJoin(int joinStyle)
        {
            switch (joinStyle)
            {
                case PS_JOIN_BEVEL:
                    // Bevel
                    return BasicStroke.JOIN_BEVEL;
                case PS_JOIN_MITER:
                    // Mitre
                    return BasicStroke.JOIN_MITER;
                default:
                    // Round (also PS_JOIN_ROUND)
                    return BasicStroke.JOIN_ROUND;
            }
        }

        // Methods

        public boolean isInvisible()
        {
            return style == PS_NULL;
        }

        public boolean isInsideFrame()
        {
            return style == PS_INSIDEFRAME;
        }

        public float getStrokeWidth()
        {
            // Width 0 means one device pixel, measured at the logical origin with getDeviceDot;
            // PS_NULL pens report 0. Example: at 2 device pixels per logical unit a zero-width pen
            // strokes 0.5 units.
            return style == PS_NULL ? 0 : (width == 0 ? (float) getDeviceDot(new Point(ZERO, ZERO)).getBounds2D().getWidth() : width);
        }

        public Paint getPaint()
        {
            return this.paint;
        }

        public Stroke getStroke(float miterLimit)
        {
            return new BasicStroke(this.getStrokeWidth(), mapCap(this.endCap), mapJoin(this.joinStyle), miterLimit);
        }

        public Stroke getDefaultStroke()
        {
            // Fixed square caps and mitered joins with BasicStroke's default miter limit of 10,
            // ignoring the pen's own cap and join.
            return new BasicStroke(this.getStrokeWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
        }

        public Rectangle insetRect(Rectangle r)
        {
            // Shrink rectangle by the pen width for inside-frame pens
            if (!this.isInsideFrame())
            {
                return r;
            }
            // Example: width 5 gives adjustment 5 - 2 = 3, so (0, 0, 100, 50) becomes (3, 3, 95,
            // 45); any fraction of the width is dropped first.
            int penWidth = (int)this.getStrokeWidth();
            int adjustment = penWidth - (penWidth / 2);
            return new Rectangle(r.x + adjustment, r.y  + adjustment, r.width - penWidth, r.height - penWidth);
        }
    }

    /**
     * Brush description holding fill mode, paint and raster operation; the drawing code tests
     * fillMode only against BS_NULL, skipping fills for it.
     */
    class PaintEntry extends StateEntry
    {
        public static final int BS_SOLID = 0;
        public static final int BS_NULL = 1;    // not filled
        public static final int MODE_2A = 2;
        public static final int MODE_3A = 3;
        public static final int MODE_4A = 4;
        public static final int MODE_5A = 5;
        public static final int MODE_6A = 6;
        public static final int MODE_7A = 7;
        public static final int MODE_8A = 8;
        public static final int MODE_9A = 9;

        public static final int STYLE_0 = 0;
        public static final int STYLE_1 = 1;
        public static final int STYLE_2 = 2;
        public static final int STYLE_3 = 3;
        public static final int STYLE_4 = 4;
        public static final int STYLE_5 = 5;

        // Instance variables

        private int fillMode;
        private int rop;
        private Paint paintValue;

        // Constructor

        public PaintEntry(int fillMode, Paint paintValue, int rop)
        {
            this.fillMode = fillMode;
            this.paintValue = paintValue;
            this.rop = rop;
        }

        // Methods

        public int fillMode()
        {
            return this.fillMode;
        }

        public Paint getPaintValue()
        {
            return this.paintValue;
        }

        public int getRop()
        {
            return this.rop;
        }
    }

    /**
     * Font description whose Java Font is built by FontFactory on the first getFont and cached;
     * the size conversion happens once, in the constructor.
     */
    class FontEntry extends StateEntry
    {
        public static final int WEIGHT_0 = 0;
        public static final int WEIGHT_100 = 100;
        public static final int WEIGHT_200 = 200;
        public static final int WEIGHT_300 = 300;
        public static final int WEIGHT_400 = 400;
        public static final int WEIGHT_500 = 500;
        public static final int WEIGHT_600 = 600;
        public static final int WEIGHT_700 = 700;
        public static final int WEIGHT_800 = 800;
        public static final int WEIGHT_900 = 900;

        public static final int PRECISION_0 = 0;
        public static final int PRECISION_1 = 1;
        public static final int PRECISION_2 = 2;
        public static final int PRECISION_8 = 8;

        public static final int QUALITY_0 = 0;
        public static final int QUALITY_1 = 1;
        public static final int QUALITY_2 = 2;
        public static final int QUALITY_3 = 3;
        public static final int QUALITY_4 = 4;
        public static final int QUALITY_5 = 5;

        private String family;
        private float pointSize;
        private int weight;
        private boolean italic;
        private boolean underline;
        private boolean strikeOut;
        private int escapement;
        private int charSet;

        // JAVA-specific entries
        private FontFactory fontFactory;
        private Font font;

        // Constructor

        public FontEntry(
            String family,
            int styleFlags,
            int pointSize,
            int weight,
            boolean italic,
            boolean underline,
            boolean strikeOut,
            int escapement,
            int charSet,
            int familyFlags,
            int pitch,
            int fontFlags)
        {
            this.family = family;
            this.pointSize = toPointSize(pointSize);
            this.weight = weight;
            this.italic = italic;
            this.underline = underline;
            this.strikeOut = strikeOut;
            this.escapement = escapement;
            this.charSet = charSet;
            this.fontFactory = new FontFactory(this.family, familyFlags, pitch, fontFlags);
        }

        // Methods

        private float toPointSize(int pointSize)
        {
            // Example: 20 gives 18.0, -11 gives 11.0 and 0 stays 0.
            return pointSize > 0 ? (pointSize * 0.9f) : -pointSize;
        }

        public Font getFont()
        {
            if (this.font == null)
            {
                // Built once and reused; the fields have no setters, so the cached Font always
                // matches them.
                this.font = this.fontFactory.createFont(this.pointSize, this.weight, this.italic);
            }
            return this.font;
        }

        /**
         * Boldness is read from the built Font rather than the stored weight, so it reflects what
         * FontFactory produced.
         */
        public boolean isBold()
        {
            return this.getFont().isBold();
        }

        public boolean isItalic()
        {
            return this.italic;
        }

        public boolean isUnderline()
        {
            return this.underline;
        }
        
        public boolean isStrikeOut()
        {
            return this.strikeOut;
        }
        
        public int getEscapement()
        {
            return this.escapement;
        }

        public int getCharSet()
        {
            return this.charSet;
        }
    }

    class ImageEntry extends StateEntry
    {
        // Table entry that does nothing when selected
    }

    class ClipEntry extends StateEntry
    {
        // Object table entry for clipping region
        
        private Area area;

        public ClipEntry(Area area)
        {
            this.area = area;
        }

        public Area getArea()
        {
            return this.area;
        }
    }

    class ResetEntry extends StateEntry
    {
        // Object table entry for rendering state reset
    }

    /**
     * One level of the save stack, linked to its parent with the root at depth 1; field
     * initializers give root defaults, and the copy constructor overwrites every one of them from
     * the parent.
     */
    class GraphicsState
    {
        // Full graphics rendering state
        public PenEntry pen = blackBrush;
        public PaintEntry fill = nullPaint;
        public FontEntry font = sansSerifBoldFont;
        public ImageEntry image = noopEntry;
        public ClipEntry clipEntry = clipEntryDefault;
        public ResetEntry reset;
        public Point currentPoint;
        public Point brushOrigin;
        public Paint textColor = Color.black;
        public int textAlign = ZERO;
        public int textCharExtra = ZERO;
        public Paint background = Color.white;
        public int bkMode = OPAQUE;
        public int rop2 = R2_COPYPEN;
        public int fillMode = ALTERNATE;
        public int stretchMode = THREE;
        public int brushStyle = ZERO;
        public int brushHatch = ZERO;
        public float miterLimit = 10;
        public int arcDirection = AD_COUNTERCLOCKWISE;

        // JAVA-specific entries
        public Shape clipShape = null;
        /**
         * savedClip holds clips folded in by intersectClip and clipShape the active one; applyClip
         * narrows by both, and both are in page space.
         */
        public Shape savedClip = null;
        /**
         * Read by setPageSize, setExtent and getViewport; assigned only at construction and copied
         * on push.
         */
        public int mapMode;
        public Point2D.Double origin;
        /**
         * pageUnits and extent start null in the root, meaning the physical page size is used; see
         * getPageSize and getViewport.
         */
        public Extent pageUnits;
        public Point2D.Double position;
        public Extent extent;
        public AffineTransform transform;
        private GraphicsState parent;
        private int depth = ONE;


        // Constructor

        public GraphicsState()
        {
            // Default initial state settings

            this.mapMode = MM_ANISOTROPIC;
            this.currentPoint = new Point(ZERO, ZERO);
            this.brushOrigin = new Point(ZERO, ZERO);
            this.origin = new Point2D.Double(0, 0);
            this.position = new Point2D.Double(0, 0);
            this.transform = new AffineTransform();
        }

        public GraphicsState(GraphicsState parent)
        {
            // Copy graphics state settings from the previous state
            this.parent = parent;
            // Depth counts from 1 at the root, so the first pushState gives 2.
            this.depth = this.parent.depth + 1;
            this.pen = this.parent.pen;
            this.fill = this.parent.fill;
            this.font = this.parent.font;
            this.image = this.parent.image;
            this.clipEntry = this.parent.clipEntry;
            this.reset = this.parent.reset;
            // Points, shapes, extents and the transform are shared with the parent rather than
            // copied, so an in-place change would show in both states.
            this.currentPoint = this.parent.currentPoint;
            this.brushOrigin = this.parent.brushOrigin;
            this.textColor = this.parent.textColor;
            this.textAlign = this.parent.textAlign;
            this.textCharExtra = this.parent.textCharExtra;
            this.background = this.parent.background;
            this.bkMode = this.parent.bkMode;
            this.rop2 = this.parent.rop2;
            this.fillMode = this.parent.fillMode;
            this.stretchMode = this.parent.stretchMode;
            this.brushStyle = this.parent.brushStyle;
            this.brushHatch = this.parent.brushHatch;
            this.miterLimit = this.parent.miterLimit;
            this.arcDirection = this.parent.arcDirection;
            this.clipShape = this.parent.clipShape;
            this.savedClip = this.parent.savedClip;
            this.mapMode = this.parent.mapMode;
            this.origin = this.parent.origin;
            this.pageUnits = this.parent.pageUnits;
            this.position = this.parent.position;
            this.extent = this.parent.extent;
            this.transform = this.parent.transform;
        }
        // Methods

        public GraphicsState findState(int depth)
        {
            // Example: from depth 3, findState(-1) steps to the parent with depth 0, which matches
            // there; findState(5) reaches the root without a match and returns null.
            if (depth == ZERO || depth == this.depth)
            {
                // Zero means the current state
                return this;
            }
            if (parent == null)
            {
                return null;
            }
            else
            {
                if (depth < 0)
                {
                    // Negative depth counts back from the current state
                    ++depth;
                }
                return parent.findState(depth);
            }
        }

        public void applyPen()
        {
            // Apply paint settings using the pen source and current render op
            this.applyPaint(this.pen.getPaint());
        }

        public void applyFillPaint()
        {
            // Apply paint settings using the fill source and current render op
            this.applyPaint(this.fill.getPaintValue());
        }

        /**
         * Text ignores the mix mode: paint mode is restored and the text color used as is.
         */
        public void applyTextPaint()
        {
            // Apply textColor to paint attributes
            graphics.setPaintMode();
            graphics.setPaint(this.textColor);
        }

        /**
         * The background likewise ignores the mix mode and is painted with its own color.
         */
        public void applyBackground()
        {
            // Apply background settings
            graphics.setPaintMode();
            graphics.setPaint(this.background);
        }

        void applyPaint(Paint value)
        {
            // Apply paint source and current render op
            this.applyPaint(value, this.rop2);
        }

        void applyPaint(Paint value, int rop2)
        {
            // Apply paint source and the specified render op to the Graphics state;
            // gray stands in for the unknown destination color
            graphics.setPaintMode();
            graphics.setPaint(value);
            Color paintColor = null;
            // Paints that are not a Color, such as textures, stay as set except under R2_BLACK,
            // R2_WHITE and R2_NOT, which do not depend on the pen.
            if (value instanceof Color)
                paintColor = (Color)value;

            switch (rop2)
            {
                case R2_BLACK:
                    // Always black
                    graphics.setPaint(Color.black);
                    break;
                case R2_NOTCOPYPEN:
                    // Inverse pen
                    if (paintColor != null)
                    {
                        // new Color(int) ignores the alpha byte, so every color computed here is
                        // opaque. Example: red 0xFFFF0000 inverts to 0x00FFFF, cyan.
                        graphics.setPaint(new Color(~paintColor.getRGB() & WHITE_MASK));
                    }
                    break;
                case R2_MERGENOTPEN:
                    // Inverse pen OR destination
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color((~paintColor.getRGB() | grayRgb) & WHITE_MASK));
                    }
                    break;
                case R2_COPYPEN:
                    // Use pen
                    break;
                case R2_WHITE:
                    // Always white
                    graphics.setPaint(Color.white);
                    break;
                case R2_MERGEPEN:
                    // Pen OR destination
                    if (paintColor != null)
                    {
                        // Example: red OR gray 0x808080 gives 0xFF8080.
                        graphics.setPaint(new Color((paintColor.getRGB() | grayRgb) & WHITE_MASK));
                    }
                    break;
                case R2_MERGEPENNOT:
                    // Pen OR inverse destination
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color((paintColor.getRGB() | ~grayRgb) & WHITE_MASK));
                    }
                    break;
                case R2_NOTXORPEN:
                    // XOR - Adjust for Java XOR mode
                    if (paintColor != null)
                    {
                        // In XOR mode Java paints destination ^ color ^ xorColor; with white as
                        // the color this is the inverse of destination ^ pen.
                        graphics.setXORMode(paintColor);    
                        graphics.setColor(Color.white);
                    }
                    break;
                case R2_NOTMASKPEN:
                    // NOT (pen AND destination)
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color(~(paintColor.getRGB() & grayRgb) & WHITE_MASK));
                    }
                    break;
                case R2_MASKPEN:
                    // Pen AND destination
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color((paintColor.getRGB() & grayRgb) & WHITE_MASK));
                    }
                    break;
                case R2_XORPEN:
                    // XOR - Adjust for Java XOR mode
                    if (paintColor != null)
                    {
                        // Black adds nothing to the XOR, leaving destination ^ pen.
                        graphics.setXORMode(paintColor);
                        graphics.setColor(Color.black);
                    }
                    break;
                case R2_MASKPENNOT:
                    // Pen AND inverse destination
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color(paintColor.getRGB() & ~grayRgb & WHITE_MASK));
                    }
                    break;
                case R2_NOT:
                    // Inverse destination
                    graphics.setPaint(new Color(~grayRgb & WHITE_MASK));
                    break;
                case R2_MASKNOTPEN:
                    // Inverse pen AND destination
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color(~paintColor.getRGB() & grayRgb & WHITE_MASK));
                    }
                    break;
                case R2_NOTMERGEPEN:
                    // NOT (pen OR destination)
                    if (paintColor != null)
                    {
                        graphics.setPaint(new Color(~(paintColor.getRGB() | grayRgb) & WHITE_MASK));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
