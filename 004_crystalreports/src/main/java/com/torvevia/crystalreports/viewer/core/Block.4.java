package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reading context for one block of the record stream. Each nested record type parses itself from a
 * TslvRecordInput and registers its results on this Block, so the order in which records arrive
 * decides what they attach to.
 */
public class Block extends RecordContext {
    public static final int ROOT_TYPE = 0;
    public static final int KIND_TEXT = 2;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;
    private int state;
    private Vector boxList = new Vector();
    private FrameGeometry currentCursor;
    private boolean flag;

    private static class NoOpRecord extends BaseRecord {
        private NoOpRecord() {
        }

        /**
         * Reads no fields and only moves the payload position.
         */
        public boolean read(TslvRecordInput input, Block block) {
            block.setPayloadPosition(2048);
            return true;
        }
    }

    private static class BorderRecord2 extends BaseRecord {
        private BorderRecord2() {
        }

        /**
         * Applies the current record first, then sets the current index to -1.
         */
        public boolean read(TslvRecordInput input, Block block) {
            block.applyRecord(block.getCurrentRecord());
            block.setCurrentIndex(-1);
            return true;
        }
    }

    private static class RangeRecord extends ConditionalRecord {
        private int offsetX;
        private int height2;

        private RangeRecord() {
        }

        /**
         * Failing to read the two leading shorts rejects the record. Once they are read, an
         * IOException in the later fields still accepts it, so shorter streams stay readable.
         */
        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }

