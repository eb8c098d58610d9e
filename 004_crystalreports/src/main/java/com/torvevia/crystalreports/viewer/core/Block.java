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

public class Block extends RecordContext {
    private static final boolean debugEnabled = false;
    private static final boolean strict = false;
    
    public static final int ROOT_TYPE = 0;
    public static final int FLAG_FIRST = 1;
    public static final int KIND_TEXT = 2;
    public static final int STATE_DONE = 3;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;
    private com.torvevia.crystalreports.viewer.core.ReportDocument layout;
    private int pageNumber;
    private boolean dirty;
    private GridRecord pageGrid;
    private PaperSizeRecord pageListener;
    private Vector children2 = new Vector();
    private Vector frames = new Vector();
    private Vector blocks = new Vector();
    private Vector boxList = new Vector();
    private Vector boxes = new Vector();
    private Vector blocks2 = new Vector();
    private Vector children = new Vector();
    private DrawableItem currentTextStyle;
    private FontRecord currentFont;
    private FrameGeometry currentCursor;
    private FrameStyle currentBorderStyle;
    private ColorBaseRecord currentPage;
    private boolean dirty2;
    private Vector disposables = new Vector();
    private int counter = 0;
    public static final int SMALL_SIZE = 225;
    public static final int LARGE_SIZE = 345;
    
    public Block(final com.torvevia.crystalreports.viewer.core.Owner owner, final com.torvevia.crystalreports.viewer.core.RecordRegistry registry, final com.torvevia.crystalreports.viewer.core.ReportDocument layout, final com.torvevia.crystalreports.viewer.core.ReportChannel channel, final int pageNumber, final boolean dirty) {
        super("ReportPage", owner, registry, channel);
        this.layout = layout;
        this.pageNumber = pageNumber;
        this.dirty = dirty;
    }
    
    @Override
    public String toString() {
        // Prints "<?>" until a grid is set. After that it prints the sequence and three flags,
        // each "i", "c" or "?".
        return (this.pageGrid == null) ? "<?>" : ("<" + this.getSequence() + ", " + (this.isCustomFlag() ? "i" : (this.isReady() ? "c" : "?")) + ", " + (this.isIndexed() ? "i" : (this.isReady() ? "c" : "?")) + ", " + (this.isUnfinished() ? "i" : (this.isComplete() ? "c" : "?")) + ">");
    }
    
    /**
     * A page is ready only once its grid has arrived, in addition to the superclass condition.
     */
    @Override
    public boolean isReady() {
        return super.isReady() && this.pageGrid != null;
    }
    
    public void paintContent(final Graphics2D g, final int x, final int y, final Rectangle clip) {
        if (this.pageGrid == null) {
            return;
        }
        // Device coordinates and the clip are turned into logical units through this graphics
        // context before the grid paints.
        final int cx = ScaleCalculator.toLogicalUnits(g, x);
        final int cy = ScaleCalculator.toLogicalUnits(g, y);
        final Rectangle cClip = ScaleCalculator.toLogicalRectangle(g, clip);
        this.pageGrid.paintContent(g, cx, cy, cClip);
    }
    
    public void paintCells(final Graphics2D g, final int x, final int y, final com.torvevia.crystalreports.viewer.core.SortSpec sortSpec, final Rectangle clip) {
        if (this.pageGrid == null) {
            return;
        }
        final int cx = ScaleCalculator.toLogicalUnits(g, x);
        final int cy = ScaleCalculator.toLogicalUnits(g, y);
        final Rectangle cClip = ScaleCalculator.toLogicalRectangle(g, clip);
        this.pageGrid.paintCells(g, cx, cy, sortSpec, cClip);
    }
    
    public int getGridCount() {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.pageGrid.getRepeatCount();
    }
    
