package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CachedPage extends TotallerBase
{
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    private Vector pageObjects = new Vector();
    private Vector pageRecords = new Vector();
    private ObjectTable objectTable;
    private NavigationHandler graphicsRecord;
    private BlockItem currentBlock;

    private static class BeginBlockOp extends TotallerTree
    {
        private BeginBlockOp() {
            super();
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            // Reads nothing from the stream; only the wrapper state changes.
            wrapper.setStateValue(2336);
            return true;
        }
    }

    private static class ClosePageRecord extends TotallerTree
    {
        private ClosePageRecord() {
            super();
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            wrapper.setStateValue(2304);
            return true;
        }
    }

    private static class PageStartRecord extends TotallerTree
    {
        private PageStartRecord() {
            super();
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            wrapper.setStateValue(2128);
            return true;
        }
    }

    private static class BlankObject extends EmptyBlockHandler
    {
        private BlankObject() {
            super();
        }
    }

    private static class ExtendedBlockRecord extends TextBlockObject
    {
        private int left;
        private int offsetY;

        private ExtendedBlockRecord() {
            super();
        }

        @Override
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            // The two shorts are required: failing there rejects the record. After that a short
            // read keeps what was read so far and any state already set.
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                left = reader.readShort();
                offsetY = reader.readShort();
                try {
                    nameText = reader.readString();
                    secondText = reader.readString();
                    // State values are set between reads, so their order must stay aligned with
                    // the stream.
                    wrapper.setStateValue(1793);
                    lineIndex = reader.readFixedInt();
                    flagged = (reader.readUnsignedByte() & 1) != 0;
                    skipSpecialData(reader, wrapper);
                    wrapper.setStateValue(2048);
                    return readChildren(reader, wrapper);
                } catch (IOException e) {
                    // Records without the trailing part are still accepted.
                    return true;
                }
            } catch (IOException e2) {
                return false;
            }
        }
    }

    private static class FlaggedLineReader extends RectangleObject
    {
        private int lineStyle;

        private FlaggedLineReader() {
            super();
        }

        @Override
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // The style short is required. The visibility byte is optional: when it is
                // missing, visible stays false and the state is not changed.
                lineStyle = reader.readShort();
                try {
                    visible = (reader.readUnsignedByte() & 1) != 0;
                    wrapper.setStateValue(1793);
                } catch (IOException e) {
                }
                return true;
            } catch (IOException e2) {
                return false;
            }
        }
    }

    private static class ExtendedEndOp extends EmptyLineRecord
    {
        private ExtendedEndOp() {
            super();
        }

        @Override
        boolean parseLine(RecordReader reader, CachedPage wrapper) {
            // The state is set before the inherited line parse runs.
            wrapper.setStateValue(2336);
            return super.parseLine(reader, wrapper);
        }
    }

    private static class ClipRecord extends TotallerTree
    {
        private int width;
        private int height;
        private int depth;

        private ClipRecord() {
            super();
        }

        public int getLeft() {
            return width;
        }

        public int getBottom() {
            return height;
        }

        public int getDepth() {
            return depth;
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            try {
                // The three fixed values are required. The record is attached to the last page
                // item only when they were read.
                width = reader.readFixedInt();
                height = reader.readFixedInt();
                depth = reader.readFixedInt();
                try {
                    // When the optional int is present it replaces the first value, so getLeft
                    // returns it.
                    width = reader.readInt();
                    wrapper.setStateValue(2128);
                } catch (IOException e) {
                }
            } catch (IOException e2) {
                return false;
            }
            wrapper.getLastPageItem().addRecord(this);
            return true;
        }
    }

    private static class MarkerVisitor extends TotallerTree
    {
        private MarkerVisitor() {
            super();
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            // Reads nothing; it only marks its position in the last page item.
            wrapper.getLastPageItem().addRecord(this);
            return true;
        }
    }

    private static class FlaggedBorderReader extends RectangleObject
    {
        private int borderWidth;

        private FlaggedBorderReader() {
            super();
        }

        @Override
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // Same layout as FlaggedLineReader: required short, then an optional visibility
                // byte.
                borderWidth = reader.readShort();
                try {
                    visible = (reader.readUnsignedByte() & 1) != 0;
                    wrapper.setStateValue(1793);
                } catch (IOException e) {
                }
                return true;
            } catch (IOException e2) {
                return false;
            }
        }
    }

    private static class RectangleObject extends TotallerTree
    {
        private int left;
        private int top;
        private int width;
        private int height;
        private Color fillColor;
        boolean visible;

        private RectangleObject() {
            super();
            this.visible = false;
        }

        public int getLevelCount() {
            return left;
        }

        public int hasParent() {
            return top;
        }

        public int startThread() {
            return width;
        }

        public int getNode() {
            return height;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            try {
                left = reader.readFixedInt();
                top = reader.readFixedInt();
                width = reader.readFixedInt();
                height = reader.readFixedInt();
                fillColor = reader.readColor();
            } catch (IOException e) {
                return false;
            }
            // Attaches to the wrapper's current graphics record, so a NavigationHandler must have
            // been parsed and not yet handed to a DelegatingRenderer.
            wrapper.getGraphicsRecord().addTextObject(this);
            return true;
        }

        /**
         * A null fill colour means no background. Far edges are converted and subtracted, so the
         * fill edges fall on the same device positions drawBorder uses.
         */
        public void fillBackground(Graphics g, int x, int y) {
            if (fillColor != null) {
                int devLeft = GraphicsUtil.toDevice(g, x + left);
                int devTop = GraphicsUtil.toDevice(g, y + top);
                g.setColor(fillColor);
                g.fillRect(devLeft, devTop, GraphicsUtil.toDevice(g, x + left + width) - devLeft, GraphicsUtil.toDevice(g, y + top + height) - devTop);
            }
        }

        public void drawBorder(Graphics g, int x, int y) {
            int dx = x + left;
            int sx = GraphicsUtil.toDevice(g, dx);
            int ex = GraphicsUtil.toDevice(g, dx + width);
            int dy = y + top;
            int sy = GraphicsUtil.toDevice(g, dy);
            int ey = GraphicsUtil.toDevice(g, dy + height);
            // Borders are always black, independent of the fill colour.
            g.setColor(Color.black);
            g.drawLine(sx, sy, sx, ey);
            g.drawLine(ex, sy, ex, ey);
            g.drawLine(sx, sy, ex, sy);
            g.drawLine(sx, ey, ex, ey);
        }
    }

    private static class DelegatingRenderer extends ReportObject
    {
        private NavigationHandler delegate;

        private DelegatingRenderer() {
            super();
        }

        /**
         * Takes over the current graphics record and clears it, so later rectangles cannot attach
         * to it. Its primitives are then drawn at this object's place in the drawer's order.
         */
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            wrapper.getDrawer().addObject(this);
            this.delegate = wrapper.getGraphicsRecord();
            wrapper.setGraphicsRecord(null);
            return true;
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            this.delegate.drawPrimitives(g, x, y, clip);
        }

        public boolean isSuppressed() {
            return this.delegate.isSuppressed();
        }

        public boolean isVisibleIn(Graphics g, int x, int y, Rectangle clip) {
            return this.delegate.isVisibleIn(g, x, y, clip);
        }
    }

    private static class NavigationHandler extends ReportObject
    {
        private Vector textObjects;
        private Vector lineObjects;

        private NavigationHandler() {
            super();
            this.textObjects = new Vector();
            this.lineObjects = new Vector();
        }

        public void addTextObject(RectangleObject obj) {
            this.textObjects.addElement(obj);
        }

        public void addLineObject(Record objToAdd) {
            this.lineObjects.addElement(objToAdd);
        }

        /**
         * After the base parse, a short read is accepted and the handler still becomes the current
         * graphics record. A failed child read rejects it without registering it.
         */
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameText = reader.readString();
                secondText = reader.readString();
                wrapper.setStateValue(1793);
                // Four values that are read and not kept.
                reader.readFixedInt();
                reader.readFixedInt();
                reader.readFixedInt();
                reader.readFixedInt();
                wrapper.setStateValue(2048);
                if (!readChildren(reader, wrapper)) {
                    return false;
                }
            } catch (IOException e) {
            }
            wrapper.setGraphicsRecord(this);
            return true;
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            for (Enumeration e = this.textObjects.elements(); e.hasMoreElements(); ) {
                RectangleObject obj = (RectangleObject) e.nextElement();
                if (obj.isVisibleIn(g, x, y, clip)) {
                    obj.fillBackground(g, x, y);
                }
            }
            // The second pass fills Flagged* rectangles again after all other fills, but only when
            // their visibility bit was set, so they end up over overlapping fills.
            for (Enumeration e2 = this.textObjects.elements(); e2.hasMoreElements(); ) {
                RectangleObject obj2 = (RectangleObject) e2.nextElement();
                if (obj2.isVisibleIn(g, x, y, clip) && ((obj2 instanceof FlaggedBorderReader) || (obj2 instanceof FlaggedLineReader))) {
                    boolean visible = obj2.isVisible();
                    if (visible) {
                        obj2.fillBackground(g, x, y);
                    }
                }
            }
        }

        /**
         * An underlined section draws only the line objects and skips the rectangle borders.
         */
        public void drawPrimitives(Graphics g, int x, int y, Rectangle clip) {
            LineObject lineObject = (LineObject) getSection();
            if (lineObject.isUnderline()) {
                for (Enumeration e = this.lineObjects.elements(); e.hasMoreElements(); ) {
                    Record obj = (Record) e.nextElement();
                    if (obj.isVisibleIn(g, x, y, clip)) {
                        obj.draw(g, x, y, clip);
                    }
                }
                return;
            }
            for (Enumeration e2 = this.textObjects.elements(); e2.hasMoreElements(); ) {
                RectangleObject obj2 = (RectangleObject) e2.nextElement();
                if (obj2.isVisibleIn(g, x, y, clip)) {
                    boolean doDraw = false;
                    // Plain rectangles get a border when the section is bold; Flagged* ones when
                    // it is italic.
                    if ((!(obj2 instanceof FlaggedBorderReader) && !(obj2 instanceof FlaggedLineReader)) ? lineObject.isBold() : lineObject.isItalic()) {
                        doDraw = true;
                    }
                    if (doDraw) {
                        obj2.drawBorder(g, x, y);
                    }
                }
            }
        }
    }

    private static class BlockRecord extends FramedObject
    {
        private BlockRecord() {
            super();
        }

        @Override
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameText = reader.readString();
                secondText = reader.readString();
                wrapper.setStateValue(1793);
                textFlags = reader.readFixedInt();
                flagged = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, wrapper);
                wrapper.setStateValue(2048);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
    }

    private static class FramedObject extends ReportObject
    {
        private int textX;
        private int textY;
        int textFlags;

        private FramedObject() {
            super();
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // The two shorts are required; they are passed unchanged to the sub table when
                // drawing.
                textX = reader.readShort();
                textY = reader.readShort();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            ((FieldRecord) getSection()).getSubTable().draw(g, textX, textY, textFlags, x + getLevelCount(), y + hasParent(), startThread(), getNode(), getFormat().getRotation());
        }

        public Rectangle findText(String text, int[] matchCounter, int x, int y) {
            return ((FieldRecord) getSection()).getSubTable().findText(text, matchCounter, x + getLevelCount(), y + hasParent(), startThread(), getNode());
        }
    }

    private static class PlaceholderHandler extends EmptyBlockHandler
    {
        private PlaceholderHandler() {
            super();
        }
    }

    private static class EmptyBlockHandler extends TotallerTree
    {
        private EmptyBlockHandler() {
            super();
        }

        /**
         * Clears the wrapper's object table, so later records no longer fill the previous text
         * block's layout.
         */
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            wrapper.setObjectTable(null);
            return true;
        }
    }

    private static class ExtendedFieldReader extends TextBlockObject
    {
        private ExtendedFieldReader() {
            super();
        }

        @Override
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameText = reader.readString();
                secondText = reader.readString();
                wrapper.setStateValue(1793);
                lineIndex = reader.readFixedInt();
                flagged = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, wrapper);
                wrapper.setStateValue(2048);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
    }

    private static class TextBlockObject extends ReportObject
    {
        private ObjectTable textLayout;
        private int startOffset;
        private int endOffset;
        int lineIndex;

        private TextBlockObject() {
            super();
            this.textLayout = new ObjectTable();
        }

        public ObjectTable getTextLayout() {
            return textLayout;
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                startOffset = reader.readShort();
                endOffset = reader.readShort();
                // Makes this block's layout the wrapper's current object table, so following
                // records fill it.
                wrapper.setObjectTable(textLayout);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            textLayout.draw(g, 1, Integer.MAX_VALUE, lineIndex, x + getLevelCount(), y + hasParent(), startThread(), getNode(), getFormat().getRotation());
        }

        public Rectangle findText(String text, int[] matchCounter, int x, int y) {
            return textLayout.findText(text, matchCounter, x + getLevelCount(), y + hasParent(), startThread(), getNode());
        }

        /**
         * Returns 0 unless the point is inside and the section is a FormulaRecord.
         */
        public int getBreakValue(int x, int y) {
            if (containsPoint(x, y) && (getSection() instanceof FormulaRecord)) {
                return ((FormulaRecord) getSection()).getOffset();
            }
            return 0;
        }
    }

    private static class ChildFieldReader extends FieldObject
    {
        private ChildFieldReader() {
            super();
        }

        /**
         * Unlike the other text readers, this sets no further state before reading children. A
         * short read after the base part is still accepted.
         */
        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                nameText = reader.readString();
                secondText = reader.readString();
                wrapper.setStateValue(1793);
                skipSpecialData(reader, wrapper);
                return readChildren(reader, wrapper);
            } catch (IOException e) {
                return true;
            }
        }
    }

    private static class FieldObject extends ReportObject
    {
        private TSLVReader styleRef;
        private FontRef fontRef;
        private boolean trimLeading;
        private boolean trimTrailing;
        private boolean multiLine;
        private String prefixText;
        private String labelText;
        private String suffixText;
        private String labelSuffix;
        private String leadingBorderText;
        private String trailingBorderText;
        private String trailingTextPart;
        private String leadingTextPart;
        private String trailingLabel;
        private String shadowText;
        private String[] lines;

        private FieldObject() {
            super();
        }

        public FontRef getFontRef() {
            return fontRef;
        }

        public boolean isMultiLine() {
            return multiLine;
        }

        public boolean parse(RecordReader reader, CachedPage wrapper) {
            if (!super.parse(reader, wrapper)) {
                return false;
            }
            try {
                // Both references are looked up by indexes read from the record, so they depend on
                // what the wrapper already holds.
                styleRef = wrapper.getPageItem(reader.readShort());
                fontRef = wrapper.getNote(reader.readShort());
                // lineCount is unsigned, 0 to 65535. Zero gives an empty array, and draw then
                // draws nothing and measures an empty string.
                int lineCount = reader.readUnsignedShort();
                // Flag bits: 1 trimLeading, 2 trimTrailing, 4 multiLine, 8 flagged. Example: 0x05
                // sets trimLeading and multiLine.
                int flags = reader.readUnsignedByte();
                trimLeading = (flags & 1) != 0;
                trimTrailing = (flags & 2) != 0;
                multiLine = (flags & 4) != 0;
                flagged = (flags & 8) != 0;
                // The ten decoration strings are present in the stream only for multi-line fields,
                // and the line texts always follow them. Their order must match the stream.
                if (multiLine) {
                    prefixText = reader.readString();
                    labelText = reader.readString();
                    suffixText = reader.readString();
                    labelSuffix = reader.readString();
                    leadingBorderText = reader.readString();
                    trailingBorderText = reader.readString();
                    trailingTextPart = reader.readString();
                    leadingTextPart = reader.readString();
                    trailingLabel = reader.readString();
                    shadowText = reader.readString();
                }
                lines = new String[lineCount];
                for (int i = 0; i < lineCount; i++) {
                    lines[i] = reader.readString();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * The rotated case has two paths. With Graphics2D the text is laid out unrotated (rotation
         * becomes 0) in device space and the RotatedGraphics turns it at the end. Otherwise x and
         * y are swapped and the drawing direction reversed. In both cases width and height are
         * swapped afterwards.
         */
        public void draw(Graphics g, int x, int y, Rectangle clip) {
            super.draw(g, x, y, clip);
            int textLeft = x + getLevelCount();
            int textTop = y + hasParent();
            int rotation = format.getRotation();
            int displacementX = 1;
            int displacementY = 1;
            RotatedGraphics rotated = null;
            int textWidth = startThread();
            int textHeight = getNode();
            if (rotation != 0) {
                if (Environment.isGraphics2D(g)) {
                    int devX = GraphicsUtil.toDevice(g, textLeft);
                    int devY = GraphicsUtil.toDevice(g, textTop);
                    int devW = GraphicsUtil.toDevice(g, textLeft + textWidth) - devX;
                    int devH = GraphicsUtil.toDevice(g, textTop + textHeight) - devY;
                    rotated = new RotatedGraphics((Graphics2D) g, rotation, devX, devY, devW, devH);
                    rotation = 0;
                } else {
                    // Example: left 100, top 200, width 300, height 50 at rotation 90 gives
                    // textLeft 250 (200 + 50), textTop 100, displacementX -1, textWidth 50,
                    // textHeight 300. Angles other than 90 and 270 only swap.
                    int t = textLeft;
                    textLeft = textTop;
                    textTop = t;
                    if (rotation == 90) {
                        displacementX = -1;
                        textLeft += textHeight;
                    } else if (rotation == 270) {
                        displacementY = -1;
                        textTop += textWidth;
                    }
                }
                int w = textWidth;
                textWidth = textHeight;
                textHeight = w;
            }
            int align = format.getAlignment();
            // Alignment 0 means the default: 3 for multi-line fields, 1 otherwise. Alignment 4 is
            // treated like 1. In the switch below, 2 centres (integer division), 3 moves to the
            // far end, and anything else keeps the start position.
            if (align == 0) {
                align = multiLine ? 3 : 1;
            } else if (align == 4) {
                align = 1;
            }
            int spaceLeft = 0;
            int spaceBottom = 0;
            int spaceRight = 0;
            ClipRecord clipRecord = styleRef.getClip();
            if (clipRecord != null) {
                spaceLeft = clipRecord.getLeft();
                spaceBottom = clipRecord.getBottom();
                spaceRight = clipRecord.getDepth();
            }
            // The first line is indented by both values, later lines only by the second.
            int offset = spaceLeft + spaceBottom;
            // Without a font colour no text is drawn at all, but a RotatedGraphics that was set up
            // is still rendered below.
            if (fontRef.getColor() != null) {
                g.setFont(fontRef.getFont(g));
                g.setColor(fontRef.getColor());
                int fontAscent = g.getFontMetrics().getAscent();
                int totalAscent = GraphicsUtil.adjustedAscent(g, fontAscent);
                // The offset is measured from the first line, or from an empty string when the
                // field has no lines. It is reused for every measurement.
                int leading = fontRef.getAscentOffset(g, lines.length > 0 ? lines[0] : "", 0, rotation);
                int lineHeight = fontRef.getNode();
                int prefixWidth = 0;
                int suffixWidth = 0;
                int separatorWidth = 0;
                int innerPrefixWidth = 0;
                if (multiLine) {
                    prefixWidth = fontRef.measureText(g, labelText, leading);
                    suffixWidth = fontRef.measureText(g, labelSuffix, leading);
                    separatorWidth = fontRef.measureText(g, trailingBorderText, leading);
                    innerPrefixWidth = fontRef.measureText(g, leadingTextPart, leading);
                }
                int baseY = textTop + (totalAscent * displacementY);
                for (int i = 0; i < lines.length; i++) {
                    int baseX = textLeft + (offset * displacementX);
                    int availableWidth = (textWidth - offset) - spaceRight;
                    int lineWidth = fontRef.measureText(g, lines[i], leading);
                    if (i == 0) {
                        // Only the first line carries the decorations, so its width includes the
                        // prefix and suffix slots before alignment.
                        lineWidth += prefixWidth + suffixWidth;
                        if (separatorWidth > 0) {
                            int sepOffset = 0;
                            if (!trimLeading) {
                                // Unless trimLeading is set, the leading border text is pushed to
                                // the end of its slot; the slot width comes from
                                // trailingBorderText.
                                sepOffset = separatorWidth - fontRef.measureText(g, leadingBorderText, leading);
                            }
                            fontRef.drawText(g, leadingBorderText, null, 0, rotation, fontAscent, baseX + (sepOffset * displacementX), baseY);
                            baseX += separatorWidth * displacementX;
                            availableWidth -= separatorWidth;
                        }
                        if (innerPrefixWidth > 0) {
                            // The trailing part is placed at the far end of the remaining width.
                            // trimTrailing moves it by the difference between the two measured
                            // texts.
                            int innerOffset = (availableWidth - innerPrefixWidth) + (trimTrailing ? innerPrefixWidth - fontRef.measureText(g, trailingTextPart, leading) : 0);
                            fontRef.drawText(g, trailingTextPart, null, 0, rotation, fontAscent, baseX + (innerOffset * displacementX), baseY);
                            availableWidth -= innerPrefixWidth;
                        }
                    }
                    int contentX = baseX;
                    switch (align) {
                        case 2:
                            contentX += ((availableWidth - lineWidth) / 2) * displacementX;
                            break;
                        case 3:
                            contentX += (availableWidth - lineWidth) * displacementX;
                            break;
                    }
                    int effectiveWidth = lineWidth;
                    if (i == 0 && prefixWidth > 0) {
                        int prefixOffset = 0;
                        if (align == 3) {
                            // At alignment 3 the prefix is pushed to the end of its slot so it
                            // sits against the line text.
                            prefixOffset = prefixWidth - fontRef.measureText(g, prefixText, leading);
                        }
                        fontRef.drawText(g, prefixText, null, 0, rotation, fontAscent, contentX + (prefixOffset * displacementX), baseY);
                        contentX += prefixWidth * displacementX;
                        effectiveWidth -= prefixWidth;
                    }
                    fontRef.drawText(g, lines[i], null, 0, rotation, fontAscent, contentX, baseY);
                    if (i == 0 && suffixWidth > 0) {
                        // effectiveWidth has had the prefix removed, so the suffix starts right
                        // after the drawn line text.
                        int suffixX = contentX + ((effectiveWidth - suffixWidth) * displacementX);
                        int suffixOffset = 0;
                        if (align == 3) {
                            suffixOffset = suffixWidth - fontRef.measureText(g, suffixText, leading);
                        }
                        fontRef.drawText(g, suffixText, null, 0, rotation, fontAscent, suffixX + (suffixOffset * displacementX), baseY);
                    }
                    offset = spaceBottom;
                    // displacementY is -1 at unrotated 270, so lines then advance upward.
                    baseY += lineHeight * displacementY;
                }
            }
            if (rotated != null) {
                rotated.render(g);
            }
        }

        public Rectangle hitTestText(ReportNode node, int x, int y) {
            int textX = x + getLevelCount();
            int textY = y + hasParent();
            // Only single-line fields whose text equals the node path give a hit, and the hit is
            // the whole field box.
            if (lines.length == 1 && lines[0].equals(node.getPath())) {
                return new Rectangle(textX, textY, startThread(), getNode());
            }
            return null;
        }

        public Rectangle findText(String text, int[] matchCounter, int x, int y) {
            int textX = x + getLevelCount();
            int textY = y + hasParent();
            StringBuffer buffer = new StringBuffer();
            // Search text is the lines joined by single spaces. A multi-line field wraps the first
            // line with leadingBorderText + prefixText before it and suffixText + trailingTextPart
            // after it.
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    if (multiLine) {
                        buffer.append(leadingBorderText).append(prefixText);
                    }
                } else {
                    buffer.append(" ");
                }
                buffer.append(lines[i]);
                if (i == 0 && multiLine) {
                    buffer.append(suffixText).append(trailingTextPart);
                }
            }
            // Matching ignores case and treats non-breaking spaces as spaces. A field counts at
            // most once however often the text occurs.
            if (StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(buffer.toString()), text) >= 0) {
                // Skip matches until the requested occurrence is reached.
                if (matchCounter[0] == 0) {
                    // matchCounter is shared across calls. Example: starting at 2, the third
                    // matching field returns its box.
                    return new Rectangle(textX, textY, startThread(), getNode());
                }
                matchCounter[0] = matchCounter[0] - 1;
            }
            return null;
        }

        /**
         * Returns 0 when the point lies outside the field.
         */
        public int getBreakValue(int x, int y) {
            if (containsPoint(x, y)) {
                return ((FormulaRecord) getSection()).getOffset();
            }
            return 0;
        }
    }
}
