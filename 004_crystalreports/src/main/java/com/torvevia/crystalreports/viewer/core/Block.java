/*
 * Holds one report page that is built from a stream of tagged records, and answers paint, search
 * and hit-test calls once its grid is set. processRecord hands each ValueReader to readRecord,
 * which maps the tag through BaseRecord.create to a nested record type; that record's read parses
 * the fields and registers the record with this Block. Formats, fonts, borders and flag sets go
 * into index-addressed tables, while positioned objects attach to whatever the current page style,
 * page header, page bounds, page footer or current record points at, so the stream order is
 * binding. Public queries convert device coordinates to logical units and delegate to the
 * GridRecord given to setPageGrid.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.HexString;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.dranetor.Utilities.StringUtil;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.io.DataInputStream;
import java.io.InputStream;
import com.dranetor.Utilities.DrawString;
import com.dranetor.Utilities.DrawString.Layout;
import java.awt.font.TextAttribute;
import java.lang.ref.WeakReference;
import java.text.AttributedString;
import com.dranetor.Utilities.ColorUtil;
import com.dranetor.Utilities.FontFactory;
import java.awt.Point;


public class Block extends RecordContext {

    private static final boolean debugEnabled = false;
    private static final boolean strict = false;
    
    public static final int ROOT_TYPE = 0;
    /**
     * LineRow.addObject passes this as the alignment of the header TextBlocks it inserts, so those
     * lines start in mode 1, which getAlignmentMode turns into 3 for right-to-left paragraphs.
     */
    public static final int FLAG_FIRST = 1;
    public static final int KIND_TEXT = 2;

	public final static int STATE_DONE = 3;   
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;
    /**
     * Owning document. FlagAndSizeRecord writes the enabled flag and page limit into it, and
     * GridRecord keeps it through getLayout for its default-format lookups.
     */
    private com.torvevia.crystalreports.viewer.core.ReportDocument layout;
    /**
     * Base value to which getSequence and getBottomPosition add the grid's baseline and spacing;
     * setPageNumber can change it after construction.
     */
    private int pageNumber;
    /**
     * Constructor flag that isFirstHeader and isLastFooter require in addition to the grid's
     * border and left-rule bits.
     */
    private boolean dirty;
    /**
     * Stays null until setPageGrid is called. Most query and paint methods test it first and give
     * an empty answer (null, 0, false, or 1 for the two margins) while it is missing, and isReady
     * stays false.
     */
    private GridRecord pageGrid;
    /**
     * Last PaperSizeRecord seen, stored through applySetting; a later one replaces it.
     */
    private PaperSizeRecord pageListener;

    /**
     * Records added through addRecord and addressed by position. lastRecord is where text objects
     * and sub-objects are resolved, and setCurrentIndex picks one entry as the current record.
     */
    private Vector children2 = new Vector();

    /**
     * Sections added by addShape. Object records attach to lastShape, FieldFrameRecord reads the
     * entry after its own index, and at end of input processRecord marks every entry suppressed
     * and keep-together.
     */
    private Vector frames = new Vector();

    /**
     * Alignment formats in arrival order; the format indices stored in object records are resolved
     * here with lineAt.
     */
    private Vector blocks = new Vector();

    /**
     * FlagsRecord sets in arrival order. The hyperlink, margin, visibility, border, colour and
     * shading records that follow one attach to lastBox, and ConditionalRecord resolves its
     * section format by index through boxAt.
     */
    private Vector boxList = new Vector();
    /**
     * Font styles filled by dispatchRequest and read back by index through textAt, for example by
     * ObjectRecord, FieldBaseRecord and ConditionalRecord.
     */
    private Vector boxes = new Vector();
    /**
     * BoxBorder entries, appended by BoxBorder.read through addImage; background and border
     * indices in object records are resolved with imageAt, so an index counts the complete
     * BoxBorder records before it.
     */
    private Vector blocks2 = new Vector();
   
   /**
    * BorderStyle entries in arrival order; BoxRecord2 picks its line style from here with fieldAt.
    */
   private Vector children = new Vector();
    /**
     * Drawable item that following object records join through getPageStyle().addElement.
     * DrawableItem.read sets it and BlankHandler clears it, so such object records must come after
     * a DrawableItem in the stream.
     */
    private DrawableItem currentTextStyle;
    /**
     * FontRecord waiting for the next FrameRecord, which copies its line geometry and size and
     * then clears this field and the page bounds.
     */
    private FontRecord currentFont;
    /**
     * Geometry that paragraph, line and text records append to via getPageBounds. FontRecord,
     * LayoutElement and FormattedObjectRecord install their own, and ClearCurrentBlock,
     * ClearSectionRecord and FrameRecord set it back to null.
     */
    private FrameGeometry currentCursor;
    /**
     * Frame style that BorderedBox and BoxRecord2 records attach to; FrameStyle.read installs
     * itself here, and ChildSectionRef keeps the old value and clears it.
     */
    private FrameStyle currentBorderStyle;
    /**
     * Record chosen by setCurrentIndex. Image records add themselves to it, and BorderRecord2 and
     * I_Body hand it to applyRecord before clearing the selection.
     */
    private ColorBaseRecord currentPage;

    /**
     * Latched by applyRecord when a record holds an image that cannot be rendered; nothing in this
     * class resets it, and once it is true applyRecord returns at once.
     */
    private boolean dirty2;
    /**
     * Objects whose dispose is called by disposeAll, in the order they were added.
     */
    private Vector disposables = new Vector();

    /**
     * Sequence for FieldBaseRecord state counts; nextCounter hands out the value before
     * incrementing, so the first field gets 0 and the next 1.
     */
    private int counter = 0;
    /**
     * Same numbers as the width (225) and height (345) of the sort arrow box that
     * ConditionalBaseRecord.getArrowBounds builds with literals.
     */
    public static final int SMALL_SIZE = 225;
    public static final int LARGE_SIZE = 345;
    
    /**
     * The fixed name "ReportPage" plus owner, registry and channel go to RecordContext; the
     * document, page number and flag are kept here.
     */
    public Block(final com.torvevia.crystalreports.viewer.core.Owner owner, final com.torvevia.crystalreports.viewer.core.RecordRegistry registry, final com.torvevia.crystalreports.viewer.core.ReportDocument layout, final com.torvevia.crystalreports.viewer.core.ReportChannel channel, final int pageNumber, final boolean dirty) {
        super("ReportPage", owner, registry, channel);
        this.layout = layout;
        this.pageNumber = pageNumber;
        this.dirty = dirty;
    }
    
    @Override
    public String toString() {
        return (this.pageGrid == null) ? "<?>" : ("<" + this.getSequence() + ", " + (this.isCustomFlag() ? "i" : (this.isReady() ? "c" : "?")) + ", " + (this.isIndexed() ? "i" : (this.isReady() ? "c" : "?")) + ", " + (this.isUnfinished() ? "i" : (this.isComplete() ? "c" : "?")) + ">");
    }
    
    @Override
    public boolean isReady() {
        return super.isReady() && this.pageGrid != null;
    }
    
    /**
     * Arguments arrive in device units and are converted to logical units, the unit the grid and
     * its items work in; the items convert back when they draw.
     */
    public void paintContent(final Graphics2D g, final int x, final int y, final Rectangle clip) {
        if (this.pageGrid == null) {
            return;
        }
        final int cx = ScaleCalculator.toLogicalUnits(g, x);
        final int cy = ScaleCalculator.toLogicalUnits(g, y);
        final Rectangle cClip = ScaleCalculator.toLogicalRectangle(g, clip);
        this.pageGrid.paintContent(g, cx, cy, cClip);
    }
    
    /**
     * Same conversion as paintContent; sortSpec names the hovered sort part, which the grid passes
     * on to each item's sort-indicator painting.
     */
    public void paintCells(final Graphics2D g, final int x, final int y, final com.torvevia.crystalreports.viewer.core.SortSpec sortSpec, final Rectangle clip) {
        if (this.pageGrid == null) {
            return;
        }
        final int cx = ScaleCalculator.toLogicalUnits(g, x);
        final int cy = ScaleCalculator.toLogicalUnits(g, y);
        final Rectangle cClip = ScaleCalculator.toLogicalRectangle(g, clip);
        this.pageGrid.paintCells(g, cx, cy, sortSpec, cClip);
    }
    
    /**
     * Number of horizontal slices the grid can be cut into: paddingLeft divided by the content
     * width with the remainder dropped. 12000 and 4000 give 3, so paintRepeated then takes indices
     * 0 to 2.
     */
    public int getGridCount() {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.pageGrid.getRepeatCount();
    }
    
    /**
     * Unlike paintContent, x and y pass through unconverted, so callers give them in logical
     * units; the grid converts them to device units itself. The slice index goes to the grid as
     * its last argument.
     */
    public void paintRepeated(final Graphics2D g, final int i, final int x, final int y) {
        if (this.pageGrid == null) {
            return;
        }
        this.pageGrid.paintRepeated(g, x, y, i);
    }
    
    /**
     * Content size converted to device units without a graphics context; null while no grid is
     * set.
     */
    public Dimension getPreferredSize() {
        final Dimension d = this.getContentSize();
        if (d == null) {
            return null;
        }
        return ScaleCalculator.toDeviceDimension(null, d);
    }
    
    public Dimension getContentSize() {
        if (this.pageGrid == null) {
            return null;
        }
        // Total extent in logical units: left origin plus body (getWidth2) plus right part
        // (getWidth4), and likewise vertically. Origin 720, body 10800 and right part 720 give a
        // width of 12240.
        return new Dimension(this.pageGrid.getOriginX() + this.pageGrid.getWidth2() + this.pageGrid.getWidth4(), this.pageGrid.getOriginY() + this.pageGrid.getHeight() + this.pageGrid.getHeight3());
    }
    
    /**
     * Device-unit version of getContentInsets; null without a grid.
     */
    public Insets getPreferredInsets() {
        final Insets i = this.getContentInsets();
        if (i == null) {
            return null;
        }
        return ScaleCalculator.toDeviceInsets(null, i);
    }
    
    public Insets getContentInsets() {
        if (this.pageGrid == null) {
            return null;
        }
        // java.awt.Insets takes top, left, bottom, right, so the origins become the top and left
        // insets and the trailing parts the bottom and right ones.
        return new Insets(this.pageGrid.getOriginY(), this.pageGrid.getOriginX(), this.pageGrid.getHeight3(), this.pageGrid.getWidth4());
    }
    
    /**
     * Unlike the other accessors this does not test for a missing grid; getMinDimension and
     * getMaxDimension call it only after their own check.
     */
    public boolean isLandscape() {
        return this.pageGrid.fitsContent();
    }
    
    public int getMinWidth() {
        return ScaleCalculator.toDeviceUnits(null, this.getMinDimension());
    }
    
    /**
     * Landscape takes the smaller of the grid's minimum width and height, portrait the larger.
     * With 12240 and 15840 that is 12240 in landscape and 15840 in portrait; getMaxDimension
     * returns the other value.
     */
    public int getMinDimension() {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.isLandscape() ? Math.min(this.pageGrid.getMinWidth(), this.pageGrid.getMinHeight()) : Math.max(this.pageGrid.getMinWidth(), this.pageGrid.getMinHeight());
    }
    
    public int getMaxWidth() {
        return ScaleCalculator.toDeviceUnits(null, this.getMaxDimension());
    }
    
    /**
     * Mirror of getMinDimension: the larger value in landscape, the smaller in portrait.
     */
    public int getMaxDimension() {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.isLandscape() ? Math.max(this.pageGrid.getMinWidth(), this.pageGrid.getMinHeight()) : Math.min(this.pageGrid.getMinWidth(), this.pageGrid.getMinHeight());
    }
    
    public Insets getMarginInsets() {
        final Insets m = this.getRawMarginInsets();
        if (m == null) {
            return null;
        }
        return ScaleCalculator.toDeviceInsets(null, m);
    }
    
    /**
     * Margin insets in logical units, with marginY as top, marginX as left, stretchY as bottom and
     * stretchX as right.
     */
    public Insets getRawMarginInsets() {
        if (this.pageGrid == null) {
            return null;
        }
        return new Insets(this.pageGrid.getMarginY(), this.pageGrid.getMarginX(), this.pageGrid.getStretchY(), this.pageGrid.getStretchX());
    }
    
    public com.torvevia.crystalreports.viewer.core.ReportDocument getLayout() {
        return this.layout;
    }
    
    public int getPageNumber() {
        return this.pageNumber;
    }
    
    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    /**
     * Page number plus the grid's baseline, or plus 1 without a grid: page 3 with baseline 2 gives
     * 5.
     */
    public int getSequence() {
        return this.pageNumber + this.getTopMargin();
    }
    
    /**
     * Like getSequence, but adds the grid's spacing value.
     */
    public int getBottomPosition() {
        return this.pageNumber + this.getBottomMargin();
    }
    
    /**
     * Both the constructor flag and the grid's border bit must be set.
     */
    public boolean isFirstHeader() {
        return this.dirty && this.hasHeader();
    }
    
    public boolean isLastFooter() {
        return this.dirty && this.hasFooter();
    }
    
    /**
     * True when the grid's right-rule bit is set; toString prints it as the second letter.
     */
    public boolean isIndexed() {
        return this.pageGrid != null && this.pageGrid.hasRightRule();
    }
    
    /**
     * True when the grid's bottom-rule bit is set; toString prints it as the first letter.
     */
    public boolean isCustomFlag() {
        return this.pageGrid != null && this.pageGrid.hasBottomRule();
    }
    
    /**
     * With no grid it returns 1, so getSequence then yields page number plus 1.
     */
    public int getTopMargin() {
        if (this.pageGrid == null) {
            return 1;
        }
        return this.pageGrid.getBaseline();
    }
    
    public int getBottomMargin() {
        if (this.pageGrid == null) {
            return 1;
        }
        return this.pageGrid.getSpacing();
    }
    
    public boolean hasHeader() {
        return this.pageGrid != null && this.pageGrid.hasBorder();
    }
    
    public boolean hasFooter() {
        return this.pageGrid != null && this.pageGrid.hasLeftRule();
    }
    
    /**
     * The grid asks its items for one whose content path matches the shape; a found logical
     * rectangle is converted to device units, and null passes through.
     */
    public Rectangle findRect(final com.torvevia.crystalreports.viewer.core.Shape s, final boolean showMatches) {
        if (this.pageGrid == null) {
            return null;
        }
        final Rectangle rect = this.pageGrid.findRect(s, showMatches);
        if (rect == null) {
            return null;
        }
        return ScaleCalculator.toDeviceRectangle(null, rect);
    }
    
    /**
     * skip is boxed in a one-element array because the search decrements it once per match it
     * passes over; the match reached when it is 0 is returned, so skip 0 gives the first match and
     * skip 2 the third.
     */
    public Rectangle findTextRect(final String text, final int skip) {
        if (this.pageGrid == null) {
            return null;
        }
        final int[] skipToken = new int[1];
        skipToken[0] = skip;
        final Rectangle rect = this.pageGrid.getTextBounds(text, skipToken);
        if (rect == null) {
            return null;
        }
        return ScaleCalculator.toDeviceRectangle(null, rect);
    }
    
    /**
     * Bounds of the grid item at cellIndex in device units, or null.
     */
    public Rectangle getCellBounds(final int cellIndex) {
        if (this.pageGrid == null) {
            return null;
        }
        final Rectangle rect = this.pageGrid.getCellBounds(cellIndex);
        if (rect == null) {
            return null;
        }
        return ScaleCalculator.toDeviceRectangle(null, rect);
    }
    
    /**
     * Device coordinates become logical units before the grid looks for a sort-arrow half under
     * the point.
     */
    public com.torvevia.crystalreports.viewer.core.SortSpec getPartAt(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellPart(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public boolean containsPart(final com.torvevia.crystalreports.viewer.core.SortSpec part) {
        if (this.pageGrid == null) {
            return false;
        }
        return this.pageGrid.containsPart(part);
    }
    
    /**
     * Codes come from GridRecord.getHitType; 0 means nothing of interest and is also returned
     * while no grid is set.
     */
    public int getHitType(final int x, final int y) {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.pageGrid.getHitType(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Link target under the point, built by the grid from the item's content path, or null.
     */
    public com.torvevia.crystalreports.viewer.core.Shape getCellLink(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellLink(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Drill-down identifier for a field object under the point, or null.
     */
    public com.torvevia.crystalreports.viewer.core.PageIdentifier getCellDrillDown(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellDrillDown(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Package-private so FieldBaseRecord can take a number while it is being read.
     */
    int nextCounter() {
        return this.counter++;
    }
    
    /**
     * Only the first record collects; later entries are not asked.
     */
    public void collectFields(final Hashtable results) {
        if (this.recordCount() > 0) {
            this.recordAt(0).collectFields(results);
        }
    }
    
    /**
     * Name of the topmost object under the point, or null.
     */
    public String getCellText(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellText(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Whether the topmost object under the point has non-empty text.
     */
    public boolean hasCellAt(final int x, final int y) {
        if (this.pageGrid == null) {
            return false;
        }
        return this.pageGrid.hasCellAt(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Text string stored with the topmost object under the point, or null.
     */
    public String getCellFormula(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellFormula(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Makes the page ready (see isReady) and gives every query its data; passing null returns the
     * page to its empty answers.
     */
    public void setPageGrid(final GridRecord pageGrid) {
        this.pageGrid = pageGrid;
    }
    
    public void applySetting(final PaperSizeRecord pr) {
        this.pageListener = pr;
    }
    
    /**
     * Appends, so a record's index is the count before the call; setCurrentIndex and recordAt use
     * that index.
     */
    public void addRecord(final ColorBaseRecord nd) {
        this.children2.addElement(nd);
    }
    
    /**
     * Vector.lastElement throws NoSuchElementException while the list is empty, so records
     * resolving through lastRecord need an earlier addRecord.
     */
    public ColorBaseRecord lastRecord() {
        return (ColorBaseRecord) this.children2.lastElement();
    }
    
    public int recordCount() {
        return this.children2.size();
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to recordCount() - 1.
     */
    public ColorBaseRecord recordAt(final int i) {
        return (ColorBaseRecord) this.children2.elementAt(i);
    }
    
    public void addShape(final SectionContainer s) {
        this.frames.addElement(s);
    }
    
    /**
     * Section that object records attach to; like lastRecord it throws while no section has been
     * added.
     */
    public SectionContainer lastShape() {
        return (SectionContainer) this.frames.lastElement();
    }
    
    public int shapeCount() {
        return this.frames.size();
    }
    
    public SectionContainer shapeAt(final int i) {
        return (SectionContainer) this.frames.elementAt(i);
    }
    
    public void addLine(final AlignmentRecord2 s) {
        this.blocks.addElement(s);
    }
    
    public int lineCount() {
        return this.blocks.size();
    }
    
    public AlignmentRecord2 lineAt(final int i) {
        return (AlignmentRecord2) this.blocks.elementAt(i);
    }
    
    public void addBox(final FlagsRecord b) {
        this.boxList.addElement(b);
    }
    
    public int boxCount() {
        return this.boxList.size();
    }
    
    public FlagsRecord boxAt(final int i) {
        return (FlagsRecord) this.boxList.elementAt(i);
    }
    
    /**
     * Target for the sub-records that follow a FlagsRecord; throws NoSuchElementException before
     * the first one.
     */
    public FlagsRecord lastBox() {
        return (FlagsRecord) this.boxList.lastElement();
    }
    
    /**
     * Stores a font style; its index for textAt is the number of styles stored before it.
     */
    public void dispatchRequest(final FontRecord3 f) {
        this.boxes.addElement(f);
    }
    
    public int textCount() {
        return this.boxes.size();
    }
    
    public FontRecord3 textAt(final int i) {
        return (FontRecord3) this.boxes.elementAt(i);
    }
    
    public void addImage(final BoxBorder s) {
        this.blocks2.addElement(s);
    }
    
    public int imageCount() {
        return this.blocks2.size();
    }
    
    public BoxBorder imageAt(final int i) {
        return (BoxBorder) this.blocks2.elementAt(i);
    }
    
    public void addField(final BorderStyle f) {
        this.children.addElement(f);
    }
    
    public int fieldCount() {
        return this.children.size();
    }
    
    public BorderStyle fieldAt(final int i) {
        return (BorderStyle) this.children.elementAt(i);
    }
    
    public DrawableItem getPageStyle() {
        return this.currentTextStyle;
    }
    
    public void setPageStyle(final DrawableItem s) {
        this.currentTextStyle = s;
    }
    
    public FontRecord getPageHeader() {
        return this.currentFont;
    }
    
    public void applyFormat(final FontRecord fontRecord) {
        this.currentFont = fontRecord;
    }
    
    public FrameGeometry getPageBounds() {
        return this.currentCursor;
    }
    
    public void setPageBounds(final FrameGeometry bounds) {
        this.currentCursor = bounds;
    }
    
    public FrameStyle getPageFooter() {
        return this.currentBorderStyle;
    }
    
    public void setPageFooter(final FrameStyle bs) {
        this.currentBorderStyle = bs;
    }
    
    /**
     * A negative index clears the selection; any other must be a valid position in the record list
     * or elementAt throws.
     */
    public void setCurrentIndex(final int i) {
        if (i >= 0) {
            this.currentPage = (ColorBaseRecord) this.children2.elementAt(i);
        }
        else {
            this.currentPage = null;
        }
    }
    
    public ColorBaseRecord getCurrentRecord() {
        return this.currentPage;
    }
    
    /**
     * Scans the record's borders and latches the unfinished flag at the first ImageRecord whose
     * renderable flag is false; other loader types and null entries are passed over, and once the
     * flag is set later calls do nothing.
     */
    public void applyRecord(final ColorBaseRecord record) {
        if (this.dirty2) {
            return;
        }
        for (int n = record.getBorderCount(), i = 0; i < n; ++i) {
            final AsyncImageLoader border = record.getBorder(i);
            if (border instanceof ImageRecord && !((ImageRecord)border).isRenderable()) {
                this.dirty2 = true;
                break;
            }
        }
    }
    
    public boolean isUnfinished() {
        return this.dirty2;
    }
    
    /**
     * A null source marks the end of input. A ready or finished page then sets every section
     * suppressed, which section painting checks before drawing contents, and keep-together, which
     * switches image placeholders to the missing-image text; it tells its source to finish and
     * returns true. Otherwise the page is reset and false is returned.
     */
    @Override
    boolean processRecord(final com.torvevia.crystalreports.viewer.core.RecordSource source) {
        if (super.processRecord(source)) {
            return true;
        }
        if (source == null) {
            if (this.isReady() || this.isFinished()) {
                final Enumeration enum1 = this.frames.elements();
                while (enum1.hasMoreElements()) {
                    final SectionContainer s = (SectionContainer) enum1.nextElement();
                    s.setSuppressed(true);
                    s.setKeepTogether(true);
                }
                if (this.getSource() != null) {
                    this.getSource().finish();
                }
                return true;
            }
            this.reset();
            return false;
        }
        else {
            // Only ValueReader sources are consumed here. Any other kind is reported as not
            // handled.
            if (source instanceof com.torvevia.crystalreports.viewer.core.ValueReader) {
                this.readRecord((com.torvevia.crystalreports.viewer.core.ValueReader)source);
                return true;
            }
            return false;
        }
    }
    
    /**
     * Returns null after logging to stderr in three cases: the tag has no name (tag 0 included,
     * whose name entry is null), create gives no object, or read fails. The record registers
     * itself inside read, so processRecord ignores the return value.
     */
    private BaseRecord readRecord(final com.torvevia.crystalreports.viewer.core.ValueReader ri) {
        final String clsName = BaseRecord.getClassName(ri.tag);
        if (clsName == null) {
            System.err.println("Ignoring unknown EP record with tag = 0x" + HexString.to4HexDigits(ri.kind) + ".");
            return null;
        }
        final BaseRecord rec = BaseRecord.create(ri.tag);
        if (rec == null) {
            System.err.println("Couldn't instantiate an '" + clsName + "' object.");
            return null;
        }
        if (!rec.read(ri, this)) {
            System.err.println("Couldn't initialize an '" + clsName + "' object.");
            return null;
        }
        return rec;
    }
    
    /**
     * Reads one more header from the stream the current record comes from, so the nested record is
     * consumed as part of its parent. No header left raises EOFException, and a record that fails
     * to read yields null.
     */
    BaseRecord readNextRecord(final com.torvevia.crystalreports.viewer.core.ValueReader ri) throws IOException {
        final com.torvevia.crystalreports.viewer.core.RecordReader source = new com.torvevia.crystalreports.viewer.core.RecordReader(ri.getStream());
        final com.torvevia.crystalreports.viewer.core.ValueReader ri2 = new com.torvevia.crystalreports.viewer.core.ValueReader();
        if (!source.readRecordHeader(ri2)) {
            throw new EOFException();
        }
        return this.readRecord(ri2);
    }
    
    public void addDisposable(final E_Object s) {
        this.disposables.addElement(s);
    }
    
    /**
     * Calls dispose on each registered object but keeps them in the list, so a second call
     * disposes them again.
     */
    public void disposeAll() {
        for (final Enumeration e = this.disposables.elements(); e.hasMoreElements();) {
            ((E_Object)e.nextElement()).dispose();
        }
    }
    
    /**
     * instanceNumber comes from the base class.
     */
    String describe() {
        return "ReportPage #" + this.instanceNumber;
    }
    
    /**
     * Consumes no fields; readHeaderExtension expects exactly this type as the nested record and
     * casts to it.
     */
    private static class EndMarkerRecord extends BaseRecord
    {
      
      private EndMarkerRecord() {
      }
        

        /**
         * Only records the channel position; returning true lets the stream continue with the next
         * record.
         */
        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x920);
            return true;
        }
}
    
    /**
     * Reads nothing and only sets the channel position.
     */
    private static class NoOpRecord extends BaseRecord
    {
        private NoOpRecord() {
            super();
        }
        

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x800);
            return true;
        }
}
    
    /**
     * Carries one flag byte and a signed short for the owning document.
     */
    private static class FlagAndSizeRecord extends BaseRecord
    {
        private FlagAndSizeRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            page.setChannelPosition(1793);
            try {
                final int flag = ri.readUnsignedByte();
                final short maxSize = ri.readShort();
                page.getLayout().setEnabled((flag & 0x1) == 0x1);
                page.getLayout().setMaxPages(maxSize);
                return true;
            }
            catch (IOException e) {
                return false;
            }
        }
}
    
    /**
     * ObjectRecord subclass whose extra step only sets the channel position before the inherited
     * readExtras.
     */
    private static class OverlayRecord extends ColumnBreakRecord
    {
        private OverlayRecord() {
        }
        
        @Override
        boolean readExtras(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            page.setChannelPosition(2336);
            return super.readExtras(ri, page);
        }
}
    
    private static class ShortSkipRecord extends FieldRecord
    {
        private ShortSkipRecord() {
        }
        
        /**
         * Hook called by FieldRecord.read after the name and text strings; this variant consumes
         * one short and keeps nothing.
         */
        @Override
        void readHeader(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) throws IOException {
            ri.readShort();
        }


}
    
    private static class JpegRecord extends AwtImageRecord
    {
        private JpegRecord() {
            super();
        }
}
    
    /**
     * Pending font geometry: read installs a fresh FrameGeometry as the page bounds, the paragraph
     * and text records that follow fill it, and the next FrameRecord takes it over.
     */
    private static class FontRecord extends BaseRecord
    {
        private StyledRecord font;
      private FrameGeometry fontList = new FrameGeometry();
        private int fontSize;
        
        private FontRecord() {
            this.fontList = new FrameGeometry();
        }
        
        public StyledRecord getFont() {
            return this.font;
        }
        
        public FrameGeometry getFontList() {
            return this.fontList;
        }
        
        public int getFontSize() {
            return this.fontSize;
        }
        
        /**
         * The text object index is required; the size is optional and stays 0 when the stream ends
         * first. Only a successful read becomes the page header and page bounds, replacing earlier
         * ones.
         */
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            page.setChannelPosition(2304);
            try {
                this.font = page.lastRecord().getTextObject(ri.readCompactShort());
                try {
                    this.fontSize = ri.readCompactInt();
                }
                catch (IOException ex) {}
            }
            catch (IOException e) {
                return false;
            }
            page.applyFormat(this);
            page.setPageBounds(this.fontList);
            return true;
        }

}
    
    /**
     * Style record adding a 4-bit alignment; ConditionalRecord2 treats alignment 1 as hit type 4.
     */
    private static class AlignedRecord extends StyledRecord
    {
        private int alignment;
        public static final int ALIGN_FLAG_A = 1;
        public static final int ALIGN_FLAG_B = 2;
        public static final int ALIGN_FLAG_C = 4;
        public static final int ALIGN_FLAG_D = 4;
        
        private AlignedRecord() {
        }
        
        public int getAlignment() {
            return this.alignment;
        }
        
        /**
         * Base fields are required, then the alignment byte, whose high nibble is dropped (0x31
         * gives 1). Caption and description are optional: a stream ending there still returns true
         * with them left unset.
         */
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            page.setChannelPosition(1792);
            try {
                this.alignment = (ri.readUnsignedByte() & 0xF);
                try {
                    this.caption = ri.readString();
                    page.setChannelPosition(1793);
                    this.description = ri.readString();
                    page.setChannelPosition(2128);
                }
                catch (IOException ex) {}
            }
            catch (IOException e) {
                return false;
            }
            return true;
        }
        
        /**
         * An empty caption is replaced once by the default text and kept, so later calls see it as
         * set.
         */
        @Override
        public String getDisplayName() {
            if (this.caption == null || this.caption.length() == 0) {
                this.caption = ResourceStrings.defaultAlignedCaption;
            }
            return super.getDisplayName();
        }


		public static final int ALIGN_FIRST = 0x01;
		public static final int ALIGN_SECOND = 0x02;
		public static final int ALIGN_THIRD = 0x04;
		public static final int ALIGN_MASK = 0x04;
					
		private int align;
}
    
    /**
     * Two parallel lists of equal length, style images by index and image records by index; adding
     * at an index grows both with null slots.
     */
    private static class BorderList
    {
        private Vector rectangles;
        private Vector borders;
        
        public BorderList() {
            this.rectangles = new Vector();
            this.borders = new Vector();
        }
        
        public int size() {
            return this.rectangles.size();
        }
        
        /**
         * Prefers a renderable image record. An unrenderable one is only returned when no style
         * image exists at that index; out-of-range indices give null.
         */
        public AsyncImageLoader getRectangle(final int index) {
            final ImageRecord ir = this.getBorder(index);
            if (ir != null) {
                if (ir.isRenderable()) {
                    return ir;
                }
                final AbstractStyleRecord r = this.getFirstRectangle(index);
                if (r != null) {
                    return r;
                }
                return ir;
            }
            else {
                return this.getFirstRectangle(index);
            }
        }
        
        /**
         * null appends an empty slot (rank 0 against an empty slot passes the >= test); style
         * images and image records go to the slot named by their own index; other types are
         * ignored.
         */
        public void add(final AsyncImageLoader item) {
            if (item == null) {
                this.setRectangle((AbstractStyleRecord)null, this.size());
            }
            else if (item instanceof AbstractStyleRecord) {
                this.addRectangle((AbstractStyleRecord)item);
            }
            else if (item instanceof ImageRecord) {
                this.addBorder((ImageRecord)item);
            }
        }
        
        public AbstractStyleRecord getFirstRectangle(final int index) {
            if (index < 0 || index >= this.size()) {
                return null;
            }
            return (AbstractStyleRecord) this.rectangles.elementAt(index);
        }
        
        public ImageRecord getBorder(final int index) {
            if (index < 0 || index >= this.size()) {
                return null;
            }
            return (ImageRecord) this.borders.elementAt(index);
        }
        
        private void addRectangle(final AbstractStyleRecord rect) {
            this.setRectangle(rect, rect.getIndex());
        }
        
        // An entry replaces the one at its index only if its rank is not lower.
        private void setRectangle(final AbstractStyleRecord rect, final int index) {
            // growTo runs first so the slot exists. Ranks are none 0, DibRecord 1, JpegRecord 2,
            // BitmapRecord 3, others 4: a bitmap stored at index 2 is kept when a DIB for index 2
            // arrives later, while an equal rank overwrites.
            this.growTo(index);
            if (this.rankOf(rect) >= this.rankOf(this.getFirstRectangle(index))) {
                this.rectangles.setElementAt(rect, index);
            }
        }
        
        private void addBorder(final ImageRecord border) {
            this.setBorder(border, border.getIndex());
        }
        
        private void setBorder(final ImageRecord border, final int index) {
            this.growTo(index);
            // rankOfBorder is 0 for every input, so each new image record replaces the one at its
            // index.
            if (this.rankOfBorder(border) >= this.rankOfBorder(this.getBorder(index))) {
                this.borders.setElementAt(border, index);
            }
        }
        
        /**
         * Appends to both lists until index n is valid, keeping their lengths equal; for an n
         * below the size nothing happens.
         */
        private void growTo(final int n) {
            for (int n2 = this.size(); n2 <= n; ++n2) {
                this.rectangles.addElement(null);
                this.borders.addElement(null);
            }
        }
        
        /**
         * Each type is tested on its own; an AbstractStyleRecord of any other type ranks highest.
         */
        private int rankOf(final AbstractStyleRecord rect) {
            if (rect == null) {
                return 0;
            }
            if (rect instanceof DibRecord) {
                return 1;
            }
            if (rect instanceof JpegRecord) {
                return 2;
            }
            if (rect instanceof BitmapRecord) {
                return 3;
            }
            return 4;
        }
        
        private int rankOfBorder(final ImageRecord border) {
            return 0;
        }
    }
    
    /**
     * TextBlock variant that sets the channel position before the inherited read.
     */
    private static class ParagraphLineRecord extends TextBlock
    {
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            page.setChannelPosition(2304);
            return super.read(ri, page);
        }

}
    
    /**
     * Style record with a 4-bit border flag set; JustifyRecord treats value 1 as hit type 3.
     */
    private static class BorderedRecord extends StyledRecord
    {
        private int borderFlags;
        public static final int BORDER_FLAG_A = 1;
        public static final int BORDER_FLAG_B = 2;
        public static final int BORDER_FLAG_C = 4;
        public static final int BORDER_FLAG_D = 4;
        
        private BorderedRecord() {
        }
        
        public int getBorderFlags() {
            return this.borderFlags;
        }
        
        /**
         * Same layout as AlignedRecord without its first channel marker: required base and flag
         * byte (low nibble kept), optional caption and description.
         */
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            try {
                this.borderFlags = (ri.readUnsignedByte() & 0xF);
                try {
                    this.caption = ri.readString();
                    page.setChannelPosition(1793);
                    this.description = ri.readString();
                    page.setChannelPosition(2128);
                }
                catch (IOException ex) {}
            }
            catch (IOException e) {
                return false;
            }
            return true;
        }
        
        @Override
        public String getDisplayName() {
            if (this.caption == null || this.caption.length() == 0) {
                this.caption = ResourceStrings.defaultBorderedCaption;
            }
            return super.getDisplayName();
        }
		public static final int BORDER_FLAG_1 = 0x01;
		public static final int BORDER_FLAG_2 = 0x02;
		public static final int BORDER_FLAG_4 = 0x04;
		public static final int BORDER_FLAG_MASK = 0x04;
}
    
    private static class EmptyRecord2 extends BaseRecord
    {
        private EmptyRecord2() {
        }
}
    
    private static class EmptyRecordB2 extends BaseRecord
    {
        private EmptyRecordB2() {
        }
    }
    
    private static class EmptyRecord extends BaseRecord
    {
        private EmptyRecord() {
            super();
        }
}
    
    /**
     * Carries no fields; it becomes the hyperlink of the most recent FlagsRecord.
     */
    private static class HyperlinkRecord extends BaseRecord
    {
        private HyperlinkRecord() {
            super();
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            page.lastBox().setHyperlink(this);
            return true;
        }
}
    
    /**
     * Reads and discards one byte, then a required description; caption is left unset.
     */
    private static class ByteFlagRecord extends StyledRecord
    {
        private ByteFlagRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.ValueReader ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            try {
                ri.readUnsignedByte();
                this.description = ri.readString();
                page.setChannelPosition(2128);
            }
            catch (IOException e) {
                return false;
            }
            return true;
        }
}

	/**
	 * Positioned object with corner coordinates and three references: a text object of the last
	 * record, an alignment format and a border. Subclasses paint the border in different shapes.
	 */
	private static class ObjectBoundsRecord extends BaseRecord {
		private int left, top, width, height;
      private StyledRecord fontRef;
		private BorderRecord4 format2;
      private BoxBorder border;


      public int getX() {
         return this.left;
      }

      public int getY() {
         return this.top;
      }

      public int getWidth2() {
         return this.width;
      }

      public int getHeight() {
         return this.height;
      }

      public StyledRecord getFontRef() {
         return this.fontRef;
      }

      public AlignmentRecord2 getFormat() {
         return this.format;
      }

      public BoxBorder getBorder() {
         return this.border;
      }

      private AlignmentRecord2 format;

      private ObjectBoundsRecord() {
      }

      /**
       * The stream gives left, top, right, bottom, turned into width and height by subtraction:
       * 100, 200, 1100, 500 give width 1000 and height 300. Indices resolve against tables already
       * read, so those records must come first; the object joins lastShape only after every field
       * is in.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         try {
            this.left = reader.readCompactInt();
            this.top = reader.readCompactInt();
            this.width = reader.readCompactInt() - this.left;
            this.height = reader.readCompactInt() - this.top;
            int ref = reader.readCompactShort();
            this.fontRef = parent.lastRecord().getTextObject(ref);
            ref = reader.readCompactShort();
            this.format = parent.lineAt(ref);
            ref = reader.readCompactShort();
            this.border = parent.imageAt(ref);
         } catch (IOException e) {
            return false;
         }

         SectionContainer section = parent.lastShape();
         section.addObject(this);
         return true;
      }
}

	/**
	 * Conditional object with two offsets and an optional tail of names, size, flag and field
	 * payload.
	 */
	private static class ChildObjectReader extends ConditionalObjectRecord {
		private int leftOffset, endOffset;


      

      
      private ChildObjectReader() {
      }


      /**
       * Base and offsets are required. In the optional tail a short stream still returns true, but
       * a failing nested record returns false. hasExtraData is set from bit 0 of the flag byte
       * just before readPayload, which depends on it, so the order matters.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.leftOffset = reader.readCompactShort();
               this.endOffset = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setChannelPosition(1793);
                  this.sizeValue = reader.readCompactInt();
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, parent);
                  parent.setChannelPosition(2048);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
}

	/**
	 * ConditionalRecord with two offsets and an optional tail.
	 */
	private static class RangeRecord extends ConditionalRecord {
		private int offsetX, height2;

        /**
         * Run texts, flags and offsets are required; a short stream in the names or payload
         * returns true, while a failed nested record returns false. This variant calls markRecord
         * instead of setChannelPosition.
         */
        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                offsetX = input.readCompactShort();
                height2 = input.readCompactShort();
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.markRecord(1793);
                    readPayload(input, block);
                    if (readHeaderExtension(input, block)) {
                        return true;
                    }
                    return false;
                } catch (IOException ex) {
                    return true;
                }
            } catch (IOException ex) {
                return false;
            }
        }



        private RangeRecord() {
        }


		private int height;
}

	private static class FieldRecordBase extends BaseRecord {
        private FieldRecordBase() {
            super();
        }
}

	/**
	 * Paragraph margins for a FlagsRecord; ConditionalRecord.paintContent uses the first value as
	 * first-line indent, the copy count as left indent and the extent as right indent.
	 */
	private static class BoxRecord extends BaseRecord {
		private int firstValue, copyCount, extent;

        public int getFirstValue() {
            return this.firstValue;
        }

        public int getCopyCount() {
            return this.copyCount;
        }

        public int getExtent() {
            return this.extent;
        }

        /**
         * Three compact ints are required; the full int after them is optional and, when present,
         * overwrites firstValue. A record carrying only the three required values still attaches
         * to lastBox.
         */
        public boolean read(ValueReader input, Block block) {
            try {
                this.firstValue = input.readCompactInt();
                this.copyCount = input.readCompactInt();
                this.extent = input.readCompactInt();

                // newer streams carry the first value again as a full int
                try {
                    this.firstValue = input.readInt();
                    block.setChannelPosition(2128);
                } catch (IOException e) {
                }
            } catch (IOException e) {
                return false;
            }

            block.lastBox().setMargin(this);
            return true;
        }


        private BoxRecord() {
            super();
        }

}

	private static class RegionRecord extends CommitRecord2 {
		private RegionRecord() {
		}
}

	private static class SimpleRecord extends ColorBaseRecord {
        private SimpleRecord() {
            super();
        }
}

	/**
	 * Prints diagnostic values to standard output.
	 */
	private static class DebugInfoRecord extends BaseRecord
	{

      
      private DebugInfoRecord() {
      }

        /**
         * All four values are required; a short record returns false before anything is printed.
         */
        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x860);
            int printJobID;
            int processID;
            String dataDateTimeStamp;
            int debugRecordID;

            try {
                printJobID = reader.readCompactShort();
                processID = reader.readCompactInt();
                dataDateTimeStamp = reader.readString();
                debugRecordID = reader.readInt();
            } catch (IOException e) {
                return false;
            }

            System.out.println("EPDebugInformation:");
            System.out.println("    printJobID = " + printJobID);
            System.out.println("    processID = " + processID);
            System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
            System.out.println("    debugRecordID = " + debugRecordID);

            return true;
        }
}
 

	private static class JobHeaderRecord extends BaseRecord
	{

        private JobHeaderRecord() {
        }

        /**
         * Skips nine values of fixed kinds; a short record returns false.
         */
        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x900);
            try {
                // The values are read only to skip them.
                reader.readString();
                reader.readString();
                reader.readCompactShort();
                reader.readString();
                reader.readCompactInt();
                reader.readString();
                reader.readString();
                reader.readCompactInt();
                reader.readCompactInt();
            } catch (IOException e) {
                return false;
            }

            return true;
        }
}

	private static class BeginMarkerRecord extends BaseRecord
	{

        private BeginMarkerRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x900);
            return true;
        }
}

	private static class BlankRecordB extends BaseRecord
	{

        private BlankRecordB() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x900);
            return true;
        }
}

	private static class MarkerRecordA extends BaseRecord
	{

        private MarkerRecordA() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x850);
            return true;
        }
}

	private static class FlagRecord extends BaseRecord
	{

        private FlagRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x850);
            return true;
        }
}

	private static class ClearFlagsRecord extends BaseRecord
	{

        private ClearFlagsRecord() {
            super();
        }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         parent.setChannelPosition(2128);
         return true;
      }
}

	/**
	 * Straight line segment of a frame: corner coordinates plus a line style from the BorderStyle
	 * table.
	 */
	private static class BoxRecord2 extends BaseRecord
	{
		private int left2, top2, width2, height2;
		private BorderStyle style2;
		public int getX() { return left2; }
		public int getY() { return top2; }
		public int getWidth2() { return width2; }
		public int getHeight() { return height2; }
		/**
		 * Needs a current page footer, since the line is clipped to its right and bottom edges:
		 * with footer x 0 and width 5000, a line from 4000 with width 2000 is cut to width 1000.
		 * Only ends past the footer are trimmed; starts before it are kept.
		 */
		public boolean read(ValueReader stream, Block ep) {
			ep.setChannelPosition(0x800);
			FrameStyle os = ep.getPageFooter();
			try {
				left2 = stream.readCompactInt(); top2 = stream.readCompactInt();
				width2 = stream.readCompactInt() - left2; height2 = stream.readCompactInt() - top2;
				style2 = ep.fieldAt(stream.readCompactShort());
				if (left2 + width2 > os.getX() + os.getWidth2()) width2 = os.getX() + os.getWidth2() - left2;
				if (top2 + height2 > os.getY() + os.getHeight()) height2 = os.getY() + os.getHeight() - top2;
			} catch (IOException ex) { return false; }
			os.addFrame(this);
			return true;
		}
		/**
		 * Direction comes from the shape: narrower than tall draws a vertical edge using the width
		 * as thickness, otherwise a horizontal edge with the height as thickness, both in the
		 * style's mode and colour.
		 */
		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			g.setColor(style2.getColor());
			int sx = x + left2, sy = y + top2;
			boolean small = ScaleCalculator.toDeviceUnits(g, Math.min(width2, height2)) < 1;
			if (width2 < height2)
				BoxBorder.drawVerticalEdge(g, sx, sy, sy + height2, style2.getMode(), width2, false);
			else
				BoxBorder.drawHorizontalEdge(g, sx, sx + width2, sy, style2.getMode(), height2, false);
		}
	}

	/**
	 * Line style, a mode and a colour, referenced by index from BoxRecord2.
	 */
	private static class BorderStyle extends BaseRecord {
        private int style;
        private Color color;

        public static final int MODE_NONE = 0;
        public static final int MODE_SOLID = 1;
        public static final int MODE_DASHED = 2;
        public static final int MODE_DOTTED = 3;
        public static final int MODE_DOUBLE = 4;

        public int getMode() {
            return style;
        }

        public Color getColor() {
            return color;
        }


      
      private BorderStyle() {
      }

        /**
         * Both values are required; only a complete record joins the table, so indices count
         * complete records.
         */
        public boolean read(
                ValueReader reader,
                Block block) {
            block.setChannelPosition(0x800);
            try {
                style = reader.readCompactShort();
                color = reader.readColor();
            } catch (IOException e) {
                return false;
            }
            block.addField(this);
            return true;
        }
}

	/**
	 * Conditional object with a name, a text and an optional nested record; here the strings are
	 * required.
	 */
	private static class LinkRecord extends ConditionalBaseRecord
	{

        private LinkRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            if (!super.read(reader, block)) return false;
            block.setChannelPosition(0x800);
            try {
                name = reader.readString();
                text2 = reader.readString();
                if (!readHeaderExtension(reader, block)) return false;
            } catch (IOException e) {
                return false;
            }
            return true;
        }
}

	/**
	 * Style record with caption and description, both required.
	 */
	private static class ImageLoadRecord extends StyledRecord
	{
		public boolean read(ValueReader input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			tslvBlock.setChannelPosition(0x800);
			try {
				caption = input.readString();
				description = input.readString();
				tslvBlock.setChannelPosition(0x850);
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

        private ImageLoadRecord() {
        }


}

	/**
	 * Placeholder object that shows the loading text in a grey frame.
	 */
	private static class FieldLabelRecord extends ConditionalBaseRecord
	{
		private Monitor field;
		/**
		 * Does not call the base read: it resets the inherited flags and references itself, reads
		 * left, top, width and height directly rather than as corners, then a name, and joins the
		 * current drawable item.
		 */
		public boolean read(ValueReader stream, Block ep) {
			ep.setChannelPosition(0x800);
			field = ep.getMonitor();
			try {
				selected = false; printable = false; visibleFlag = true;
				format = background = style = null;
				left = stream.readCompactInt(); top = stream.readCompactInt();
				setWidth(stream.readCompactInt()); setHeight(stream.readCompactInt());
				name = stream.readString();
			} catch (IOException ex) { return false; }
			ep.getPageStyle().addElement(this);
			return true;
		}
		/**
		 * Frame edges are converted separately and subtracted, so the frame ends where its right
		 * and bottom edges round to rather than at a separately rounded size.
		 */
		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			int sx = ScaleCalculator.toDeviceUnits(g, x + getX());
			int sy = ScaleCalculator.toDeviceUnits(g, y + getY());
			g.setColor(Color.lightGray);
			g.drawRect(
				sx, sy,
				ScaleCalculator.toDeviceUnits(g, x + getX() + getWidth2()) - sx,
				ScaleCalculator.toDeviceUnits(g, y + getY() + getHeight()) - sy
			);
			g.setFont(new Font("Dialog", Font.ITALIC, 10));
			g.drawString(field.loadingText, sx + 5, sy + 15);
		}
	}

	/**
	 * Printer name, driver, port, orientation and paper size for the page.
	 */
	private static class PaperSizeRecord extends BaseRecord
	{
		private String printerName, driverName, portName;
		private boolean landscape;
		private int paperWidth, paperHeight;

		public boolean isLandscape() { return landscape; }
		public int getPaperWidth() { return paperWidth; }
		public int getPaperHeight() { return paperHeight; }

		/**
		 * Explicit sizes arrive in tenths of millimetres. The size code indexes the table; code 0,
		 * out-of-range codes and null entries fall back to the explicit size when both parts are
		 * non-zero, otherwise to 8.5 by 11 inches.
		 */
		public boolean read(ValueReader stream, Block ep) {
			ep.setChannelPosition(0x700);
			try {
				printerName = stream.readString();
				driverName = stream.readString();
				portName = stream.readString();
				landscape = stream.readUnsignedShort() == 1;
				int paperSizeCode = stream.readUnsignedShort();
				// Tenths of a millimetre to twips.
				paperHeight = (int) (stream.readUnsignedShort() * 567.0 / 100.0);
				paperWidth = (int) (stream.readUnsignedShort() * 567.0 / 100.0);
				Dimension paperSize = null;
				if (paperSizeCode >= 0 && paperSizeCode < paperSizes.length)
					paperSize = paperSizes[paperSizeCode];
				if (paperSize == null) {
					if (paperWidth != 0 && paperHeight != 0)
						paperSize = new Dimension(paperWidth, paperHeight);
					else
						paperSize = paperSizeInches(8.5, 11);
				}
				// Orientation decides which side is which: landscape puts the shorter side in
				// paperWidth, portrait the longer. Code 9, 21 by 29.7 cm, gives 11907 by 16839, so
				// portrait stores width 16839 and height 11907.
				if (landscape) {
					paperWidth = Math.min(paperSize.width, paperSize.height);
					paperHeight = Math.max(paperSize.width, paperSize.height);
				} else {
					paperWidth = Math.max(paperSize.width, paperSize.height);
					paperHeight = Math.min(paperSize.width, paperSize.height);
				}
			} catch (IOException ex) { return false; }
			ep.applySetting(this);
			return true;
		}

		private static final int UNIT_INCH = 1, UNIT_CM = 2;
		/**
		 * Index equals the size code; each entry is width by height in twips from inches or
		 * centimetres, and null marks codes without a fixed size.
		 */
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
			// 1440 per inch, truncated: 8.5 by 11 gives 12240 by 15840.
			return new Dimension((int) (width * 1440.0), (int) (height * 1440.0));
		}
		private static Dimension paperSizeCm(double width, double height) {
			// 567 per centimetre, truncated: 14.8 by 21 gives 8391 by 11907.
			return new Dimension((int) (width * 567.0), (int) (height * 567.0));
		}
	}

	/**
	 * List of ints with a name, stored as a sub-object of the last record; drawable items refer to
	 * it by index and compare its values with the document's default format path.
	 */
	private static class ArrayRecord extends BaseRecord
	{

		private int values[];
		private String name;

		public int[] getValues() {
			return values;
		}

		public String getName() {
			return name;
		}


		/**
		 * A count, that many compact ints, then the name, all required; a count of 0 gives an
		 * empty array.
		 */
		public boolean read(ValueReader input, Block tslvBlock) {
			try {
				int count = input.readCompactShort();
				values = new int[count];
				for (int i = 0; i < count; i++)
					values[i] = input.readCompactInt();
				name = input.readString();
			}
			catch (IOException _ex) {
				return false;
			}
			tslvBlock.lastRecord().addSubObject(this);
			return true;
		}

		private ArrayRecord() { }
}

	private static class EmptyRecordA extends BaseRecord
	{
        private EmptyRecordA() {
        }
}

	private static class EmptyRecordB extends BaseRecord
	{
        private EmptyRecordB() {
        }
}

	/**
	 * Image record holding a metafile; its renderable flag comes from the metafile itself, which
	 * is what applyRecord checks.
	 */
	private static class MetafileRecord extends ImageRecord
	{
		private Metafile metafile;
		/**
		 * Takes every remaining byte of the record as metafile data.
		 */
		boolean readBody(ValueReader stream, Block ep) {
			ep.setChannelPosition(0x920);
			try {
				byte[] earlyData = null;
				metafile = new Metafile(stream.readRemainingBytes());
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
		/**
		 * Converts the box to device units; without a metafile it draws a labelled grey frame.
		 * Rendering runs on a copy with antialiasing so the caller's hints stay unchanged; errors
		 * are printed and swallowed except ThreadDeath, which is rethrown so thread stopping still
		 * works, and the copy is disposed in every case.
		 */
		public void draw(Graphics2D g, int x, int y, int width, int height) {
			int sx = ScaleCalculator.toDeviceUnits(g, x); int sy = ScaleCalculator.toDeviceUnits(g, y);
			int swidth = ScaleCalculator.toDeviceUnits(g, x + width) - sx;
			int sheight = ScaleCalculator.toDeviceUnits(g, y + height) - sy;
			if (metafile == null) {
				g.setColor(Color.lightGray);
				g.drawRect(sx, sy, swidth, sheight);
				g.setFont(new Font("Dialog", Font.ITALIC, 10));
				g.drawString("Metafile", sx + 5, sy + 15);
			} else {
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

	/**
	 * Base for image records whose renderable flag, true by default, feeds applyRecord and
	 * BorderList.getRectangle.
	 */
	private static abstract class ImageRecord extends AsyncImageLoader
	{
		boolean renderable = true;

		public boolean isRenderable() { return renderable; }
	}

	private static class BitmapRecord extends AwtImageRecord
	{
        private BitmapRecord() {
            super();
        }
}

	/**
	 * Style image decoded by the AWT toolkit from the record's remaining bytes.
	 */
	private static class AwtImageRecord extends AbstractStyleRecord
	{
		
		/**
		 * Waits until decoding ends; on success width and height come from the image, with this
		 * record as observer. A failed decode leaves image null and the sizes 0 but still returns
		 * true.
		 */
		boolean readBody(ValueReader stream, Block ep) {
			ep.setChannelPosition(0xB00);
			try {
				image = loadImage(
					Toolkit.getDefaultToolkit().createImage(stream.readRemainingBytes())
				);
				if (image != null) {
					width = image.getWidth(this);
					height = image.getHeight(this);
				}
			} catch (IOException ex) { return false; }
			return true;
		}
		
		// Blocks until the image is fully loaded (returned) or aborted (null).
		private Image loadImage(final Image image)
		{
			// Wakes the waiting reader when the image finishes or is aborted; notify runs under
			// the same monitor the loop holds while checking, so a finish between check and wait
			// is not lost.
			ImageObserver obs = new ImageObserver() {
				public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
					synchronized (AwtImageRecord.this) {
						if ((infoflags & (ABORT | ALLBITS)) != 0)
							AwtImageRecord.this.notify();
					}
					return true;
				}
			};
			// prepareImage returns true when the image is already fully prepared; checkImage then
			// confirms that all bits are present.
			if (Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, obs)) {
				if ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, obs) & ImageObserver.ALLBITS) != 0)
					return image;
				else
					return null;
			}
			// Each pass checks under the lock, then waits for the observer; an interrupt is
			// swallowed and the loop checks again.
			while (true) {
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

	/**
	 * Style image decoded from a device-independent bitmap in the stream.
	 */
	private static class DibRecord extends AbstractStyleRecord
	{
		private DeviceIndependentBitmap bitmap;

		boolean readBody(ValueReader stream, Block ep) {
			try {
				// The bitmap reads directly from the stream; an IOException fails the record.
				bitmap = new DeviceIndependentBitmap(stream, -1, -1);
				image = bitmap.getImage();
				// A bitmap that yields no image is dropped, but the record still counts as read.
				// width and height are then left unchanged.
				if (image == null) {
					bitmap = null;
				} else {
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
			} catch (IOException ex) { return false; }
			return true;
		}
	}

	private final static boolean debug = false;

   private static class MarginBlock extends BaseRecord {
      private MarginBlock() {
      }
   }

   private static class NamedRecord2 extends BaseRecord {
      private NamedRecord2() {
      }
   }

   /**
    * Base for images decoded into an AWT Image; draw scales the image into the box given in
    * logical units.
    */
   private abstract static class AbstractStyleRecord extends AsyncImageLoader {
      Image image;
       int width;
       int height;

      private AbstractStyleRecord() {
      }


      /**
       * Nothing is drawn without an image. The rendering hint is switched to quality for the draw
       * and then restored; an unset hint is recorded as the default so there is always a value to
       * put back.
       */
      public void draw(Graphics2D g2d, int x, int y, int w, int h) {
         if(this.image != null) {
            int xx1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x);
            int yy1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y);
            int deviceWidth = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + w) - xx1;
            int deviceHeight = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + h) - yy1;
            Object hint = g2d.getRenderingHint(RenderingHints.KEY_RENDERING);
            if(hint == null) {
               hint = RenderingHints.VALUE_RENDER_DEFAULT;
            }

            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.drawImage(this.image, xx1, yy1, deviceWidth, deviceHeight, this);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, hint);
         }

      }
   }

   /**
    * Image record base: reads an image id and body, hands itself to the current record, and acts
    * as the observer that asks the page to repaint when decoding completes.
    */
   private abstract static class AsyncImageLoader extends BaseRecord implements ImageObserver {
        Block owner;
        private ColorBaseRecord container;
        int imageId;

        private AsyncImageLoader() {
            super();
        }

        public int getImageId() {
            return imageId;
        }

      /**
       * Owner and container are taken before reading, so a record must be selected with
       * setCurrentIndex first. imageLoaded fires only when the container's entry for this id is
       * this loader afterwards, that is, when it was kept rather than outranked.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         this.owner = parent;
         this.container = parent.getCurrentRecord();

         try {
            this.imageId = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         if(!this.readBody(reader, parent)) {
            return false;
         } else {
            this.container.addBorder(this);
            if(this.container.getBorder(this.imageId) == this) {
               parent.imageLoaded();
            }

            return true;
         }
      }

      abstract boolean readBody(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent);

      public abstract void draw(Graphics2D g2d, int x, int y, int w, int h);

        /**
         * Returning true keeps updates coming; a repaint is requested once all bits have arrived.
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y,
                int width, int height) {
            if ((infoflags & ImageObserver.ALLBITS) != 0)
                owner.requestRepaint();
            return true;
        }


}

   /**
    * Ends the current record: checks it for unrenderable images, then clears the selection.
    */
   private static class BorderRecord2 extends BaseRecord {
        private BorderRecord2() {
        }



        public boolean read(ValueReader input, Block block) {
            block.applyRecord(block.getCurrentRecord());
            block.setCurrentIndex(-1);
            return true;
        }
}

   /**
    * Selects the current record by index for the image records that follow.
    */
   private static class PageIndexHandler extends BaseRecord {
        private int pageIndex;

        private PageIndexHandler() {
        }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         try {
            this.pageIndex = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         parent.setCurrentIndex(this.pageIndex);
         return true;
      }

}

   /**
    * Bounds record whose border is drawn rounded, with its own flag byte choosing top and bottom
    * edges.
    */
   private static class BorderedBoxRecord extends ObjectBoundsRecord {
      private boolean flagA;
      private boolean flagB;

      private BorderedBoxRecord() {
      }


      /**
       * Bits 0 and 1 of the required flag byte become the hasTop and hasBottom arguments of
       * drawRounded: 0x01 keeps the top edge and top corners and drops the bottom ones.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               int flags = reader.readUnsignedByte();
               this.flagA = (flags & 1) != 0;
               this.flagB = (flags & 2) != 0;
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      /**
       * Nothing is drawn without a border; the offset is added to the stored position.
       */
      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         if(this.getBorder() != null) {
            this.getBorder().drawRounded(g2d, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight(), this.flagA, this.flagB);
         }

      }
   }

   /**
    * Bounds record whose border is always drawn rounded with both top and bottom edges.
    */
   private static class BoxRecord4 extends ObjectBoundsRecord {
      private BoxRecord4() {
      }


      public void paintContent(Graphics2D g2d, int xOffset, int yOffset, Rectangle visibleRegion) {
         if(this.getBorder() != null) {
            this.getBorder().drawRounded(g2d, xOffset + this.getX(), yOffset + this.getY(), this.getWidth2(), this.getHeight(), true, true);
         }

      }
   }

   /**
    * Field frame whose text comes either from a pending FontRecord's line geometry or from a
    * single run.
    */
   private static class FrameRecord extends FieldBaseRecord {
      private TextRun textBox;
      private FrameGeometry fontRecord;
      private int fontIndex;

      private FrameRecord() {
      }


      /**
       * After the base fields, the run text and value string are required and the names optional;
       * a failed nested record returns false. On success a pending FontRecord is taken over and
       * cleared, so it applies to this frame only.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            parent.setChannelPosition(1792);

            try {
               this.textBox = new TextRun(reader.readString(), this.textRef);
               this.textValue = reader.readString();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setChannelPosition(1793);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }
            } catch (IOException e) {
               return false;
            }

            FontRecord pageHeader = parent.getPageHeader();
            if(pageHeader != null) {
               this.fontRecord = pageHeader.getFontList();
               this.fontIndex = pageHeader.getFontSize();
               parent.applyFormat((FontRecord)null);
               parent.setPageBounds((FrameGeometry)null);
            }

            return true;
         }
      }

      /**
       * With line geometry every line is drawn; otherwise the single run is placed by the format's
       * horizontal alignment: 0 and 2 centre, 3 right, others left. A 2000-wide frame with an
       * 800-wide run centres it 600 in. The baseline sits one font height below the top.
       */
      public void paintContent(Graphics2D g2d, int xOffset, int yOffset, Rectangle visibleRegion) {
         super.paintContent(g2d, xOffset, yOffset, visibleRegion);
         int xx1 = xOffset + this.getX();
         int yy1 = yOffset + this.getY();
         if(this.fontRecord != null) {
            this.fontRecord.drawLines(g2d, 0, 2147483647, this.fontIndex, xx1, yy1, this.getWidth2(), this.getHeight(), 0);
         } else {
            FontMetrics metrics = g2d.getFontMetrics(this.textRef.getFont(g2d));
            int w = this.textBox.measureWidth(g2d);
            switch(this.getFormat().getAlignX()) {
            case 0:
            case 2:
               xx1 += (this.getWidth2() - w) / 2;
               break;
            case 3:
               xx1 += this.getWidth2() - w;
               break;
            default:
               break;
            }

            this.textBox.drawText(g2d, xx1, yy1 + com.torvevia.crystalreports.viewer.core.ScaleCalculator.toLogicalUnits(g2d, metrics.getHeight()));
         }

      }

      /**
       * counter[0] counts matches still to skip: a match at 0 returns the frame bounds, otherwise
       * the count drops by one and null is returned so the search continues.
       */
      public Rectangle getTextBounds(String text, int[] counter, int offsetX, int offsetY) {
         int xx1 = offsetX + this.getX();
         int yy1 = offsetY + this.getY();
         if(this.fontRecord != null) {
            return this.fontRecord.findText(text, counter, xx1, yy1, this.getWidth2(), this.getHeight());
         } else {
            if(StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(this.textBox.getText()), text) >= 0) {
               if(counter[0] == 0) {
                  return new Rectangle(xx1, yy1, this.getWidth2(), this.getHeight());
               }

               --counter[0];
            }

            return null;
         }
      }

      /**
       * Hit type 6, which GridRecord.getCellDrillDown accepts.
       */
      public int getCharIndex(int xx, int yy) {
         return this.containsPoint(xx, yy)?6:0;
      }
   }

   /**
    * Field frame whose content is a section listed after it; shows the loading text until that
    * section can be painted.
    */
   private static class FieldFrameRecord extends FieldBaseRecord {
      private Monitor fieldInfo;
      private int fieldIndex;

      private FieldFrameRecord() {
      }


      /**
       * The field index is required; names, value and nested record are optional, with a failed
       * nested record returning false.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            this.fieldInfo = parent.getMonitor();

            try {
               this.fieldIndex = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  this.textValue = reader.readString();
                  parent.setChannelPosition(1793);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      /**
       * The section at fieldIndex + 1 must exist and be suppressed (see processRecord) to be
       * painted, clipped to this frame with the clip restored afterwards; otherwise a grey
       * placeholder with the loading text is drawn. The clip passed on is the frame's logical box
       * cut to the caller's clip.
       */
      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         int x1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX());
         int y1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY());
         int width = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX() + this.getWidth2()) - x1;
         int height = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY() + this.getHeight()) - y1;
         Rectangle r = bounds.intersection(new Rectangle(x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight()));
         if(this.fieldIndex + 1 < this.parentCanvas.shapeCount()) {
            IndexedSection section = (IndexedSection)this.parentCanvas.shapeAt(this.fieldIndex + 1);
            if(section != null && section.isSuppressed()) {
               super.paintContent(g2d, x, y, r);
               Shape clip = g2d.getClip();
               g2d.clipRect(x1, y1, width, height);
               section.paintContent(g2d, x + this.getX(), y + this.getY(), r);
               g2d.setClip(clip);
               return;
            }
         }

         g2d.setColor(Color.lightGray);
         g2d.drawRect(x1, y1, width, height);
         g2d.setFont(new Font("Dialog", 2, 10));
         g2d.drawString(this.fieldInfo.loadingText, x1 + 5, y1 + 15);
      }

      /**
       * Text search goes into the same section, offset by this frame's position; until it is
       * suppressed nothing matches.
       */
      public Rectangle getTextBounds(String text, int[] charsLeft, int offsetX, int offsetY) {
         if(this.fieldIndex + 1 < this.parentCanvas.shapeCount()) {
            IndexedSection section = (IndexedSection)this.parentCanvas.shapeAt(this.fieldIndex + 1);
            if(section != null && section.isSuppressed()) {
               return section.findText(text, charsLeft, offsetX + this.getX(), offsetY + this.getY());
            }
         }

         return null;
      }

      public int getCharIndex(int x, int y) {
         return this.containsPoint(x, y)?5:0;
      }
   }

   /**
    * Base for field objects: conditional base plus a text style and a sequence number from the
    * page.
    */
   private static class FieldBaseRecord extends ConditionalBaseRecord {
      private int stateCount;
      Block parentCanvas;
       FontRecord3 textRef;
       String textValue;

      private FieldBaseRecord() {
      }


      public FontRecord3 getTextRef() {
         return this.textRef;
      }

      /**
       * parentCanvas is set before the base read. The state count is taken only after the base
       * succeeds, so failed records do not use numbers; the text style index is required.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         this.parentCanvas = parent;
         if(!super.read(reader, parent)) {
            return false;
         } else {
            this.stateCount = parent.nextCounter();

            try {
               this.textRef = parent.textAt(reader.readCompactShort());
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      public int getCharIndex(int x, int y) {
         return this.containsPoint(x, y)?5:0;
      }

      public int getStateCount() {
         return this.stateCount;
      }

      /**
       * Uses the stored value when non-empty, else the title of the style, which must then be a
       * TitledRecord.
       */
      public String getText2() {
         return this.textValue != null && this.textValue.length() > 0?this.textValue:((TitledRecord)this.style).getTitle();
      }
   }

   private static class TypedRecordA extends FieldRecord {
      private TypedRecordA() {
      }

   }

   private static class TypedRecordB extends FieldRecord {
      private TypedRecordB() {
      }

   }

   /**
    * Field whose hit type depends on its style's alignment.
    */
   private static class ConditionalRecord2 extends FieldRecord {
      private ConditionalRecord2() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            parent.setChannelPosition(1792);
            return true;
         }
      }

      /**
       * Type 4 only for a point inside the bounds with style alignment 1; the style must be an
       * AlignedRecord.
       */
      public int getCharIndex(int xx, int yy) {
         int alignment = ((AlignedRecord)this.getStyle()).getAlignment();
         return this.containsPoint(xx, yy) && alignment == 1?4:0;
      }
   }

   private static class JustifyRecord extends FieldRecord {
      private JustifyRecord() {
      }

        /**
         * Type 3 only when the BorderedRecord style's flags equal exactly 1 and the point is
         * inside.
         */
        public int getCharIndex(int deviceX, int deviceY)
        {
            int sides = ((BorderedRecord)getStyle()).getBorderFlags();
            if (containsPoint(deviceX, deviceY) && sides == 1)
                return 3;
            else
                return 0;
        }
}

   /**
    * Image field: an index into the images of the record that was last when it was read.
    */
   private static class FieldRecord extends ConditionalBaseRecord {
      private Monitor fieldInfo;
      private int index;
      private SectionContainer sectionRef;
      private ColorBaseRecord frameRef;

      private FieldRecord() {
      }


      /**
       * Index is required, names optional; readHeader runs between the channel marker and the
       * nested record so subclasses can consume extra values. The section and record references
       * are taken after the optional part, so they are set whenever the read succeeds.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            this.fieldInfo = parent.getMonitor();

            try {
               this.index = reader.readCompactShort();

               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setChannelPosition(1793);
                  this.readHeader(reader, parent);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               this.sectionRef = parent.lastShape();
               this.frameRef = parent.lastRecord();
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      void readHeader(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) throws IOException {
      }

      /**
       * Draws background and image when the record holds an image at the index; otherwise a grey
       * frame with the missing-image text once the section is keep-together (end of input), or
       * with the loading text before that.
       */
      public void paintContent(Graphics2D g2d, int x, int y, Rectangle bounds) {
         if(this.index < this.frameRef.getBorderCount()) {
            AsyncImageLoader loader = this.frameRef.getBorder(this.index);
            if(loader != null) {
               super.paintContent(g2d, x, y, bounds);
               loader.draw(g2d, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight());
               return;
            }
         }

         int x1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX());
         int y1 = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY());
         g2d.setColor(Color.lightGray);
         g2d.drawRect(x1, y1, com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x + this.getX() + this.getWidth2()) - x1, com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y + this.getY() + this.getHeight()) - y1);
         g2d.setFont(new Font("Dialog", 2, 10));
         g2d.drawString(this.sectionRef.isKeepTogether()?this.fieldInfo.missingImageText:this.fieldInfo.loadingText, x1 + 5, y1 + 15);
      }
   }

   /**
    * Conditional object with optional names and nested record.
    */
   private static class ChildListRecord extends ConditionalBaseRecord {
      private ChildListRecord() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.name = reader.readString();
               this.text2 = reader.readString();
               parent.setChannelPosition(1793);
               if(!this.readHeaderExtension(reader, parent)) {
                  return false;
               }
            } catch (IOException e) {
               // the extended header is optional
            }

            return true;
         }
      }
   }

   private static class TypedRecordC extends ClearCurrentBlock {
      private TypedRecordC() {
      }

   }

   /**
    * LayoutElement with an optional tail of names, line count, flag and field payload.
    */
   private static class ExtendedObjectReader extends LayoutElement {
      private int left2;
      private int top2;

      private ExtendedObjectReader() {
      }


      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
               // The two offsets were already read by the base.
               try {
                  this.name = reader.readString();
                  this.text2 = reader.readString();
                  parent.setChannelPosition(1793);
                  this.lineCount = reader.readCompactInt();
                  this.hasExtraData = (reader.readUnsignedByte() & 1) != 0;
                  this.readPayload(reader, parent);
                  parent.setChannelPosition(2048);
                  if(!this.readHeaderExtension(reader, parent)) {
                     return false;
                  }
               } catch (IOException e) {
                  // the extended header is optional
               }

               return true;
         }
      }

}

   private static class EmptyRecord4 extends BaseRecord {
      private EmptyRecord4() {
      }
   }

   /**
    * Shaded box with four line values and edge flags that change how drawFill works.
    */
   private static class BorderRecord extends BorderedBox {
      private int lineLeft;
      private int lineRight;
      private int lineTop;
      private int lineBottom;
      private boolean leftEdge;
      private boolean rightEdge;
      private boolean noTopEdge;

      private BorderRecord() {
      }


      /**
       * The four shorts are required, the flag byte optional; without it no edge flag is set and
       * drawFill falls back to the plain fill.
       */
      public boolean read(com.torvevia.crystalreports.viewer.core.ValueReader reader, Block parent) {
         if(!super.read(reader, parent)) {
            return false;
         } else {
            try {
               this.lineLeft = reader.readCompactShort();
               this.lineRight = reader.readCompactShort();
               this.lineTop = reader.readCompactShort();
               this.lineBottom = reader.readCompactShort();

               try {
                  int flags = reader.readUnsignedByte();
                  this.leftEdge = (flags & 1) != 0;
                  this.rightEdge = (flags & 2) != 0;
                  this.noTopEdge = (flags & 4) != 0;
                  parent.setChannelPosition(1792);
               } catch (IOException e) {
                  // the edge flags are optional
               }

               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }

      /**
       * With leftEdge, black lines go along top and bottom plus the left side unless noTopEdge;
       * with only rightEdge, lines go along left and right plus the top unless noTopEdge. Lines
       * use converted corners in device units.
       */
      public void drawFill(Graphics2D g2d, int x, int y) {
         if(!this.leftEdge && !this.rightEdge) {
            super.drawFill(g2d, x, y);
         } else {
            int x1 = x + this.getX();
            int x1a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x1);
            int x2a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, x1 + this.getWidth2());
            int y1 = y + this.getY();
            int y1a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y1);
            int y2a = com.torvevia.crystalreports.viewer.core.ScaleCalculator.toDeviceUnits(g2d, y1 + this.getHeight());
            g2d.setColor(Color.black);
            if(this.leftEdge) {
               g2d.drawLine(x1a, y1a, x2a, y1a);
               g2d.drawLine(x1a, y2a, x2a, y2a);
               if(!this.noTopEdge) {
                  g2d.drawLine(x1a, y1a, x1a, y2a);
               }
            } else {
               g2d.drawLine(x1a, y1a, x1a, y2a);
               g2d.drawLine(x2a, y1a, x2a, y2a);
               if(!this.noTopEdge) {
                  g2d.drawLine(x1a, y1a, x2a, y1a);
               }
            }

         }
      }
   }

   /**
    * Box with a line width and an optional shaded flag.
    */
   private static class RectangleReader extends BorderedBox {
        private int lineWidth;

        private RectangleReader() {
        }



        /**
         * A box with the shaded flag set is filled a second time by FrameStyle.paintContent after
         * all other fills, so it ends up above them.
         */
        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                lineWidth = input.readCompactShort();

                try {
                    shaded = (input.readUnsignedByte() & 1) != 0;
                    block.setChannelPosition(1793);
                } catch (IOException e) {
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
}

   /**
    * Same as RectangleReader with a fill offset in place of a line width.
    */
   private static class FillRectangleReader extends BorderedBox {
        private int fillOffset;

        private FillRectangleReader() {
        }



        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                fillOffset = input.readCompactShort();
                try {
                    shaded = (input.readUnsignedByte() & 1) != 0;
                    block.setChannelPosition(1793);
                } catch (IOException e) {
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
}
    private int state;
    private boolean flag;

    /**
     * TextRun variant that sets the channel position before the inherited text fields.
     */
    private static class ClearRecord extends TextRun {
        boolean readExtras(ValueReader input, Block block) {
            block.setChannelPosition(2304);
            return super.readExtras(input, block);
        }
}

    /**
     * Style record whose geometry holds the paragraphs that follow it; BorderRecord4 draws lines
     * from it.
     */
    private static class FormattedObjectRecord extends StyledRecord {
        private FrameGeometry defaultStyle = new FrameGeometry();

        private FormattedObjectRecord() {
            this.defaultStyle = new FrameGeometry();
        }

        public FrameGeometry getGeometry() {
            return this.defaultStyle;
        }

        /**
         * The geometry becomes the page bounds right after the base fields, so paragraph records
         * that follow fill it even when the optional caption, description or body are missing.
         */
        public boolean read(ValueReader in, Block ctx) {
            if (!super.read(in, ctx)) {
                return false;
            } else {
                ctx.setPageBounds(this.defaultStyle);

                try {
                    this.caption = in.readString();
                    ctx.setChannelPosition(1793);
                    this.description = in.readString();
                    ctx.setChannelPosition(2128);
                    this.readBody(in, ctx);
                } catch (IOException e) {
                }

                return true;
            }
        }

        /**
         * Fills an empty caption with the default and keeps it.
         */
        public String getDisplayName() {
            if (this.caption == null || this.caption.length() == 0) {
                this.caption = ResourceStrings.DEFAULT_CAPTION;
            }

            return super.getDisplayName();
        }

        /**
         * Returns the geometry, the same object as getGeometry.
         */
        public FrameGeometry getStyle() {
            return defaultStyle;
        }
}

    /**
     * Filled box of a frame style with raw position and size.
     */
    private static class BorderedBox extends BaseRecord {
        private int left;
        private int top;
        private int width;
        private int height;
        private Color fillColor;
        boolean shaded;

        private BorderedBox() {
            this.shaded = false;
        }

        public int getX() {
            return this.left;
        }

        public int getY() {
            return this.top;
        }

        public int getWidth2() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public boolean isShaded() {
            return this.shaded;
        }

        /**
         * Position and size are stored as given, not as corners; the box joins the current page
         * footer, which must be set.
         */
        public boolean read(ValueReader input, Block block) {
            try {
                left = input.readCompactInt();
                top = input.readCompactInt();
                width = input.readCompactInt();
                height = input.readCompactInt();
                fillColor = input.readColor();
            } catch (IOException e) {
                return false;
            }

            block.getPageFooter().addBox(this);
            return true;
        }

        /**
         * No fill colour means no fill. Corners are converted separately so the box ends where its
         * edges round to.
         */
        public void drawFill(Graphics2D g, int x, int y) {
            if (fillColor != null) {
                int deviceX = ScaleCalculator.toDeviceUnits(g, x + left);
                int deviceY = ScaleCalculator.toDeviceUnits(g, y + top);
                g.setColor(fillColor);
                g.fillRect(deviceX, deviceY, ScaleCalculator.toDeviceUnits(g, x + left
                        + width) - deviceX, ScaleCalculator.toDeviceUnits(g, y
                        + top + height) - deviceY);
            }
        }

        /**
         * Black one-pixel outline along all four converted edges.
         */
        public void drawOutline(Graphics2D g, int x, int y) {
            int logicalLeft = x + left;
            int deviceLeft = ScaleCalculator.toDeviceUnits(g, logicalLeft);

            int deviceRight = ScaleCalculator.toDeviceUnits(g, logicalLeft + width);

            int logicalTop = y + top;
            int deviceTop = ScaleCalculator.toDeviceUnits(g, logicalTop);
            int deviceBottom = ScaleCalculator.toDeviceUnits(g, logicalTop + height);

            g.setColor(Color.black);
            g.drawLine(deviceLeft, deviceTop, deviceLeft, deviceBottom);// left edge
            g.drawLine(deviceRight, deviceTop, deviceRight, deviceBottom);// right edge
            g.drawLine(deviceLeft, deviceTop, deviceRight, deviceTop);// top edge
            g.drawLine(deviceLeft, deviceBottom, deviceRight, deviceBottom);// bottom edge
        }
    }

    /**
     * Places a saved frame style into the current drawable item and detaches it from the page.
     */
    private static class ChildSectionRef extends ConditionalBaseRecord {
        private FrameStyle savedState;

        private ChildSectionRef() {
        }

        /**
         * Reads no base fields. It joins the current drawable item, keeps the current page footer
         * and clears it, so later boxes stop attaching to that footer; painting, printability and
         * clip tests then go to the saved one.
         */
        public boolean read(ValueReader input, Block block) {
            block.getPageStyle().addElement(this);
            this.savedState = block.getPageFooter();
            block.setPageFooter((FrameStyle) null);
            return true;
        }

        public void paintContent(Graphics2D  g, int pageWidth,
                                 int pageHeight, Rectangle clip)
        {
            savedState.paint(g, pageWidth, pageHeight, clip);
        }

        public boolean isPrintable()
        {
            return savedState.isPrintable();
        }


        public boolean  intersects(Graphics2D g, int pageWidth,
                                   int  pageHeight, Rectangle clip)
        {
            return isPrintable() &&
                   savedState.intersects(g, pageWidth, pageHeight, clip);
        }

}

    /**
     * Frame holding boxes and lines; its style's flags select which outlines paintBorders draws.
     */
    private static class FrameStyle extends ConditionalBaseRecord {
        private Vector boxes = new Vector();
        private Vector frames = new Vector();

        private FrameStyle() {
        }

        public void addBox(Block.BorderedBox box) {
            this.boxes.addElement(box);
        }

        public void addFrame(Block.BoxRecord2 frame) {
            this.frames.addElement(frame);
        }

        /**
         * Four compact ints after the names are skipped. A short optional tail still installs this
         * as page footer; only a failed nested record returns false.
         */
        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.setChannelPosition(1793);
                    input.readCompactInt();
                    input.readCompactInt();
                    input.readCompactInt();
                    input.readCompactInt();
                    block.setChannelPosition(2048);
                    if (!readHeaderExtension(input, block)) {
                        return false;
                    }
                } catch (IOException e) {
                }

                block.setPageFooter(this);
                return true;
            }
        }

        /**
         * Background first, then fills of every box in the clip, then a second fill of the shaded
         * rectangle boxes so they sit above the others.
         */
        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            Enumeration boxEnum = this.boxes.elements();

            Block.BorderedBox box2;
            while (boxEnum.hasMoreElements()) {
                box2 = (Block.BorderedBox) boxEnum.nextElement();
                if (box2.intersects(g, x, y, box)) {
                    box2.drawFill(g, x, y);
                }
            }

            boxEnum = this.boxes.elements();

            while (boxEnum.hasMoreElements()) {
                box2 = (Block.BorderedBox) boxEnum.nextElement();
                if (box2.intersects(g, x, y, box)
                        && (box2 instanceof Block.FillRectangleReader||box2 instanceof Block.RectangleReader ) && box2.isShaded()) {
                    box2.drawFill(g, x, y);
                }
            }
        }

        /**
         * The style must be a RectRecord. With its bold bit only the BoxRecord2 lines are painted;
         * otherwise box outlines are, where rectangle and fill-rectangle boxes need the underlined
         * bit and other boxes the italic bit.
         */
        public void paintBorders(Graphics2D g, int x, int y, Rectangle box) {
            RectRecord style = (RectRecord) this.getStyle();
            if (style.isBold()) {
                Enumeration frameEnum = this.frames.elements();

                Block.BoxRecord2 frame;
                while (frameEnum.hasMoreElements()) {
                    frame = (Block.BoxRecord2) frameEnum.nextElement();
                    if (frame.intersects(g, x, y, box)) {
                        frame.paintContent(g, x, y, box);
                    }
                }
            } else {
                Enumeration boxEnum = this.boxes.elements();

                while (boxEnum.hasMoreElements()) {
                    BorderedBox box2 = (BorderedBox) boxEnum.nextElement();
                    if (box2.intersects(g, x, y, box)
                            && (!(!(box2 instanceof FillRectangleReader) && !(box2 instanceof RectangleReader)) ? style
                            .isUnderlined() : style.isItalic())) {
                        box2.drawOutline(g, x, y);
                    }
                }
            }
        }
    }

    /**
     * BorderRecord4 with optional names, line count, flags and payload.
     */
    private static class ExtendedTextBlock extends BorderRecord4 {
        private ExtendedTextBlock() {
        }

        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.setChannelPosition(1793);
                    lineCount = input.readCompactInt();
                    // Bit 0 of this byte sets hasExtraData and bits 1 and 2 give an alignment code
                    // from 0 to 3: 0x05 yields true and 2. The code is applied only after the
                    // nested record.
                    int alignCode = input.readUnsignedByte();
                    hasExtraData = (alignCode & 1) != 0;
                    alignCode = (alignCode & 6) >> 1;
                    readPayload(input, block);
                    block.setChannelPosition(2048);
                    if (!readHeaderExtension(input, block)) {
                        return false;
                    }

                    applyAlignment(alignCode, block);
                } catch (IOException e) {
                }

                return true;
            }
        }
    }

    /**
     * Text object showing a range of lines from a FormattedObjectRecord's geometry.
     */
    private static class BorderRecord4 extends ConditionalBaseRecord {
        private int firstLine;
        private int lastLine;
        int lineCount;

        private BorderRecord4() {
        }

        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    // Stored one-based, kept zero-based: 1 and 3 become 0 and 2.
                    firstLine = input.readCompactShort() - 1;
                    lastLine = input.readCompactShort() - 1;
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        /**
         * The style must be a FormattedObjectRecord; lines from first to last are drawn inside the
         * box with the format's vertical alignment.
         */
        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            FormattedObjectRecord record = (FormattedObjectRecord) this.getStyle();
            FrameGeometry geometry = record.getGeometry();
            geometry.drawLines(g, this.firstLine, this.lastLine, this.lineCount,
                    x + this.getX(), y + this.getY(), this.getWidth2(),
                    this.getHeight(), this.getFormat().getAlignY());

        }

        public Rectangle getTextBounds(String query, int[] index, int x, int y) {
            FormattedObjectRecord record = (FormattedObjectRecord) this
                    .getStyle();
            FrameGeometry geometry = record.getGeometry();
            return geometry.findText(query, index, x + this.getX(),
                    y + this.getY(), this.getWidth2(), this.getHeight());
        }
    }

    private static class EmptyBlock extends ClearCurrentBlock {
        private EmptyBlock() {
        }
    }

    /**
     * Clears the page bounds so later records stop appending to the previous geometry.
     */
    private static class ClearCurrentBlock extends BaseRecord {
        private ClearCurrentBlock() {
        }

        public boolean read(ValueReader input, Block block) {
            block.setPageBounds((FrameGeometry) null);
            return true;
        }
    }

    /**
     * LayoutElement with an alignment code; same layout as ExtendedTextBlock.
     */
    private static class ExtendedParagraph extends LayoutElement {
        private ExtendedParagraph() {
        }

        public boolean read(ValueReader Reader, Block Section) {
            if (!super.read(Reader, Section)) {
                return false;
            } else {
                try {
                    name = Reader.readString();
                    text2 = Reader.readString();
                    Section.setChannelPosition(1793);
                    lineCount = Reader.readCompactInt();
                    int alignCode = Reader.readUnsignedByte();
                    hasExtraData = (alignCode & 1) != 0;
                    alignCode = (alignCode & 6) >> 1;
                    readPayload(Reader, Section);
                    Section.setChannelPosition(2048);
                    if (!readHeaderExtension(Reader, Section)) {
                        return false;
                    }

                    applyAlignment(alignCode, Section);
                } catch (IOException ex) {
                }

                return true;
            }
        }
    }

    /**
     * Text object owning its own paragraph geometry, which it installs as page bounds so the
     * following records fill it.
     */
    private static class LayoutElement extends ConditionalBaseRecord {
        private FrameGeometry paragraph;
        private int startOffset;
        private int endOffset;
        int lineCount;

        private LayoutElement() {
            this.paragraph = new FrameGeometry();
        }

        public FrameGeometry getParagraph() {
            return this.paragraph;
        }


        /**
         * Draws all lines (0 to Integer.MAX_VALUE) of its own geometry with the stored line count
         * and the format's vertical alignment.
         */
        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            this.paragraph.drawLines(g, 0, Integer.MAX_VALUE, this.lineCount,
                    x + this.getX(), y + this.getY(), this.getWidth2(),
                    this.getHeight(), this.getFormat().getAlignY());

        }

        public Rectangle getTextBounds(String query, int[] index, int x, int y) {
            return this.paragraph.findText(query, index, x + this.getX(), y
                    + this.getY(), this.getWidth2(), this.getHeight());
        }

        /**
         * Inside the bounds a FieldDefinition style yields its kind code, 1 being the value
         * GridRecord may turn into a link; any other style gives 0.
         */
        public int getCharIndex(int x, int y) {
            return this.containsPoint(x, y)
                    && this.getStyle() instanceof FieldDefinition ? ((FieldDefinition) this
                    .getStyle()).getKindCode()
                    : 0;
        }

      private int left2;
      private int top2;

      
      public boolean read(ValueReader reader, Block block) {
         if(!super.read(reader, block)) {
            return false;
         } else {
            try {
               this.startOffset = reader.readCompactShort();
               this.endOffset = reader.readCompactShort();
            } catch (IOException e) {
               return false;
            }

            // Only the two offsets belong to the base; the subclasses read the rest. This
            // element's geometry becomes the page bounds that following records fill.
            block.setPageBounds(this.paragraph);
            return true;
         }
      }
}

    /**
     * ConditionalRecord with names, payload and a nested record; a stream ending inside them still
     * succeeds.
     */
    private static class ContainerBlock extends ConditionalRecord {
        private ContainerBlock() {
        }

        public boolean read(ValueReader Reader, Block Section) {
            if (!super.read(Reader, Section)) {
                return false;
            } else {
                try {
                    name = Reader.readString();
                    text2 = Reader.readString();
                    Section.setChannelPosition(1793);
                    readPayload(Reader, Section);
                    return readHeaderExtension(Reader, Section);
                } catch (IOException exc) {
                    return true;
                }
            }
        }
    }

    /**
     * Text object laying out one or more runs with optional markers, prefix and suffix, indents
     * from the section's margin record, and fit-to-width handling.
     */
    private static class ConditionalRecord extends ConditionalBaseRecord {
        private FlagsRecord sectionFormat;
        private FontRecord3 textStyle;
        private boolean leadingFlag;
        private boolean trailingFlag;
        private boolean hasBorderDecorations;
        private boolean shrinkable;
        private TextRun prefixText;
        private TextRun prefixWidth;
        private TextRun suffixText;
        private TextRun suffixWidth;
        private TextRun leftMarkerText;
        private TextRun leftMarkerWidth;
        private TextRun rightMarkerText;
        private TextRun rightMarkerWidth;
        private TextRun spacerText;
        private TextRun spacerWidth;
        private TextRun[] runs;

        private ConditionalRecord() {
        }

        public FontRecord3 getTextStyle() {
            return this.textStyle;
        }

        public boolean hasBorderDecorations() {
            return this.hasBorderDecorations;
        }

        /**
         * Shrinkable needs flag bit 4 clear and the section format's visibility at its default;
         * the section format must be set.
         */
        public boolean isShrinkable() {
            return this.shrinkable && this.sectionFormat.isVisibilityDefault();
        }

        /**
         * Section format and text style indices, run count and flag byte are required. Bits: 0
         * leading, 1 trailing, 2 decorations, 3 extra data, 4 set disables shrinking. With
         * decorations ten strings follow in pairs, each a text and a sample whose width reserves
         * its space; then one string per run.
         */
        public boolean read(ValueReader input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    this.sectionFormat = block.boxAt(input.readCompactShort());
                    this.textStyle = block.textAt(input.readCompactShort());
                    int count = input.readUnsignedShort();

                    int flags = input.readUnsignedByte();
                    this.leadingFlag = (flags & 1) != 0;
                    this.trailingFlag = (flags & 2) != 0;
                    this.hasBorderDecorations = (flags & 4) != 0;
                    this.hasExtraData = (flags & 8) != 0;
                    this.shrinkable = (flags & 16) == 0;
                    if (this.hasBorderDecorations) {
                        this.prefixText = new TextRun(input.readString(),
                                this.textStyle);
                        this.prefixWidth = new TextRun(input.readString(),
                                this.textStyle);
                        this.suffixText = new TextRun(input.readString(),
                                this.textStyle);
                        this.suffixWidth = new TextRun(input.readString(),
                                this.textStyle);
                        this.leftMarkerText = new TextRun(input.readString(),
                                this.textStyle);
                        this.leftMarkerWidth = new TextRun(input.readString(),
                                this.textStyle);
                        this.rightMarkerText = new TextRun(input.readString(),
                                this.textStyle);
                        this.rightMarkerWidth = new TextRun(input.readString(),
                                this.textStyle);
                        this.spacerText = new TextRun(input.readString(),
                                this.textStyle);
                        this.spacerWidth = new TextRun(input.readString(),
                                this.textStyle);
                    }

                    this.runs = new TextRun[count];

                    for (int i = 0; i < count; ++i) {
                        this.runs[i] = new TextRun(input.readString(),
                                this.textStyle);
                    }

                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        /**
         * Clips to the object's band, lays the runs out line by line, then restores the clip and
         * the region if one was set.
         */
        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            Shape savedClip = g.getClip();
            int left = x + this.getX();
            int top = y + this.getY();
            int width = this.getWidth2();
            int height = this.getHeight();
            ClipRegion clipRegion = null;
            // Vertical alignment 0 clips to the rows between top and bottom; any other value clips
            // to the columns and sets up a ClipRegion, and width then takes the old height for the
            // layout below.
            int alignY = this.format.getAlignY();
            if (alignY == 0) {
                int deviceTop = ScaleCalculator.toDeviceUnits(g, top);
                g.clipRect(0, deviceTop,
                        2147483647,
                        ScaleCalculator.toDeviceUnits(
                                g, top + height) - deviceTop);
            } else {
                int deviceLeft = ScaleCalculator.toDeviceUnits(g, left);
                int deviceWidth = ScaleCalculator.toDeviceUnits(
                        g, left + width) - deviceLeft;
                g.clipRect(deviceLeft, 0, deviceWidth,
                        2147483647);
                int deviceTop = ScaleCalculator.toDeviceUnits(g, top);
                int deviceHeight = ScaleCalculator.toDeviceUnits(
                        g, top + height) - deviceTop;
                clipRegion = new ClipRegion(g, alignY, deviceLeft, deviceTop, deviceWidth, deviceHeight);
                // lay the runs out along the other axis
                int offset = 0;
                int previousWidth = width;
                width = height;
                int swappedHeight = previousWidth;
            }

            // Alignment 0 becomes right (3) with decorations and left (1) without; below, 2
            // centres and 3 right-aligns.
            int alignX = this.format.getAlignX();
            if (alignX == 0) {
                alignX = this.hasBorderDecorations ? 3 : 1;
            }

            int firstLineIndent = 0;
            int leftIndent = 0;
            int rightIndent = 0;
            // Without a margin record all indents are 0.
            Block.BoxRecord margin = this.sectionFormat.getMargin();
            if (margin != null) {
                firstLineIndent = margin.getFirstValue();
                leftIndent = margin.getCopyCount();
                rightIndent = margin.getExtent();
            }

            // The first line starts at the left indent plus the first-line indent, later lines at
            // the left indent alone: left 360 and first 180 give 540, then 360.
            int indent = leftIndent + firstLineIndent;
            // A text style without colour skips all text.
            if (this.textStyle.getColor() != null) {
                g.setFont(this.textStyle.getFont(g));
                g.setColor(this.textStyle.getColor());
                int ascent = ScaleCalculator.toLogicalUnits(
                        g, g.getFontMetrics().getAscent());
                int lineHeight = this.textStyle.getHeight();
                int prefixExtent = 0;
                int suffixExtent = 0;
                int leftMarkerExtent = 0;
                int rightMarkerExtent = 0;
                if (this.hasBorderDecorations) {
                    prefixExtent = this.prefixWidth.measureWidth(g);
                    suffixExtent = this.suffixWidth.measureWidth(g);
                    leftMarkerExtent = this.leftMarkerWidth.measureWidth(g);
                    rightMarkerExtent = this.rightMarkerWidth.measureWidth(g);
                }

                Block.FieldDefinition field = (Block.FieldDefinition) this.getStyle();
                // The baseline starts one ascent below the top and moves down by the style's
                // height per run.
                int baseline = top + ascent;

                for (int i = 0; i < this.runs.length; ++i) {
                    int lineLeft = left + indent;
                    int available = width - indent - rightIndent;
                    int runWidth = this.runs[i].measureWidth(g);
                    // For the first run, prefix and suffix widths join the run width, and the
                    // markers are drawn with their space taken from the line.
                    if (i == 0) {
                        runWidth += prefixExtent + suffixExtent;
                        // The left marker sits right-aligned in its reserved width unless the
                        // leading flag is set: reserved 300 and actual 200 draw it 100 in.
                        if (leftMarkerExtent > 0) {
                            int markerOffset = 0;
                            if (!this.leadingFlag) {
                                markerOffset += leftMarkerExtent - this.leftMarkerText.measureWidth(
                                        g);
                            }

                            this.leftMarkerText.draw(g, lineLeft + markerOffset, baseline);
                            lineLeft += leftMarkerExtent;
                            available -= leftMarkerExtent;
                        }

                        // The right marker slot starts at the end of the available space; the
                        // trailing flag right-aligns the marker within it.
                        if (rightMarkerExtent > 0) {
                            int markerOffset = available - rightMarkerExtent;
                            if (this.trailingFlag) {
                                markerOffset += rightMarkerExtent - this.rightMarkerText.measureWidth(
                                        g);
                            }

                            this.rightMarkerText.draw(g, lineLeft + markerOffset, baseline);
                            available -= rightMarkerExtent;
                        }
                    }

                    int runX = lineLeft;
                    // Centring adds half the spare space: available 3000 and run 1000 give 1000.
                    switch (alignX) {
                        case 2:
                            runX += (available - runWidth) / 2;
                            break;
                        case 3:
                            runX += available - runWidth;
                            break;
                        default:
                            break;
                    }

                    // The prefix moves the run start right and leaves the run width holding text
                    // plus suffix, so the suffix below lands right after the text.
                    if (i == 0 && prefixExtent > 0) {
                        int prefixOffset = 0;
                        if (alignX == 3) {
                            prefixOffset = prefixExtent - this.prefixText.measureWidth(g);
                        }

                        this.prefixText.draw(g, runX + prefixOffset, baseline);
                        runX += prefixExtent;
                        runWidth -= prefixExtent;
                    }

                    // Fit-to-width applies only to a single-run object and is off for field types
                    // 11 to 13 when the format is shadowed; then a run wider than the box is drawn
                    // fitted, shrinking when allowed.
                    boolean fitToWidth = this.runs.length == 1;
                    if ((field.getType() == 11 || field.getType() == 12 || field.getType() == 13)
                            && this.format.isShadowed()) {
                        fitToWidth = false;
                    }

                    if (fitToWidth && runWidth > width) {
                        this.runs[i].drawFitted(
                                g, runX, baseline, this.isShrinkable(), left, width);
                    } else {
                        this.runs[i].draw(g, runX, baseline);
                    }

                    if (i == 0 && suffixExtent > 0) {
                        int suffixX = runX + (runWidth - suffixExtent);
                        int suffixOffset = 0;
                        if (alignX == 3) {
                            suffixOffset = suffixExtent - this.suffixText.measureWidth(g);
                        }

                        this.suffixText.draw(g, suffixX + suffixOffset, baseline);
                    }

                    indent = leftIndent;
                    baseline += lineHeight;
                }
            }

            if (clipRegion != null) {
                clipRegion.restore(g);
            }

            g.setClip(savedClip);
        }

        /**
         * Matches only a single-run object whose text equals the element's label exactly.
         */
        public Rectangle getCellBounds(ReportElement element, int x, int y) {
            int left = x + this.getX();
            int top = y + this.getY();
            if (this.runs.length == 1 && this.runs[0].getText().equals(
                    element.getLabel())) {
                return new Rectangle(left, top, this.getWidth2(),
                        this.getHeight());
            } else {
                return null;
            }
        }

        /**
         * Searches the text as shown: left marker, prefix, first run, suffix and right marker,
         * then later runs each after one space, case-insensitively with non-breaking spaces
         * replaced; index[0] skips matches as in FrameRecord.
         */
        public Rectangle getTextBounds(String query, int[] index, int x, int y) {
            int left = x + this.getX();
            int top = y + this.getY();
            StringBuffer text = new StringBuffer();

            for (int i = 0; i < this.runs.length; ++i) {
                if (i == 0) {
                    if (this.hasBorderDecorations) {
                        text.append(this.leftMarkerText.getText()).append(
                                this.prefixText.getText());
                    }
                } else {
                    text.append(" ");
                }

                text.append(this.runs[i].getText());
                if (i == 0 && this.hasBorderDecorations) {
                    text.append(this.suffixText.getText()).append(
                            this.rightMarkerText.getText());
                }
            }

            int position = StringUtil.indexOfIgnoreCase(
                    StringUtil.replaceNonBreakingSpaces(text.toString()), query);
            if (position >= 0) {
                if (index[0] == 0) {
                    return new Rectangle(left, top, this.getWidth2(),
                            this.getHeight());
                }

                --index[0];
            }

            return null;
        }

        /**
         * The style must be a FieldDefinition; its kind code is returned inside the bounds.
         */
        public int getCharIndex(int x, int y) {
            return this.containsPoint(x, y) ? ((Block.FieldDefinition) this.getStyle()).getKindCode() : 0;
        }
    }

   
   /**
    * Style record with required caption and description.
    */
   private static class B_ImageLoad extends StyledRecord {
      
      private B_ImageLoad() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         if(!super.read(reader, block)) {
            return false;
         } else {
            block.setChannelPosition(2048);
            
            try {
               this.caption = reader.readString();
               this.description = reader.readString();
               block.setChannelPosition(2128);
               return true;
            } catch (IOException e) {
               return false;
            }
         }
      }
   }

   /**
    * Same effect as BorderRecord2: ends the current record.
    */
   private static class I_Body extends BaseRecord {
      
      private I_Body() {
      }

      
      public boolean read(ValueReader reader, Block block) {
         block.applyRecord(block.getCurrentRecord());
         block.setCurrentIndex(-1);
         return true;
      }
   }
   
   /**
    * Bounds record drawn with drawBox and both edge flags on.
    */
   private static class E_CrossRef extends ObjectBoundsRecord {
      
      private E_CrossRef() {
      }

      
      public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
         if(this.getBorder() != null) {
            this.getBorder().drawBox(g, x + this.getX(), y + this.getY(), this.getWidth2(), this.getHeight(), true, true);
         }

      }
   }
   
   /**
    * Same as PageIndexHandler: selects the current record by index.
    */
   private static class B_Page extends BaseRecord {
      private int pageIndex;

      
      private B_Page() {
         
      }

      
      public boolean read(ValueReader reader, Block block) {
         
         try {
            this.pageIndex = reader.readCompactShort();
         } catch (IOException e) {
            return false;
         }

         block.setCurrentIndex(this.pageIndex);
         return true;
      }
   }
   
   /**
    * Base for positioned report objects: bounds, format, background, style, sort-arrow state, and
    * the hooks for payload and nested records.
    */
   private static class ConditionalBaseRecord extends BaseRecord {
      boolean hideLeftEdge;
      boolean hideRightEdge;
      boolean printable;
      boolean hasExtraData;
      private boolean hasChildReference;
      AlignmentRecord2 format;
      BoxBorder background;
      StyledRecord style;
      int left;
      int top;
      private int width;
      private int height;
      String name;
      String text2;
      private EndMarkerRecord child;
      SortSpec baseSection;
      SortSpec topSection;
      SortSpec bottomSection;
      private static Metafile arrowAscHover;
      private static Metafile arrowDescHover;
      private static Metafile arrowAscSelected;
      private static Metafile arrowDescSelected;
      private static Metafile arrowAscSelectedHover;
      private static Metafile arrowDescSelectedHover;
      private static Metafile arrowNoSort;
      private Rectangle arrowBounds;

      
      private ConditionalBaseRecord() {
         

      }
      

      /**
       * Printable needs the flag bit and, when there is a format, its filled flag.
       */
      public boolean isPrintable() {
         return this.printable && (this.format == null || this.format.isFilled());
      }

      public AlignmentRecord2 getFormat() {
         return this.format;
      }

      public BoxBorder getBackground() {
         return this.background;
      }

      public StyledRecord getStyle() {
         return this.style;
      }

      public int getX() {
         return this.left;
      }

      public int getY() {
         return this.top;
      }

      public int getWidth2() {
         return this.width;
      }

      public void setWidth(int width) {
         this.width = width;
      }

      public int getHeight() {
         return this.height;
      }

      public void setHeight(int height) {
         this.height = height;
      }

      /**
       * Half-open test: with left 100 and width 50, x 100 is inside and x 150 is not.
       */
      public boolean containsPoint(int x, int y) {
         int dx = x - this.left;
         int dy = y - this.top;
         return 0 <= dx && dx < this.width && 0 <= dy && dy < this.height;
      }

      /**
       * The upper half of the arrow gives the top section, the lower half the bottom section,
       * anywhere else null.
       */
      public SortSpec getSectionAt(int x, int y) {
         return this.inTopHalf(x, y)?this.topSection:(this.inBottomHalf(x, y)?this.bottomSection:null);
      }

      public boolean matchesSection(SortSpec section) {
         return com.torvevia.crystalreports.viewer.core.SortSpec.matches(section, this.baseSection);
      }

      /**
       * Flag byte bits: 0 hides the left edge, 1 the right, 2 means bounds follow, 3 printable, 4
       * a nested record follows. Format, background and style indices are required and resolved
       * against earlier tables, the style from the last record. Without stored bounds the style's
       * box is copied. The object then joins the current drawable item.
       */
      public boolean read(ValueReader reader, Block block) {
         try {
            int flags = reader.readUnsignedByte();
            this.hideLeftEdge = (flags & 1) != 0;
            this.hideRightEdge = (flags & 2) != 0;
            boolean hasBounds = (flags & 4) != 0;
            this.printable = (flags & 8) != 0;
            this.hasChildReference = (flags & 16) != 0;
            this.format = block.lineAt(reader.readCompactShort());
            this.background = block.imageAt(reader.readCompactShort());
            this.style = block.lastRecord().objectAt(reader.readCompactShort());
            if(hasBounds) {
               this.left = reader.readCompactInt();
               this.top = reader.readCompactInt();
               this.width = reader.readCompactInt();
               this.height = reader.readCompactInt();
            } else {
               this.left = this.style.getX();
               this.top = this.style.getY();
               this.width = this.style.getWidth2();
               this.height = this.style.getHeight();
            }
         } catch (IOException e) {
            return false;
         }

         block.getPageStyle().addElement(this);
         return true;
      }

      // Skips the stored value; its size depends on the field's type.
      protected void readPayload(ValueReader reader, Block block) throws IOException {
         // Widths by field type: 0 and 1 one byte, 2, 3 and 8 two bytes, 4, 5, 9 and 10 four, 6
         // and 7 a double, 11 to 13 a string, 15 two ints, 14 and others nothing. The style must
         // be a FieldDefinition when extra data is flagged.
         if(this.hasExtraData) {
            switch(((FieldDefinition)this.getStyle()).getType()) {
            case 0:
               reader.readByte();
               break;
            case 1:
               reader.readUnsignedByte();
               break;
            case 2:
               reader.readShort();
               break;
            case 3:
               reader.readUnsignedShort();
               break;
            case 4:
               reader.readInt();
               break;
            case 5:
               reader.readInt();
               break;
            case 6:
            case 7:
               reader.readDouble();
               break;
            case 8:
               reader.readShort();
               break;
            case 9:
            case 10:
               reader.readInt();
               break;
            case 11:
            case 12:
            case 13:
               reader.readString();
               break;
            case 14:
            default:
               break;
            case 15:
               reader.readInt();
               reader.readInt();
            }

            block.setChannelPosition(2048);
         }

      }

      /**
       * With the nested-record bit, the next record in the stream must be an EndMarkerRecord: a
       * failed read returns false, another type fails the cast.
       */
      protected boolean readHeaderExtension(ValueReader reader, Block block) throws IOException {
         if(this.hasChildReference) {
            this.child = (EndMarkerRecord)block.readNextRecord(reader);
            if(this.child == null) {
               return false;
            }

            block.setChannelPosition(2336);
         }

         return true;
      }

      /**
       * Builds the sort parts only for a non-zero value and a style with body text; the top and
       * bottom sections derive from the base with codes 1 and 2.
       */
      protected void createParts(int sortValue, Block block) throws IOException {
         if(sortValue != 0 && this.getStyle().bodyText != null) {
            block.setChannelPosition(3072);
            this.baseSection = new SortSpec(this.getStyle().bodyText, sortValue);
            this.topSection = new SortSpec(this.baseSection, 1);
            this.bottomSection = new SortSpec(this.baseSection, 2);
         }

      }

      /**
       * Stored name when non-empty, otherwise the style's display name.
       */
      public String getName() {
         return this.name != null && this.name.length() > 0?this.name:this.style.getDisplayName();
      }

      public boolean hasText() {
         return this.text2 != null && this.text2.length() != 0;
      }

      public String getText() {
         return this.text2;
      }

      /**
       * Each side edge is drawn unless hidden by its flag, and always when the format shows all
       * edges.
       */
      public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
         if(this.background != null) {
            this.background.drawBox(g, x + this.left, y + this.top, this.width, this.height, !this.hideLeftEdge || this.format.showAllEdges, !this.hideRightEdge || this.format.showAllEdges);
         }

      }

      /**
       * No arrow bounds, which means no sort parts, leaves nothing to draw; otherwise the chosen
       * metafile fills the arrow box converted to device units.
       */
      public void paintSortIndicator(Graphics2D g, int x, int y, SortSpec hovered, Rectangle clip) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return;
         }

         Metafile image = this.selectArrowImage(hovered);
         int deviceX = ScaleCalculator.toDeviceUnits(g, x + arrow.x);
         int deviceY = ScaleCalculator.toDeviceUnits(g, y + arrow.y);
         int deviceWidth = ScaleCalculator.toDeviceUnits(g, x + arrow.x + arrow.width) - deviceX;
         int deviceHeight = ScaleCalculator.toDeviceUnits(g, y + arrow.y + arrow.height) - deviceY;
         image.renderAnisotropically(g, new Rectangle(deviceX, deviceY, deviceWidth, deviceHeight));
      }

      /**
       * Ascending shows the selected-hover image when the bottom half is hovered, descending when
       * the top half is; an unsorted object shows the hover image for the half under the pointer,
       * or the no-sort image.
       */
      private Metafile selectArrowImage(SortSpec hovered) {
         if(this.baseSection.isAscending()) {
            return hovered == this.bottomSection?arrowAscSelectedHover:arrowAscSelected;
         } else if(this.baseSection.isDescending()) {
            return hovered == this.topSection?arrowDescSelectedHover:arrowDescSelected;
         } else {
            return hovered == this.bottomSection?arrowDescHover:(hovered == this.topSection?arrowAscHover:arrowNoSort);
         }
      }

      /**
       * Built once and cached: 225 wide and 345 high just right of the object, centred vertically
       * when there is no format or its vertical alignment is 0 (height 545 moves it down 100).
       * Later bound changes do not move it.
       */
      private Rectangle getArrowBounds() {
         if(this.baseSection == null) {
            return null;
         } else {
            if(this.arrowBounds == null) {
               this.arrowBounds = new Rectangle(this.left + this.width, this.top, 225, 345);
               if(this.format == null || this.format.getAlignY() == 0) {
                  this.arrowBounds.y += (this.height - 345) / 2;
               }
            }

            return this.arrowBounds;
         }
      }

      /**
       * Not printable never intersects. With a background its own test, which covers borders and
       * shadow, decides; otherwise the base box test. The arrow box, if any, also counts.
       */
      public boolean intersects(Graphics2D g, int x, int y, Rectangle clip) {
         if(!this.isPrintable()) {
            return false;
         } else if(this.background == null?super.intersects(g, x, y, clip):this.background.intersectsClip(g, x + this.left, y + this.top, this.width, this.height, clip)) {
            return true;
         } else {
            Rectangle arrow = this.getArrowBounds();
            if(arrow == null) {
               return false;
            } else {
               return y + arrow.y < clip.y + clip.height && y + arrow.y + arrow.height > clip.y && x + arrow.x < clip.x + clip.width && x + arrow.x + arrow.width > clip.x;
            }
         }
      }

      public boolean containsInBounds(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            x -= arrow.x;
            y -= arrow.y;
            return 0 <= x && x < arrow.width && 0 <= y && y < arrow.height;
         }
      }

      /**
       * Halves split at height / 2 with integer division: for 345, rows 0 to 171 are top and 172
       * to 344 bottom.
       */
      public boolean inTopHalf(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            x -= arrow.x;
            y -= arrow.y;
            return 0 <= x && x < arrow.width && 0 <= y && y < arrow.height / 2;
         }
      }

      public boolean inBottomHalf(int x, int y) {
         Rectangle arrow = this.getArrowBounds();
         if(arrow == null) {
            return false;
         } else {
            x -= arrow.x;
            y -= arrow.y;
            return 0 <= x && x < arrow.width && arrow.height / 2 <= y && y < arrow.height;
         }
      }

      public Rectangle getCellBounds(Shape shape, int x, int y) {
         return null;
      }

      public Rectangle getTextBounds(String text, int[] offsets, int x, int y) {
         return null;
      }

      public int getCharIndex(int x, int y) {
         return 0;
      }

      
      // Sort arrow images shown next to sortable objects.
      static {
         // Each sort arrow metafile loads from the class path independently; one that fails with
         // an IOException stays null.
         ClassLoader loader = E_Object.class.getClassLoader();

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortHover.emf");
            arrowAscHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortHover.emf");
            arrowDescHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortSelected.emf");
            arrowAscSelected = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortSelected.emf");
            arrowDescSelected = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_ascendingSortSelectedHover.emf");
            arrowAscSelectedHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_descendingSortSelectedHover.emf");
            arrowDescSelectedHover = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

         try {
            InputStream stream = loader.getResourceAsStream("com/torvevia/crystalreports/viewer/core/Arrow_noSort.emf");
            arrowNoSort = new Metafile(new DataInputStream(stream), 1);
         } catch (IOException e) {
            ;
         }

      }
   }
   
   /**
    * Clears the current drawable item so later objects have none to join.
    */
   private static class BlankHandler extends BaseRecord {
        private BlankHandler() {
            super();
        }
      
      public boolean read(ValueReader reader, Block block) {
         block.setPageStyle((DrawableItem) null);
         return true;
      }

}

	private static class BoxRecord3 extends StyledRecord {

		private BoxRecord3() { }

		/**
		 * Base fields required; caption and description optional.
		 */
		public boolean read(ValueReader input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption = input.readString();
				tslvBlock.setChannelPosition(0x701);
				description = input.readString();
				tslvBlock.setChannelPosition(0x850);
			}
			catch (IOException _ex) { }
			return true;
		}

	}

	private static class CaptionRecord extends StyledRecord {

		private String caption2;

		/**
		 * caption2 is required; caption and description after it are optional.
		 */
		public boolean read(ValueReader input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption2 = input.readString();
				try {
					caption = input.readString();
					tslvBlock.setChannelPosition(0x701);
					description = input.readString();
					tslvBlock.setChannelPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.CAPTION_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

		private CaptionRecord() { }

	}

	private static class ColumnBreakRecord extends ObjectRecord {}

	/**
	 * Marks the last section suppressed, which section painting checks before drawing contents,
	 * then finishes the record.
	 */
	private static class CommitRecord2 extends ObjectRecord {
		private CommitRecord2() {
		}

		public boolean read(ValueReader input, Block context) {
			context.lastShape().setSuppressed(true);
			context.finishRecord();
			return true;
		}
}

	/**
	 * Rectangular item of a section holding report objects; paints, searches and hit-tests them
	 * relative to its own position.
	 */
	private static class DrawableItem extends BaseRecord {

		private int left;
		private int top;
		private int width;
		private int height;
		private Color fillColor;
		private int kind;
		private boolean hidden;
		private ArrayRecord content;
		public static final int KIND_NONE = 0x00;
		public static final int KIND_SHARED = 0x01;
		public static final int KIND_LINKED = 0x02;
		public static final int KIND_BIT4 = 0x04;
		public static final int KIND_BIT8 = 0x08;
		public static final int KIND_BIT16 = 0x10;
		public static final int KIND_BIT32 = 0x20;
		public static final int KIND_BIT64 = 0x40;
		public static final int KIND_BIT128 = 0x80;
		private Vector elements = new Vector();

		private DrawableItem() { }

		public int getX() {
			return left;
		}

		public int getY() {
			return top;
		}

		public int getWidth2() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public Color getFillColor() {
			return fillColor;
		}

		public ArrayRecord getContent() {
			return content;
		}

		public boolean contains(int x, int y) {
			x -= left;
			y -= top;
			return 0 <= x && x < width && 0 <= y && y < height;
		}

		public int getKind() {
			return kind;
		}

		public boolean isVisibleKind() {
			return (kind & KIND_SHARED) != 0 || (kind & KIND_LINKED) != 0;
		}

		public void addElement(ConditionalBaseRecord obj) {
			elements.addElement(obj);
		}

		/**
		 * The high bit of the kind byte is stripped after setting hidden, so 0x81 gives hidden and
		 * kind 1. Kinds 1 and 2 read a content index at once. The optional tail skips three shorts
		 * and may replace the content by another index when its flag bit is set. The item joins
		 * the last section and becomes the page style for the objects that follow.
		 */
		public boolean read(ValueReader input, Block tslvBlock) {
			try {
				left = input.readCompactInt();
				top = input.readCompactInt();
				width = input.readCompactInt();
				height = input.readCompactInt();
				fillColor = input.readColor();
				kind = input.readUnsignedByte();
				// the high bit of the kind byte marks a hidden item
				hidden = (kind & 0x80) != 0;
				kind &= ~0x80;
				if (kind == KIND_SHARED || kind == KIND_LINKED) {
					content = tslvBlock.lastRecord().getSubObject(input.readCompactShort());
				}
				try {
					input.readCompactShort();
					input.readCompactShort();
					tslvBlock.setChannelPosition(0x850);
					input.readCompactShort();
					tslvBlock.setChannelPosition(0x920);
					if ((input.readUnsignedByte() & 1) != 0) {
						content = tslvBlock.lastRecord().getSubObject(input.readCompactShort());
					}
					tslvBlock.setChannelPosition(0xb00);
				}
				catch (IOException _ex) { }
			}
			catch (IOException _ex) {
				return false;
			}
			tslvBlock.lastShape().addItem(this);
			tslvBlock.setPageStyle(this);
			return true;
		}

		/**
		 * Children are positioned relative to the item, so the offset moves by its origin before
		 * each clip test.
		 */
		public void paintContent(Graphics2D page, int dx, int dy, Rectangle clip) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) e.nextElement();
				if (elem.intersects(page, dx, dy, clip)) {
					elem.paintContent(page, dx, dy, clip);
				}
			}
		}

		/**
		 * Fills the item's box in its colour, skipped when there is none.
		 */
		public void paintFill(Graphics2D page, int dx, int dy) {
			if (fillColor != null) {
				int left = ScaleCalculator.toDeviceUnits(page, dx + this.left);
				int top = ScaleCalculator.toDeviceUnits(page, dy + this.top);
				page.setColor(fillColor);
				page.fillRect(left, top,
					ScaleCalculator.toDeviceUnits(page, dx + (this.left + width)) - left,
					ScaleCalculator.toDeviceUnits(page, dy + (this.top + height)) - top);
			}
		}

		/**
		 * Paints only sort indicators, for children in the clip, with sc marking the hovered part.
		 */
		public void paintElementsWithStyle(Graphics2D page, int dx, int dy, SortSpec sc, Rectangle clip) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) e.nextElement();
				if (elem.intersects(page, dx, dy, clip)) {
					elem.paintSortIndicator(page, dx, dy, sc, clip);
				}
			}
		}

		/**
		 * Applies only when the content path compares equal to the shape's; with bd set the kind
		 * must also be 1. Children are asked last to first for cell bounds, else the whole item
		 * box is returned.
		 */
		public Rectangle findRectangle(com.torvevia.crystalreports.viewer.core.Shape registry, int dx, int dy, boolean bd) {
			if (content != null && (!bd || kind == KIND_SHARED) && registry.comparePath(content.getValues()) == 0) {
				dx += left;
				dy += top;
				for (int i = elements.size() - 1; i >= 0; i--) {
					Rectangle rect = ((ConditionalBaseRecord) elements.elementAt(i)).getCellBounds(registry, dx, dy);
					if (rect != null)
						return rect;
				}
				return new Rectangle(dx, dy, width, height);
			}
			return null;
		}

		/**
		 * A returned rectangle with the counter at 0 ends the search; otherwise the counter drops
		 * and the remaining children are searched.
		 */
		public Rectangle findText(String text, int[] num, int dx, int dy) {
			dx += left;
			dy += top;
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				Rectangle rect = ((ConditionalBaseRecord) e.nextElement()).getTextBounds(text, num, dx, dy);
				if (rect != null) {
					if (num[0] == 0)
						return rect;
					num[0]--;
				}
			}
			return null;
		}

		/**
		 * The last-added child wins, matching the paint order in which later children draw over
		 * earlier ones.
		 */
		public ConditionalBaseRecord findElement(int x, int y) {
			if (!contains(x, y))
				return null;
			x -= left;
			y -= top;
			for (int i = elements.size() - 1; i >= 0; i--) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) elements.elementAt(i);
				if (elem.containsPoint(x, y))
					return elem;
			}
			return null;
		}

		/**
		 * The topmost child whose arrow box contains the point decides; its half gives the part.
		 */
		public SortSpec findPart(int x, int y) {
			if (!contains(x, y))
				return null;
			x -= left;
			y -= top;
			for(int i = elements.size() - 1; i >= 0; i--) {
				ConditionalBaseRecord elem = (ConditionalBaseRecord) elements.elementAt(i);
				if (elem.containsInBounds(x, y)) {
					return elem.getSectionAt(x, y);
				}
			}

			return null;
		}

		public boolean containsStyle(SortSpec sc) {
			for (Enumeration e = elements.elements(); e.hasMoreElements();) {
				if (((ConditionalBaseRecord) e.nextElement()).matchesSection(sc))
					return true;
			}
			return false;
		}

	}

	private static class FlagRecord2 extends StyledRecord {

		private FlagRecord2() { }


        /**
         * Discards one byte and reads a required description.
         */
        public boolean read(ValueReader reader, Block block)
        {
            if (!super.read(reader, block))
                return false;
            try
            {
                reader.readUnsignedByte();
                description = reader.readString();
            }
            catch (IOException e)
            {
                return false;
            }
            block.setFlags(0x850);
            return true;
        }
}

	public static final int KIND_DEFAULT = 0x01;

	private static class NamedRecord extends StyledRecord {

		private NamedRecord() { }

		public boolean read(ValueReader input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				caption = input.readString();
				tslvBlock.setChannelPosition(0x701);
				description = input.readString();
				tslvBlock.setChannelPosition(0x850);
			}
			catch (IOException _ex) { }
			return true;
		}

		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				caption = ResourceStrings.NAMED_RECORD_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	/**
	 * OffsetBase variant; LineRow.addObject treats OffsetBase objects as line terminators.
	 */
	private static class OffsetRecord extends OffsetBase {

		boolean readExtras(ValueReader input, Block reader) {
			reader.setChannelPosition(0x900);
			return super.readExtras(input, reader);
		}

	}

	/**
	 * Style with flag bits that FrameStyle.paintBorders reads to choose outlines.
	 */
	private static class RectRecord extends StyledRecord {

		private boolean underlined;
		private boolean italic;
		private boolean bold;
		private boolean strikeThrough;
		private Color color;
		private int leftValue;
		private int topValue;

		private RectRecord() { }

		public boolean isUnderlined() {
			return underlined;
		}

		public boolean isItalic() {
			return italic;
		}

		public boolean isBold() {
			return bold;
		}

		/**
		 * Flag byte bits: 0 underlined, 1 italic, 2 bold, 3 strikethrough; then a colour and two
		 * shorts, all required; caption and description optional.
		 */
		public boolean read(ValueReader input, Block tslvBlock) {
			if (!super.read(input, tslvBlock))
				return false;
			try {
				int i = input.readUnsignedByte();
				underlined = (i & 1) != 0;
				italic = (i & 2) != 0;
				bold = (i & 4) != 0;
				strikeThrough = (i & 8) != 0;
				color = input.readColor();
				leftValue = input.readCompactShort();
				topValue = input.readCompactShort();
				try {
					caption = input.readString();
					tslvBlock.setChannelPosition(0x701);
					description = input.readString();
					tslvBlock.setChannelPosition(0x850);
				}
				catch (IOException _ex) { }
				return true;
			}
			catch (IOException _ex) {
				return false;
			}
		}

		/**
		 * An empty caption is filled with one of two defaults chosen by the strikethrough flag.
		 */
		public String getDisplayName() {
			if (caption == null || caption.length() == 0) {
				if (strikeThrough)
					caption = ResourceStrings.STRUCK_RECT_CAPTION;
				else
					caption = ResourceStrings.RECT_CAPTION;
			}
			return super.getDisplayName();
		}

	}

	private static class SubRecordTable extends RecordTable {

		private SubRecordTable() { }

	}

	/**
	 * CommitRecord2 variant with a channel marker before the inherited extras.
	 */
	private static class ChildRecord extends CommitRecord2 {
        private ChildRecord() {
            super();
        }

		boolean readExtras(ValueReader dataInput, Block reader) {
			reader.setChannelPosition(0x900);
			return super.readExtras(dataInput, reader);
		}
}

	private static class TitledRecord extends StyledRecord {
        private String title;

        private TitledRecord() {
            super();
        }

        /**
         * Title required, caption and description optional.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            try {
                title = fmtin.readString();
                try {
                    caption = fmtin.readString();
                    ref.setChannelPosition(1793);
                    description = fmtin.readString();
                    ref.setChannelPosition(2128);
                } catch (IOException ioe) {
                }
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Default caption is the localized label, a colon and the title.
         */
        public String getDisplayName() {
            if (caption == null || caption.length() == 0)
                caption = new StringBuffer().append(strings.namedObjectLabel).append(": ").append(title).toString();
            return super.getDisplayName();
        }
}

    private Vector entries = new Vector();
    private Vector otherEntries = new Vector();
    private PageBounds pageBounds;
    private FrameStyle pageFooter;
    private ColorBaseRecord colorRecord;

    /**
     * One styled piece of text with layout objects cached per graphics context.
     */
    private static class TextRun extends ObjectRecord implements Cloneable
    {
        private String text;
        private int alignment;
        private boolean leftToRight = true;
        private DrawString drawString;
        private Layout layout;
        private WeakReference graphicsRef;

        public TextRun()
        {
        }

        /**
         * The text passes through a symbol check against the style's font.
         */
        public TextRun(String text, IntStringRecord style)
        {
            super(style);
            this.text = DrawString.checkForSymbols(text, value.getFont(null));
        }

        public Object clone()
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                return null;
            }
        }

        public String getText()
        {
            return text;
        }

        public int getAlignment()
        {
            return alignment;
        }

        public boolean isLeftToRight()
        {
            return leftToRight;
        }

        public Boolean getRunDirection()
        {
            return leftToRight ? TextAttribute.RUN_DIRECTION_LTR
                   : TextAttribute.RUN_DIRECTION_RTL;
        }

        /**
         * Only runs with alignment 0, no special layout and some text can join a paragraph-wide
         * attributed layout.
         */
        public boolean canJustifyText()
        {
            return alignment == 0 && !value.hasSpecialLayout() &&
            text.length() > 0;
        }

        /**
         * Text is required. Alignment, direction and two bitmaps are optional: bit 0 clear means
         * left to right, and each bitmap holds (count + 7) / 8 bytes, so a count of 10 reads 2
         * bytes twice, both discarded.
         */
        boolean readExtras(ValueReader reader, Block block)
        {
            try
            {
                text = DrawString.checkForSymbols(reader.readString(),
                                                  value.getFont(null));
            }
            catch (IOException e)
            {
                return false;
            }
            try
            {
                alignment = reader.readCompactInt();
                block.setFlags(0x800);
                leftToRight = (reader.readUnsignedByte() & 1) == 0;
                int length = (reader.readCompactShort() + 7) / 8;
                byte[] direction = new byte[length];
                reader.readFully(direction);
                direction = new byte[length];
                reader.readFully(direction);
                block.setFlags(0x900);
            }
            catch (IOException e)
            {
            }
            return true;
        }

        /**
         * A new graphics context gives a new DrawString and drops the layout; the weak reference
         * does not keep the old context alive.
         */
        private DrawString getDrawString(Graphics2D g)
        {
            if (drawString == null ||
                    (Graphics2D) graphicsRef.get() != g)
            {
                drawString = new DrawString(g);
                layout = null;
                graphicsRef = new WeakReference(g);
            }
            return drawString;
        }

        /**
         * Builds the layout once per context: justifiable runs use an attributed string, others a
         * plain layout with the alignment value as offset.
         */
        private Layout getLayout(Graphics2D g)
        {
            getDrawString(g);
            if (layout == null)
            {
                layout = canJustifyText() ? new Layout(getDrawString(g),
                        createAttributedString(g)) :
                         createLayout(g, text, getRunDirection());
            }
            return layout;
        }

        private Layout createLayout(Graphics2D g, String text,
                                    Boolean dir)
        {
            return new Layout(getDrawString(g), text, value.getFont(g),
                              value.getColor(),
                              value.isUnderline(),
                              value.isStrikethrough(),
                              dir,
                              ScaleCalculator.toFloat(g, alignment),
                              value.hasSpecialLayout());
        }

        private AttributedString createAttributedString(Graphics2D g)
        {
            AttributedString as = new AttributedString(text);
            applyAttributes(g, as, 0);
            return as;
        }

        /**
         * Adds font, colour, direction and the optional underline and strikethrough from offset to
         * offset plus text length, so several runs can share one string.
         */
        public void applyAttributes(Graphics2D g, AttributedString as,
                                    int offset)
        {
            int limit = offset + text.length();
            as.addAttribute(TextAttribute.FONT, value.getFont(g),
                            offset, limit);
            as.addAttribute(TextAttribute.FOREGROUND, value.getColor(),
                            offset, limit);
            as.addAttribute(TextAttribute.RUN_DIRECTION,
                            getRunDirection(), offset, limit);
            if (value.isUnderline())
            {
                as.addAttribute(TextAttribute.UNDERLINE,
                                TextAttribute.UNDERLINE_ON,
                                offset, limit);
            }
            if (value.isStrikethrough())
            {
                as.addAttribute(TextAttribute.STRIKETHROUGH,
                                TextAttribute.STRIKETHROUGH_ON,
                                offset, limit);
            }
        }

        /**
         * Removes every trailing space and drops the cached layout: "ab  " becomes "ab" and "   "
         * becomes empty.
         */
        public void trimTrailingSpaces()
        {
            if (text.endsWith(" "))
            {
                int length = text.length() - 1;
                while (length > 0 && text.charAt(length - 1) == ' ')
                    length--;
                text = text.substring(0, length);
                layout = null;
            }
        }

        /**
         * Layout width scaled back to a logical int.
         */
        public int measureWidth(Graphics2D g)
        {
            return ScaleCalculator.toScaledInt(g, getLayout(g).getWidth());
        }

        /**
         * Width of the text before offset, measured with a fresh layout on each call.
         */
        public int measurePrefixWidth(Graphics2D g, int offset)
        {
            String prefix = text.substring(0, offset);
            return measureText(g, prefix, getRunDirection());
        }

        private int measureText(Graphics2D g, String text, Boolean dir)
        {
            Layout layout = createLayout(g, text, dir);
            return ScaleCalculator.toScaledInt(g, layout.getWidth());
        }

        public boolean canJustify2(Graphics2D g)
        {
            return getLayout(g).canJustify();
        }

        /**
         * Returns a clone justified to width; this run keeps its own layout.
         */
        public TextRun justifyTo(Graphics2D g, int width)
        {
            TextRun clone = (TextRun) clone();
            clone.layout = getLayout(g).justify(ScaleCalculator.toFloat(g,
                                                width));
            return clone;
        }

        /**
         * When full is false the text is replaced by 80 '#' characters in the run's style, clipped
         * the same way.
         */
        public void drawText(Graphics2D g, int offsetX, int y,
                             boolean full, int minX, int maxX)
        {
            if (full)
            {
                drawLayout(g, getLayout(g), offsetX,
                           y, minX, maxX);
            }
            else
            {
                drawLayout(g, createLayout(g, "####################" +
                                           "####################" +
                                           "####################" +
                                           "####################", null),
                           offsetX, y, minX, maxX);
            }
        }

        public void drawAt(Graphics2D g, int offsetX, int y)
        {
            drawLayout(g, getLayout(g), offsetX, y, 0,
                       Integer.MAX_VALUE);
        }

        /**
         * Empty layouts and runs without colour draw nothing; the clip is restored only when
         * clipTo changed it.
         */
        private void drawLayout(Graphics2D g, Layout layout,
                                int offsetX, int y, int minX, int maxX)
        {
            if (layout.length() == 0 || value.getColor() == null)
                return;
            Shape clip = clipTo(g, minX, maxX);
            layout.draw(ScaleCalculator.toFloat(g, offsetX),
                        ScaleCalculator.toFloat(g, y));
            if (clip != null)
                g.setClip(clip);
        }

        /**
         * Clips only when a bound is given. The left edge is minX or 0, and maxX counts as a width
         * from minX: minX 1000 and maxX 3000 clip between the device positions of 1000 and 4000.
         * The old clip is returned for restoring.
         */
        private Shape clipTo(Graphics2D g, int minX, int maxX)
        {
            Shape clip = null;
            if (minX > 0 || maxX < Integer.MAX_VALUE)
            {
                clip = g.getClip();
                int left = 0;
                if (minX > 0)
                    left = ScaleCalculator.toDeviceUnits(g, minX);
                int width = 32767;
                if (maxX < Integer.MAX_VALUE)
                {
                    width = ScaleCalculator.toDeviceUnits(g,
                                                          minX + maxX) - left;
                }
                g.clipRect(left, 0, width, Integer.MAX_VALUE);
            }
            return clip;
        }
    }

    /**
     * Base for inline text objects: a font style plus optional extras, appended to the current
     * paragraph segment.
     */
    private static class ObjectRecord extends BaseRecord
    {
        IntStringRecord value;

        public ObjectRecord()
        {
        }

        public ObjectRecord(IntStringRecord def)
        {
            value = def;
        }

        public IntStringRecord getFrameModel()
        {
            return value;
        }

        /**
         * Style index and extras are required; the object then goes to the last segment of the
         * last line of the page bounds, so page bounds, a line and a segment must exist.
         */
        public boolean read(ValueReader reader, Block block)
        {
            try
            {
                value = block.textAt(reader.readCompactShort());
            }
            catch (IOException e)
            {
                return false;
            }
            if (!readExtras(reader, block))
                return false;
            ParagraphLine line = block.getPageBounds().getLastLine();
            line.getLastSegment().addObject(line, this);
            return true;
        }


        public ObjectRecord(FontRecord3 value) {
            this.value = value;
        }


        boolean readExtras(ValueReader fmtin, Block ref) {
            return true;
        }
}

    /**
     * AlignmentRecord with a channel marker first.
     */
    private static class AlignmentRecordOuter extends AlignmentRecord
    {
        public boolean read(ValueReader reader, Block block)
        {
            block.setFlags(0x900);
            return super.read(reader, block);
        }
    }

    /**
     * Position and mode rule for a paragraph line; ParagraphLine.computeIndent uses it.
     */
    private static class AlignmentRecord extends BaseRecord
    {
        private int alignmentOffset;
        private int alignmentMode;

        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 2;
        public static final int FLAG_THREE = 3;
        public static final int FLAG_FIVE = 5;

        public int getX()
        {
            return alignmentOffset;
        }

        /**
         * Returns the effective alignment after reversing
         * for right-to-left layout.
         */
        public int getEffectiveAlignment(boolean leftToRight)
        {
            if (!leftToRight)
            {
                if (alignmentMode == 1)
                    return 3;
                if (alignmentMode == 3)
                    return 1;
            }
            return alignmentMode;
        }

        /**
         * Needs page bounds with a line; both values are required, and the rule then joins that
         * line.
         */
        public boolean read(ValueReader reader, Block block)
        {
            ParagraphLine line = block.getPageBounds().getLastLine();
            try
            {
                alignmentOffset = reader.readCompactInt();
                alignmentMode = reader.readCompactShort();
            }
            catch (IOException e)
            {
                return false;
            }
            line.addSpacingRule(this);
            return true;
        }

        private AlignmentRecord() {
            super();
        }

}

    /**
     * One line of a paragraph segment: ordered runs, alignment, indent, caret, and an optional
     * combined layout.
     */
    private static class TextBlock extends BaseRecord
    {
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_RIGHT = 1;
        public static final int ALIGN_CENTER = 2;
        public static final int ALIGN_END = 3;
        public static final int ALIGN_JUSTIFY = 5;

        private int alignment;
        private int indent;
        private int currentLine;
        private int caretOffset;
        private int[] runOrder;
        private Vector runs = new Vector();
        private int[] runStarts;
        private String plainText;
        private boolean dirty;
        private boolean canLayout;
        private DrawString drawString;
        private Layout layout;
        private WeakReference graphicsRef;

        public TextBlock()
        {
        }

        public TextBlock(int alignment)
        {
            this.alignment = alignment;
        }

        public int getAlignmentMode(boolean leftToRight)
        {
            if (!leftToRight)
            {
                if (alignment == 1)
                    return 3;
                if (alignment == 3)
                    return 1;
            }
            return alignment;
        }

        public int getIndent()
        {
            return indent;
        }

        public int getCurrentLine()
        {
            return currentLine;
        }

        /**
         * Returns runOrder[currentLine] when it is a valid index, else currentLine: order {2, 0,
         * 1} with current 0 gives 2.
         */
        public int getSelectedRunIndex()
        {
            if (runOrder != null)
            {
                for (int i = 0; i < runOrder.length; i++)
                {
                    if (i == runOrder[currentLine])
                        return i;
                }
            }
            return currentLine;
        }

        public int getCaretOffset()
        {
            return caretOffset;
        }

        public int getRunCount()
        {
            return runs.size();
        }

        public TextRun getRun(int i)
        {
            return (TextRun) runs.elementAt(i);
        }

        /**
         * runOrder must hold one entry per run. The removed run's entry goes and higher ones shift
         * down: {2, 0, 1} without run 0 becomes {1, 0}. Removing the current run when it is last
         * moves the caret to the end of the run before it; another current run resets it to 0.
         */
        private void removeRun(int skipIndex)
        {
            int runCount = getRunCount();
            runs.removeElementAt(skipIndex);
            if (skipIndex < currentLine)
                currentLine--;
            else
            if (skipIndex == currentLine)
            {
                if (currentLine == runCount - 1)
                    caretOffset = getRun(--currentLine).getText()
                                  .length();
                else
                    caretOffset = 0;
            }
            if (runOrder != null)
            {
                int[] oldOrder = runOrder;
                runOrder = new int[runCount - 1];
                int j = 0;
                for (int i = 0; i < runCount; i++)
                {
                    int run = oldOrder[i];
                    if (run != skipIndex)
                    {
                        if (run > skipIndex)
                            run--;
                        runOrder[j++] = run;
                    }
                }
            }
        }

        /**
         * Trims the run and clamps the caret if it is the current run.
         */
        private void trimRun(int i)
        {
            TextRun r = getRun(i);
            r.trimTrailingSpaces();
            if (i == currentLine)
            {
                int length = r.getText().length();
                if (caretOffset > length)
                    caretOffset = length;
            }
        }

        /**
         * Maps a visual position to a stored run through runOrder when present.
         */
        public TextRun getRunAt(int i)
        {
            if (runOrder != null)
                i = runOrder[i];
            return (TextRun)runs.elementAt(i);
        }

        /**
         * Needs page bounds with a line and segment. Alignment, indent, current line, caret and
         * order are required, the two ints after them optional; the line joins the last segment.
         */
        public boolean read(ValueReader reader, Block block)
        {
            block.setFlags(0x900);
            ParagraphLine line = block.getPageBounds().getLastLine();
            try
            {
                alignment = reader.readCompactShort();
                indent = reader.readCompactInt();
                currentLine = reader.readCompactShort();
                caretOffset = reader.readCompactInt();
                int count = reader.readCompactShort();
                // A zero count leaves runOrder null, so runs are then taken in storage order.
                runOrder = count != 0 ? new int[count] : null;
                for (int i = 0; i < count; i++)
                    runOrder[i] = reader.readCompactShort();
                try
                {
                    reader.readCompactInt();
                    reader.readCompactInt();
                    block.setFlags(0xb00);
                }
                catch (IOException e)
                {
                }
            }
            catch (IOException e)
            {
                return false;
            }
            line.getLastSegment().addLine(this);
            return true;
        }

        public void addRun(TextRun run)
        {
            runs.addElement(run);
        }

        public boolean isDirty()
        {
            return dirty;
        }

        /**
         * Marks the line closed. With trimming, trailing spaces go from the last run and empty
         * last runs are removed, keeping at least one. A combined layout is prepared only when
         * runs exist, the alignment is not 5 and every run is justifiable: runs "Hello " and
         * "world" give starts {0, 6} and text "Hello world".
         */
        public void markDirty(boolean trimTrailing)
        {
            dirty = true;
            int runCount = getRunCount();
            while (trimTrailing && runCount > 0)
            {
                trimRun(runCount - 1);
                if (runCount == 1 ||
                        getRun(runCount - 1).getText().length() > 0)
                    break;
                removeRun(runCount - 1);
                --runCount;
            }
            if (runCount == 0 || alignment == ALIGN_JUSTIFY)
                return;
            for (int i = 0; i < runCount; i++)
            {
                if (!getRun(i).canJustifyText())
                    return;
            }
            canLayout = true;
            runStarts = new int[runCount];
            int offset = 0;
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < runCount; i++)
            {
                runStarts[i] = offset;
                String text = getRun(i).getText();
                buf.append(text);
                offset += text.length();
            }
            plainText = buf.toString();
        }

        /**
         * Sum of the run widths, or the combined layout's width when one exists.
         */
        public int measureParagraph(Graphics2D g)
        {
            if (getParagraphLayout(g) == null)
            {
                int width = 0;
                int runCount = getRunCount();
                for (int i = 0; i < runCount; i++)
                    width += getRun(i).measureWidth(g);
                return width;
            }
            else
            {
                return ScaleCalculator.toScaledInt(g,
                                                   getParagraphLayout(g).getWidth());
            }
        }

        /**
         * Uses the combined layout when markDirty prepared one, else places runs one by one.
         */
        public void drawParagraph(Graphics2D g, int offsetX, int y,
                                  boolean leftToRight, boolean wide,
                                  boolean ascending, int offsetX2, int maxX,  int margin)
        {
            if (getParagraphLayout(g) == null)
            {
                layoutParagraph(g, offsetX, y, leftToRight, wide,
                                ascending, offsetX2, maxX, margin);
            }
            else
            {
                drawJustifiedParagraph(g, offsetX, y, leftToRight,
                                       wide, ascending, offsetX2, maxX, margin);
            }
        }

        /**
         * x starts at the indent, measured back from maxX in right-to-left lines. With wide set
         * and a stored alignment of 1 the layout is justified to the room up to the far edge less
         * margin; centre subtracts half the width, end all of it; overrunning text is clipped when
         * ascending is set.
         */
        private void drawJustifiedParagraph(Graphics2D g, int offsetX,
                                            int y, boolean leftToRight, boolean wide,
                                            boolean ascending, int offsetX2, int maxX,  int margin)
        {
            Layout layout = getParagraphLayout(g);
            int x = getIndent();
            if (!leftToRight)
                x = maxX - x;
            int effAlign = getAlignmentMode(leftToRight);
            if (wide && effAlign == (leftToRight ? 1 : 3))
            {
                int halign = leftToRight ? maxX - x : x;
                layout = layout.justify(ScaleCalculator.toFloat(g,
                        halign - margin));
            }
            int width = ScaleCalculator.toScaledInt(g,
                                                    layout.getWidth());
            switch (effAlign)
            {
            case ALIGN_CENTER:
                x -= width / 2;
                break;

            case ALIGN_END:
                x -= width;
                break;
            }
            Shape clip = null;
            if (ascending && offsetX + x + width > offsetX2 + maxX - margin)
            {
                clip = clipParagraph(g, offsetX2, maxX - margin);
            }
            layout.draw(ScaleCalculator.toFloat(g, offsetX + x),
                        ScaleCalculator.toFloat(g, y));
            if (clip != null)
                g.setClip(clip);
        }

        private Shape clipParagraph(Graphics2D g, int minX, int maxX)
        {
            Shape clip = null;
            if (minX > 0 || maxX < Integer.MAX_VALUE)
            {
                clip = g.getClip();
                int left = 0;
                if (minX > 0)
                    left = ScaleCalculator.toDeviceUnits(g, minX);
                int width = 32767;
                if (maxX < Integer.MAX_VALUE)
                {
                    width =
                        ScaleCalculator.toDeviceUnits(g, minX + maxX) - left;
                }
                g.clipRect(left, 0, width, Integer.MAX_VALUE);
            }
            return clip;
        }

        /**
         * Same placement per run. A wide line with stored alignment 1 spreads extra space over
         * justifiable runs. For modes other than 1 the width left of the anchor is summed: all
         * runs, or for mode 5 the text up to the caret of the selected run. Centre subtracts half,
         * modes 3 and 5 all of it: indent 2000, centre, runs 600 and 400 start at 1500.
         */
        private void layoutParagraph(Graphics2D g, int offsetX, int y,
                                     boolean ltr, boolean wide, boolean ascending,
                                     int offsetX2, int maxX,  int margin)
        {
            int x = getIndent();
            if (!ltr)
                x = maxX - x;
            int effAlign = getAlignmentMode(ltr);
            int forwardAlign = ltr ? 1 : 3;
            int runCount = getRunCount();
            TextRun[] runs = new TextRun[runCount];
            for (int i = 0; i < runCount; i++)
                runs[i] = getRunAt(i);
            if (wide && effAlign == forwardAlign)
            {
                int av = ltr ? maxX - x : x;
                distributeSpace(g, runs, av - margin);
            }
            if (effAlign != ALIGN_RIGHT)
            {
                int tentativeWidth = 0;
                int selected = getSelectedRunIndex();
                for (int i = 0; i < runCount; i++)
                {
                    TextRun run = runs[i];
                    if (effAlign == ALIGN_JUSTIFY && i == selected)
                    {
                        int cw = run.measurePrefixWidth(g,
                                                        getCaretOffset());
                        if (!run.isLeftToRight())
                            cw = run.measureWidth(g) - cw;
                        tentativeWidth += cw;
                        break;
                    }
                    tentativeWidth += run.measureWidth(g);
                }
                switch (effAlign)
                {
                case ALIGN_CENTER:
                    x -= tentativeWidth / 2;
                    break;

                case ALIGN_END:
                    x -= tentativeWidth;
                    break;

                case ALIGN_JUSTIFY:
                    x -= tentativeWidth;
                    break;
                }
            }
            for (int i = 0; i < runCount; i++)
            {
                TextRun run = runs[i];
                // Only a sole run may be clipped, to maxX less margin starting at offsetX2.
                drawRun(g, run, offsetX + x, y, ascending && runCount == 1,
                        offsetX2, maxX - margin);
                x += run.measureWidth(g);
            }
        }

        private DrawString getParagraphDrawString(Graphics2D g)
        {
            if (drawString == null ||
                    (Graphics2D) graphicsRef.get() != g)
            {
                drawString = new DrawString(g);
                layout = null;
                graphicsRef = new WeakReference(g);
            }
            return drawString;
        }

        private Layout getParagraphLayout(Graphics2D g)
        {
            if (!canLayout)
                return null;
            getParagraphDrawString(g);
            if (layout == null)
            {
                layout = new Layout(getParagraphDrawString(g),
                                    createAttributedText(g));
            }
            return layout;
        }

        private AttributedString createAttributedText(Graphics2D g)
        {
            AttributedString as = new AttributedString(plainText);
            int runCount = getRunCount();
            for (int i = 0; i < runCount; i++)
            {
                getRun(i).applyAttributes(g, as,
                                             runStarts[i]);
            }
            return as;
        }

        /**
         * Non-justifiable widths come off the target and the rest is shared by size: target 5000,
         * justifiable runs 1000 and 1500 and a fixed 1500 leave 1000 extra, split 400 and 600.
         * Results replace entries of the local array only.
         */
        private void distributeSpace(Graphics2D g, TextRun[] runs, int width)
        {
            int justify = 0;
            for (int i = 0; i < runs.length; i++)
            {
                TextRun run = runs[i];
                int w = run.measureWidth(g);
                if (run.canJustify2(g))
                    justify += w;
                else
                    width -= w;
            }
            if (justify == 0)
                return;
            int available = width - justify;
            if (available == 0)
                return;
            for (int i = 0; i < runs.length; i++)
            {
                TextRun run = runs[i];
                int w = run.measureWidth(g);
                if (run.canJustify2(g))
                {
                    int ww = (available * w) / justify;
                    if (w + ww > 0)
                        runs[i] = run.justifyTo(g, w + ww);
                }
            }
        }

        /**
         * A sole run wider than the limit is clipped; others draw freely.
         */
        private void drawRun(Graphics2D g, TextRun run, int offsetX,
                             int y, boolean onlyRun, int offsetX2, int maxX2)
        {
            if (onlyRun && run.measureWidth(g) > maxX2)
                run.drawText(g, offsetX, y, true, offsetX2, maxX2);
            else
                run.drawAt(g, offsetX, y);
        }
    }

    /**
     * CommitRecord with a channel marker first.
     */
    private static class ExtendedRecord extends CommitRecord
    {
        public boolean read(ValueReader reader, Block page)
        {
            page.setFlags(0x900);
            return super.read(reader, page);
        }
    }

    private static class CommitRecord extends BaseRecord
    {
        /**
         * Closes the current line of the last segment with trimming; needs page bounds with a line
         * and segment.
         */
        public boolean read(ValueReader reader, Block block)
        {
            block.getPageBounds().getLastLine().getLastSegment().closeLine();
            return true;
        }
    }

    private static class TaggedRecord extends LineRow
    {
        public boolean read(ValueReader reader, Block page)
        {
            page.setFlags(0x900);
            return super.read(reader, page);
        }
    }

    private static class OffsetBase extends ObjectRecord { }

    /**
     * Paragraph segment: indents, spacing and its lines of TextBlocks, built up as inline objects
     * arrive.
     */
    private static class LineRow extends BaseRecord {
        private Vector lines;
        private TextBlock currentLine;
        private int leftIndent;
        private int rightIndent;
        private int spaceBefore;
        private int spaceAfter;
        private boolean firstParagraph;
        private boolean complete;

        private LineRow() {
            lines = new Vector();
        }

        public int getLeftIndent() {
            return leftIndent;
        }

        public int getRightIndent() {
            return rightIndent;
        }

        public int getSpaceBefore() {
            return spaceBefore;
        }

        /**
         * A single line returns that line's paragraph width; otherwise the space-after value.
         */
        public int measureHeight(Graphics2D g) {
            if (getLineCount() == 1)
                return getLine(0).measureParagraph(g);
            else
                return spaceAfter;
        }

        public boolean isFirstParagraph() {
            return firstParagraph;
        }

        public boolean isComplete() {
            return complete;
        }

        public void addLine(TextBlock textline) {
            currentLine = textline;
            lines.addElement(currentLine);
        }

        /**
         * Opens a line if none is. Text runs join it. An offset object in a mode-0 line adds an
         * empty run, closes it untrimmed and leaves no open line; in other modes it closes a
         * header line before the current one, inserting a FLAG_FIRST line when there is none or
         * the previous is closed. A column break adds an empty run in mode 0 and closes the line
         * trimmed, keeping it current. Modes use the paragraph's visible flag as direction.
         */
        public void addObject(ParagraphLine paragraph, ObjectRecord subRecord) {
            if (currentLine == null) {
                currentLine = new TextBlock();
                lines.addElement(currentLine);
            }
            if (subRecord instanceof TextRun)
                currentLine.addRun((TextRun)subRecord);
            else if (subRecord instanceof OffsetBase) {
                if (currentLine.getAlignmentMode(paragraph.isVisible()) == 0) {
                    currentLine.addRun(new TextRun("", subRecord.getFrameModel()));
                    currentLine.markDirty(false);
                    currentLine = null;
                } else {
                    int rows = lines.size() - 1;
                    if (rows == 0) {
                        lines.insertElementAt(new TextBlock(FLAG_FIRST), rows);
                        rows++;
                    }
                    TextBlock header = (TextBlock)lines.elementAt(rows - 1);
                    if (header.isDirty()) {
                        header = new TextBlock(FLAG_FIRST);
                        lines.insertElementAt(header, rows);
                        rows++;
                    }
                    header.markDirty(false);
                }
            } else if (subRecord instanceof ColumnBreakRecord) {
                if (currentLine.getAlignmentMode(paragraph.isVisible()) == 0)
                    currentLine.addRun(new TextRun("", subRecord.getFrameModel()));
                currentLine.markDirty(true);
            }
        }

        /**
         * Closes the open line with trimming; with no open line nothing happens.
         */
        public void closeLine() {
            if (currentLine != null)
                currentLine.markDirty(true);
        }

        public int getLineCount() {
            return lines.size();
        }

        public TextBlock getLine(int k) {
            return (TextBlock)lines.elementAt(k);
        }

        public Enumeration getLines() {
            return lines.elements();
        }

        /**
         * Needs page bounds with a line. Read failures are swallowed and the segment is still
         * added; when all four values arrive it is marked complete, first when the line had no
         * segments, and the previous segment loses its complete mark.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            ParagraphLine paragraph = ref.getPageBounds().getLastLine();
            try {
                leftIndent = fmtin.readCompactInt();
                ref.setChannelPosition(2048);
                rightIndent = fmtin.readCompactInt();
                spaceBefore = fmtin.readCompactInt();
                spaceAfter = fmtin.readCompactInt();
                ref.setChannelPosition(2304);
                firstParagraph = paragraph.getSegmentCount() == 0;
                complete = true;
                if(paragraph.getSegmentCount() > 0)
                    paragraph.getLastSegment().complete = false;
            } catch (IOException ioe) {
            }
            paragraph.addSegment(this);
            return true;
        }
    }

    private static class CompositeFieldRecord extends FieldRecordBase {
        private CompositeFieldRecord() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.setChannelPosition(2304);
            return super.read(fmtin, ref);
        }

    }

    private static class DerivedLineRecord extends ParagraphLine {
        private DerivedLineRecord() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.setChannelPosition(2304);
            return super.read(fmtin, ref);
        }

    }

    /**
     * Paragraph line: alignment, size, spacing mode, position rules and its segments.
     */
    private static class ParagraphLine extends BaseRecord {
        private Vector segments;
        private Vector spacingRules;
        private int alignmentCode;
        private int spacing;
        private int width;
        private int height;
        private int spacingType;
        private double scale;
        private int fixedSpacing;
        private boolean visible;
        private static final int SPACING_NONE = 0;
        public static final int SPACING_FIXED = 1;
        public static final int SPACING_AUTO = 2;
        public static final int SPACING_EXACT = 3;
        public static final int SPACING_RATIO = 4;
        public static final int ALIGN_NONE = 0;
        public static final int ALIGN_FIXED = 1;

        private ParagraphLine() {
            segments = new Vector();
            spacingRules = new Vector();
            spacingType = SPACING_NONE;
            scale = 1.0D;
            visible = true;
        }

        /**
         * When not visible, codes 1 and 3 swap.
         */
        public int getAlignment() {
            if (!visible) {
                if (alignmentCode == ALIGN_FIXED)
                    return AlignmentRecord.FLAG_THREE;
                if (alignmentCode == AlignmentRecord.FLAG_THREE)
                    return ALIGN_FIXED;
            }
            return alignmentCode;
        }

        public int getSpacing() {
            return spacing;
        }

        public int getWidth3() {
            return width;
        }

        public int getHeight2() {
            return height;
        }

        public boolean isRelative() {
            return spacingType != SPACING_FIXED;
        }

        public boolean isAbsolute() {
            return spacingType == SPACING_FIXED;
        }

        public double getScale() {
            return scale;
        }

        public int getFixedSpacing() {
            return fixedSpacing;
        }

        public void addSegment(LineRow row) {
            segments.addElement(row);
        }

        public LineRow getLastSegment() {
            return (LineRow)segments.lastElement();
        }

        public Enumeration getSegments() {
            return segments.elements();
        }

        public int getSegmentCount() {
            return segments.size();
        }

        public LineRow getSegment(int k) {
            return (LineRow)segments.elementAt(k);
        }

        public void addSpacingRule(AlignmentRecord rule) {
            spacingRules.addElement(rule);
        }

        public Enumeration getSpacingRules() {
            return spacingRules.elements();
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Finds the nearest rule strictly right of x and takes its mode; without one the next
         * multiple of 360 above x is used (700 gives 720, 720 gives 1080) with mode 1, or 3 when
         * not visible. Mode 2 subtracts half the line width, 3 all of it, 5 the width up to the
         * first '.' in visual order; the result is at least 0. Stop 1440, x 700, mode 3 and width
         * 500 give 240.
         */
        public int computeIndent(Graphics2D g, int x, TextBlock line, int linewidth) {
            int closest = 0;
            int type = visible ? 1 : 3;
            for (Enumeration en = getSpacingRules(); en.hasMoreElements();) {
                AlignmentRecord rule = (AlignmentRecord)en.nextElement();
                int testx = rule.getX();
                if (testx > x && (closest == 0 || closest > testx)) {
                    closest = testx;
                    type = rule.getEffectiveAlignment(visible);
                }
            }

            // without a matching rule, snap to the next default stop every 360 units
            if (closest == 0)
                closest = ((x + 360) / 360) * 360;
            int indent = closest - x;
            switch (type) {
            default:
                break;

            case 2: // '\002'
                indent -= linewidth / 2;
                break;

            case 3: // '\003'
                indent -= linewidth;
                break;

            case 5: // '\005'
                int runcount = line.getRunCount();
                for (int i = 0; i < runcount; i++) {
                    TextRun run = line.getRunAt(i);
                    int ip = run.getText().indexOf('.');
                    if (ip >= 0) {
                        g.setFont(run.getFrameModel().getFont(g));
                        indent -= run.measurePrefixWidth(g, ip);
                        break;
                    }
                    indent -= run.measureWidth(g);
                }

                break;
            }
            if (indent < 0)
                indent = 0;
            return indent;
        }

        /**
         * Alignment 0 becomes 1. In the optional tail, spacing type 0 reads a fixed-point scale (1
         * and 0x8000 give 1.5), type 1 an int spacing that falls back to type 0 when 0, other
         * types skip an int; then spacing is replaced and bit 0 clear means visible. The line
         * joins the page bounds even when the tail is short.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            try {
                alignmentCode = fmtin.readCompactShort();
                if (alignmentCode == 0)
                    alignmentCode = ALIGN_FIXED;
                spacing = fmtin.readCompactInt();
                width = fmtin.readCompactInt();
                height = fmtin.readCompactInt();
                try {
                    spacingType = fmtin.readCompactShort();
                    switch (spacingType) {
                    case 0: // '\0'
                        scale = (double)fmtin.readShort() + ((fmtin.readShort() & 0xffff) / 65536D);
                        break;

                    case 1: // '\001'
                        fixedSpacing = fmtin.readInt();
                        if (fixedSpacing == 0)
                            spacingType = SPACING_NONE;
                        break;

                    default:
                        fmtin.readInt();
                        break;
                    }
                    ref.setChannelPosition(2048);
                    spacing = fmtin.readInt();
                    ref.setChannelPosition(2128);
                    visible = (fmtin.readUnsignedByte() & 1) == 0;
                    ref.setChannelPosition(2304);
                } catch (IOException ioe) {
                }
            } catch (IOException e) {
                return false;
            }
            ref.getPageBounds().addLine(this);
            return true;
        }

    }

    private static class ClearSectionRecord extends BaseRecord {
        private ClearSectionRecord() {
            super();
        }

        /**
         * Clears the page bounds.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            ref.setPageBounds((FrameGeometry)null);
            return true;
        }
    }

    /**
     * Style with optional caption, description and body text.
     */
    private static class NamedTextField extends StyledRecord {
        private NamedTextField() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            try {
                caption = fmtin.readString();
                ref.setChannelPosition(1793);
                description = fmtin.readString();
                ref.setChannelPosition(2128);
                readBody(fmtin, ref);
            } catch (IOException e) {
            }
            return true;
        }

        public String getDisplayName() {
            if (caption == null || caption.length() == 0)
                caption = strings.defaultObjectCaption;
            return super.getDisplayName();
        }
    }

    /**
     * Field definition: name, type code and kind flags, with helpers mapping them to descriptor
     * codes and labels.
     */
    private static class FieldDefinition extends StyledRecord {
        private String name;
        private int type;
        private int kind;
        private boolean bold;
        private boolean italic;
        private String prefix;
        private String shortName;
        public static final int FIELD_TYPE_0 = 0;
        public static final int FIELD_TYPE_1 = 1;
        public static final int FIELD_TYPE_2 = 2;
        public static final int FIELD_TYPE_3 = 3;
        public static final int FIELD_TYPE_4 = 4;
        public static final int FIELD_TYPE_5 = 5;
        public static final int FIELD_TYPE_6 = 6;
        public static final int FIELD_TYPE_7 = 7;
        public static final int FIELD_TYPE_8 = 8;
        public static final int FIELD_TYPE_9 = 9;
        public static final int FIELD_TYPE_10 = 10;
        public static final int FIELD_TYPE_11 = 11;
        public static final int FIELD_TYPE_12 = 12;
        public static final int FIELD_TYPE_13 = 13;
        public static final int FIELD_TYPE_14 = 14;
        public static final int FIELD_TYPE_15 = 15;
        public static final int FIELD_TYPE_20 = 20;
        public static final int FIELD_TYPE_21 = 21;
        public static final int FIELD_TYPE_22 = 22;
        public static final int FIELD_TYPE_23 = 23;
        public static final int FIELD_TYPE_24 = 24;
        public static final int FIELD_TYPE_MASK = 0xff;
        public static final int KIND_0 = 0;
        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
        public static final int KIND_4 = 4;
        public static final int KIND_5 = 5;
        public static final int KIND_6 = 6;
        public static final int KIND_7 = 7;
        public static final int KIND_8 = 8;
        public static final int KIND_9 = 9;

        private FieldDefinition() {
            super();
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getKind() {
            return kind;
        }

        /**
         * 1 for kinds 1 to 6 and 8, 0 for the rest; GridRecord turns 1 into a link only for linked
         * items.
         */
        public int getKindCode() {
            return kind != KIND_1 && kind != KIND_2 && kind != KIND_3 && kind != KIND_4 && kind != KIND_5 && kind != KIND_6 && kind != KIND_8 ? 0 : 1;
        }

        /**
         * Needs neither the bold nor the italic flag and both mapped codes non-zero.
         */
        public boolean isNullable() {
            return !bold && !italic && getFieldType() != 0 && getKindValue() != 0;
        }

        public boolean isTyped() {
            return getFieldType() != 0 && getKindValue() != 0;
        }

        public QualifiedName toDescriptor() {
            return new QualifiedName(prefix, shortName, getFieldType(), getKindValue(), bold, italic);
        }

        /**
         * Types 0 to 5 map to 1, 6 and 7 to 2, 8 to 3, 9 to 4, 10 to 5, 11 to 7, 15 to 6, all
         * others to 0.
         */
        public int getFieldType() {
            switch (type) {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
                return 1;

            case 6: // '\006'
            case 7: // '\007'
                return 2;

            case 8: // '\b'
                return 3;

            case 9: // '\t'
                return 4;

            case 10: // '\n'
                return 5;

            case 11: // '\013'
                return 7;

            case 15: // '\017'
                return 6;
            }
            return 0;
        }

        /**
         * Kind 1 maps to 1, kind 5 to 2, everything else to 0.
         */
        public int getKindValue() {
            switch (kind) {
            case 1: // '\001'
                return 1;

            case 5: // '\005'
                return 2;

            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            default:
                return 0;
            }
        }

        /**
         * Name, type and flag byte are required: low nibble kind, bit 4 bold, bit 5 italic, so
         * 0x11 gives kind 1 and bold. For kind value 1 a name with a dot is split at the first
         * one, "Orders.Amount" giving prefix "Orders" and short name "Amount"; otherwise the
         * prefix is a localized default.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            try {
                name = fmtin.readString();
                type = fmtin.readCompactShort();
                int flags = fmtin.readUnsignedByte();
                kind = flags & 0xf;
                bold = (flags & 0x10) != 0;
                italic = (flags & 0x20) != 0;
                try {
                    caption = fmtin.readString();
                    ref.setChannelPosition(1793);
                    description = fmtin.readString();
                    ref.setChannelPosition(2128);
                } catch (IOException ioe) {
                }
                shortName = name;
                if (getKindValue() == 1) {
                    prefix = strings.kindOnePrefix;
                    int ip = shortName.indexOf('.');
                    if (ip >= 0) {
                        prefix = shortName.substring(0, ip);
                        shortName = shortName.substring(ip + 1);
                    }
                } else if (getKindValue() == 2)
                    prefix = strings.kindTwoPrefix;
                else
                    prefix = strings.noKindPrefix;
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        /**
         * Default caption is the name followed by the type label in parentheses.
         */
        public String getDisplayName() {
            if (caption == null || caption.length() == 0)
                caption = new StringBuffer().append(name).append(" (").append(typeName(type)).append(")").toString();
            return super.getDisplayName();
        }

        private String typeName(int p) {
            switch (p) {
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            case 0: // '\0'
                return strings.fieldType0To6Label;

            case 7: // '\007'
                return strings.fieldType7Label;

            case 8: // '\b'
                return strings.fieldType8Label;

            case 9: // '\t'
                return strings.fieldType9Label;

            case 10: // '\n'
                return strings.fieldType10Label;

            case 11: // '\013'
                return strings.fieldType11Label;

            case 12: // '\f'
            case 13: // '\r'
                return strings.fieldType12To13Label;

            case 15: // '\017'
                return strings.fieldType15Label;
            }
            return "";
        }
    }

    /**
     * Base style record: box, four flag ints and texts; it registers as a text object of the last
     * record, so its index there is its arrival order.
     */
    private static class StyledRecord extends BaseRecord {
        com.torvevia.crystalreports.viewer.core.LocaleStrings strings;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int flagsA;
        private int flagsB;
        private int flagsC;
        private int flagsD;
        String caption;
        String description;
        SortSpec bodyText;

        private StyledRecord() {
            super();
        }

        public int getX() {
            return left;
        }

        public int getY() {
            return top;
        }

        public int getWidth2() {
            return right;
        }

        public int getHeight() {
            return bottom;
        }

        /**
         * Localized strings come from the page first. Eight compact ints are required; the third
         * and fourth are returned as width and height.
         */
        public boolean read(ValueReader fmtin, Block ref) {
            strings = ref.getResources().getStrings();
            try {
                left = fmtin.readCompactInt();
                top = fmtin.readCompactInt();
                right = fmtin.readCompactInt();
                bottom = fmtin.readCompactInt();
                flagsA = fmtin.readCompactInt();
                flagsB = fmtin.readCompactInt();
                flagsC = fmtin.readCompactInt();
                flagsD = fmtin.readCompactInt();
            } catch (IOException e) {
                return false;
            }
            ref.lastRecord().addTextObject(this);
            return true;
        }

        /**
         * Reads an int offset and a string; only non-empty text creates bodyText, which
         * createParts needs for sort arrows.
         */
        protected void readBody(ValueReader fmtin, Block ref) throws IOException {
            int offset = fmtin.readInt();
            String text = fmtin.readString();
            if (text.length() > 0)
                bodyText = new SortSpec(text, offset, 3);
            ref.setChannelPosition(3072);
        }

        /**
         * Empty string when there is no caption.
         */
        public String getDisplayName() {
            return (caption == null ? "" : caption);
        }
    }

    /**
     * This and the following small records carry no fields and attach to the last FlagsRecord
     * under the setter each one calls.
     */
    private static class BorderRecord3 extends BaseRecord {
        private BorderRecord3() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.lastBox().setBorderStyle(this);
            return true;
        }
    }

    private static class ShadingRecord extends BaseRecord {
        private ShadingRecord() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.lastBox().setFont(this);
            return true;
        }
    }

    private static class ColorRecord extends BaseRecord {
        private ColorRecord() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.lastBox().setColor(this);
            return true;
        }
    }

    private static class FontRecord2 extends BaseRecord {
        private FontRecord2() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.lastBox().setShading(this);
            return true;
        }

    }

    private static class DefaultRecord extends BaseRecord {
        private DefaultRecord() {
            super();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.lastBox().setBorder(this);
            return true;
        }
    }

    /**
     * Visibility sub-record; bit 4 set means visible, and a missing byte leaves it visible.
     */
    private static class VisibilityRecord extends BaseRecord {
        private boolean visible;

        private VisibilityRecord() {
            visible = true;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean read(ValueReader fmtin, Block ref) {
            try {
                visible = (fmtin.readUnsignedByte() & 0x10) != 0;
                ref.setChannelPosition(2128);
            } catch (IOException ioe) {
            }
            ref.lastBox().setVisibility(this);
            return true;
        }
    }

    private static class EmptyRecord3 extends BaseRecord {
        private EmptyRecord3() {
            super();
        }
    }

    /**
     * Holder for the sub-records that follow it; each attaches through lastBox, so stream order
     * binds them.
     */
    private static class FlagsRecord extends BaseRecord {
        private HyperlinkRecord hyperlink;
        private VisibilityRecord visibility;
        private DefaultRecord border;
        private BoxRecord margin;
        private FontRecord2 shading;
        private ColorRecord color;
        private ShadingRecord font;
        private BorderRecord3 borderStyle;

        private FlagsRecord() {
            super();
        }

        public HyperlinkRecord getHyperlink() {
            return hyperlink;
        }

        public void setHyperlink(HyperlinkRecord hyperlink) {
            this.hyperlink = hyperlink;
        }

        public VisibilityRecord getVisibility() {
            return visibility;
        }

        public void setVisibility(VisibilityRecord visibility) {
            this.visibility = visibility;
        }

        public DefaultRecord getBorder() {
            return border;
        }

        public void setBorder(DefaultRecord border) {
            this.border = border;
        }

        public BoxRecord getMargin() {
            return margin;
        }

        public void setMargin(BoxRecord margin) {
            this.margin = margin;
        }

        public FontRecord2 getShading() {
            return shading;
        }

        public void setShading(FontRecord2 shading) {
            this.shading = shading;
        }

        public ColorRecord getColor() {
            return color;
        }

        public void setColor(ColorRecord color) {
            this.color = color;
        }

        public ShadingRecord getFont() {
            return font;
        }

        public void setFont(ShadingRecord font) {
            this.font = font;
        }

        public BorderRecord3 getBorderStyle() {
            return borderStyle;
        }

        public void setBorderStyle(BorderRecord3 borderStyle) {
            this.borderStyle = borderStyle;
        }

        /**
         * No visibility record counts as the default.
         */
        public boolean isVisibilityDefault() {
            return visibility == null || visibility.isVisible();
        }

        public boolean read(ValueReader fmtin, Block ref) {
            ref.addBox(this);
            return true;
        }
    }

    private Vector images = new Vector();

    /**
     * Border and fill description referenced by index from object records, drawn in one of three
     * ways depending on its mode.
     */
    private static class BoxBorder extends VersionedRecord {
        private int leftStyle;

        private int rightStyle;

        private int topStyle;

        private int bottomStyle;

        private boolean inset;

        private boolean rounded;

        private boolean shadow;

        private boolean scaleOffset;

        private Color borderColor;

        private Color fillColor;

        private int lineWidth;

        private int hasFill;

        private int drawMode;

        private int offset;

        private int cornerWidth;

        private int cornerHeight;

        public static final int STYLE_NONE = 0;

        public static final int STYLE_SOLID = 1;

        public static final int STYLE_DOUBLE = 2;

        public static final int STYLE_DASH = 3;

        public static final int STYLE_DOT = 4;

        public static final int CORNER_NONE = 0;

        public static final int CORNER_ROUND = 1;

        public static final int CORNER_SQUARE = 2;

        public static final int CORNER_CUT = 3;

        public static final int CORNER_BEVEL = 4;

        public static final int CORNER_ARC = 5;

        public static final int CORNER_CHAMFER = 6;

        public static final int CORNER_NOTCH = 7;

        public static final int ALIGN_NONE = 0;

        public static final int ALIGN_LEFT = 1;

        public static final int ALIGN_RIGHT = 2;

        private static final int SHADOW_OFFSET = 40;

        private static final int PERIOD_LONG = 240;

        private static final int DASH_LENGTH = 180;

        private static final int PERIOD_SHORT = 60;

        private static final int DOT_LENGTH = 30;

        private BoxBorder() {
        }

        public int getLeftStyle() {
            return leftStyle;
        }

        public int getRightStyle() {
            return rightStyle;
        }

        public int getTopStyle() {
            return topStyle;
        }

        public int getBottomStyle() {
            return bottomStyle;
        }

        public boolean isInset() {
            return inset;
        }

        public boolean isRounded() {
            return rounded;
        }

        public boolean isShadow() {
            return shadow;
        }

        public Color getBorderColor() {
            return borderColor;
        }

        public Color getFillColor() {
            return fillColor;
        }

        /**
         * 0 means one device pixel expressed in logical units.
         */
        public int getLineWidth(Graphics2D g) {
            if (lineWidth == 0) {
                return ScaleCalculator.toLogicalUnits(g, 1);
            }
            return lineWidth;
        }

        /**
         * Edge styles, flags, colours, width, fill, mode and offset are required and four ints
         * skipped; corner size and one int are optional. Flag bits: 0 inset, 1 rounded, 2 shadow,
         * 3 offset applies. Only complete records join the table.
         */
        public boolean read(ValueReader input, Block block) {
            try {
                leftStyle = input.readCompactShort();
                rightStyle = input.readCompactShort();
                topStyle = input.readCompactShort();
                bottomStyle = input.readCompactShort();
                int flags = input.readUnsignedByte();
                inset = (flags & 0x1) != 0;
                rounded = (flags & 0x2) != 0;
                shadow = (flags & 0x4) != 0;
                scaleOffset = (flags & 0x8) != 0;
                borderColor = input.readColor();
                fillColor = input.readColor();
                lineWidth = input.readCompactInt();
                hasFill = input.readCompactShort();
                drawMode = input.readCompactShort();
                offset = input.readCompactInt();
                input.readCompactInt();
                input.readCompactInt();
                input.readCompactInt();
                input.readCompactInt();
                try {
                    cornerWidth = input.readCompactInt();
                    cornerHeight = input.readCompactInt();
                    block.markRecord(2048);
                    input.readInt();
                    block.markRecord(2128);
                } catch (IOException ex) {
                }
            } catch (IOException ex) {
                return false;
            }
            block.addImage(this);
            return true;
        }

        /**
         * Mode 1 draws rounded, 2 a single edge, anything else the full border.
         */
        public void draw(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            switch (drawMode) {
                case 1:
                    drawRounded(g, x, y, w, h, hasTop, hasBottom);
                    break;

                case 2:
                    drawSolidEdge(g, x, y, w, h);
                    break;

                case 0:
                default:
                    drawBorder(g, x, y, w, h, hasTop, hasBottom);
                    break;
            }
        }

        /**
         * The box is snapped to whole device pixels first, so fill and edges share pixel
         * boundaries. A false hasTop or hasBottom removes that edge from drawing and from the
         * fill's outward offset.
         */
        private void drawBorder(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            int topEdgeStyle = topStyle;
            if (!hasTop) {
                topEdgeStyle = 0;
            }
            int bottomEdgeStyle = bottomStyle;
            if (!hasBottom) {
                bottomEdgeStyle = 0;
            }
            int devX = ScaleCalculator.toDeviceUnits(g, x);
            int devY = ScaleCalculator.toDeviceUnits(g, y);
            int devW = ScaleCalculator.toDeviceUnits(g, x + w) - devX;
            int devH = ScaleCalculator.toDeviceUnits(g, y + h) - devY;
            int x1 = ScaleCalculator.toLogicalUnits(g, devX);
            int y1 = ScaleCalculator.toLogicalUnits(g, devY);
            int x2 = ScaleCalculator.toLogicalUnits(g, devW);
            int y2 = ScaleCalculator.toLogicalUnits(g, devH);
            if ((fillColor != null) && (hasFill != 0)) {
                // With the offset flag, styled edges push the fill outward by offset.
                int fx1 = offsetEdge(x1, leftStyle, -offset);
                int fy1 = offsetEdge(y1, topEdgeStyle, -offset);
                int fx2 = offsetEdge(x1 + x2, rightStyle, offset);
                int fy2 = offsetEdge(y1 + y2, bottomEdgeStyle, offset);
                int devFx1 = ScaleCalculator.toDeviceUnits(g, fx1);
                int devFy1 = ScaleCalculator.toDeviceUnits(g, fy1);
                int devFx2 = ScaleCalculator.toDeviceUnits(g, fx2);
                int devFy2 = ScaleCalculator.toDeviceUnits(g, fy2);
                g.setColor(fillColor);
                g.fillRect(devFx1, devFy1, devFx2 - devFx1, devFy2 - devFy1);
            }
            int borderWidth = getLineWidth(g);
            // Edge lines sit outside the box, moved out by offset (with the flag) and by the line
            // width: left 1000 with offset 20 and width 15 gives 965, and a double line's second
            // stroke 35 further out at 930.
            int x1b = offsetEdgeWithInset(x1, leftStyle, -offset, -borderWidth);
            int x1c = offsetEdgeDouble(x1b, leftStyle, -offset, -borderWidth);
            int y1b = offsetEdgeWithInset(y1, topStyle, -offset, -borderWidth);
            int y1c = offsetEdgeDouble(y1b, topStyle, -offset, -borderWidth);
            int x2b = offsetEdgeWithInset(x1 + x2, rightStyle, offset, borderWidth);
            int x2c = offsetEdgeDouble(x2b, rightStyle, offset, borderWidth);
            int y2b = offsetEdgeWithInset(y1 + y2, bottomStyle, offset, borderWidth);
            int y2c = offsetEdgeDouble(y2b, bottomStyle, offset, borderWidth);
            if (borderColor != null) {
                g.setColor(borderColor);
                if (leftStyle != 0) {
                    drawVerticalEdge(g, x1b, y1b, y2b, leftStyle, borderWidth, false);
                    if (leftStyle == 2) {
                        drawVerticalEdge(g, x1c, y1c, y2c, 2, borderWidth, false);
                    }
                }
                if (topEdgeStyle != 0) {
                    drawHorizontalEdge(g, x1b, x2b, y1b, topEdgeStyle, borderWidth, false);
                    if (topEdgeStyle == 2) {
                        drawHorizontalEdge(g, x1c, x2c, y1c, 2, borderWidth, false);
                    }
                }
                if (rightStyle != 0) {
                    // Right and bottom edges pass atEnd so their thickness grows inward from the
                    // computed position.
                    drawVerticalEdge(g, x2b, y1b, y2b, rightStyle, borderWidth, true);
                    if (rightStyle == 2) {
                        drawVerticalEdge(g, x2c, y1c, y2c, 2, borderWidth, true);
                    }
                }
                if (bottomEdgeStyle != 0) {
                    drawHorizontalEdge(g, x1b, x2b, y2b, bottomEdgeStyle, borderWidth, true);
                    if (bottomEdgeStyle == 2) {
                        drawHorizontalEdge(g, x1c, x2c, y2c, 2, borderWidth, true);
                    }
                }
            }
            // The shadow follows the outer double-line positions, which equal the single ones for
            // other styles.
            if (shadow) {
                drawShadow(g, x1c, y1c, x2c - x1c, y2c - y1c);
            }
        }

        // A zero width draws the left edge as a vertical line, otherwise the top edge as a horizontal line.
        private void drawSolidEdge(Graphics2D g, int x, int y, int w, int h) {
            if (borderColor != null) {
                int borderWidth = getLineWidth(g);
                g.setColor(borderColor);
                if (w == 0) {
                    drawVerticalEdge(g, x, y, y + h, leftStyle, borderWidth, false);
                } else {
                    drawHorizontalEdge(g, x, x + w, y, topStyle, borderWidth, false);
                }
            }
        }

        /**
         * Uses the left style for every side. Corners are limited to the box size, and half a
         * corner in logical units shortens the straight edges. Solid or double lines with corners
         * draw nested round rectangles, one per device pixel of width, with shifted copies after
         * the first pass to fill gaps; dashed, dotted or cornerless edges draw straight pieces
         * plus corner arcs.
         */
        private void drawRounded(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            int borderWidth = getLineWidth(g);
            int maxPasses = Math.max(ScaleCalculator.toDeviceUnits(g, borderWidth), 1);
            int devX = ScaleCalculator.toDeviceUnits(g, x);
            int devY = ScaleCalculator.toDeviceUnits(g, y);
            int devW = ScaleCalculator.toDeviceUnits(g, x + w) - devX;
            int devH = ScaleCalculator.toDeviceUnits(g, y + h) - devY;
            int x1 = ScaleCalculator.toLogicalUnits(g, devX);
            int y1 = ScaleCalculator.toLogicalUnits(g, devY);
            int x2 = ScaleCalculator.toLogicalUnits(g, devW);
            int y2 = ScaleCalculator.toLogicalUnits(g, devH);
            int arcW = 0;
            int arcH = 0;
            int arcLogW = 0;
            int arcLogH = 0;
            if ((cornerWidth != 0) && (cornerHeight != 0)) {
                arcW = ScaleCalculator.toDeviceUnits(g, Math.min(cornerWidth, x2));
                arcH = ScaleCalculator.toDeviceUnits(g, Math.min(cornerHeight, y2));
                arcLogW = ScaleCalculator.toLogicalUnits(g, arcW / 2);
                arcLogH = ScaleCalculator.toLogicalUnits(g, arcH / 2);
            }
            if ((fillColor != null) && (hasFill != 0)) {
                g.setColor(fillColor);
                if ((arcW != 0) && (arcH != 0)) {
                    g.fillRoundRect(devX, devY, devW, devH, arcW, arcH);
                } else {
                    g.fillRect(devX, devY, devW, devH);
                }
            }
            int style;
            if ((borderColor != null) && ((style = leftStyle) != 0)) {
                g.setColor(borderColor);
                if ((arcW == 0) || (arcH == 0) || ((style == 3) || (style == 4))) {
                    int topInset = 0;
                    if (hasTop) {
                        topInset = arcLogH;
                    }
                    int bottomInset = 0;
                    if (hasBottom) {
                        bottomInset = arcLogH;
                    }
                    drawVerticalEdge(g, x1, y1 + topInset, y1 + y2 - bottomInset, style, borderWidth, false);
                    if (hasTop) {
                        drawHorizontalEdge(g, x1 + arcLogW, x1 + x2 - arcLogW, y1, style, borderWidth, false);
                    }
                    drawVerticalEdge(g, x1 + x2, y1 + topInset, y1 + y2 - bottomInset, style, borderWidth, true);
                    if (hasBottom) {
                        drawHorizontalEdge(g, x1 + arcLogW, x1 + x2 - arcLogW, y1 + y2, style, borderWidth, true);
                    }
                    if ((arcW > 0) && (arcH > 0)) {
                        if (hasTop) {
                            drawCorner(g, x1, y1, style, arcLogW, arcLogH, false, false);
                            drawCorner(g, x1 + x2, y1, style, arcLogW, arcLogH, true, false);
                        }
                        if (hasBottom) {
                            drawCorner(g, x1, y1 + y2, style, arcLogW, arcLogH, false, true);
                            drawCorner(g, x1 + x2, y1 + y2, style, arcLogW, arcLogH, true, true);
                        }
                    }
                } else {
                    for (int pass = 0; pass < maxPasses; pass++) {
                        g.drawRoundRect(devX, devY, devW - 1, devH - 1, arcW, arcH);
                        if (pass > 0) {
                            g.drawRoundRect(devX - 1, devY, devW, devH - 1, arcW, arcH);
                            g.drawRoundRect(devX, devY - 1, devW - 1, devH, arcW, arcH);
                            g.drawRoundRect(devX, devY, devW, devH - 1, arcW, arcH);
                            g.drawRoundRect(devX, devY, devW - 1, devH, arcW, arcH);
                        }
                        devX++;
                        devY++;
                        devW -= 2;
                        devH -= 2;
                    }
                }
            }
            if (shadow) {
                drawShadow(g, x1, y1, x2, y2);
            }
        }

        /**
         * Start, end and y snap to device pixels. Solid and double draw a band of the device
         * width, at least 1, above y when atEnd. Dashed draws 180-unit dashes every 240 and dotted
         * 30 every 60, each at least a pixel: 0 to 500 dashed gives 0-180, 240-420 and 480-500.
         */
        static void drawHorizontalEdge(Graphics2D g, int startX, int endX, int y, int style, int width, boolean atEnd) {
            int devStart = ScaleCalculator.toDeviceUnits(g, startX);
            int devEnd = ScaleCalculator.toDeviceUnits(g, endX);
            int devY = ScaleCalculator.toDeviceUnits(g, y);
            int logStart = ScaleCalculator.toLogicalUnits(g, devStart);
            int logEnd = ScaleCalculator.toLogicalUnits(g, devEnd);
            switch (style) {
                case 1:
                case 2:
                    int thick = Math.max(ScaleCalculator.toDeviceUnits(g, width), 1);
                    if (atEnd) {
                        devY -= thick;
                    }
                    g.fillRect(devStart, devY, devEnd - devStart, thick);
                    break;

                case 3:
                    if (atEnd) {
                        devY--;
                    }
                    while (logStart < logEnd) {
                        int logEndDash = Math.min(logStart + 180, logEnd);
                        g.fillRect(devStart, devY, Math.max(ScaleCalculator.toDeviceUnits(g, logEndDash - logStart), 1), 1);
                        logStart += 240;
                        devStart = ScaleCalculator.toDeviceUnits(g, logStart);
                    }
                    break;

                case 4:
                    if (atEnd) {
                        devY--;
                    }
                    while (logStart < logEnd) {
                        int logEndDot = Math.min(logStart + 30, logEnd);
                        g.fillRect(devStart, devY, Math.max(ScaleCalculator.toDeviceUnits(g, logEndDot - logStart), 1), 1);
                        logStart += 60;
                        devStart = ScaleCalculator.toDeviceUnits(g, logStart);
                    }
                    break;

                case 0:
                default:
                    break;
            }
        }

        /**
         * Vertical twin of drawHorizontalEdge; atEnd moves the line left of x.
         */
        static void drawVerticalEdge(Graphics2D g, int x, int startY, int endY, int style, int width, boolean atEnd) {
            int devX = ScaleCalculator.toDeviceUnits(g, x);
            int devStart = ScaleCalculator.toDeviceUnits(g, startY);
            int devEnd = ScaleCalculator.toDeviceUnits(g, endY);
            int logStart = ScaleCalculator.toLogicalUnits(g, devStart);
            int logEnd = ScaleCalculator.toLogicalUnits(g, devEnd);
            switch (style) {
                case 1:
                case 2:
                    int thick = Math.max(ScaleCalculator.toDeviceUnits(g, width), 1);
                    if (atEnd) {
                        devX -= thick;
                    }
                    g.fillRect(devX, devStart, thick, devEnd - devStart);
                    break;

                case 3:
                    if (atEnd) {
                        devX--;
                    }
                    while (logStart < logEnd) {
                        int logEndDash = Math.min(logStart + 180, logEnd);
                        g.fillRect(devX, devStart, 1, Math.max(ScaleCalculator.toDeviceUnits(g, logEndDash - logStart), 1));
                        logStart += 240;
                        devStart = ScaleCalculator.toDeviceUnits(g, logStart);
                    }
                    break;

                case 4:
                    if (atEnd) {
                        devX--;
                    }
                    while (logStart < logEnd) {
                        int logEndDot = Math.min(logStart + 30, logEnd);
                        g.fillRect(devX, devStart, 1, Math.max(ScaleCalculator.toDeviceUnits(g, logEndDot - logStart), 1));
                        logStart += 60;
                        devStart = ScaleCalculator.toDeviceUnits(g, logStart);
                    }
                    break;

                case 0:
                default:
                    break;
            }
        }

        /**
         * The arc box is twice the radius and moves back for right or bottom corners. Start
         * angles: top-left 90, top-right 0, bottom-left 180, bottom-right 270. Dashed draws 38
         * degrees from 26 in; dotted draws four 8-degree arcs 20 apart from 11 in.
         */
        static void drawCorner(Graphics2D g, int x, int y, int style, int radiusX, int radiusY, boolean rightSide, boolean bottomSide) {
            int devRx = ScaleCalculator.toDeviceUnits(g, radiusX * 2);
            int devRy = ScaleCalculator.toDeviceUnits(g, radiusY * 2);
            int devX = ScaleCalculator.toDeviceUnits(g, x);
            if (rightSide) {
                devX -= devRx;
            }
            int devY = ScaleCalculator.toDeviceUnits(g, y);
            if (bottomSide) {
                devY -= devRy;
            }
            int startAngle = rightSide ? bottomSide ? 270 : 0 : bottomSide ? 180 : 90;
            switch (style) {
                case 1:
                case 2:
                    g.drawArc(devX, devY, devRx - 1, devRy - 1, startAngle, 90);
                    break;

                case 3:
                    g.drawArc(devX, devY, devRx - 1, devRy - 1, startAngle + 26, 38);
                    break;

                case 4:
                    for (int i = 0; i < 4; i++) {
                        g.drawArc(devX, devY, devRx - 1, devRy - 1, startAngle + 11 + 20 * i, 8);
                    }
                    break;

                case 0:
                default:
                    break;
            }
        }

        /**
         * Moves the edge only when it has a style and the offset flag is set.
         */
        private int offsetEdge(int pos, int style, int delta) {
            if ((style != 0) && (scaleOffset)) {
                pos += delta;
            }
            return pos;
        }

        /**
         * Styled edges always move by the line width, and also by delta when the offset flag is
         * set.
         */
        private int offsetEdgeWithInset(int pos, int style, int delta, int inset2) {
            if (style != 0) {
                if (scaleOffset) {
                    pos += delta;
                }
                pos += inset2;
            }
            return pos;
        }

        /**
         * Only double edges move again, by delta plus width.
         */
        private int offsetEdgeDouble(int pos, int style, int delta, int inset2) {
            if (style == 2) {
                pos += delta + inset2;
            }
            return pos;
        }

        /**
         * Two 40-unit strips along the bottom and the right, each starting 40 in from the corner.
         */
        private void drawShadow(Graphics2D g, int x, int y, int w, int h) {
            if (borderColor != null) {
                g.setColor(borderColor);
                g.fillRect(ScaleCalculator.toDeviceUnits(g, x + 40), ScaleCalculator.toDeviceUnits(g, y + h), ScaleCalculator.toDeviceUnits(g, w), ScaleCalculator.toDeviceUnits(g, 40));
                g.fillRect(ScaleCalculator.toDeviceUnits(g, x + w), ScaleCalculator.toDeviceUnits(g, y + 40), ScaleCalculator.toDeviceUnits(g, 40), ScaleCalculator.toDeviceUnits(g, h));
            }
        }

        /**
         * With a border colour the test box grows to the outer edge positions and, with shadow, 40
         * more right and down; without one the plain box is tested.
         */
        public boolean intersectsClip(Graphics2D g, int x, int y, int w, int h, Rectangle clip) {
            int borderWidth = getLineWidth(g);
            if (borderColor != null) {
                int x1 = offsetEdgeWithInset(x, leftStyle, -offset, -borderWidth);
                int x1b = offsetEdgeDouble(x1, leftStyle, -offset, -borderWidth);
                int y1 = offsetEdgeWithInset(y, topStyle, -offset, -borderWidth);
                int y1b = offsetEdgeDouble(y1, topStyle, -offset, -borderWidth);
                int x2 = offsetEdgeWithInset(x + w, rightStyle, offset, borderWidth);
                int x2b = offsetEdgeDouble(x2, rightStyle, offset, borderWidth);
                int y2 = offsetEdgeWithInset(y + h, bottomStyle, offset, borderWidth);
                int y2b = offsetEdgeDouble(y2, bottomStyle, offset, borderWidth);
                x = x1b;
                y = y1b;
                w = x2b - x1b;
                h = y2b - y1b;
                if (shadow) {
                    w += 40;
                    h += 40;
                }
            }
            return (y < clip.y + clip.height) && (y + h > clip.y) && (x < clip.x + clip.width) && (x + w > clip.x);
        }
    }

	private static class FlushRecord extends BaseRecord {
		private FlushRecord() {
		}
	}

	/**
	 * Format record: four flag bits, horizontal and optional vertical alignment.
	 */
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

		/**
		 * Bits 0 (filled) and 2 (shadowed) are true when set; bits 1 (hasFrame) and 3 (clipped)
		 * are true when clear, so 0x00 gives frame and clipping but no fill or shadow.
		 */
		public boolean read(ValueReader input, Block context) {
			try {
				int bits = input.readUnsignedByte();
				this.filled = (bits & 1) != 0;
				this.hasFrame = (bits & 2) == 0;
				this.shadowed = (bits & 4) != 0;
				this.clipped = (bits & 8) == 0;
				this.alignX = input.readCompactShort();
				// Trailing fields are optional.
				try {
					this.alignY = input.readCompactShort();
					context.setChannelPosition(2048);
					input.readShort();
					input.readInt();
					context.setChannelPosition(2128);
				} catch (IOException e) {
				}
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			return true;
		}
	}

	/**
	 * Font description with a per-context cache of the scaled AWT font.
	 */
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

		/**
		 * Several values are read only to skip them. The family byte splits into nibbles for the
		 * factory (0x32 gives 2 and 3); flag bits 1, 2 and 3 give bold, italic and underline. The
		 * hidden bit and one int are optional.
		 */
		public boolean read(ValueReader input, Block context) {
			try {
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
				this.bold = (flags & 2) != 0;
				this.italic = (flags & 4) != 0;
				this.underline = (flags & 8) != 0;
				this.fontFactory = new FontFactory(this.fontName, familyBits & 15, (familyBits & 240) >> 4, this.weight);
				// Trailing fields are optional.
				try {
					this.hidden = (input.readUnsignedByte() & 1) != 0;
					context.setChannelPosition(2048);
					input.readInt();
					context.setChannelPosition(2128);
				} catch (IOException e) {
				}
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			return true;
		}
	}

	/**
	 * Section with an index after the base fields.
	 */
	private static class IndexedSection extends SectionContainer {
		private int index;

		private IndexedSection() {
		}

		public boolean read(ValueReader input, Block context) {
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

	/**
	 * Page grid: body, margins, rules, minimum sizes and the section items, with the paint and
	 * hit-test logic Block delegates to.
	 */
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

		/**
		 * Core fields are required. Shorter streams fall back: content size equals the body size,
		 * and minimum sizes, margins and stretch derive from the fields, so origin 1440, content
		 * 9360 and width 1440 give minimum width 12240; fitsContent becomes minWidth <= minHeight.
		 */
		public boolean read(ValueReader input, Block context) {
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
					context.setChannelPosition(1793);
				} catch (IOException e) {
					this.contentWidth = this.paddingLeft;
					this.contentHeight = this.paddingTop;
				}

				try {
					input.readInt();
					context.setChannelPosition(2816);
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
					context.setChannelPosition(3072);
				} catch (IOException e) {
					this.minWidth = this.originX + this.contentWidth + this.width;
					this.minHeight = this.originY + this.contentHeight + this.height;
					this.marginX = this.originX;
					this.marginY = this.originY;
					this.stretchX = this.width;
					this.stretchY = this.height;
					this.fitsContent = this.minWidth <= this.minHeight;
				}
			} catch (IOException e) {
				return false;
			}

			context.addRecord(this);
			context.finishRecord();
			return true;
		}

		/**
		 * The shadow, four rectangles from 4 pixels down-right each one pixel larger, is drawn
		 * before the white page, which covers its inner part. Content is drawn offset by the
		 * origin once the grid is suppressed (set by processRecord or CommitRecord2), otherwise
		 * the loading text.
		 */
		public void paintContent(Graphics2D g, int x, int y, Rectangle clip) {
			int deviceX = ScaleCalculator.toDeviceUnits(g, x);
			int deviceY = ScaleCalculator.toDeviceUnits(g, y);
			int deviceWidth = ScaleCalculator.toDeviceUnits(g, this.originX + this.paddingLeft + this.width);
			int deviceHeight = ScaleCalculator.toDeviceUnits(g, this.originY + this.paddingTop + this.height);
			// Drop shadow
			g.setColor(ColorUtil.slightlyDarker(Color.gray));

			for (int i = 0; i < 4; ++i) {
				g.drawRect(deviceX + 4, deviceY + 4, deviceWidth - 4 + i, deviceHeight - 4 + i);
			}

			g.setColor(Color.white);
			g.fillRect(deviceX, deviceY, deviceWidth, deviceHeight);
			g.setColor(Color.black);
			g.drawRect(deviceX, deviceY, deviceWidth - 1, deviceHeight - 1);
			x += this.originX;
			y += this.originY;
			if (this.isSuppressed()) {
				super.paintContent(g, x, y, clip);
			} else {
				g.setColor(Color.lightGray);
				g.setFont(new Font("Dialog", 2, 10));
				g.drawString(this.formatter.loadingText, ScaleCalculator.toDeviceUnits(g, x) + 5,
						ScaleCalculator.toDeviceUnits(g, y) + 15);
			}
		}

		/**
		 * Sort indicators only, drawn on an antialiased copy that is disposed in every case.
		 */
		public void paintCells(Graphics2D g, int x, int y, SortSpec part, Rectangle clip) {
			x += this.originX;
			y += this.originY;
			if (this.isSuppressed()) {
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

		public int getRepeatCount() {
			return this.paddingLeft / this.contentWidth;
		}

		// Paints the slice of the content that belongs to the given horizontal repetition.
		public void paintRepeated(Graphics2D g, int x, int y, int iteration) {
			// Translates so the slice starting at iteration times content width lands at x and
			// clips to that slice: iteration 2 with width 4000 shows logical 8000 to 12000. The
			// translate and clip stay on g, so callers pass a copy.
			if (this.isSuppressed()) {
				g.clipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
				int left = iteration * this.contentWidth;
				int width = this.contentWidth;
				g.translate(ScaleCalculator.toDeviceUnits(g, x - left), ScaleCalculator.toDeviceUnits(g, y));
				int clipx = ScaleCalculator.toDeviceUnits(g, left);
				g.clipRect(clipx, 0, ScaleCalculator.toDeviceUnits(g, left + width) - clipx, Integer.MAX_VALUE);
				super.paintContent(g, 0, 0, new Rectangle(left, 0, width, 100000));
			}
		}

		/**
		 * First item with a match wins, searched in stored order.
		 */
		public Rectangle findRect(com.torvevia.crystalreports.viewer.core.Shape shape, boolean verbose) {
			Enumeration items = this.getItems();

			while (items.hasMoreElements()) {
				Rectangle rect = ((DrawableItem) items.nextElement()).findRectangle(shape, this.originX, this.originY, verbose);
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

		/**
		 * Searches items last to first; the first part found wins.
		 */
		public SortSpec getCellPart(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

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

		/**
		 * First pass: the topmost item holding a child object under the point decides. Type 1
		 * stays only for linked items whose content differs from the default format path, else
		 * becomes 0; other types pass through. Second pass: any linked item with non-default
		 * content under the point gives 2.
		 */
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
						return type == 1
								&& (!item.isVisibleKind() || IntArrayUtil.equalArrays(item.getContent().getValues(), defaultFormat))
								? 0 : type;
					}
				}
			}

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

		/**
		 * Unlike getHitType the first pass only looks at linked items, and a child found there
		 * ends the search: a type-1 child with non-default content yields a Shape from the
		 * content's name and path, anything else null. The second pass matches getHitType's.
		 */
		public com.torvevia.crystalreports.viewer.core.Shape getCellLink(int x, int y) {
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
					if (record != null) {
						if (record.getCharIndex(x - child.getX(), y - child.getY()) == 1 && child.isVisibleKind()
								&& !IntArrayUtil.equalArrays(child.getContent().getValues(), defaultFormat)) {
							return new com.torvevia.crystalreports.viewer.core.Shape(child.getContent().getName(), child.getContent().getValues(), this.sourceModel);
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
					return new com.torvevia.crystalreports.viewer.core.Shape(child.getContent().getName(), child.getContent().getValues(), this.sourceModel);
				}
			}

			return null;
		}

		/**
		 * Only hit types 5 and 6 produce an identifier; the record must then be a FieldBaseRecord
		 * with a TitledRecord style.
		 */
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
						if (charIndex != 5 && charIndex != 6) {
							return null;
						}

						return new PageIdentifier(((TitledRecord) record.getStyle()).getTitle(),
								((FieldBaseRecord) record).getText2(), this.baseline,
								IntArrayUtil.toIntArray(this.sourceModel.getDefaultFormat()), new Point(x, y),
								((FieldBaseRecord) record).getStateCount(), this.sourceModel);
					}
				}
			}

			return null;
		}

		/**
		 * The topmost item containing the point with a child there answers; an item without such a
		 * child lets lower items answer.
		 */
		public String getCellText(int x, int y) {
			x -= this.originX;
			y -= this.originY;
			int n = this.getItemCount();

			while (--n >= 0) {
				DrawableItem child = this.getItem(n);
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
    private boolean active;

    /**
     * Base record: tag names, the factory, and default read, paint and bounds.
     */
    private static class BaseRecord extends E_Object {
        private static final int MIN_TYPE = 0;
        private static final int MAX_TYPE = 399;
        private static final String[] RECORD_NAMES = {null, "EPGlobalInformationStart", "EPGlobalInformationEnd",
                "EPMainReportStart", "EPMainReportEnd", "EPSubreportStart", "EPSubreportEnd", "EPReportObjectsStart",
                "EPReportObjectsEnd", "EPPageStart", "EPPageEnd", "EPSubreportPageStart", "EPSubreportPageEnd",
                "EPFontColour", "EPObjectFormat", "EPAdornment", "EPFieldFormatStart", "EPFieldFormatEnd",
                "EPCommonFieldFormat", "EPNumericFormat", "EPCurrencyFormat", "EPStringFormat", "EPDateFormat",
                "EPTimeFormat", "EPDateTimeFormat", "EPBooleanFormat", "EPField", "EPText", "EPStaticTextStart",
                "EPStaticTextEnd", "EPParagraphStart", "EPParagraphEnd", "EPLineStart", "EPLineEnd", "EPTabStop",
                "EPTextElement", "EPTabElement", "EPLineEndElement", "EPCrossTab", "EPGraphic", "EPChart",
                "EPBlobField", "EPSubreport", "EPLine", "EPBox", "EPOLE", "EPSectionStart", "EPSectionEnd",
                "EPFieldInstance", "EPFormattedTextInstanceStart", "EPFormattedTextInstanceEnd", "EPStaticTextInstance",
                "EPCrossTabInstanceStart", "EPCrossTabInstanceEnd", "EPCrossTabRow", "EPCrossTabColumn",
                "EPCrossTabRCLabelStart", "EPCrossTabRCLabelEnd", "EPFieldInCTInstance",
                "EPFormattedTextInCTInstanceStart", "EPFormattedTextInCTInstanceEnd", "EPStaticTextInCTInstance",
                "EPGraphicInstance", "EPChartInstance", "EPBlobFieldBitmapInstance", "EPBlobFieldOLEInstance",
                "EPSubreportInstance", "EPLineInstance", "EPBoxInstance", "EPOLEInstance", "EPImageBlockStart",
                "EPImageBlockEnd", "EPDIB", "EPJPEG", "EPTotallerNodeIDsStart", "EPTotallerNodeIDsEnd",
                "EPTotallerNodeID", "EPPNG", "EPMap", "EPMapInstance", "EPOnDemandSubreportInstanceEnd",
                "EPPrinterInformation", "EPReportOptions", "EPPlaceholder", "EPOLAPSectHead",
                "EPOLAPSectHeadInstanceStart", "EPOLAPSectHeadInstanceEnd", "EPGridLine", "EPGridLineInstance",
                "EPSectionObjectsStart", "EPSectionObjectsEnd", "EPSectionObject", "EPSectionOptionsInstance",
                "EPStyleSheetName", "EPViewContext", "EPTabUnit", "EPOnDemandSubreportInstanceStart",
                "EPODParagraphStart", "EPODParagraphEnd", "EPODLineStart", "EPODLineEnd", "EPODTabUnit", "EPODTabStop",
                "EPODTextElement", "EPODTabElement", "EPDebugInformation", "EPEnhancedMetafile", "EPReportPartBookmark",
                "EPODLineEndElement", "EPFlash", "EPFlashBlockStart", "EPFlashBlockEnd", "EPFlashInstance", "EPSWF",
                "EPFlashStart", "EPFlashEnd", "EPFlashInstanceStart", "EPFlashInstanceEnd"};

        /**
         * Index into the names; null out of range and for tag 0.
         */
        public static String getClassName(int type) {
            return MIN_TYPE <= type && type - MIN_TYPE < RECORD_NAMES.length ? RECORD_NAMES[type - MIN_TYPE] : null;
        }

        // Creates an empty record for the given type id; unknown ids give null.
        public static BaseRecord create(int type) {
            // Tags 109 to 117 all share FlashRecord; anything beyond the listed tags gives null.
            switch (type) {
                case 0:
                    return null;
                case 1:
                    return new GlobalInformationStartRecord();
                case 2:
                    return new GlobalInformationEndRecord();
                case 3:
                    return new MainReportStartRecord();
                case 4:
                    return new MainReportEndRecord();
                case 5:
                    return new SubreportStartRecord();
                case 6:
                    return new SubreportEndRecord();
                case 7:
                    return new ReportObjectsStartRecord();
                case 8:
                    return new ReportObjectsEndRecord();
                case 9:
                    return new PageStartRecord();
                case 10:
                    return new PageEndRecord();
                case 11:
                    return new SubreportPageStartRecord();
                case 12:
                    return new SubreportPageEndRecord();
                case 13:
                    return new FontColourRecord();
                case 14:
                    return new ObjectFormatRecord();
                case 15:
                    return new AdornmentRecord();
                case 16:
                    return new FieldFormatStartRecord();
                case 17:
                    return new FieldFormatEndRecord();
                case 18:
                    return new CommonFieldFormatRecord();
                case 19:
                    return new NumericFormatRecord();
                case 20:
                    return new CurrencyFormatRecord();
                case 21:
                    return new StringFormatRecord();
                case 22:
                    return new DateFormatRecord();
                case 23:
                    return new TimeFormatRecord();
                case 24:
                    return new DateTimeFormatRecord();
                case 25:
                    return new BooleanFormatRecord();
                case 26:
                    return new FieldRecord();
                case 27:
                    return new TextRecord();
                case 28:
                    return new StaticTextStartRecord();
                case 29:
                    return new StaticTextEndRecord();
                case 30:
                    return new ParagraphStartRecord();
                case 31:
                    return new ParagraphEndRecord();
                case 32:
                    return new LineStartRecord();
                case 33:
                    return new LineEndRecord();
                case 34:
                    return new TabStopRecord();
                case 35:
                    return new TextElementRecord();
                case 36:
                    return new TabElementRecord();
                case 37:
                    return new ColumnBreakRecord();
                case 38:
                    return new CrossTabRecord();
                case 39:
                    return new GraphicRecord();
                case 40:
                    return new ChartRecord();
                case 41:
                    return new BlobFieldRecord();
                case 42:
                    return new SubreportRecord();
                case 43:
                    return new LineRecord();
                case 44:
                    return new BoxRecord();
                case 45:
                    return new OleRecord();
                case 46:
                    return new SectionStartRecord();
                case 47:
                    return new SectionEndRecord();
                case 48:
                    return new FieldInstanceRecord();
                case 49:
                    return new FormattedTextInstanceStartRecord();
                case 50:
                    return new FormattedTextInstanceEndRecord();
                case 51:
                    return new StaticTextInstanceRecord();
                case 52:
                    return new CrossTabInstanceStartRecord();
                case 53:
                    return new CrossTabInstanceEndRecord();
                case 54:
                    return new CrossTabRowRecord();
                case 55:
                    return new CrossTabColumnRecord();
                case 56:
                    return new CrossTabRcLabelStartRecord();
                case 57:
                    return new CrossTabRcLabelEndRecord();
                case 58:
                    return new FieldInCrossTabInstanceRecord();
                case 59:
                    return new FormattedTextInCrossTabInstanceStartRecord();
                case 60:
                    return new FormattedTextInCrossTabInstanceEndRecord();
                case 61:
                    return new StaticTextInCrossTabInstanceRecord();
                case 62:
                    return new GraphicInstanceRecord();
                case 63:
                    return new ChartInstanceRecord();
                case 64:
                    return new BlobFieldBitmapInstanceRecord();
                case 65:
                    return new BlobFieldOleInstanceRecord();
                case 66:
                    return new SubreportInstanceRecord();
                case 67:
                    return new LineInstanceRecord();
                case 68:
                    return new BoxInstanceRecord();
                case 69:
                    return new OleInstanceRecord();
                case 70:
                    return new ImageBlockStartRecord();
                case 71:
                    return new ImageBlockEndRecord();
                case 72:
                    return new DibRecord();
                case 73:
                    return new JpegRecord();
                case 74:
                    return new EmptyRecordA();
                case 75:
                    return new EmptyRecordB();
                case 76:
                    return new TotallerNodeIdRecord();
                case 77:
                    return new PngRecord();
                case 78:
                    return new MapRecord();
                case 79:
                    return new MapInstanceRecord();
                case 80:
                    return new OnDemandSubreportInstanceEndRecord();
                case 81:
                    return new PrinterInformationRecord();
                case 82:
                    return new ReportOptionsRecord();
                case 83:
                    return new PlaceholderRecord();
                case 84:
                    return new ImageLoadRecord();
                case 85:
                    return new LinkRecord();
                case 86:
                    return new NoOpRecord();
                case 87:
                    return new BorderStyle();
                case 88:
                    return new GridLineInstanceRecord();
                case 89:
                    return new ClearFlagsRecord();
                case 90:
                    return new FlagRecord();
                case 91:
                    return new MarkerRecordA();
                case 92:
                    return new BlankRecordB();
                case 93:
                    return new BeginMarkerRecord();
                case 94:
                    return new JobHeaderRecord();
                case 95:
                    return new TabUnitRecord();
                case 96:
                    return new OnDemandSubreportInstanceStartRecord();
                case 97:
                    return new OnDemandParagraphStartRecord();
                case 98:
                    return new OnDemandParagraphEndRecord();
                case 99:
                    return new OnDemandLineStartRecord();
                case 100:
                    return new OnDemandLineEndRecord();
                case 101:
                    return new OnDemandTabUnitRecord();
                case 102:
                    return new OnDemandTabStopRecord();
                case 103:
                    return new OnDemandTextElementRecord();
                case 104:
                    return new OnDemandTabElementRecord();
                case 105:
                    return new DebugInfoRecord();
                case 106:
                    return new EnhancedMetafileRecord();
                case 107:
                    return new EndMarkerRecord();
                case 108:
                    return new OnDemandLineEndElementRecord();
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                    return new FlashRecord();
                default:
                    return null;
            }
        }

        /**
         * Consumes nothing and succeeds.
         */
        public boolean read(
                ValueReader reader,
                Block block) {
            return true;
        }

        public void paintContent(
                Graphics2D graphics,
                int x,
                int y,
                Rectangle clip) {
        }

        /**
         * Half-open overlap test against the clip; with zero width and height the box counts only
         * when its point lies strictly inside.
         */
        public boolean intersects(
                Graphics2D graphics,
                int x,
                int y,
                Rectangle clip) {
            return y + getY() < clip.y + clip.height && y + getY() + getHeight() > clip.y
                    && x + getX() < clip.x + clip.width && x + getX() + getWidth() > clip.x;
        }

        public int getX() {
            return 0;
        }

        public int getY() {
            return 0;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }
}