    /**
     * x and y go to the grid as given, without the logical-unit conversion used by paintContent
     * and paintCells.
     */
    public void paintRepeated(final Graphics2D g, final int i, final int x, final int y) {
        if (this.pageGrid == null) {
            return;
        }
        this.pageGrid.paintRepeated(g, i, x, y);
    }
    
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
        // Sizes are in logical units: the origin plus the body plus the trailing edge. Example:
        // originX 10, width2 500 and width4 10 give a width of 520. getPreferredSize converts the
        // result to device units.
        return new Dimension(this.pageGrid.getOriginX() + this.pageGrid.getWidth2() + this.pageGrid.getWidth4(), this.pageGrid.getOriginY() + this.pageGrid.getHeight() + this.pageGrid.getHeight3());
    }
    
    public Insets getPreferredInsets() {
        final Insets i = this.getContentInsets();
        if (i == null) {
            return null;
        }
        return ScaleCalculator.toDeviceInsets(null, i);
    }
    
    /**
     * These are logical-unit insets: originY on top, originX on the left, height3 at the bottom
     * and width4 on the right.
     */
    public Insets getContentInsets() {
        if (this.pageGrid == null) {
            return null;
        }
        return new Insets(this.pageGrid.getOriginY(), this.pageGrid.getOriginX(), this.pageGrid.getHeight3(), this.pageGrid.getWidth4());
    }
    
    /**
     * Requires a page grid; getMinDimension and getMaxDimension check for it before calling.
     */
    public boolean isLandscape() {
        return this.pageGrid.fitsContent();
    }
    
    public int getMinWidth() {
        return ScaleCalculator.toDeviceUnits(null, this.getMinDimension());
    }
    
    /**
     * The two methods mirror each other. In landscape the smaller of the grid's minimum width and
     * height is the min and the larger is the max; otherwise the roles swap. Example: 600 and 800
     * give min 600 and max 800 in landscape, and min 800 and max 600 otherwise.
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
    
    public Insets getRawMarginInsets() {
        if (this.pageGrid == null) {
            return null;
        }
        return new Insets(this.pageGrid.getMarginX(), this.pageGrid.getMarginY(), this.pageGrid.getStretchX(), this.pageGrid.getStretchY());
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
     * Without a grid both margins count as 1. Page number 4 then gives a sequence of 5 and a
     * bottom position of 5.
     */
    public int getSequence() {
        return this.pageNumber + this.getTopMargin();
    }
    
    public int getBottomPosition() {
        return this.pageNumber + this.getBottomMargin();
    }
    
    public boolean isFirstHeader() {
        return this.dirty && this.hasHeader();
    }
    
    public boolean isLastFooter() {
        return this.dirty && this.hasFooter();
    }
    
    public boolean isIndexed() {
        return this.pageGrid != null && this.pageGrid.hasRightRule();
    }
    
    public boolean isCustomFlag() {
        return this.pageGrid != null && this.pageGrid.hasBottomRule();
    }
    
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
    
    public Rectangle findTextRect(final String text, final int skip) {
        if (this.pageGrid == null) {
            return null;
        }
        // Skip is passed in a one-element array because that is the form getTextBounds takes. Any
        // value left in the array is not read back here.
        final int[] skipToken = new int[1];
        skipToken[0] = skip;
        final Rectangle rect = this.pageGrid.getTextBounds(text, skipToken);
        if (rect == null) {
            return null;
        }
        return ScaleCalculator.toDeviceRectangle(null, rect);
    }
    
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
    
    public com.torvevia.crystalreports.viewer.core.SortSpec getPartAt(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        // Hit tests convert device coordinates to logical units with no graphics context; each
        // lookup below does the same.
        return this.pageGrid.getCellPart(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public boolean containsPart(final com.torvevia.crystalreports.viewer.core.SortSpec part) {
        if (this.pageGrid == null) {
            return false;
        }
        return this.pageGrid.containsPart(part);
    }
    
    public int getHitType(final int x, final int y) {
        if (this.pageGrid == null) {
            return 0;
        }
        return this.pageGrid.getHitType(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public com.torvevia.crystalreports.viewer.core.Shape getCellLink(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellLink(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public com.torvevia.crystalreports.viewer.core.PageIdentifier getCellDrillDown(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellDrillDown(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    /**
     * Returns the value before incrementing, so the first call yields 0.
     */
    int nextCounter() {
        return this.counter++;
    }
    
    public void collectFields(final Hashtable results) {
        // Only the first record contributes fields. With no records the table is left untouched.
        if (this.recordCount() > 0) {
            this.recordAt(0).collectFields(results);
        }
    }
    
    public String getCellText(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellText(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public boolean hasCellAt(final int x, final int y) {
        if (this.pageGrid == null) {
            return false;
        }
        return this.pageGrid.hasCellAt(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public String getCellFormula(final int x, final int y) {
        if (this.pageGrid == null) {
            return null;
        }
        return this.pageGrid.getCellFormula(ScaleCalculator.toLogicalUnits(null, x), ScaleCalculator.toLogicalUnits(null, y));
    }
    
    public void setPageGrid(final GridRecord pageGrid) {
        this.pageGrid = pageGrid;
    }
    
    public void applySetting(final PaperSizeRecord pr) {
        this.pageListener = pr;
    }
    
    public void addRecord(final ColorBaseRecord nd) {
        this.children2.addElement(nd);
    }
    
    /**
     * On an empty list lastElement throws NoSuchElementException. Records that read through
     * lastRecord or lastBox depend on an earlier record having been added first.
     */
    public ColorBaseRecord lastRecord() {
        return (ColorBaseRecord) this.children2.lastElement();
    }
    
    public int recordCount() {
        return this.children2.size();
    }
    
    public ColorBaseRecord recordAt(final int i) {
        return (ColorBaseRecord) this.children2.elementAt(i);
    }
    
    public void addShape(final SectionContainer s) {
        this.frames.addElement(s);
    }
    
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
    
    public FlagsRecord lastBox() {
        return (FlagsRecord) this.boxList.lastElement();
    }
    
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
     * A negative index clears the current record. An index at or past recordCount() throws from
     * Vector.elementAt.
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
     * This is a one-way latch. Once any record carries an ImageRecord border that is not
     * renderable, the page stays unfinished and later records are no longer examined.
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
     * The superclass gets the first chance at every source. Only what it declines is handled here.
     */
    @Override
    boolean processRecord(final com.torvevia.crystalreports.viewer.core.RecordSource source) {
        if (super.processRecord(source)) {
            return true;
        }
        // A null source marks the end of input. A page that is ready or finished freezes all its
        // section containers and finishes its source. Any other page is reset and reports false.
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
            // Only TslvRecordInput sources are consumed here. Any other kind is reported as not
            // handled.
            if (source instanceof com.torvevia.crystalreports.viewer.core.TslvRecordInput) {
                this.readRecord((com.torvevia.crystalreports.viewer.core.TslvRecordInput)source);
                return true;
            }
            return false;
        }
    }
    
    /**
     * Each failure is logged and yields null rather than an exception: an unknown tag, a record
     * that cannot be created, or one whose read fails. Processing of later records can therefore
     * go on.
     */
    private BaseRecord readRecord(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri) {
        final String clsName = BaseRecord.getClassName(ri.tag);
        if (clsName == null) {
            System.err.println("Ignoring unknown EP record with tag = 0x" + HexString.to4HexDigits(ri.kind) + ".");
            return null;
        }
        final BaseRecord rec = BaseRecord.createRecord(ri.tag);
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
    
    BaseRecord readNextRecord(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri) throws IOException {
        // The reader wraps the stream of the given input, so the next header is taken from the
        // current stream position.
        final com.torvevia.crystalreports.viewer.core.RecordReader source = new com.torvevia.crystalreports.viewer.core.RecordReader(ri.getStream());
        final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri2 = new com.torvevia.crystalreports.viewer.core.TslvRecordInput();
        // A missing header is the one case that throws. It surfaces as EOFException so callers can
        // tell the end of the stream from a bad record.
        if (!source.readRecordHeader(ri2)) {
            throw new EOFException();
        }
        return this.readRecord(ri2);
    }
    
    public void addDisposable(final E_Object s) {
        this.disposables.addElement(s);
    }
    
    /**
     * The list is not cleared, so a second call reaches the same objects again.
     */
    public void disposeAll() {
        for (final Enumeration e = this.disposables.elements(); e.hasMoreElements();) {
            ((E_Object)e.nextElement()).dispose();
        }
    }
    
    String describe() {
        return "ReportPage #" + this.instanceNumber;
    }
    
    private static class EndMarkerRecord extends BaseRecord
    {
        private EndMarkerRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(2336);
            return true;
        }
    }
    
    private static class NoOpRecord extends BaseRecord
    {
        private NoOpRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(2048);
            return true;
        }
    }
    
    private static class FlagAndSizeRecord extends BaseRecord
    {
        private FlagAndSizeRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(1793);
            try {
                // The flag is an unsigned byte, and only bit 0 enables the layout. maxSize is a
                // signed short, so it lies in -32768..32767.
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
    
    private static class OverlayRecord extends ColumnBreakRecord
    {
        private OverlayRecord() {
        }
        
        @Override
        boolean readExtras(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(2336);
            return super.readExtras(ri, page);
        }
    }
    
    private static class ShortSkipRecord extends FieldRecord
    {
        private ShortSkipRecord() {
        }
        
        @Override
        void readHeader(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) throws IOException {
            // The header is a single short that is consumed and discarded.
            ri.readShort();
        }
    }
    
    private static class JpegRecord extends AwtImageRecord
    {
        private JpegRecord() {
        }
    }
    
    private static class FontRecord extends BaseRecord
    {
        private StyledRecord font;
        private FrameGeometry fontList;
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
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(2304);
            try {
                // The font is looked up by index in the most recent record. If that read fails,
                // the record is rejected and is not registered on the page.
                this.font = page.lastRecord().getTextObject(ri.readCompactShort());
                try {
                    // The size is optional. When it is absent, fontSize stays 0 and the record is
                    // still accepted.
                    this.fontSize = ri.readCompactInt();
                }
                catch (IOException ex) {}
            }
            catch (IOException e) {
                return false;
            }
            // Even with no size, this record becomes the page's current format, and its list
            // becomes the page bounds.
            page.applyFormat(this);
            page.setPageBounds(this.fontList);
            return true;
        }
    }
    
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
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            page.setPayloadPosition(1792);
            try {
                // Only the low four bits of the byte are kept, giving 0..15.
                this.alignment = (ri.readUnsignedByte() & 0xF);
                try {
                    // Caption and description are optional. A failure here keeps the record valid
                    // with whatever was already read.
                    this.caption = ri.readString();
                    page.setPayloadPosition(1793);
                    this.description = ri.readString();
                    page.setPayloadPosition(2128);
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
            // An empty or missing caption is replaced with the default, and the replacement is
            // stored on the record.
            if (this.caption == null || this.caption.length() == 0) {
                this.caption = ResourceStrings.defaultAlignedCaption;
            }
            return super.getDisplayName();
        }
    }
    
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
         * A renderable image is returned first. Otherwise the rectangle at the same index is
         * returned, and a non-renderable image only when there is no rectangle. The result is null
         * when the index holds neither.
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
         * A null item appends one empty slot at the end. Rectangles and images are placed at their
         * own getIndex(), which may leave null gaps. Any other kind of item is ignored.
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
            // An index out of range yields null instead of the exception Vector would throw.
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
            if (this.rankOfBorder(border) >= this.rankOfBorder(this.getBorder(index))) {
                this.borders.setElementAt(border, index);
            }
        }
        
        /**
         * Pads both vectors with nulls up to and including index n, so they always have the same
         * length and size() can read either one. Example: size 2, n 4 adds three slots, giving
         * size 5. If n is below size, nothing changes.
         */
        private void growTo(final int n) {
            for (int n2 = this.size(); n2 <= n; ++n2) {
                this.rectangles.addElement(null);
                this.borders.addElement(null);
            }
        }
        
        /**
         * Ranks decide which entry wins a slot in setRectangle: null 0, DibRecord 1, JpegRecord 2,
         * BitmapRecord 3, any other 4. A JpegRecord offered for a slot that holds a BitmapRecord
         * is dropped. An equal rank replaces, so the later of two same-kind entries wins.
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
        
        /**
         * Every border ranks 0, including null. Each border therefore replaces whatever sits at
         * its index, and the last one added wins.
         */
        private int rankOfBorder(final ImageRecord border) {
            return 0;
        }
    }
    
    private static class ParagraphLineRecord extends TextBlock
    {
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            page.setPayloadPosition(2304);
            return super.read(ri, page);
        }
    }
    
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
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            try {
                // Only the low four bits are kept, giving 0..15. Caption and description below are
                // optional, as in AlignedRecord.
                this.borderFlags = (ri.readUnsignedByte() & 0xF);
                try {
                    this.caption = ri.readString();
                    page.setPayloadPosition(1793);
                    this.description = ri.readString();
                    page.setPayloadPosition(2128);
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
        }
    }
    
    private static class HyperlinkRecord extends BaseRecord
    {
        private HyperlinkRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            // Attaches this record to the most recently added box without reading any payload.
            page.lastBox().setHyperlink(this);
            return true;
        }
    }
    
    private static class ByteFlagRecord extends StyledRecord
    {
        private ByteFlagRecord() {
        }
        
        @Override
        public boolean read(final com.torvevia.crystalreports.viewer.core.TslvRecordInput ri, final Block page) {
            if (!super.read(ri, page)) {
                return false;
            }
            try {
                // The byte is read only to move past it. Unlike the optional strings elsewhere,
                // the description is required here, and failing to read it rejects the record.
                ri.readUnsignedByte();
                this.description = ri.readString();
                page.setPayloadPosition(2128);
            }
            catch (IOException e) {
                return false;
            }
            return true;
        }
    }
}
