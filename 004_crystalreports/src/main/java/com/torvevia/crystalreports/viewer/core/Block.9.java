package com.torvevia.crystalreports.viewer.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

public class Block extends RecordContext {
    public static final int FLAG_FIRST = 1;

    public static final int KIND_TEXT = 2;

    public static final int STATE_DONE = 3;

    private Vector children2 = new Vector();

    private Vector frames = new Vector();

    private Vector boxList = new Vector();

    private Vector images = new Vector();

    private boolean dirty2;

    private int counter = 0;

    private static class DebugInfoRecord extends VersionedRecord {
        private DebugInfoRecord() {
        }

        /**
         * Prints the debug fields to standard output. Any read failure rejects the record before
         * anything is printed.
         */
        public boolean read(TslvRecordInput input, Block block) {
            block.markRecord(2144);
            try {
                int printJobId = input.readCompactShort();
                int processId = input.readCompactInt();
                String dataDateTimeStamp = input.readString();
                int debugRecordId = input.readInt();
                System.out.println("EPDebugInformation:");
                System.out.println("    printJobID = " + printJobId);
                System.out.println("    processID = " + processId);
                System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
                System.out.println("    debugRecordID = " + debugRecordId);
            } catch (IOException ex) {
                return false;
            }
            return true;
        }
    }

