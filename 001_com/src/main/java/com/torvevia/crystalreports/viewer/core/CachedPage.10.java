package com.torvevia.crystalreports.viewer.core;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.Utilities.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CachedPage extends TotallerBase {
    public static final int KIND_LINE = 0x5;
    public static final int FLAG_B = 0x6;
    private Vector objectList = new Vector();
    private Vector sectionList = new Vector();
    private Vector recordList = new Vector();
    private PageStyle pageStyle;
    private ContainerBase container;

    private static class NullRecord extends EPRecord {

    }

    private static class MarkerRecord extends EPRecord {

    }

    private static class CrossTabContainer extends ContainerBase {

    }

    private static class TopLevelContainer extends ContainerBase {

    }

    private static class ContainerBase extends EPRecord {
        private int startPage;
        private int pageCount;
        private Vector children = new Vector();
        private Vector groups = new Vector();
        private LayerList backgrounds = new LayerList();

        public void addChild(NamedObjectRecord namedobjectrecord) {
            children.addElement(namedobjectrecord);
        }

        public int childCount() {
            return children.size();
        }

        public NamedObjectRecord getChild(int i) {
            return (NamedObjectRecord) children.elementAt(i);
        }

        public void addGroup(ColumnRecord columnrecord) {
            groups.addElement(columnrecord);
        }

        public int groupCount() {
            return groups.size();
        }

        public ColumnRecord getGroup(int i) {
            return (ColumnRecord) groups.elementAt(i);
        }

        public int backgroundCount() {
            return backgrounds.size();
        }

        public void addBackground(ImageRecord2 imagerecord2) {
            backgrounds.add(imagerecord2);
        }

        public ImageRecord2 getBackground(int i) {
            return backgrounds.getLayerAt(i);
        }

        /**
         * The page's container is replaced only after both numbers were read; on failure the page
         * keeps its previous container.
         */
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            try {
                startPage = recordreader.readNumber();
                pageCount = recordreader.readNumber();
            } catch (IOException ioexception) {
                return false;
            }
            cachedpage.setContainer(this);
            return true;
        }

        /**
         * Only FormulaRecords marked as bookmark or anchor are collected. The first entry for a
         * name is kept and later duplicates are ignored. Names and values must be non-null, since
         * Hashtable rejects null.
         */
        public void collectBookmarks(Hashtable hashtable) {
            Enumeration enumeration = children.elements();
            do {
                if (!enumeration.hasMoreElements()) {
                    break;
                }
                NamedObjectRecord namedobjectrecord = (NamedObjectRecord) enumeration.nextElement();
                if (namedobjectrecord instanceof FormulaRecord) {
                    FormulaRecord formularecord = (FormulaRecord) namedobjectrecord;
                    if ((formularecord.isBookmark() || formularecord.isAnchor())
                            && !hashtable.containsKey(formularecord.getName()))
                        hashtable.put(formularecord.getName(), formularecord.getValue());
                }
            } while (true);
        }
    }

    private static class CrossTabExitRecord extends EPRecord {

    }

    private static class SectionObject extends SectionContainer {
        private static final int WIDTH_HEIGHT_MARGIN = 4;
        private Errors format;
        private Owner context;
        private int width;
        private int height;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int style;
        private int borderWidth;
        private boolean hasLeftBorder;
        private boolean hasTopBorder;
        private boolean hasRightBorder;
        private boolean hasBottomBorder;
        private int flags;
        private int columnWidth;
        private int columnHeight;

        public int startThread() {
            return width;
        }

        public int getNode() {
            return height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public int getStyle() {
            return style;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public boolean hasLeftBorder() {
            return hasLeftBorder;
        }

        public boolean hasTopBorder() {
            return hasTopBorder;
        }

        public boolean hasRightBorder() {
            return hasRightBorder;
        }

        public boolean hasBottomBorder() {
            return hasBottomBorder;
        }

        public int getColumnWidth() {
            return columnWidth;
        }

        public int getColumnHeight() {
            return columnHeight;
        }

        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            // super.read adds this section to the page before any field is read.
            if (!super.read(recordreader, cachedpage))
                return false;
            format = cachedpage.getErrors();
            context = cachedpage.getContext();
            try {
                width = recordreader.readMeasure();
                height = recordreader.readMeasure();
                left = recordreader.readMeasure();
                top = recordreader.readMeasure();
                right = recordreader.readMeasure();
                bottom = recordreader.readMeasure();
                style = recordreader.readMeasure();
                borderWidth = recordreader.readMeasure();
                // Bit 0 is left, bit 1 top, bit 2 right and bit 3 bottom; higher bits are ignored.
                // For example, 0x05 gives left and right borders.
                int borders = recordreader.readUnsignedByte();
                hasLeftBorder = (borders & 0x01) != 0;
                hasTopBorder = (borders & 0x02) != 0;
                hasRightBorder = (borders & 0x04) != 0;
                hasBottomBorder = (borders & 0x08) != 0;
                flags = recordreader.readNumber();
                // If either column measure is missing, both fall back to the full section size, so
                // getColumnCount returns 1 and drawColumn covers the whole width. The state value
                // is set only when both measures were read.
                try {
                    columnWidth = recordreader.readMeasure();
                    columnHeight = recordreader.readMeasure();
                    cachedpage.setStateValue(1793);
                } catch (IOException e) {
                    // older records carry no column size
                    columnWidth = width;
                    columnHeight = height;
                }
            } catch (IOException e) {
                return false;
            }
            // The section is registered as the page section only after every field was read, and
            // refresh lets the viewer pick it up.
            cachedpage.setPageSection(this);
            cachedpage.refresh();
            return true;
        }

        /**
         * The page size includes the margins: width 600 with left 50 and right 50 spans 700 units
         * before scaling.
         */
        public void draw(Graphics g, int tx, int ty, Rectangle bounds) {
            final int l = DeviceScale.toDevice(g, tx);
            final int t = DeviceScale.toDevice(g, ty);
            final int rw = DeviceScale.toDevice(g, width + left + right);
            final int rh = DeviceScale.toDevice(g, top + height + bottom);

            // Four rectangles, each one pixel larger, offset by the margin constant, form a shadow
            // to the right and bottom. They are drawn before the white fill so the fill hides the
            // part under the page.
            g.setColor(ColorUtil.slightlyDarker(Color.gray));
            for (int i = 0; i < WIDTH_HEIGHT_MARGIN; ++i) {
                g.drawRect(l + WIDTH_HEIGHT_MARGIN, t + WIDTH_HEIGHT_MARGIN, rw
                        - WIDTH_HEIGHT_MARGIN + i, rh - WIDTH_HEIGHT_MARGIN + i);
            }
            g.setColor(Color.white);
            g.fillRect(l, t, rw, rh);
            g.setColor(Color.black);
            g.drawRect(l, t, rw - 1, rh - 1);

            // The margins are added only after the paper is drawn, so they offset the content and
            // not the sheet.
            tx += left;
            ty += top;
            // A section stays invisible until SectionEndHandler marks it visible. Until then only
            // the loading text is shown, 5 and 15 device pixels inside the content origin.
            if (isVisible())
                super.draw(g, tx, ty, bounds);
            else {
                g.setColor(Color.lightGray);
                g.setFont(new Font("Dialog", Font.ITALIC, 10));
                g.drawString(format.loadingText, DeviceScale.toDevice(g, tx) + 5,
                        DeviceScale.toDevice(g, ty) + 15);
            }
        }

        /**
         * columnWidth must be nonzero. Integer division drops a partial column: width 700 with
         * columnWidth 200 gives 3.
         */
        public int getColumnCount() {
            return width / columnWidth;
        }

        /**
         * Shifts the report left by the column's start so that column col lands at tx. For
         * example, columnWidth 200 and col 2 give x_loc 400, so content from 400 to 600 is drawn
         * at the column origin.
         */
        public void drawColumn(Graphics g, int tx, int ty, int col) {
            if (!isVisible())
                return;
            g.clipRect(0, 0, 0x7FFF, 0x7FFF);
            tx += left;
            ty += top;

            int x_loc = columnWidth * col;
            int rwidth = columnWidth;

            g.translate(DeviceScale.toDevice(g, tx - x_loc), DeviceScale.toDevice(g, ty));
            int l = DeviceScale.toDevice(g, x_loc);
            // The clip width is the difference of two converted edges, not a converted width. This
            // column's right edge then equals the next column's left edge in device pixels, so
            // adjacent columns meet without gaps or overlap from rounding.
            g.clipRect(l, 0, DeviceScale.toDevice(g, x_loc + rwidth) - l, 0x7FFF);

            // The height of 100000 makes the bounds effectively unlimited vertically, so only the
            // horizontal range limits which objects are drawn.
            Rectangle rect = new Rectangle(x_loc, 0, rwidth, 100000);
            super.draw(g, 0, 0, rect);
        }

        public Rectangle findNode(ReportNode reportnode, boolean flag) {
            Enumeration enumeration = objectElements();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                Rectangle rectangle = ((ActionHandler) enumeration
                        .nextElement()).locateNode(reportnode, left, top, flag);
                if (rectangle != null)
                    return rectangle;
            } while (true);
            return null;
        }

        public Rectangle findText(String s, int ai[]) {
            return super.findText(s, ai, left, top);
        }

        public Rectangle getBounds(int i) {
            return super.getObjectBounds(i, left, top);
        }

        public int getCharOffset(int x, int y) {
            int offset[] = null;
            // offset stays null when there is no selection path.
            if (context.getSelectionPath() != null)
                offset = context.getSelectionPath().getIndices();

            int i;
            // Hit tests work in section-local coordinates, so the page margins are removed first.
            x -= left;
            y -= top;
            // Objects are scanned from last to first, so the topmost object wins. The first object
            // with a hit sub-object decides the answer. A result of 1 is reported only for a
            // transparent object whose item is not in the selection path; otherwise it becomes 0.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null) {
                        int k = formatobject.hitTestResult(x
                                - actionhandler.getLevelCount(), y
                                - actionhandler.hasParent());
                        return k == 1
                                && (!actionhandler.isTransparent()
                                || UrlEncodingUtil.contains(actionhandler
                                        .getLinkedFormat().getPageItemCount(),
                                        offset)) ? 0 : k;
                    }
                }
            }
            // This is the fallback when no sub-object was hit: any transparent object under the
            // point whose item is outside the selection path yields 2.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler1 = getObject(i);
                if (actionhandler1.containsLocalPoint(x, y)
                        && actionhandler1.isTransparent()
                        && !UrlEncodingUtil.contains(actionhandler1
                                .getLinkedFormat().getPageItemCount(), offset))
                    return 2;
            }

            return 0;
        }

        public ReportNode findObjectAt(int x, int y) {

            int offset[] = null;
            if (context.getSelectionPath() != null)
                offset = context.getSelectionPath().getIndices();

            int i;
            x -= left;
            y -= top;
            // Only transparent objects are considered here. A node is built only for result 1 on
            // an item outside the selection path; any other hit returns null without trying lower
            // objects.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)
                        && actionhandler.isTransparent()) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null) {
                        int k = formatobject.hitTestResult(x
                                - actionhandler.getLevelCount(), y
                                - actionhandler.hasParent());
                        return k != 1
                                || !actionhandler.isTransparent()
                                || UrlEncodingUtil.contains(actionhandler
                                        .getLinkedFormat().getPageItemCount(),
                                        offset) ? null
                                : new ReportNode(actionhandler.getLinkedFormat()
                                        .getPageStyle(), actionhandler
                                        .getLinkedFormat().getPageItemCount(),
                                        context);
                    }
                }
            }

            // If no sub-object was hit, the topmost transparent object under the point whose item
            // is outside the selection path gives the node.
            for (i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler1 = getObject(i);
                if (actionhandler1.containsLocalPoint(x, y)
                        && actionhandler1.isTransparent()
                        && !UrlEncodingUtil.contains(actionhandler1.getLinkedFormat()
                                .getPageItemCount(), offset))
                    return new ReportNode(actionhandler1.getLinkedFormat()
                            .getPageStyle(), actionhandler1.getLinkedFormat()
                            .getPageItemCount(), context);
            }

            return null;
        }

        public ReportSource findHyperlinkAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null) {
                        int k = formatobject.hitTestResult(x
                                - actionhandler.getLevelCount(), y
                                - actionhandler.hasParent());
                        // The topmost object with a hit sub-object decides the result. Any result
                        // other than 5 or 6 ends the search, so objects below it are never tried.
                        if (k != 5 && k != 6)
                            break;
                        // A sub-object returning 5 or 6 must be a HyperlinkTextObject whose field
                        // ref is a ParameterFieldObject; otherwise these casts throw
                        // ClassCastException. The point passed on is section-local.
                        return new ReportSource(
                                ((ParameterFieldObject) formatobject.getFieldRef())
                                        .getParameterName(),
                                ((HyperlinkTextObject) formatobject).getText2(),
                                style, UrlEncodingUtil.encode(context.getSelectionPath()),
                                new Point(x, y),
                                ((HyperlinkTextObject) formatobject).getLevel(),
                                context);
                    }
                }
            }

            return null;
        }

        public String getTextAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null)
                        return formatobject.getName();
                }
            }

            return null;
        }

        public boolean hasTooltipAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null)
                        return formatobject.hasText();
                }
            }

            return false;
        }

        public String getNameAt(int x, int y) {
            x -= left;
            y -= top;
            for (int i = objectCount(); --i >= 0;) {
                ActionHandler actionhandler = getObject(i);
                if (actionhandler.containsLocalPoint(x, y)) {
                    ReportObject formatobject = actionhandler.hitTestObject(x, y);
                    if (formatobject != null)
                        return formatobject.getText();
                }
            }

            return null;
        }
    }

    private static class SectionContainer extends EPRecord {
        private boolean visible;
        private boolean selected;
        private Vector objects = new Vector();
        private Vector overlays = new Vector();

        public Enumeration overlayElements() {
            return overlays.elements();
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean flag) {
            visible = flag;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean flag) {
            selected = flag;
        }

        public void addObject(ActionHandler actionhandler) {
            objects.addElement(actionhandler);
        }

        public int objectCount() {
            return objects.size();
        }

        public ActionHandler getObject(int i) {
            return (ActionHandler) objects.elementAt(i);
        }

        public Enumeration objectElements() {
            return objects.elements();
        }

        public void addOverlay(PageRegionRecord pageregionrecord) {
            overlays.addElement(pageregionrecord);
        }

        /**
         * Every section registers itself with the page as soon as reading starts, before any
         * subclass data is read.
         */
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            cachedpage.addSection(this);
            return true;
        }

        public void draw(Graphics g, int tx, int ty, Rectangle bounds) {
            // backgrounds first, then borders, fills and finally the objects themselves
            final Enumeration objects2 = objects.elements();
            while (objects2.hasMoreElements()) {
                final ActionHandler aobj = (ActionHandler) objects2
                        .nextElement();
                // Objects outside the bounds are skipped in every pass.
                if (aobj.isVisibleIn(g, tx, ty, bounds)) {
                    aobj.paintBackground(g, tx, ty);
                }
            }

            final Enumeration overlays2 = overlays.elements();
            while (overlays2.hasMoreElements()) {
                final PageRegionRecord pageregionrecord = (PageRegionRecord) overlays2
                        .nextElement();
                // Only ReadBorderRecord overlays are drawn in this pass and only ReadFillRecord in
                // the next, so other overlay kinds are never drawn here. Fills come after borders
                // and cover them where they overlap.
                if (pageregionrecord instanceof ReadBorderRecord
                        && pageregionrecord.isVisibleIn(g, tx, ty, bounds)) {
                    pageregionrecord.draw(g, tx, ty, bounds);
                }
            }

            final Enumeration overlays3 = overlays.elements();
            while (overlays3.hasMoreElements()) {
                PageRegionRecord pageregionrecord = (PageRegionRecord) overlays3
                        .nextElement();
                if (pageregionrecord instanceof ReadFillRecord
                        && pageregionrecord.isVisibleIn(g, tx, ty, bounds)) {
                    pageregionrecord.draw(g, tx, ty, bounds);
                }
            }

            final Enumeration objects3 = objects.elements();
            while (objects3.hasMoreElements()) {
                final ActionHandler aobj = (ActionHandler) objects3
                        .nextElement();
                if (aobj.isVisibleIn(g, tx, ty, bounds)) {
                    aobj.draw(g, tx, ty, bounds);
                }
            }
        }

        /**
         * ai[0] is decremented in place, so the remaining skip count carries over to the caller's
         * next section. With ai[0] = 2, the third match is returned. Each object contributes at
         * most one rectangle per call.
         */
        public Rectangle findText(String s, int ai[], int i, int j) {
            Enumeration enumeration = objectElements();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                ActionHandler actionhandler = (ActionHandler) enumeration
                        .nextElement();
                Rectangle rectangle = actionhandler.findText(s, ai, i, j);
                if (rectangle != null) {
                    // ai[0] counts the matches still to skip
                    if (ai[0] == 0)
                        return rectangle;
                    ai[0]--;
                }
            } while (true);
            return null;
        }

        /**
         * This uses the same object origin, getLevelCount and hasParent, that the hit tests
         * subtract, offset by the section margins j and k.
         */
        public Rectangle getObjectBounds(int i, int j, int k) {
            ActionHandler actionhandler = getObject(i);
            return new Rectangle(j + actionhandler.getLevelCount(), k
                    + actionhandler.hasParent(), actionhandler.startThread(),
                    actionhandler.getNode());
        }
    }

    private static class PageNumberReader extends EPRecord {
        private int pageNumber;

        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            try {
                pageNumber = recordreader.readNumber();
            } catch (IOException ioexception) {
                return false;
            }
            cachedpage.setCurrentRecord(pageNumber);
            return true;
        }
    }

    private static class PageStartRecord extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            cachedpage.setStateValue(2128);
            return true;
        }
    }

    private static class ExtendedBlockRecord extends TextBlockObject {
        private int left;
        private int offsetY;

        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            if (!super.read(recordreader, cachedpage))
                return false;
            // left and offsetY are required. A failure in the optional part leaves the fields and
            // state values read so far in place and still returns true. Only a failed readChildren
            // returns false.
            try {
                left = recordreader.readNumber();
                offsetY = recordreader.readNumber();
                try {
                    start = recordreader.readPosition();
                    end = recordreader.readPosition();
                    cachedpage.setStateValue(1793);
                    lineIndex = recordreader.readMeasure();
                    flagged = (recordreader.readUnsignedByte() & 1) != 0;
                    skipSpecialData(recordreader, cachedpage);
                    cachedpage.setStateValue(2048);
                    if (!readChildren(recordreader, cachedpage))
                        return false;
                } catch (IOException ioexception1) {
                    // the extended part is optional
                    return true;
                }
            } catch (IOException ioexception) {
                return false;
            }
            return true;
        }
    }

    private static class ObjectHeaderReader extends ReportObject {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            if (!super.read(recordreader, cachedpage))
                return false;
            // The state value is set before the positions are read, so it stays set even when they
            // fail.
            cachedpage.setStateValue(2048);
            try {
                start = recordreader.readPosition();
                end = recordreader.readPosition();
                if (!readChildren(recordreader, cachedpage))
                    return false;
            } catch (IOException ioexception) {
                return false;
            }
            return true;
        }
    }

    private static class BoxObjectRecord extends ReadGraphicRecord {

    }

    private static class MapRecord extends EPRecord {

    }

    private static class SectionEndRecord extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            cachedpage.setStateValue(2304);
            return true;
        }
    }

    private static class SectionEndHandler extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            // This makes the current section's content drawable and hit-testable in draw and
            // drawColumn.
            cachedpage.getCurrentSection().setVisible(true);
            cachedpage.refresh();
            return true;
        }
    }

    private static class GroupFooterRecord extends EPRecord {
    }

    private static class GroupHeaderRecord extends EPRecord {
    }

    private static class ClosePageRecord extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            cachedpage.setStateValue(2336);
            return true;
        }
    }

    private static class HyperlinkTextObject extends ReportObject {
        private int level;
        CachedPage owner;
        TextRecord field;
        String fieldName;

        public TextRecord getGroup() {
            return field;
        }

        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            // owner is set before super.read so it is already available while the base record is
            // read.
            owner = cachedpage;
            if (!super.read(recordreader, cachedpage))
                return false;
            // A counter value is taken only after the base read succeeded, so a failed read uses
            // none.
            level = cachedpage.nextCounter();
            try {
                field = cachedpage.getNote(recordreader.readNumber());
            } catch (IOException ioexception) {
                return false;
            }
            return true;
        }

        public int hitTestResult(int i, int j) {
            return containsPoint(i, j) ? 5 : 0;
        }

        public int getLevel() {
            return level;
        }

        public String getText2() {
            // A null or empty fieldName falls back to the parameter name, which requires fieldRef
            // to be a ParameterFieldObject.
            if (fieldName != null && fieldName.length() > 0)
                return fieldName;
            else {
                return ((ParameterFieldObject) fieldRef).getParameterName();
            }
        }
    }

    private static class ChartRecord extends EPRecord {

    }

    private static class DrawingStyleOp extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            // The state changes even if the reads below fail. The context is updated only when
            // both values were read.
            cachedpage.setStateValue(1793);
            int line;
            short scale;
            try {
                line = recordreader.readUnsignedByte();
                scale = recordreader.readShort();
            } catch (IOException ex) {
                return false;
            }
            // Only the low bit of the byte selects line mode. The signed short is passed as the
            // zoom percent as it stands.
            cachedpage.getContext().setLineMode((line & 1) == 1);
            cachedpage.getContext().setZoomPercent(scale);
            return true;
        }
    }

    private static class ClosePageHandler extends EPRecord {
        public boolean read(RecordReader recordreader, CachedPage cachedpage) {
            // The current record is ended before it is reset to -1, so endRecord still receives
            // its number.
            cachedpage.endRecord(cachedpage.getCurrentRecord());
            cachedpage.setCurrentRecord(-1);
            return true;
        }
    }

    private static abstract class RenderableRecord extends ImageRecord2 {
        /**
         * Records count as renderable unless a subclass clears this flag.
         */
        boolean renderable = true;

        public boolean isRenderable() {
            return renderable;
        }
    }

    private static class BitmapImageObject extends ImageRecord {
        private byte[] imageBytes = null;

        /**
         * Returns null when no bytes were read or decoding throws. The image size fields change
         * only on a successful decode.
         */
        protected Image createImage2() {
            try {
                if (imageBytes == null) {
                    return null;
                }
                DeviceIndependentBitmap persistImage = new DeviceIndependentBitmap(
                        imageBytes);
                if (persistImage == null)
                    return null;
                imageWidth = persistImage.getWidth();
                imageHeight = persistImage.getHeight();
                return persistImage.getImage();
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * On failure imageBytes keeps its previous value, which is null unless an earlier read
         * succeeded.
         */
        boolean readBitmap(RecordReader reader, CachedPage cachedPage) {
            try {
                imageBytes = reader.readBytes();
            } catch (IOException e) {
                return false;
            }
            return true;
        }
    }

}
