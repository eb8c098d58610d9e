package com.torvevia.crystalreports.viewer.core;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The nested record classes read their fields from a RecordReader and report each optional group
 * they manage to read to the page through noteVersion. The page also tracks the current handler,
 * last link, drawer and tables that later records resolve their indices against.
 */
public class CachedPage extends TotallerBase {

    public static final int MODE_5 = 5;

    public static final int MODE_6 = 6;

    private Vector items = new Vector<>();

    private ContentBlock contentBlock;

    private Drawer drawer;

    private RecordTable recordTable;

    private static class TextObject extends ObjectRecord {

        private String text;
        private int    length;
        private boolean leftToRight = true;

        public String getText() {
            return text;
        }

        public int getWidth(Graphics graphics, int limit) {
            return style.stringWidth(graphics, text, length, limit);
        }

        public int getWidth(Graphics graphics, int charCount, int limit) {
            return style.stringWidth(graphics, text.substring(0, charCount), length, limit);
        }

        public int getLength() {
            return length;
        }

        public int getOffset(Graphics graphics, int width) {
            return style.offset(graphics, text, length, width);
        }

        public boolean isLeftToRight() {
            return leftToRight;
        }

        public Boolean getRunDirection() {
            return leftToRight ? TextAttribute.RUN_DIRECTION_LTR : TextAttribute.RUN_DIRECTION_RTL;
        }

        public int draw(Graphics graphics, int x, int y, int position, int limit) {
            style.drawString(graphics, text, getRunDirection(), getOffset(graphics, position), position, limit, x, y);
            return getWidth(graphics, position);
        }

        public TextObject() {
            // empty
        }

        public TextObject(String text, TextRecord currentTextStyle) {
            super(currentTextStyle);
            this.text = text;
        }