            try {
                offsetX = input.readCompactShort();
                height2 = input.readCompactShort();

                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.setPayloadPosition(1793);
                    readPayload(input, block);
                    return readHeaderExtension(input, block);
                } catch (IOException e) {
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static class RectangleReader extends BorderedBox {
        private int lineWidth;

        private RectangleReader() {
        }

        /**
         * The line width is required. The shading byte is optional: if it is missing, shaded keeps
         * the false set by the BorderedBox constructor and the record is still accepted.
         */
        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                lineWidth = input.readCompactShort();

                try {
                    // Only bit 0 of the byte counts. For example, 0x03 and 0x01 both mean shaded.
                    shaded = (input.readUnsignedByte() & 1) != 0;
                    block.setPayloadPosition(1793);
                } catch (IOException e) {
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static class FillRectangleReader extends BorderedBox {
        private int fillOffset;

        private FillRectangleReader() {
        }

        /**
         * Same layout as RectangleReader: a required short, then an optional shading byte whose
         * bit 0 sets shaded.
         */
        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                fillOffset = input.readCompactShort();
                try {
                    shaded = (input.readUnsignedByte() & 1) != 0;
                    block.setPayloadPosition(1793);
                } catch (IOException e) {
                }

                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static class ClearRecord extends TextRun {
        boolean readExtras(TslvRecordInput input, Block block) {
            // The payload position is set before the inherited extras are read.
            block.setPayloadPosition(2304);
            return super.readExtras(input, block);
        }
    }

    private static class FormattedObjectRecord extends StyledRecord {
        private FrameGeometry defaultStyle;

        private FormattedObjectRecord() {
            this.defaultStyle = new FrameGeometry();
        }

        public FrameGeometry getGeometry() {
            return this.defaultStyle;
        }

        /**
         * The page bounds are set to this record's geometry before the strings are read, so
         * records that follow fill defaultStyle. IOExceptions after that point still accept the
         * record.
         */
        public boolean read(TslvRecordInput in, Block ctx) {
            if (!super.read(in, ctx)) {
                return false;
            } else {
                ctx.setPageBounds(this.defaultStyle);

                try {
                    this.caption = in.readString();
                    ctx.setPayloadPosition(1793);
                    this.description = in.readString();
                    ctx.setPayloadPosition(2128);
                    this.readBody(in, ctx);
                } catch (IOException e) {
                }

                return true;
            }
        }

        /**
         * A null or empty caption is replaced with the default and stored, so later calls see the
         * default too.
         */
        public String getDisplayName() {
            if (this.caption == null || this.caption.length() == 0) {
                this.caption = ResourceStrings.DEFAULT_CAPTION;
            }

            return super.getDisplayName();
        }
    }

    private static class BoxRecord extends BaseRecord {
        private int firstValue;
        private int copyCount;
        private int extent;

        private BoxRecord() {
        }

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
         * The three compact ints are required. A trailing full int is optional and, when present,
         * replaces firstValue. The margin is attached to the last box only after the required
         * fields have been read.
         */
        public boolean read(TslvRecordInput input, Block block) {
            try {
                this.firstValue = input.readCompactInt();
                this.copyCount = input.readCompactInt();
                this.extent = input.readCompactInt();

                // newer streams carry the first value again as a full int
                try {
                    this.firstValue = input.readInt();
                    block.setPayloadPosition(2128);
                } catch (IOException e) {
                }
            } catch (IOException e) {
                return false;
            }

            block.lastBox().setMargin(this);
            return true;
        }
    }

    private static class SimpleRecord extends ColorBaseRecord {
        private SimpleRecord() {
        }
    }

    private static class EmptyRecord extends BaseRecord {
        private EmptyRecord() {
        }
    }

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
         * Coordinates are in logical units and are only converted at paint time. The box is added
         * to the current page footer, so a FrameStyle must be current when this record is read.
         */
        public boolean read(TslvRecordInput input, Block block) {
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
         * A null fill colour paints nothing. Width and height are taken as differences of
         * converted edges, not as converted lengths, so each edge lands on the same device
         * coordinate as its converted logical position.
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
         * Always drawn in black, whatever the fill colour.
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

    private static class ChildSectionRef extends ConditionalBaseRecord {
        private FrameStyle savedState;

        private ChildSectionRef() {
        }

        /**
         * Registers itself with the page style and takes over the current page footer as
         * savedState. It then clears the footer, so later boxes cannot attach to the saved frame
         * style.
         */
        public boolean read(TslvRecordInput input, Block block) {
            block.getPageStyle().addElement(this);
            this.savedState = block.getPageFooter();
            block.setPageFooter((FrameStyle) null);
            return true;
        }

        /**
         * Painting, printability and hit testing all delegate to the saved frame style.
         */
        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            this.savedState.paintBorders(g, x, y, box);
        }

        public boolean isPrintable() {
            return this.savedState.isPrintable();
        }

        public boolean intersects(Graphics2D g, int x, int y, Rectangle box) {
            // The printability check runs first, so a non-printable saved style is never tested
            // for intersection.
            return this.isPrintable() && this.savedState.intersects(g, x, y, box);
        }
    }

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
         * A failed base read or header extension rejects the record without making it the page
         * footer. An IOException in the optional fields still makes it the footer.
         */
        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.setPayloadPosition(1793);
                    // These four values are read only to advance the stream and are then
                    // discarded.
                    input.readCompactInt();
                    input.readCompactInt();
                    input.readCompactInt();
                    input.readCompactInt();
                    block.setPayloadPosition(2048);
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
         * Two passes. The first fills every intersecting box. The second fills the shaded
         * rectangle boxes again so they end up on top of any fill painted after them in the first
         * pass.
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
         * A bold style paints the frames and skips box outlines. Otherwise each intersecting box
         * is outlined when, for rectangle and fill-rectangle boxes, the style is underlined, or,
         * for any other box, the style is italic.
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

    private static class ExtendedTextBlock extends BorderRecord4 {
        private ExtendedTextBlock() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.setPayloadPosition(1793);
                    // Bit 0 of the next byte sets hasExtraData and bits 1 and 2 give the
                    // alignment. For example, 0x05 gives hasExtraData true and alignCode 2.
                    lineCount = input.readCompactInt();
                    int alignCode = input.readUnsignedByte();
                    hasExtraData = (alignCode & 1) != 0;
                    alignCode = (alignCode & 6) >> 1;
                    readPayload(input, block);
                    block.setPayloadPosition(2048);
                    if (!readHeaderExtension(input, block)) {
                        return false;
                    }

                    // Alignment is applied only after the header extension has been read
                    // successfully.
                    applyAlignment(alignCode, block);
                } catch (IOException e) {
                }

                return true;
            }
        }
    }

    private static class BorderRecord4 extends ConditionalBaseRecord {
        private int firstLine;
        private int lastLine;
        int lineCount;

        private BorderRecord4() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    // Line numbers in the stream start at 1 and are stored from 0. For example, a
                    // stored 1 becomes 0.
                    firstLine = input.readCompactShort() - 1;
                    lastLine = input.readCompactShort() - 1;
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        /**
         * The style must be a FormattedObjectRecord, because its geometry holds the lines drawn
         * here.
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

    private static class ClearCurrentBlock extends BaseRecord {
        private ClearCurrentBlock() {
        }

        /**
         * Clears the page bounds, so later records no longer fill the previous geometry.
         */
        public boolean read(TslvRecordInput input, Block block) {
            block.setPageBounds((FrameGeometry) null);
            return true;
        }
    }

    private static class ExtendedParagraph extends LayoutElement {
        private ExtendedParagraph() {
        }

        public boolean read(TslvRecordInput Reader, Block Section) {
            if (!super.read(Reader, Section)) {
                return false;
            } else {
                try {
                    name = Reader.readString();
                    text2 = Reader.readString();
                    Section.setPayloadPosition(1793);
                    // Same layout as ExtendedTextBlock: bit 0 of the following byte sets
                    // hasExtraData and bits 1 and 2 give the alignment code.
                    lineCount = Reader.readCompactInt();
                    int alignCode = Reader.readUnsignedByte();
                    hasExtraData = (alignCode & 1) != 0;
                    alignCode = (alignCode & 6) >> 1;
                    readPayload(Reader, Section);
                    Section.setPayloadPosition(2048);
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
         * Both offsets are required. Only after they are read does this element's geometry become
         * the page bounds that following records fill.
         */
        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    this.startOffset = input.readCompactShort();
                    this.endOffset = input.readCompactShort();
                } catch (IOException e) {
                    return false;
                }

                block.setPageBounds(this.paragraph);
                return true;
            }
        }

        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            // Draws every line, from 0 up to Integer.MAX_VALUE, instead of a stored range.
            this.paragraph.drawLines(g, 0, Integer.MAX_VALUE, this.lineCount,
                    x + this.getX(), y + this.getY(), this.getWidth2(),
                    this.getHeight(), this.getFormat().getAlignY());

        }

        public Rectangle getTextBounds(String query, int[] index, int x, int y) {
            return this.paragraph.findText(query, index, x + this.getX(), y
                    + this.getY(), this.getWidth2(), this.getHeight());
        }

        /**
         * Returns 0 when the point is outside or the style is not a FieldDefinition.
         */
        public int getCharIndex(int x, int y) {
            return this.containsPoint(x, y)
                    && this.getStyle() instanceof FieldDefinition ? ((FieldDefinition) this
                    .getStyle()).getKindCode()
                    : 0;
        }
    }

