package com.torvevia.crystalreports.viewer.core;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads a record stream into nested state. Many records attach to the most recent box, paragraph
 * line or record, so their order in the stream matters.
 */
public class Block extends RecordContext {
    private static final boolean debugEnabled = false;

    public static final int FLAG_FIRST = 1;
    public static final int KIND_TEXT = 2;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;

    private Vector blocks = new Vector();
    private Vector boxList = new Vector();
    private Vector blocks2 = new Vector();
    private DrawableItem currentTextStyle;
    private FrameStyle currentBorderStyle;
    private Vector disposables = new Vector();

    private static class ClearFlagsRecord extends BaseRecord {
        private ClearFlagsRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPayloadPosition(2128);
            return true;
        }
    }

    private static class NoOpRecord extends BaseRecord {
        private NoOpRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPayloadPosition(2048);
            return true;
        }
    }

    private static class BitmapRecord extends AwtImageRecord {
        private BitmapRecord() {
            super();
        }
    }

    private static class JpegRecord extends AwtImageRecord {
        private JpegRecord() {
            super();
        }
    }

    private static abstract class AsyncImageLoader extends BaseRecord implements ImageObserver {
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
         * The owner and the current record are captured before reading, because registration and
         * imageUpdate depend on them. A repaint is requested only when getBorder(imageId) returns
         * this loader after it was added.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            owner = ref;
            container = ref.getCurrentRecord();
            try {
                imageId = fmtin.readCompactShort();
            } catch (IOException e) {
                return false;
            }
            if (!readBody(fmtin, ref))
                return false;
            container.addBorder(this);
            if(container.getBorder(imageId) == this)
                ref.requestRepaint();
            return true;
        }

        abstract boolean readBody(TslvRecordInput ainputstream, Block ref);

        public abstract void draw(Graphics2D g, int i, int j, int k, int l);

        /**
         * Returning true keeps this observer receiving updates. A repaint is requested only once
         * the whole image has arrived. owner is set in read, which must run before any update
         * arrives.
         */
        public boolean imageUpdate(Image img, int infoflags, int x, int y,
                int width, int height) {
            if ((infoflags & ImageObserver.ALLBITS) != 0)
                owner.requestRepaint();
            return true;
        }

    }

    private static class BlankHandler extends BaseRecord {
        private BlankHandler() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPageStyle((DrawableItem)null);
            return true;
        }
    }

    private static class TitledRecord extends StyledRecord {
        private String title;

        private TitledRecord() {
            super();
        }

        /**
         * super.read has already added this object to lastRecord, so a missing title returns false
         * after registration. Caption and description may stay null.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            try {
                title = fmtin.readString();
                try {
                    caption = fmtin.readString();
                    ref.setPayloadPosition(1793);
                    description = fmtin.readString();
                    ref.setPayloadPosition(2128);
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
         * Fills an empty caption with the named-object label and the title, and stores it so later
         * calls return the same text.
         */
        public String getDisplayName() {
            if (caption == null || caption.length() == 0)
                caption = new StringBuffer().append(strings.namedObjectLabel).append(": ").append(title).toString();
            return super.getDisplayName();
        }
    }

    private static class ColumnBreakRecord extends ObjectRecord { }

    private static class OffsetBase extends ObjectRecord { }

    private static class ObjectRecord extends BaseRecord {
        FontRecord3 value;

        public ObjectRecord() {
        }

        public ObjectRecord(FontRecord3 value) {
            this.value = value;
        }

        public FontRecord3 getFrameModel() {
            return value;
        }

        /**
         * The page bounds' last line must already hold a LineRow, since Vector.lastElement throws
         * NoSuchElementException on an empty vector. The object is linked only after readExtras
         * succeeds.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            try {
                value = ref.textAt(fmtin.readCompactShort());
            } catch (IOException e) {
                return false;
            }
            if (!readExtras(fmtin, ref))
                return false;
            ParagraphLine paragraph = ref.getPageBounds().getLastLine();
            paragraph.getLastSegment().addObject(paragraph, this);
            return true;
        }

        /**
         * Hook for subclasses with trailing fields. Returning false drops the object.
         */
        boolean readExtras(TslvRecordInput fmtin, Block ref) {
            return true;
        }
    }

    private static class AlignmentRecord extends BaseRecord {
        private int alignmentOffset;
        private int alignmentMode;
        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 2;
        public static final int FLAG_THREE = 3;
        public static final int FLAG_FIVE = 5;

        private AlignmentRecord() {
            super();
        }

        public int getX() {
            return alignmentOffset;
        }

        /**
         * When not visible, modes 1 and 3 swap. Every other mode, including 2 and 5, is returned
         * unchanged.
         */
        public int getEffectiveAlignment(boolean visible) {
            if (!visible)
                if (alignmentMode == FLAG_ONE)
                    return FLAG_THREE;
                else if (alignmentMode == FLAG_THREE)
                    return FLAG_ONE;
            return alignmentMode;
        }

        /**
         * Needs a ParagraphLine already added. The rule joins that line only when both fields were
         * read.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            ParagraphLine paragraph = ref.getPageBounds().getLastLine();
            try {
                alignmentOffset = fmtin.readCompactInt();
                alignmentMode = fmtin.readCompactShort();
            } catch (IOException e) {
                return false;
            }
            paragraph.addSpacingRule(this);
            return true;
        }
    }

    private static class ChildRecord extends CommitRecord2 {
        private ChildRecord() {
            super();
        }
    }

    private static class SimpleRecord extends ColorBaseRecord {
        private SimpleRecord() {
            super();
        }
    }

    private static class EmptyRecord extends BaseRecord {
        private EmptyRecord() {
            super();
        }
    }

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
         * A single-line row is measured from its text. With zero or several lines, the stored
         * spaceAfter is returned instead.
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
         * Routes an inline object into the current line. A TextRun extends that line. An
         * OffsetBase either ends the line (alignment mode 0) or clears the dirty mark on the block
         * just before it. A ColumnBreakRecord marks the line dirty but keeps it current. A null
         * current line is first replaced by a new TextBlock, so the first object of a row needs no
         * prior addLine.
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
                    // Clearing currentLine makes the next object start a fresh TextBlock.
                    currentLine = null;
                } else {
                    // rows is the index of the current (last) line. With a single line, a
                    // FLAG_FIRST block is inserted in front of it so there is always a
                    // predecessor: [A] becomes [F, A] and rows becomes 1.
                    int rows = lines.size() - 1;
                    if (rows == 0) {
                        lines.insertElementAt(new TextBlock(FLAG_FIRST), rows);
                        rows++;
                    }
                    TextBlock header = (TextBlock)lines.elementAt(rows - 1);
                    // A dirty predecessor is not reused. A fresh FLAG_FIRST block goes directly
                    // before the current line, so [B, A] becomes [B, F, A].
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
                // Unlike OffsetBase, currentLine stays set, so later runs continue on the same
                // TextBlock.
                currentLine.markDirty(true);
            }
        }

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
         * No failure here rejects the record: an IOException keeps the fields read so far, and the
         * row is still appended. firstParagraph is taken before this row is added. The previous
         * last row loses its complete flag, so after a full read only the newest row is complete.
         * A ParagraphLine must already be in the page bounds.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            ParagraphLine paragraph = ref.getPageBounds().getLastLine();
            try {
                leftIndent = fmtin.readCompactInt();
                ref.setPayloadPosition(2048);
                rightIndent = fmtin.readCompactInt();
                spaceBefore = fmtin.readCompactInt();
                spaceAfter = fmtin.readCompactInt();
                ref.setPayloadPosition(2304);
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

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPayloadPosition(2304);
            return super.read(fmtin, ref);
        }

    }

    private static class FieldRecordBase extends BaseRecord {
        private FieldRecordBase() {
            super();
        }
    }

    private static class DerivedLineRecord extends ParagraphLine {
        private DerivedLineRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPayloadPosition(2304);
            return super.read(fmtin, ref);
        }

    }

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
         * Same 1/3 swap as AlignmentRecord when the line is not visible.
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
         * Returns the gap from x to the next stop, adjusted for that stop's alignment and never
         * negative. Only rules strictly right of x count. Among them the smallest x wins, and on
         * equal x the first added rule wins.
         */
        public int computeIndent(Graphics2D g, int x, TextBlock line, int linewidth) {
            int closest = 0;
            // Used only when no rule lies right of x. It matches the 1/3 swap that
            // getEffectiveAlignment applies when not visible.
            int type = visible ? 1 : 3;
            for (Enumeration en = getSpacingRules(); en.hasMoreElements();) {
                AlignmentRecord rule = (AlignmentRecord)en.nextElement();
                int testx = rule.getX();
                // closest == 0 doubles as "no rule found yet".
                if (testx > x && (closest == 0 || closest > testx)) {
                    closest = testx;
                    type = rule.getEffectiveAlignment(visible);
                }
            }

            // without a matching rule, snap to the next default stop every 360 units
            if (closest == 0)
                closest = ((x + 360) / 360) * 360;
            // With no rule, x = 400 gives closest = (760 / 360) * 360 = 720 and an indent of 320.
            // x = 720 goes to 1080, because a stop at x itself is skipped.
            int indent = closest - x;
            switch (type) {
            default:
                break;

            // Mode 2 centres the line on the stop: a 320 gap with linewidth 100 gives 270.
            case 2: // '\002'
                indent -= linewidth / 2;
                break;

            // Mode 3 ends the line at the stop. A line wider than the gap is clamped to 0 below.
            case 3: // '\003'
                indent -= linewidth;
                break;

            // Mode 5 puts the first '.' on the stop. The full widths of runs before the run
            // holding the '.' are subtracted, then that run's width up to the '.'. With no '.',
            // every run's full width is subtracted. Only the run containing the '.' gets its font
            // set on g here.
            case 5: // '\005'
                int runcount = line.getRunCount();
                for (int i = 0; i < runcount; i++) {
                    TextRun run = line.getRunAt(i);
                    int ip = run.getText().indexOf('.');
                    if (ip >= 0) {
                        g.setFont(run.getFrameModel().getFont(g));
                        indent -= run.measureWidthBefore(g, ip);
                        break;
                    }
                    indent -= run.measureWidth(g);
                }

                break;
            }
            // Clamping keeps text from starting left of x when it does not fit before the stop.
            if (indent < 0)
                indent = 0;
            return indent;
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            try {
                alignmentCode = fmtin.readCompactShort();
                // Mode 0 is stored as ALIGN_FIXED, so after a successful read getAlignment never
                // returns 0.
                if (alignmentCode == 0)
                    alignmentCode = ALIGN_FIXED;
                spacing = fmtin.readCompactInt();
                width = fmtin.readCompactInt();
                height = fmtin.readCompactInt();
                // Everything after height is optional. An IOException here keeps whatever was
                // already read and leaves the constructor defaults (no spacing type, scale 1.0,
                // visible) for the rest. The line is still added.
                try {
                    spacingType = fmtin.readCompactShort();
                    switch (spacingType) {
                    case 0: // '\0'
                        // 16.16 fixed point: a signed whole part plus the unsigned low half over
                        // 65536. For example, 1 and 0x8000 give 1.5.
                        scale = (double)fmtin.readShort() + ((fmtin.readShort() & 0xffff) / 65536D);
                        break;

                    case 1: // '\001'
                        fixedSpacing = fmtin.readInt();
                        // A zero fixed value falls back to SPACING_NONE, so isAbsolute() is false
                        // and isRelative() is true.
                        if (fixedSpacing == 0)
                            spacingType = SPACING_NONE;
                        break;

                    // Other spacing types carry an int that is read and dropped only to keep the
                    // stream position in step.
                    default:
                        fmtin.readInt();
                        break;
                    }
                    ref.setPayloadPosition(2048);
                    // When present, this value replaces the spacing read above.
                    spacing = fmtin.readInt();
                    ref.setPayloadPosition(2128);
                    // Bit 0 clear means visible. A set bit makes getAlignment and computeIndent
                    // swap modes 1 and 3.
                    visible = (fmtin.readUnsignedByte() & 1) == 0;
                    ref.setPayloadPosition(2304);
                } catch (IOException ioe) {
                }
            } catch (IOException e) {
                return false;
            }
            // Reached only when the four leading fields were read; an earlier failure adds
            // nothing. Later LineRow, AlignmentRecord and ObjectRecord reads attach to this line
            // through getLastLine.
            ref.getPageBounds().addLine(this);
            return true;
        }

    }

    private static class ClearSectionRecord extends BaseRecord {
        private ClearSectionRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.setPageBounds((FrameGeometry)null);
            return true;
        }
    }

    private static class FormattedObjectRecord extends StyledRecord {
        private FrameGeometry defaultStyle = new FrameGeometry();

        private FormattedObjectRecord() {
            super();
        }

        public FrameGeometry getStyle() {
            return defaultStyle;
        }

        /**
         * The page bounds switch to this object's own geometry before the strings are read, so the
         * following paragraph records attach here even when the strings are absent. Returns true
         * once the common fields are read.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            ref.setPageBounds(defaultStyle);
            try {
                caption = fmtin.readString();
                ref.setPayloadPosition(1793);
                description = fmtin.readString();
                ref.setPayloadPosition(2128);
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

    private static class NamedTextField extends StyledRecord {
        private NamedTextField() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            if (!super.read(fmtin, ref))
                return false;
            try {
                caption = fmtin.readString();
                ref.setPayloadPosition(1793);
                description = fmtin.readString();
                ref.setPayloadPosition(2128);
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
         * Gives 1 for kinds 1 to 6 and 8, and 0 for 0, 7 and 9 and above.
         */
        public int getKindCode() {
            return kind != KIND_1 && kind != KIND_2 && kind != KIND_3 && kind != KIND_4 && kind != KIND_5 && kind != KIND_6 && kind != KIND_8 ? 0 : 1;
        }

        /**
         * Both isTyped and isNullable need a nonzero mapped type and kind. isNullable also needs
         * bold and italic both clear.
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
         * Collapses the stored type: 0-5 to 1, 6-7 to 2, 8 to 3, 9 to 4, 10 to 5, 11 to 7 and 15
         * to 6. Every other value, including 12-14 and 20-24, gives 0.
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
         * Only kinds 1 and 5 map to nonzero values, 1 and 2 respectively.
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
         * Name, type and the flag byte are required; caption and description are optional. In the
         * flag byte, the low four bits are kind, 0x10 sets bold and 0x20 sets italic, so 0x25
         * gives kind 5 with italic.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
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
                    ref.setPayloadPosition(1793);
                    description = fmtin.readString();
                    ref.setPayloadPosition(2128);
                } catch (IOException ioe) {
                }
                shortName = name;
                // For kind value 1 the name splits at its first '.', so "A.B.C" gives prefix "A"
                // and shortName "B.C". Without a '.', the kind-one prefix stays and shortName is
                // the whole name.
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
         * An empty caption becomes "name (type label)" and is stored, so later calls skip the
         * rebuild. A type with no label gives empty parentheses.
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
         * strings is taken before any field, so getDisplayName can use it even after a failed
         * read. The eight values are read in this fixed order, and the record joins lastRecord
         * only if all eight succeed.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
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
         * The offset is always consumed; bodyText stays null for empty text. Callers catch the
         * IOException and treat the body as optional.
         */
        protected void readBody(TslvRecordInput fmtin, Block ref) throws IOException {
            int offset = fmtin.readInt();
            String text = fmtin.readString();
            if (text.length() > 0)
                bodyText = new SortSpec(text, offset, 3);
            ref.setPayloadPosition(3072);
        }

        public String getDisplayName() {
            return (caption == null ? "" : caption);
        }
    }

    private static class BorderRecord3 extends BaseRecord {
        private BorderRecord3() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setBorderStyle(this);
            return true;
        }
    }

    private static class ShadingRecord extends BaseRecord {
        private ShadingRecord() {
            super();
        }

        /**
         * Stored through setFont, so FlagsRecord keeps it in its font field.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setFont(this);
            return true;
        }
    }

    private static class ColorRecord extends BaseRecord {
        private ColorRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setColor(this);
            return true;
        }
    }

    private static class FontRecord2 extends BaseRecord {
        private FontRecord2() {
            super();
        }

        /**
         * Stored through setShading, so FlagsRecord keeps it in its shading field.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setShading(this);
            return true;
        }

    }

    private static class BoxRecord extends BaseRecord {
        private int firstValue;
        private int copyCount;
        private int extent;

        private BoxRecord() {
            super();
        }

        public int getFirstValue() {
            return firstValue;
        }

        public int getCopyCount() {
            return copyCount;
        }

        public int getExtent() {
            return extent;
        }

        /**
         * firstValue is read twice: the following plain int replaces the compact value when
         * present. Only the three compact values are required.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            try {
                firstValue = fmtin.readCompactInt();
                copyCount = fmtin.readCompactInt();
                extent = fmtin.readCompactInt();
                try {
                    firstValue = fmtin.readInt();
                    ref.setPayloadPosition(2128);
                } catch (IOException ioe) {
                }
            } catch (IOException e) {
                return false;
            }
            ref.lastBox().setMargin(this);
            return true;
        }

    }

    private static class DefaultRecord extends BaseRecord {
        private DefaultRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setBorder(this);
            return true;
        }
    }

    private static class VisibilityRecord extends BaseRecord {
        private boolean visible;

        private VisibilityRecord() {
            visible = true;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Visible when bit 0x10 is set, the opposite sense to ParagraphLine's bit 0. A missing
         * byte keeps the default of true. The record is attached either way.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            try {
                visible = (fmtin.readUnsignedByte() & 0x10) != 0;
                ref.setPayloadPosition(2128);
            } catch (IOException ioe) {
            }
            ref.lastBox().setVisibility(this);
            return true;
        }
    }

    private static class HyperlinkRecord extends BaseRecord {
        private HyperlinkRecord() {
            super();
        }

        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.lastBox().setHyperlink(this);
            return true;
        }
    }

    private static class EmptyRecord3 extends BaseRecord {
        private EmptyRecord3() {
            super();
        }
    }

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
         * A box with no visibility record counts as visible.
         */
        public boolean isVisibilityDefault() {
            return visibility == null || visibility.isVisible();
        }

        /**
         * This becomes the box that later attribute records fill through lastBox, so they must
         * follow it in the stream.
         */
        public boolean read(TslvRecordInput fmtin, Block ref) {
            ref.addBox(this);
            return true;
        }
    }

}