        /**
         * The text itself is required: failing to read it returns false. Everything after it is
         * optional. If the trailing fields run out, the record is still accepted with length 0 and
         * left-to-right direction. noteVersion runs only after each group has been read
         * completely.
         */
        boolean readContent(RecordReader parser, CachedPage page) {
            try {
                text = parser.readString();
                try {
                    length = parser.readInteger();
                    page.noteVersion(2048);
                    // Bit 0 set means right-to-left. Only that bit is looked at.
                    leftToRight = (parser.readUnsignedByte() & 1) == 0;
                    // The count is in bits, rounded up to whole bytes: 9 gives 2 bytes and 16
                    // gives 2 bytes. Two blocks of that size follow and are read only to move past
                    // them.
                    int byteCount = (parser.readIndex() + 7) / 8;
                    parser.readFully(new byte[byteCount]);
                    parser.readFully(new byte[byteCount]);
                    page.noteVersion(2304);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class SpecialStartOp extends TextObject {

        @Override
        boolean readContent(RecordReader parser, CachedPage page) {
            // The level is noted before the base read, because the record type itself implies it
            // even when the body turns out short.
            page.noteVersion(2304);
            return super.readContent(parser, page);
        }
    }

    private static class BaseOp extends ObjectRecord {
    }

    private static class ReadEmptyObjectRecord extends BaseOp {

        private ReadEmptyObjectRecord() {
            // empty
        }

        @Override
        boolean readContent(RecordReader parser, CachedPage page) {
            // The level is noted up front; the record type alone implies it.
            page.noteVersion(2304);
            return super.readContent(parser, page);
        }
    }

    private static class EmptyLineRecord extends ObjectRecord {
    }

    private static class ExtendedEndOp extends EmptyLineRecord {

        private ExtendedEndOp() {
            // empty
        }

        @Override
        boolean readContent(RecordReader parser, CachedPage page) {
            // The level is noted up front; the record type alone implies it.
            page.noteVersion(2336);
            return super.readContent(parser, page);
        }
    }

    private static class GraphObject extends NamedObjectRecord {

        private GraphObject() {
            // empty
        }

        /**
         * Only the base fields are required. A missing display name or description still yields
         * true. The description is read only after the display name.
         */
        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                displayName = parser.readString();
                page.noteVersion(1793);
                description = parser.readString();
                page.noteVersion(2128);
            } catch (IOException e) {
                // ignore
            }
            return true;
        }
    }

    private static class SpecialFieldObject extends NamedObjectRecord {

        public static final int KIND_1     = 0x01;

        public static final int KIND_2     = 0x02;

        public static final int KIND_4     = 0x04;

        public static final int KIND_MASK  = 0x04;

        private int             specialKind;

        private SpecialFieldObject() {
            super();
        }

        public int getSpecialKind() {
            return specialKind;
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                // Only the low four bits of the kind byte are kept.
                specialKind = parser.readUnsignedByte() & 0xf;
                try {
                    displayName = parser.readString();
                    page.noteVersion(1793);
                    description = parser.readString();
                    page.noteVersion(2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            // An empty display name is replaced by the generic label and stored in the field.
            // Later calls then return the label without checking again.
            if ((displayName == null) || (displayName.length() == 0)) {
                displayName = labels.specialFieldLabel;
            }
            return super.getText();
        }
    }

    private static class ReadFieldRecord extends NamedObjectRecord {

        public static final int  FLAG_FIRST  = 0x01;

        public static final int  FLAG_SECOND = 0x02;

        public static final int  FLAG_THIRD  = 0x04;

        public static final int  FLAG_FOURTH = 0x04;

        private int              flags;

        public int getSummaryKind() {
            return flags;
        }

        private ReadFieldRecord() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            // The level is noted as soon as the base record loads, before any field of this type
            // is read.
            page.noteVersion(1792);
            try {
                // Only the low four bits of the flags byte are kept.
                flags = parser.readUnsignedByte() & 0xf;
                try {
                    displayName = parser.readString();
                    page.noteVersion(1793);
                    description = parser.readString();
                    page.noteVersion(2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            if ((displayName == null) || (displayName.length() == 0)) {
                displayName = labels.summaryFieldLabel;
            }
            return super.getText();
        }
    }

    private static class ByteStringRecord extends NamedObjectRecord {

        private ByteStringRecord() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                // A single byte precedes the description and is discarded. Here the description is
                // required: a short read returns false.
                parser.readUnsignedByte();
                description = parser.readString();
                page.noteVersion(2128);
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class NamedStringRecord extends NamedObjectRecord {

        private NamedStringRecord() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                // This byte is skipped just as in ByteStringRecord; the description is required.
                parser.readUnsignedByte();
                description = parser.readString();
                page.noteVersion(2128);
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class FormulaFieldObject extends NamedObjectRecord {

        private FormulaFieldObject() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                displayName = parser.readString();
                page.noteVersion(1793);
                description = parser.readString();
                page.noteVersion(2128);
            } catch (IOException e) {
                // ignore
            }
            return true;
        }

        @Override
        public String getText() {
            if ((displayName == null) || (displayName.length() == 0)) {
                displayName = labels.formulaFieldLabel;
            }
            return super.getText();
        }
    }

    private static class LineObject extends NamedObjectRecord {

        private boolean bold;

        private boolean italic;

        private boolean underline;

        private boolean alternateTitle;

        private Color   colour;

        private int     lineWidth;

        private int     lineStyle;

        private LineObject() {
            super();
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isItalic() {
            return italic;
        }

        public boolean isUnderline() {
            return underline;
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                // Bits 0 to 3 give bold, italic, underline and the alternate-title choice. Higher
                // bits are ignored.
                int flags = parser.readUnsignedByte();
                bold = (flags & 1) != 0;
                italic = (flags & 2) != 0;
                underline = (flags & 4) != 0;
                alternateTitle = ((flags & 8) != 0);
                // Colour, width and style are required. The name and description that follow are
                // optional.
                colour = parser.readColor();

                lineWidth = parser.readIndex();

                lineStyle = parser.readIndex();

                try {
                    displayName = parser.readString();
                    page.noteVersion(1793);
                    description = parser.readString();
                    page.noteVersion(2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            if ((displayName == null) || (displayName.length() == 0)) {
                // The alternate title bit picks which default label replaces an empty display
                // name.
                if (alternateTitle) {
                    displayName = labels.alternateLineLabel;
                } else {
                    displayName = labels.lineLabel;
                }
            }
            return super.getText();
        }
    }

    private static class DatabaseFieldObject extends NamedObjectRecord {

        private String text;

        private DatabaseFieldObject() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                text = parser.readString();
                try {
                    displayName = parser.readString();
                    page.noteVersion(1793);
                    description = parser.readString();
                    page.noteVersion(2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        @Override
        public String getText() {
            if ((displayName == null) || (displayName.length() == 0)) {
                displayName = labels.databaseFieldLabel;
            }
            return super.getText();
        }
    }

    private static class ParameterFieldObject extends NamedObjectRecord {

        private String parameterName;

        private ParameterFieldObject() {
            super();
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                parameterName = parser.readString();
                try {
                    displayName = parser.readString();
                    page.noteVersion(1793);
                    description = parser.readString();
                    page.noteVersion(2128);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        public String getParameterName() {
            return parameterName;
        }

        @Override
        public String getText() {
            if ((displayName == null) || (displayName.length() == 0)) {
                // The default text carries the parameter name, so two unnamed parameters stay
                // distinguishable.
                displayName = labels.parameterFieldLabel + ": " + parameterName;
            }
            return super.getText();
        }
    }

    private static class BitmapImageObject extends ImageRecord {

        private byte[] imageBytes = null;

        private BitmapImageObject() {
            super();
        }

        /**
         * Reads the raw bitmap bytes. On failure imageBytes keeps its previous value and
         * createImage2 may return null.
         */
        boolean readBitmap(RecordReader parser, CachedPage page) {
            try {
                imageBytes = parser.readBytes();
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

        /**
         * Decodes lazily from the stored bytes. Returns null when none were read or when decoding
         * throws IOException.
         */
        @Override
        protected Image createImage2() {
            try {
                if (imageBytes == null) {
                    return null;
                }
                DeviceIndependentBitmap dib = new DeviceIndependentBitmap(imageBytes);
                if (dib == null) {
                    return null;
                }
                // Width and height are set only after a successful decode, so a failed decode
                // leaves the earlier values in place.
                imageWidth = dib.getWidth();
                imageHeight = dib.getHeight();
                return dib.getImage();
            } catch (IOException e) {
                // ignore
            }
            return null;
        }
    }

    private static class DrawingStyleOp extends EPRecord {

        private DrawingStyleOp() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.noteVersion(1793);
            // Both values are read before anything is applied. A short record therefore leaves the
            // page context unchanged.
            int flags;
            short borderThickness;
            try {
                flags = parser.readUnsignedByte();
                borderThickness = parser.readShort();
            } catch (IOException e) {
                return false;
            }
            // Only bit 0 of the flags byte controls transparency.
            page.getContext().setTransparent((flags & 1) == 1);
            page.getContext().setBorderThickness(borderThickness);
            return true;
        }
    }

    private static class PageStartRecord extends EPRecord {

        private PageStartRecord() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.noteVersion(2128);
            return true;
        }
    }

    private static class BeginBlockOp extends EPRecord {

        private BeginBlockOp() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.noteVersion(2304);
            return true;
        }
    }

    private static class ClosePageRecord extends EPRecord {

        private ClosePageRecord() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.noteVersion(2336);
            return true;
        }
    }

    private static class ActionHandler extends EPRecord {

        private int                x;

        private int                y;

        private int                width;

        private int                height;

        private Color              backColor;

        private int                layoutFlags;

        private boolean            transparent;

        private ColumnRecord       linkedFormat;

        public static final int    FLAG_NONE = 0x00;

        public static final int    FLAG_BIT0 = 0x01;

        public static final int    FLAG_BIT1 = 0x02;

        public static final int    FLAG_BIT2 = 0x04;

        public static final int    FLAG_BIT3 = 0x08;

        public static final int    FLAG_BIT4 = 0x10;

        public static final int    FLAG_BIT5 = 0x20;

        public static final int    FLAG_BIT6 = 0x40;

        public static final int    FLAG_BIT7 = 0x80;

        private Vector             objects   = new Vector<>();

        public int getLevelCount() {
            return x;
        }

        public int hasParent() {
            return y;
        }

        public int startThread() {
            return width;
        }

        public int getNode() {
            return height;
        }

        public Color getBackColor() {
            return backColor;
        }

        public ColumnRecord getLinkedFormat() {
            return linkedFormat;
        }

        /**
         * The ranges are half-open: with x 10 and width 5, points 10 to 14 are inside and 15 is
         * not.
         */
        public boolean containsLocalPoint(int x, int y) {
            x -= this.x;
            y -= this.y;
            return (0 <= x) && (x < width) && (0 <= y) && (y < height);
        }

        public int getLayoutFlags() {
            return layoutFlags;
        }
        
        /**
         * This is true when layout bit 0 or bit 1 is set, after bit 7 was stripped in load.
         */
        public boolean isTransparent() {
            return ((layoutFlags & 1) != 0) || ((layoutFlags & 2) != 0);
        }

        public void addObject(ReportObject objOffset) {
            objects.addElement(objOffset);
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            try {
                x = parser.readInteger();
                y = parser.readInteger();
                width = parser.readInteger();
                height = parser.readInteger();
                backColor = parser.readColor();
                layoutFlags = parser.readUnsignedByte();
                // Bit 7 of the layout byte is split off into transparent and cleared. The
                // comparisons below therefore see only the low seven bits.
                transparent = (layoutFlags & 0x80) != 0;
                layoutFlags &= ~0x80;
                // Layout values 1 and 2 are followed by a group index, which is resolved against
                // the last record. That record must already exist.
                if ((layoutFlags == 1) || (layoutFlags == 2)) {
                    linkedFormat = page.getLastRecord().getGroup(parser.readIndex());
                }
                // Optional tail. Two indices and then a third are skipped, each group noting its
                // level. A set bit 0 in the flags byte brings another group index, which replaces
                // linkedFormat. Running out here keeps what was read so far.
                try {
                    parser.readIndex();
                    parser.readIndex();
                    page.noteVersion(2128);
                    parser.readIndex();
                    page.noteVersion(2336);
                    int flags = parser.readUnsignedByte();
                    if ((flags & 1) != 0) {
                        linkedFormat = page.getLastRecord().getGroup(parser.readIndex());
                    }
                    page.noteVersion(2816);
                } catch (IOException e) {
                    // ignore
                }
            } catch (IOException e) {
                return false;
            }

            // The handler is registered and made current only after the required fields loaded.
            // Records that follow attach to it until a ClearActionRecord arrives.
            page.getLastLink().add(this);
            page.setCurrentHandler(this);
            return true;
        }

        public void paint(Graphics graphics, int relX, int y, Rectangle clipRect) {
            // Child objects store positions relative to this handler, so its offset is added once
            // here and passed down.
            int absX = relX + this.x;
            int absY = y + this.y;
            Enumeration e = objects.elements();
            while (e.hasMoreElements()) {
                ReportObject label = (ReportObject) e.nextElement();
                if (label.intersects(graphics, absX, absY, clipRect) && label.isSuppressed()
                        && ((label.getFormat() == null) || label.getFormat().isClipped())) {
                    label.paint(graphics, absX, absY, clipRect);
                }
            }
        }

        public void paintBackground(Graphics graphics, int relX, int relY) {
            if (backColor != null) {
                // Both corners are converted to pixels and then subtracted, rather than converting
                // the size. With relX 100, x 20 and width 50, the edges come from 120 and 170. The
                // += means the end corner builds on the shifted origin.
                int startX = GraphicsUtil.toPixels(graphics, relX += this.x);
                int startY = GraphicsUtil.toPixels(graphics, relY += this.y);
                graphics.setColor(backColor);
                int endX = GraphicsUtil.toPixels(graphics, relX + width);
                int endY = GraphicsUtil.toPixels(graphics, relY + height);
                graphics.fillRect(startX, startY, endX - startX, endY - startY);
            }
        }

        public Rectangle getNodeBounds(ReportNode summaryNode, int absX, int absY, boolean actionOnly) {
            // There are no bounds unless a linked group exists and it matches the node's indices.
            // In action-only mode the layout value must also be exactly 1.
            if (linkedFormat == null) {
                return null;
            }
            if ((actionOnly) && (layoutFlags != 1)) {
                return null;
            }
            if (summaryNode.compareIndices(linkedFormat.getValues()) != 0) {
                return null;
            }
            absX += this.x;
            absY += this.y;
            // Objects are searched from last to first, so later objects take precedence. If none
            // reports bounds, the handler's own rectangle is returned.
            for (int i = objects.size() - 1; i >= 0; i--) {
                Rectangle r = ((ReportObject) objects.elementAt(i)).getNodeBounds(summaryNode, absX, absY);
                if (r != null) {
                    return r;
                }
            }
            return new Rectangle(absX, absY, width, height);
        }

        /**
         * countRef[0] is the number of matches still to skip. Each match found decrements it, and
         * the match that finds it at 0 is returned. With 2, the third match is returned. The count
         * stays shared across calls, so the search continues over following handlers.
         */
        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            int absX = relX + this.x;
            int absY = relY + this.y;
            Enumeration e = objects.elements();
            while (e.hasMoreElements()) {
                ReportObject label = (ReportObject) e.nextElement();
                Rectangle r = label.findText(text, countRef, absX, absY);
                if (r != null) {
                    if (countRef[0] == 0) {
                        return r;
                    }
                    countRef[0]--;
                }
            }
            return null;
        }

        public ReportObject hitTestObject(int relX, int relY) {
            if (!containsLocalPoint(relX, relY)) {
                return null;
            }
            // The test above works in the parent's frame. Children are then tested in the
            // handler's own frame, from last to first.
            relX -= this.x;
            relY -= this.y;
            for (int i = objects.size() - 1; i >= 0; i--) {
                ReportObject obj = (ReportObject) objects.elementAt(i);
                if (obj.containsPoint(relX, relY)) {
                    return obj;
                }
            }
            return null;
        }

        private ActionHandler() {
            // empty
        }
    }

    private static class ClearActionRecord extends EPRecord {

        private ClearActionRecord() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            // This detaches the current handler, so later objects are no longer attached to it.
            page.setCurrentHandler((ActionHandler) null);
            return true;
        }
    }

    private static class ReportObject extends EPRecord {

        boolean       hasLeftFlag;
        boolean       hasRightFlag;
        boolean       suppressed;
        boolean       hasSpecialData;
        private boolean hasChildren;
        CellFormat    format;
        BorderFormat  body;
        NamedObjectRecord        section;
        int           x;
        int           y;
        private int width;
        private int   height;
        String        nameOverride;
        String        textOverride;
        private ClosePageRecord child;

        public boolean isSuppressed() {
            return suppressed;
        }

        public CellFormat getFormat() {
            return format;
        }

        public BorderFormat getBody() {
            return body;
        }

        public NamedObjectRecord getSection() {
            return section;
        }

        public int getLevelCount() {
            return x;
        }

        public int hasParent() {
            return y;
        }

        public int startThread() {
            return width;
        }

        public void setWidth(int wdh) {
            this.width = wdh;
        }

        public int getNode() {
            return height;
        }

        public void setHeight(int hgt) {
            this.height = hgt;
        }

        public boolean containsPoint(int relX, int relY) {
            relX -= x;
            relY -= y;
            return (0 <= relX) && (relX < width) && (0 <= relY) && (relY < height);
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            try {
                // Bits 0x01 and 0x02 are the left and right edge flags, 0x04 means explicit
                // coordinates follow, 0x08 is the suppressed flag, and 0x10 means a child record
                // follows.
                int flags = parser.readUnsignedByte();
                hasLeftFlag = (flags & 0x01) != 0;
                hasRightFlag = (flags & 0x02) != 0;
                boolean explicitCoords = (flags & 0x04) != 0;
                suppressed = (flags & 0x08) != 0;
                hasChildren = (flags & 0x10) != 0;
                format = page.getLayer(parser.readIndex());
                body = page.getField(parser.readIndex());
                // Resolving the section needs the page's last record. Without explicit
                // coordinates, the geometry is copied from this section.
                section = page.getLastRecord().getChild(parser.readIndex());
                if (explicitCoords) {
                    x = parser.readInteger();
                    y = parser.readInteger();
                    width = parser.readInteger();
                    height = parser.readInteger();
                } else {
                    x = section.getLevelCount();
                    y = section.hasParent();
                    width = section.startThread();
                    height = section.getNode();
                }
            } catch (IOException e) {
                return false;
            }
            // The object is handed to the drawer only when every required field was read.
            page.getDrawer().add(this);
            return true;
        }

        // skips the stored value, whose size depends on the section's value kind
        void skipSpecialData(RecordReader parser, CachedPage page) throws IOException {
            // Skips a stored value whose size depends on the section's kind. Kinds 0 to 1 take one
            // byte, 2, 3 and 8 take two, 4, 5, 9 and 10 take four, 6 and 7 take a double, 11 to 13
            // take a string, and 15 takes two ints. Any other kind reads nothing. The section must
            // be a FormulaRecord. Only ExtendedBlockRecord sets hasSpecialData.
            if (hasSpecialData) {
                int kind = ((FormulaRecord) getSection()).getKind();
                switch (kind) {
                    case 0:
                        parser.readByte();
                        break;
                    case 1:
                        parser.readUnsignedByte();
                        break;
                    case 2:
                        parser.readShort();
                        break;
                    case 3:
                        parser.readUnsignedShort();
                        break;
                    case 4:
                        parser.readInt();
                        break;
                    case 5:
                        parser.readInt();
                        break;
                    case 6:
                    case 7:
                        parser.readDouble();
                        break;
                    case 8:
                        parser.readShort();
                        break;
                    case 9:
                    case 10:
                        parser.readInt();
                        break;
                    case 11:
                    case 12:
                    case 13:
                        parser.readString();
                        break;
                    case 15:
                        parser.readInt();
                        parser.readInt();
                        break;
                    default:
                        break;
                }
                page.noteVersion(2048);
            }
        }
        
        boolean readChildren(RecordReader parser, CachedPage page) throws IOException {
            if (hasChildren) {
                // The next record is read in full and cast to ClosePageRecord. A record of another
                // type throws ClassCastException, and a null result makes the caller fail.
                child = (ClosePageRecord) page.readRecord(parser);
                if (child == null) {
                    return false;
                }
                page.noteVersion(2336);
            }
            return true;
        }
        
        public String getName() {
            // A non-empty override wins; otherwise the section's text, with its default label, is
            // used.
            if ((nameOverride != null) && (nameOverride.length() > 0)) {
                return nameOverride;
            }
            return section.getText();
        }

        public boolean hasText() {
            return (textOverride != null) && (textOverride.length() != 0);
        }

        public String getText() {
            return textOverride;
        }

        public void paint(Graphics graphics, int relX, int relY, Rectangle clipRect) {
            if (body != null) {
                relX += this.x;
                relY += this.y;
                // Each side edge is drawn when its flag is clear, or when the format is visible
                // regardless of the flag.
                body.paint(graphics, relX, relY, width, height, (!hasLeftFlag) || format.visible, (!hasRightFlag)
                        || format.visible);
            }
        }

        @Override
        public boolean intersects(Graphics graphics, int relX, int relY, Rectangle clipRect) {
            // Objects without a body fall back to the base hit test. Otherwise the body decides,
            // using this object's offset and size.
            if (body == null) {
                return super.intersects(graphics, relX, relY, clipRect);
            }
            relX += this.x;
            relY += this.y;
            return body.intersects(graphics, relX, relY, width, height, clipRect);
        }

        public Rectangle getNodeBounds(ReportNode summaryNode, int absX, int absY) {
            return null;
        }

        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            return null;
        }

        public int hitTest(int relX, int relY) {
            return 0;
        }

        private ReportObject() {
            // empty
        }
    }

    private static class EmptyOp extends EPRecord {

        private EmptyOp() {
            // empty
        }
    }

    private static class BoxRecord extends EPRecord {

        private BoxRecord() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.getLastPageItem().add(this);
            return true;
        }
    }

    private static class ColumnRecord2 extends ViewerOpBase {

        private ColumnRecord2() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            page.noteVersion(2304);
            return super.load(parser, page);
        }
    }

    private static class FramedObject extends ReportObject {

        private int       textX;

        private int       textY;

        int               textFlags;

        private FramedObject() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                textX = parser.readIndex();
                textY = parser.readIndex();
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
        
        @Override
        public void paint(Graphics graphics, int relX, int relY, Rectangle clipRect) {
            // The border is drawn first, then the section's sub-table at the object's absolute
            // origin, rotated by the format. The section must be a TableObjectRecord and the
            // format must not be null.
            super.paint(graphics, relX, relY, clipRect);
            ((TableObjectRecord) getSection()).getSubTable().paint(graphics, textX, textY, textFlags, relX + getLevelCount(), relY + hasParent(),
                    startThread(), getNode(), getFormat().getRotation());
        }
        

        @Override
        public Rectangle findText(String text, int[] countRef, int relX, int relY) {
            // The search is delegated to the sub-table at the object's absolute origin and size.
            // The shared countRef carries the number of matches still to skip.
            return ((TableObjectRecord) getSection()).getSubTable().findText(text, countRef, relX + getLevelCount(), relY + hasParent(), startThread(), getNode());
        }
        
    }

    private static class FlaggedBorderReader extends RectangleObject {

        private int borderWidth;

        private FlaggedBorderReader() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                borderWidth = parser.readIndex();
                try {
                    // The visibility byte is optional. If it is missing, visible keeps whatever
                    // the base load left.
                    visible = (parser.readUnsignedByte() & 1) != 0;
                    page.noteVersion(1793);
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }

    }

    private static class ExtendedBlockRecord extends BoxBase {

        private int left;

        private int offsetY;

        private ExtendedBlockRecord() {
            // empty
        }

        @Override
        public boolean load(RecordReader parser, CachedPage page) {
            if (!super.load(parser, page)) {
                return false;
            }
            try {
                left = parser.readIndex();
                offsetY = parser.readIndex();
                try {
                    // From here on everything is optional. Overrides, extra value, special data
                    // and a child record are read in this exact order, because skipSpecialData and
                    // readChildren consume bytes that must follow the flag byte.
                    nameOverride = parser.readString();
                    textOverride = parser.readString();
                    page.noteVersion(1793);
                    extraValue = parser.readInteger();
                    // Bit 0 controls whether skipSpecialData consumes a value at all.
                    hasSpecialData = (parser.readUnsignedByte() & 1) != 0;
                    skipSpecialData(parser, page);
                    page.noteVersion(2048);
                    // A missing or unreadable child record fails the whole record. Running out of
                    // bytes earlier in this block does not.
                    if (readChildren(parser, page)) {
                        return true;
                    }
                    return false;
                } catch (IOException e) {
                    // ignore
                }
                return true;
            } catch (IOException e) {
                // ignore
            }
            return false;
        }
    }

    private static class FieldRecord extends CellRecord {

        private FieldRecord() {
            // empty
        }

    }

}