    private static class ContainerBlock extends ConditionalRecord {
        private ContainerBlock() {
        }

        /**
         * Missing name or payload data still accepts the record. Only the header extension result
         * can reject it once the strings begin.
         */
        public boolean read(TslvRecordInput Reader, Block Section) {
            if (!super.read(Reader, Section)) {
                return false;
            } else {
                try {
                    name = Reader.readString();
                    text2 = Reader.readString();
                    Section.setPayloadPosition(1793);
                    readPayload(Reader, Section);
                    return readHeaderExtension(Reader, Section);
                } catch (IOException exc) {
                    return true;
                }
            }
        }
    }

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
         * sectionFormat must be set by read before this is called.
         */
        public boolean isShrinkable() {
            return this.shrinkable && this.sectionFormat.isVisibilityDefault();
        }

        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            } else {
                try {
                    this.sectionFormat = block.boxAt(input.readCompactShort());
                    this.textStyle = block.textAt(input.readCompactShort());
                    // The run count is an unsigned short, 0 to 65535. A count of 0 leaves runs
                    // empty, and nothing is then drawn or matched.
                    int count = input.readUnsignedShort();

                    int flags = input.readUnsignedByte();
                    // Flag bits: 1 leading, 2 trailing, 4 decorations, 8 extra data. Bit 16 is
                    // inverted, so shrinkable is true when that bit is clear.
                    this.leadingFlag = (flags & 1) != 0;
                    this.trailingFlag = (flags & 2) != 0;
                    this.hasBorderDecorations = (flags & 4) != 0;
                    this.hasExtraData = (flags & 8) != 0;
                    this.shrinkable = (flags & 16) == 0;
                    // The ten decoration strings come before the runs, in this fixed order.
                    // Reordering them shifts every later read.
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

        public void paintContent(Graphics2D g, int x, int y, Rectangle box) {
            super.paintContent(g, x, y, box);
            Shape savedClip = g.getClip();
            int left = x + this.getX();
            int top = y + this.getY();
            int width = this.getWidth2();
            int height = this.getHeight();
            ClipRegion clipRegion = null;
            int alignY = this.format.getAlignY();
            // With vertical alignment 0, clipping is only to the box's rows, across the full
            // width. Any other value clips to the box's columns and builds a ClipRegion, which is
            // restored before the original clip.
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

            int alignX = this.format.getAlignX();
            // Alignment 0 falls back to 3 when decorations are present and to 1 otherwise. In the
            // switch below, 2 centres, 3 right-aligns and any other value leaves the run at the
            // left.
            if (alignX == 0) {
                alignX = this.hasBorderDecorations ? 3 : 1;
            }

            int firstLineIndent = 0;
            int leftIndent = 0;
            int rightIndent = 0;
            Block.BoxRecord margin = this.sectionFormat.getMargin();
            if (margin != null) {
                firstLineIndent = margin.getFirstValue();
                leftIndent = margin.getCopyCount();
                rightIndent = margin.getExtent();
            }

            // The first-line indent applies only to run 0. After each run, indent is reset to the
            // left indent alone.
            int indent = leftIndent + firstLineIndent;
            // A null text colour draws no text, but the clip is still restored below.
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
                int baseline = top + ascent;

                for (int i = 0; i < this.runs.length; ++i) {
                    int lineLeft = left + indent;
                    int available = width - indent - rightIndent;
                    int runWidth = this.runs[i].measureWidth(g);
                    if (i == 0) {
                        // The first run's width includes the prefix and suffix slots. The prefix
                        // slot is removed again once the prefix has been drawn.
                        runWidth += prefixExtent + suffixExtent;
                        if (leftMarkerExtent > 0) {
                            int markerOffset = 0;
                            // Without the leading flag, the marker text is right-aligned inside
                            // its slot. For example, a slot of 100 with text of width 60 gives an
                            // offset of 40.
                            if (!this.leadingFlag) {
                                markerOffset += leftMarkerExtent - this.leftMarkerText.measureWidth(
                                        g);
                            }

                            this.leftMarkerText.draw(g, lineLeft + markerOffset, baseline);
                            lineLeft += leftMarkerExtent;
                            available -= leftMarkerExtent;
                        }

                        if (rightMarkerExtent > 0) {
                            // The right marker slot sits at the end of the remaining space. The
                            // trailing flag right-aligns the text inside that slot.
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
                    switch (alignX) {
                        case 2:
                            // For example, 1000 available and a run width of 400 moves the run
                            // right by 300.
                            runX += (available - runWidth) / 2;
                            break;
                        case 3:
                            runX += available - runWidth;
                            break;
                        default:
                            break;
                    }

                    if (i == 0 && prefixExtent > 0) {
                        int prefixOffset = 0;
                        if (alignX == 3) {
                            prefixOffset = prefixExtent - this.prefixText.measureWidth(g);
                        }

                        this.prefixText.draw(g, runX + prefixOffset, baseline);
                        runX += prefixExtent;
                        runWidth -= prefixExtent;
                    }

                    // Fitting is attempted only for a single run that is wider than the box. Field
                    // types 11 to 13 in a shadowed format are always drawn unfitted.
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
                        // Places the suffix in the last suffixExtent of the remaining run width.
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
         * Returns the whole box only when there is exactly one run and its text equals the
         * element's label. Otherwise it returns null.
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
         * The searchable text mirrors the painted order: left marker, prefix, first run, suffix
         * and right marker, followed by the other runs joined with single spaces.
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

            // Non-breaking spaces are replaced first so a query typed with ordinary spaces still
            // matches, and case is ignored.
            int position = StringUtil.indexOfIgnoreCase(
                    StringUtil.replaceNonBreakingSpaces(text.toString()), query);
            if (position >= 0) {
                // index[0] counts matches still to skip. This element counts as at most one match,
                // however often the query occurs in it. If the count is not used up here, it is
                // decremented and null is returned so the search moves on.
                if (index[0] == 0) {
                    return new Rectangle(left, top, this.getWidth2(),
                            this.getHeight());
                }

                --index[0];
            }

            return null;
        }

        public int getCharIndex(int x, int y) {
            return this.containsPoint(x, y) ? ((Block.FieldDefinition) this.getStyle()).getKindCode() : 0;
        }
    }
}