    private static class NoOpRecord extends VersionedRecord {
        private NoOpRecord() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            // Reads nothing and only marks the record.
            block.markRecord(2048);
            return true;
        }
    }

    private static class PageIndexHandler extends VersionedRecord {
        private int pageIndex;

        private PageIndexHandler() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            try {
                pageIndex = input.readCompactShort();
            } catch (IOException ex) {
                return false;
            }
            // The current index is changed only after the value has been read successfully.
            block.setCurrentIndex(pageIndex);
            return true;
        }
    }

    private static class ShortSkipRecord extends FieldRecord {
        private ShortSkipRecord() {
        }

        void readHeader(TslvRecordInput input, Block block) throws IOException {
            // The header is a single short that is read and discarded.
            input.readShort();
        }
    }

    private static class RangeRecord extends ConditionalRecord {
        private int offsetX;

        private int height2;

        private RangeRecord() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                offsetX = input.readCompactShort();
                height2 = input.readCompactShort();
                // The two strings and what follows are optional. A read failure here still accepts
                // the record, while a failure reading the two shorts rejects it.
                try {
                    name = input.readString();
                    text2 = input.readString();
                    block.markRecord(1793);
                    readPayload(input, block);
                    // The result of readHeaderExtension decides whether the record is accepted.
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
    }

    private static class ByteFlagRecord extends StyledRecord {
        private ByteFlagRecord() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            if (!super.read(input, block)) {
                return false;
            }
            try {
                // This byte is read to advance the stream and is discarded.
                input.readUnsignedByte();
                description = input.readString();
                block.markRecord(2128);
            } catch (IOException ex) {
                return false;
            }
            return true;
        }
    }

    private static class HyperlinkRecord extends VersionedRecord {
        private HyperlinkRecord() {
        }

        public boolean read(TslvRecordInput input, Block block) {
            // Reads nothing from the stream and attaches itself to the most recent box.
            block.lastBox().add(this);
            return true;
        }
    }

    private static class SimpleRecord extends ColorBaseRecord {
        private SimpleRecord() {
        }
    }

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
         * A zero line width means a hairline: one device pixel expressed in logical units.
         */
        public int getLineWidth(Graphics2D g) {
            if (lineWidth == 0) {
                return ScaleCalculator.toLogicalUnits(g, 1);
            }
            return lineWidth;
        }

        public boolean read(TslvRecordInput input, Block block) {
            try {
                leftStyle = input.readCompactShort();
                rightStyle = input.readCompactShort();
                topStyle = input.readCompactShort();
                bottomStyle = input.readCompactShort();
                int flags = input.readUnsignedByte();
                // Flag bits: 0x1 inset, 0x2 rounded, 0x4 shadow, 0x8 apply the offset to styled
                // edges.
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
                // These four values are read only to keep the stream position and are discarded.
                input.readCompactInt();
                input.readCompactInt();
                input.readCompactInt();
                input.readCompactInt();
                // Corner sizes and the trailing int are optional. If the stream ends here, the
                // record is still accepted and the corners stay 0, which drawRounded treats as
                // square.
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
            // The border is registered only after the required fields have been read.
            block.addImage(this);
            return true;
        }

        public void draw(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            // Draw mode 1 is rounded, 2 is a single edge, and any other value uses the standard
            // four-edge border.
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

        private void drawBorder(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            int topEdgeStyle = topStyle;
            // When hasTop or hasBottom is false, that horizontal edge is not drawn.
            if (!hasTop) {
                topEdgeStyle = 0;
            }
            int bottomEdgeStyle = bottomStyle;
            if (!hasBottom) {
                bottomEdgeStyle = 0;
            }
            // Converting to device units and back snaps the box to the pixel grid. Width and
            // height come from converted end points, not converted lengths, so boxes that share a
            // coordinate also share a pixel edge.
            int devX = ScaleCalculator.toDeviceUnits(g, x);
            int devY = ScaleCalculator.toDeviceUnits(g, y);
            int devW = ScaleCalculator.toDeviceUnits(g, x + w) - devX;
            int devH = ScaleCalculator.toDeviceUnits(g, y + h) - devY;
            int x1 = ScaleCalculator.toLogicalUnits(g, devX);
            int y1 = ScaleCalculator.toLogicalUnits(g, devY);
            int x2 = ScaleCalculator.toLogicalUnits(g, devW);
            int y2 = ScaleCalculator.toLogicalUnits(g, devH);
            // The fill is painted before the border so the border lines cover it. The fill grows
            // by the offset only, never by the line width.
            if ((fillColor != null) && (hasFill != 0)) {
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
            // Each styled edge moves outward by the line width, plus the offset when scaleOffset
            // is set. A double edge then moves out again for its second line. For example, with
            // left style 2, x1 = 1000, offset 20 and width 15: x1b = 965 and x1c = 930.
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
            // The shadow is placed against the outermost (second) lines, so it sits outside a
            // double border.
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

        private void drawRounded(Graphics2D g, int x, int y, int w, int h, boolean hasTop, boolean hasBottom) {
            int borderWidth = getLineWidth(g);
            // There is at least one pass, so a width that rounds to zero pixels still draws a
            // line.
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
                // Corner size is clamped to the box, so an arc can never be wider or taller than
                // the box. arcLogW and arcLogH are half the arc size, that is, the corner radius
                // in logical units.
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
                // Dashed and dotted styles, or missing corner sizes, are drawn as four straight
                // edges. When corners exist, the straight edges stop one corner radius short and
                // drawCorner fills in the arcs.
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
                    // A solid rounded border is drawn as concentric rounded rectangles, one per
                    // device pixel of line width, each 1 pixel smaller on every side. From the
                    // second pass on, four extra shifted rectangles cover pixels left between
                    // neighbouring curves.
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
                        // For bottom and right edges, the line is shifted back by its thickness so
                        // it is drawn inside the end coordinate rather than past it.
                        devY -= thick;
                    }
                    g.fillRect(devStart, devY, devEnd - devStart, thick);
                    break;

                case 3:
                    // Dashed and dotted lines are always one pixel thick, so the end edge is moved
                    // back by one pixel only.
                    if (atEnd) {
                        devY--;
                    }
                    // Dashes are 180 logical units long, repeating every 240, which leaves a
                    // 60-unit gap. For a 1000-unit edge, dashes start at 0, 240, 480, 720 and 960,
                    // and the last one is clipped to 40 units by logEnd.
                    while (logStart < logEnd) {
                        int logEndDash = Math.min(logStart + 180, logEnd);
                        // Each dash is at least one device pixel, so it stays visible when the
                        // scale shrinks it below a pixel.
                        g.fillRect(devStart, devY, Math.max(ScaleCalculator.toDeviceUnits(g, logEndDash - logStart), 1), 1);
                        logStart += 240;
                        devStart = ScaleCalculator.toDeviceUnits(g, logStart);
                    }
                    break;

                case 4:
                    if (atEnd) {
                        devY--;
                    }
                    // Dots are 30 logical units long, repeating every 60, so dots and gaps are
                    // equal. The position advances in logical units and is converted again each
                    // time, so rounding does not build up along the edge.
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

        static void drawCorner(Graphics2D g, int x, int y, int style, int radiusX, int radiusY, boolean rightSide, boolean bottomSide) {
            // The radii are doubled because drawArc takes the bounding box of a full ellipse.
            // Right and bottom corners move that box back so the arc ends at the given point.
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
            // drawArc angles run counter-clockwise from three o'clock, so each corner's 90-degree
            // quadrant starts at 90 for top-left, 0 for top-right, 180 for bottom-left and 270 for
            // bottom-right.
            int startAngle = rightSide ? bottomSide ? 270 : 0 : bottomSide ? 180 : 90;
            switch (style) {
                case 1:
                case 2:
                    // drawArc covers width + 1 pixels, so the diameter is reduced by one to stay
                    // inside the box.
                    g.drawArc(devX, devY, devRx - 1, devRy - 1, startAngle, 90);
                    break;

                case 3:
                    // A dashed corner draws one 38-degree arc centred in its quadrant, covering 26
                    // to 64 degrees past startAngle.
                    g.drawArc(devX, devY, devRx - 1, devRy - 1, startAngle + 26, 38);
                    break;

                case 4:
                    // A dotted corner draws four 8-degree dots starting 11, 31, 51 and 71 degrees
                    // into the quadrant.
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
         * Moves a fill edge by delta only when that side has a line and scaleOffset is set.
         */
        private int offsetEdge(int pos, int style, int delta) {
            if ((style != 0) && (scaleOffset)) {
                pos += delta;
            }
            return pos;
        }

        /**
         * For a styled edge, adds the optional offset and then the line width. A side with style 0
         * is left where it is.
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
         * Moves only a double edge, by both the offset and the line width, to place its second
         * line. The offset is applied here even when scaleOffset is clear.
         */
        private int offsetEdgeDouble(int pos, int style, int delta, int inset2) {
            if (style == 2) {
                pos += delta + inset2;
            }
            return pos;
        }

        private void drawShadow(Graphics2D g, int x, int y, int w, int h) {
            if (borderColor != null) {
                g.setColor(borderColor);
                // The shadow is an L shape 40 logical units wide. The bottom strip starts 40 units
                // in from the left, and the right strip starts 40 units down from the top.
                g.fillRect(ScaleCalculator.toDeviceUnits(g, x + 40), ScaleCalculator.toDeviceUnits(g, y + h), ScaleCalculator.toDeviceUnits(g, w), ScaleCalculator.toDeviceUnits(g, 40));
                g.fillRect(ScaleCalculator.toDeviceUnits(g, x + w), ScaleCalculator.toDeviceUnits(g, y + 40), ScaleCalculator.toDeviceUnits(g, 40), ScaleCalculator.toDeviceUnits(g, h));
            }
        }

        /**
         * Works out the same outer extent as drawBorder, including the 40-unit shadow, so a border
         * drawn outside the box is not culled. Without a border colour, the plain box is tested.
         * The test is a strict overlap, so an empty box never intersects.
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
}
