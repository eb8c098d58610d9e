package com.torvevia.crystalreports.viewer.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

// A cached report page. Its nested records read debug, page and box data from a record
// stream; BorderFormat draws the lines, corners, dashes and shadow of a box.
public class CachedPage extends TotallerBase
{
    public static final int STATUS_PARTIAL = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_ERROR = 4;
    private ReportContext context;
    private Vector items = new Vector<>();
    private Vector formats = new Vector<>();
    private SectionRecord sectionRecord;
    private PageInfoRecord pageInfo;
    private GroupRecord groupRecord;
    private Vector children = new Vector<>();

    private static class DebugInfoRecord extends TotallerTree
    {
        /**
         * Prints the record to standard output. The fields are read in stream order, and any read
         * failure rejects the record.
         */
        public boolean parse(RecordReader reader, CachedPage page)
        {
            page.setStateValue(2144);
            try
            {
                int printJobID = reader.readCount();
                int processID = reader.readInteger();
                String dateTimeStamp = reader.readString();
                int debugRecordID = reader.readInt();
                System.out.println("EPDebugInformation:");
                System.out.println("    printJobID = " + printJobID);
                System.out.println("    processID = " + processID);
                System.out.println("    dataDateTimeStamp = " + dateTimeStamp);
                System.out.println("    debugRecordID = " + debugRecordID);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
        
        private DebugInfoRecord()
        {
        }
    }
    
    private static class DualStringRecord extends NamedRecord
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            page.setStateValue(2048);
            try
            {
                label = reader.readString();
                text = reader.readString();
                page.setStateValue(2128);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
        
        private DualStringRecord()
        {
        }
    }
    
    private static class PageNumberReader extends TotallerTree
    {
        private int pageNumber;
        
        public boolean parse(RecordReader reader, CachedPage page)
        {
            try
            {
                pageNumber = reader.readCount();
            }
            catch (IOException exception)
            {
                return false;
            }
            // The page number that was read becomes the page's current record.
            page.setCurrentRecord(pageNumber);
            return true;
        }
        
        private PageNumberReader()
        {
        }
    }
    
    private static class PageStartRecord extends TotallerTree
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            page.setStateValue(2128);
            return true;
        }
        
        private PageStartRecord()
        {
        }
    }
    
    private static class PaddingRecord extends SkipBase
    {
        /**
         * The payload is one short, read and discarded only to keep the stream aligned.
         */
        void skipPayload(RecordReader reader, CachedPage page)
            throws IOException
        {
            reader.readShort();
        }
        
        private PaddingRecord()
        {
        }
    }
    
    private static class ReportNode extends SpecialNode
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            try
            {
                primaryName = reader.readString();
                secondaryName = reader.readString();
                page.setStateValue(1793);
                textIndex = reader.readInteger();
                flag = (reader.readUnsignedByte() & 1) != 0;
                skipSpecialData(reader, page);
                page.setStateValue(2048);
                if (!readChildren(reader, page))
                    return false;
            }
            catch (IOException exception) { }
            return true;
        }
        
        private ReportNode()
        {
        }
    }
    
    private static class ClipRecord extends TotallerTree
    {
        public int getWidth()
        {
            return width;
        }
        
        public int getHeight()
        {
            return height;
        }
        
        public int getDepth()
        {
            return depth;
        }
        
        public boolean parse(RecordReader reader, CachedPage page)
        {
            try
            {
                width = reader.readInteger();
                height = reader.readInteger();
                depth = reader.readInteger();
                // The trailing int is optional. When it is present it replaces the width read
                // above; otherwise the first width stays.
                try
                {
                    width = reader.readInt();
                    page.setStateValue(2128);
                }
                catch (IOException exception) { }
            }
            catch (IOException exception)
            {
                return false;
            }
            // Only a record whose three integers were all read is added to the last page item.
            page.getLastPageItem().addItem(this);
            return true;
        }
        
        private int width;
        private int height;
        private int depth;
        
        private ClipRecord()
        {
        }
    }
    
    private static class CommitRecord extends TotallerTree
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            // Has no payload; it only takes its place in the last page item.
            page.getLastPageItem().addItem(this);
            return true;
        }
        
        private CommitRecord()
        {
        }
    }
    
    private static class ExtendedBlockRecord extends BlockNode
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            // left and offsetY are required. A stream that ends anywhere after them still returns
            // true and keeps the fields read so far.
            try
            {
                left = reader.readCount();
                offsetY = reader.readCount();
                try
                {
                    primaryName = reader.readString();
                    secondaryName = reader.readString();
                    page.setStateValue(1793);
                    lineIndex = reader.readInteger();
                    flag = (reader.readUnsignedByte() & 1) != 0;
                    skipSpecialData(reader, page);
                    page.setStateValue(2048);
                    if (!readChildren(reader, page))
                        return false;
                }
                catch (IOException exception) { }
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
        
        private int left;
        private int offsetY;
        
        private ExtendedBlockRecord()
        {
        }
    }
    
    private static class ByteStringRecord extends NamedRecord
    {
        public boolean parse(RecordReader reader, CachedPage page)
        {
            if (!super.parse(reader, page))
                return false;
            try
            {
                // The leading byte is read and discarded.
                reader.readUnsignedByte();
                text = reader.readString();
                page.setStateValue(2128);
            }
            catch (IOException exception)
            {
                return false;
            }
            return true;
        }
        
        private ByteStringRecord()
        {
        }
    }
    
    private static class BorderFormat extends TotallerTree
    {
        public int getLeftLine()
        {
            return leftLine;
        }
        
        public int getRightLine()
        {
            return rightLine;
        }
        
        public int getTopLine()
        {
            return topLine;
        }
        
        public int getBottomLine()
        {
            return bottomLine;
        }
        
        public boolean isTransparent()
        {
            return isTransparent;
        }
        
        public boolean isSolid()
        {
            return isSolid;
        }
        
        public boolean hasShadow()
        {
            return hasShadow;
        }
        
        public Color getForeground()
        {
            return foreground;
        }
        
        public Color getBackground()
        {
            return background;
        }
        
        /**
         * A stored width of 0 means the thinnest line: one device pixel, expressed in logical
         * units.
         */
        public int getLineWidth(Graphics graphics)
        {
            if (lineWidth == 0)
                return GraphicsUtil.toLogical(graphics, 1);
            else
                return lineWidth;
        }
        
        /**
         * Fields are read in a fixed stream order. The four integers after shadowSize are read and
         * discarded to keep the reader aligned. The corner size and the trailing int are optional:
         * if the stream ends there, the record still parses with corners left at 0, which draws
         * square corners.
         */
        public boolean parse(RecordReader reader, CachedPage page)
        {
            try
            {
                leftLine = reader.readCount();
                rightLine = reader.readCount();
                topLine = reader.readCount();
                bottomLine = reader.readCount();
                int flags = reader.readUnsignedByte();
                isTransparent = (flags & 1) != 0;
                isSolid = (flags & 2) != 0;
                hasShadow = (flags & 4) != 0;
                isRelative = (flags & 8) != 0;
                foreground = reader.readColor();
                background = reader.readColor();
                lineWidth = reader.readInteger();
                fillStyle = reader.readCount();
                shapeType = reader.readCount();
                shadowSize = reader.readInteger();
                reader.readInteger();
                reader.readInteger();
                reader.readInteger();
                reader.readInteger();
                try
                {
                    cornerWidth = reader.readInteger();
                    cornerHeight = reader.readInteger();
                    page.setStateValue(2048);
                    reader.readInt();
                    page.setStateValue(2128);
                }
                catch (IOException exception) { }
            }
            catch (IOException exception)
            {
                return false;
            }
            // The format is registered with the page only after every required field was read, so
            // a failed parse adds nothing.
            page.addBorderFormat(this);
            return true;
        }
        
        /**
         * shapeType 1 takes the rounded path and 2 draws one straight line. Any other value,
         * including 0, draws the four sides.
         */
        public void drawBorders(Graphics graphics, int x, int y, int width, int height, boolean top, boolean bottom)
        {
            switch (shapeType)
            {
                case 1:
                    drawRoundedBorder(graphics, x, y, width, height, top, bottom);
                    break;

                case 2:
                    drawSimpleBorder(graphics, x, y, width, height);
                    break;

                default:
                    drawBorderSides(graphics, x, y, width, height, top, bottom);
                    break;
            }
        }
        
        /**
         * The paint order is fill, then lines, then shadow, so lines overlay the fill. When hasTop
         * or hasBottom is false, that edge is not drawn and the fill is not moved for it.
         */
        private void drawBorderSides(Graphics graphics, int x, int y, int width, int height, boolean hasTop, boolean hasBottom)
        {
            int drawnTop = hasTop ? topLine : 0;
            int drawnBottom = hasBottom ? bottomLine : 0;
            int rawX = GraphicsUtil.toDevice(graphics, x);
            int rawY = GraphicsUtil.toDevice(graphics, y);
            int rawWidth = GraphicsUtil.toDevice(graphics, x + width) - rawX;
            int rawHeight = GraphicsUtil.toDevice(graphics, y + height) - rawY;
            // Snap position and size to whole device pixels, back in logical units
            int posX = GraphicsUtil.toLogical(graphics, rawX);
            int posY = GraphicsUtil.toLogical(graphics, rawY);
            int posWidth = GraphicsUtil.toLogical(graphics, rawWidth);
            int posHeight = GraphicsUtil.toLogical(graphics, rawHeight);
            // The fill needs both a background colour and a non-zero fillStyle. It is pushed out
            // by shadowSize only on sides that have a line, and only when isRelative is set.
            if (background != null && fillStyle != 0)
            {
                int fillX = offsetForSide(posX, leftLine, -shadowSize);
                int fillY = offsetForSide(posY, drawnTop, -shadowSize);
                int fillRight = offsetForSide(posX + posWidth, rightLine, shadowSize);
                int fillBottom = offsetForSide(posY + posHeight, drawnBottom, shadowSize);
                int rawFillX = GraphicsUtil.toDevice(graphics, fillX);
                int rawFillY = GraphicsUtil.toDevice(graphics, fillY);
                int rawFillW = GraphicsUtil.toDevice(graphics, fillRight) - rawFillX;
                int rawFillH = GraphicsUtil.toDevice(graphics, fillBottom) - rawFillY;
                graphics.setColor(background);
                graphics.fillRect(rawFillX, rawFillY, rawFillW, rawFillH);
            }
            int borderThickness = getLineWidth(graphics);
            int outerLeft = offsetForEdge(posX, leftLine, -shadowSize, -borderThickness);
            int extraLeft = offsetForShadow(outerLeft, leftLine, -shadowSize, -borderThickness);
            int outerTop = offsetForEdge(posY, topLine, -shadowSize, -borderThickness);
            int extraTop = offsetForShadow(outerTop, topLine, -shadowSize, -borderThickness);
            int outerRight = offsetForEdge(posX + posWidth, rightLine, shadowSize, borderThickness);
            int extraRight = offsetForShadow(outerRight, rightLine, shadowSize, borderThickness);
            int outerBottom = offsetForEdge(posY + posHeight, bottomLine, shadowSize, borderThickness);
            int extraBottom = offsetForShadow(outerBottom, bottomLine, shadowSize, borderThickness);
            // Each line is placed outward from the box. The second line of a double border sits a
            // further thickness plus shadowSize out.
            if (foreground != null)
            {
                graphics.setColor(foreground);
                if (leftLine != 0)
                {
                    drawVerticalLine(graphics, outerLeft, outerTop, outerBottom, leftLine, borderThickness, false);
                    if (leftLine == 2)
                        drawVerticalLine(graphics, extraLeft, extraTop, extraBottom, 2, borderThickness, false);
                }
                if (drawnTop != 0)
                {
                    drawHorizontalLine(graphics, outerLeft, outerRight, outerTop, drawnTop, borderThickness, false);
                    if (drawnTop == 2)
                        drawHorizontalLine(graphics, extraLeft, extraRight, extraTop, 2, borderThickness, false);
                }
                if (rightLine != 0)
                {
                    // Right and bottom lines pass true so they extend back toward the box from
                    // their outer coordinate.
                    drawVerticalLine(graphics, outerRight, outerTop, outerBottom, rightLine, borderThickness, true);
                    if (rightLine == 2)
                        drawVerticalLine(graphics, extraRight, extraTop, extraBottom, 2, borderThickness, true);
                }
                if (drawnBottom != 0)
                {
                    drawHorizontalLine(graphics, outerLeft, outerRight, outerBottom, drawnBottom, borderThickness, true);
                    if (drawnBottom == 2)
                        drawHorizontalLine(graphics, extraLeft, extraRight, extraBottom, 2, borderThickness, true);
                }
            }
            // The shadow wraps the outermost line bounds, so it moves outward along with double
            // lines.
            if (hasShadow)
                drawShadow(graphics, extraLeft, extraTop, extraRight - extraLeft, extraBottom - extraTop);
        }
        
        /**
         * Draws a single line. A zero width gives a vertical line in leftLine's style. Otherwise
         * it draws a horizontal line along y in topLine's style, and height is not used.
         */
        private void drawSimpleBorder(Graphics graphics, int x, int y, int width, int height)
        {
            if (foreground != null)
            {
                int lineWidth = getLineWidth(graphics);
                graphics.setColor(foreground);
                if (width == 0)
                    drawVerticalLine(graphics, x, y, y + height, leftLine, lineWidth, false);
                else
                    drawHorizontalLine(graphics, x, x + width, y, topLine, lineWidth, false);
            }
        }
        
        /**
         * All four sides use leftLine's style. Solid and double lines with rounded corners are
         * stroked as round rectangles. Dashed or dotted lines, and boxes without corner sizes, are
         * built from straight lines and corner arcs.
         */
        private void drawRoundedBorder(Graphics graphics, int x, int y, int width, int height, boolean hasTop, boolean hasBottom)
        {
            int logicWidth = getLineWidth(graphics);
            // The device thickness is at least one pixel, so the line never disappears when the
            // logical width converts to zero.
            int borderThickness = Math.max(GraphicsUtil.toDevice(graphics, logicWidth), 1);
            int rawX = GraphicsUtil.toDevice(graphics, x);
            int rawY = GraphicsUtil.toDevice(graphics, y);
            int rawWidth = GraphicsUtil.toDevice(graphics, x + width) - rawX;
            int rawHeight = GraphicsUtil.toDevice(graphics, y + height) - rawY;
            int posX = GraphicsUtil.toLogical(graphics, rawX);
            int posY = GraphicsUtil.toLogical(graphics, rawY);
            int posWidth = GraphicsUtil.toLogical(graphics, rawWidth);
            int posHeight = GraphicsUtil.toLogical(graphics, rawHeight);
            int arcWidth = 0;
            int arcHeight = 0;
            int logicArcWidth = 0;
            int logicArcHeight = 0;
            // A corner larger than the box is capped to the box size. The arc is kept in device
            // pixels, and half of it is converted back to logical units to place the straight
            // segments. Example: a corner of 300 on a 200-wide box uses 200, and the straight top
            // edge stops about 100 units in from each side.
            if (cornerWidth != 0 && cornerHeight != 0)
            {
                int cappedWidth = Math.min(cornerWidth, posWidth);
                int cappedHeight = Math.min(cornerHeight, posHeight);
                arcWidth = GraphicsUtil.toDevice(graphics, cappedWidth);
                arcHeight = GraphicsUtil.toDevice(graphics, cappedHeight);
                logicArcWidth = GraphicsUtil.toLogical(graphics, arcWidth / 2);
                logicArcHeight = GraphicsUtil.toLogical(graphics, arcHeight / 2);
            }
            if (background != null && fillStyle != 0)
            {
                graphics.setColor(background);
                if (arcWidth != 0 && arcHeight != 0)
                    graphics.fillRoundRect(rawX, rawY, rawWidth, rawHeight, arcWidth, arcHeight);
                else
                    graphics.fillRect(rawX, rawY, rawWidth, rawHeight);
            }
            int lineStyle = leftLine;
            if (foreground != null && lineStyle != 0)
            {
                graphics.setColor(foreground);
                if (arcWidth != 0 && arcHeight != 0 && lineStyle != 3 && lineStyle != 4)
                {
                    // Each pass draws one ring and moves one pixel inward, so the band is as many
                    // pixels thick as borderThickness. Sizes are one less because drawRoundRect
                    // covers width+1 by height+1 pixels.
                    for (int i = 0; i < borderThickness; i++)
                    {
                        graphics.drawRoundRect(rawX, rawY, rawWidth - 1, rawHeight - 1, arcWidth, arcHeight);
                        // From the second ring on, four rectangles offset by one pixel fill the
                        // gaps left between neighbouring curves.
                        if (i > 0)
                        {
                            graphics.drawRoundRect(rawX - 1, rawY, rawWidth, rawHeight - 1, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY - 1, rawWidth - 1, rawHeight, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY, rawWidth, rawHeight - 1, arcWidth, arcHeight);
                            graphics.drawRoundRect(rawX, rawY, rawWidth - 1, rawHeight, arcWidth, arcHeight);
                        }
                        rawX++;
                        rawY++;
                        rawWidth -= 2;
                        rawHeight -= 2;
                    }
                }
                else
                {
                    // Straight sides stop short by half the arc so the corner arcs join them. An
                    // edge whose hasTop or hasBottom is false is neither drawn nor shortened.
                    int straightTop = hasTop ? logicArcHeight : 0;
                    int straightBottom = hasBottom ? logicArcHeight : 0;
                    drawVerticalLine(graphics, posX, posY + straightTop, posY + posHeight - straightBottom, lineStyle, logicWidth, false);
                    if (hasTop)
                        drawHorizontalLine(graphics, posX + logicArcWidth, posX + posWidth - logicArcWidth, posY, lineStyle, logicWidth, false);
                    drawVerticalLine(graphics, posX + posWidth, posY + straightTop, posY + posHeight - straightBottom, lineStyle, logicWidth, true);
                    if (hasBottom)
                        drawHorizontalLine(graphics, posX + logicArcWidth, posX + posWidth - logicArcWidth, posY + posHeight, lineStyle, logicWidth, true);
                    // Corner arcs are drawn only when a corner size was given; otherwise the
                    // straight lines meet at square corners.
                    if (arcWidth > 0 && arcHeight > 0)
                    {
                        if (hasTop)
                        {
                            drawCorner(graphics, posX, posY, lineStyle, logicArcWidth, logicArcHeight, false, false);
                            drawCorner(graphics, posX + posWidth, posY, lineStyle, logicArcWidth, logicArcHeight, true, false);
                        }
                        if (hasBottom)
                        {
                            drawCorner(graphics, posX, posY + posHeight, lineStyle, logicArcWidth, logicArcHeight, false, true);
                            drawCorner(graphics, posX + posWidth, posY + posHeight, lineStyle, logicArcWidth, logicArcHeight, true, true);
                        }
                    }
                }
            }
            // The shadow follows the snapped box, not the band covered by the line.
            if (hasShadow)
                drawShadow(graphics, posX, posY, posWidth, posHeight);
        }
        
        /**
         * Draws a horizontal edge from x1 to x2 at y. Style 0, or any value outside 1..4, draws
         * nothing. Style 2 draws a single line here; the second line of a double border is a
         * separate call at a further offset.
         */
        static void drawHorizontalLine(Graphics graphics, int x1, int x2, int y, int lineStyle, int lineWidth, boolean up)
        {
            int rawX1 = GraphicsUtil.toDevice(graphics, x1);
            int rawX2 = GraphicsUtil.toDevice(graphics, x2);
            int rawY = GraphicsUtil.toDevice(graphics, y);
            // The logical start and end are rounded through device pixels, so the dash loop starts
            // on a pixel boundary.
            int logicX1 = GraphicsUtil.toLogical(graphics, rawX1);
            int logicX2 = GraphicsUtil.toLogical(graphics, rawX2);
            switch (lineStyle)
            {
                case 1:
                case 2:
                    int thickness = Math.max(GraphicsUtil.toDevice(graphics, lineWidth), 1);
                    // With up set, the line sits above y and ends on it, so a bottom edge grows
                    // upward instead of downward.
                    if (up)
                        rawY -= thickness;
                    graphics.fillRect(rawX1, rawY, rawX2 - rawX1, thickness);
                    break;

                case 4:
                    // Dashed and dotted lines are always one device pixel thick, so they move by
                    // one pixel whatever lineWidth is.
                    if (up)
                        rawY--;
                    // Dots are 30 logical units long on a 60-unit period. Each dot is cut off at
                    // logicX2 and is at least one pixel wide. Example: 0 to 100 gives dots at 0–30
                    // and 60–90, and 120 ends the loop. The device start is recomputed from the
                    // logical position on each step, so rounding does not build up.
                    while (logicX1 < logicX2)
                    {
                        int dashWidth = Math.min(logicX1 + 30, logicX2) - logicX1;
                        graphics.fillRect(rawX1, rawY, Math.max(GraphicsUtil.toDevice(graphics, dashWidth), 1), 1);
                        logicX1 += 60;
                        rawX1 = GraphicsUtil.toDevice(graphics, logicX1);
                    }

                    break;

                case 3:
                    if (up)
                        rawY--;
                    // Dashes are 180 units long on a 240-unit period. A span shorter than 180
                    // becomes one dash covering the whole span; for example, 0 to 100 gives a
                    // single 100-unit dash.
                    while (logicX1 < logicX2)
                    {
                        int dashWidth = Math.min(logicX1 + 180, logicX2) - logicX1;
                        graphics.fillRect(rawX1, rawY, Math.max(GraphicsUtil.toDevice(graphics, dashWidth), 1), 1);
                        logicX1 += 240;
                        rawX1 = GraphicsUtil.toDevice(graphics, logicX1);
                    }

                    break;
            }
        }
        
        /**
         * Vertical counterpart of drawHorizontalLine, with the same styles, periods and rounding.
         */
        static void drawVerticalLine(Graphics graphics, int x, int y1, int y2, int lineStyle, int lineWidth, boolean left)
        {
            int rawX = GraphicsUtil.toDevice(graphics, x);
            int rawY1 = GraphicsUtil.toDevice(graphics, y1);
            int rawY2 = GraphicsUtil.toDevice(graphics, y2);
            int logicY1 = GraphicsUtil.toLogical(graphics, rawY1);
            int logicY2 = GraphicsUtil.toLogical(graphics, rawY2);
            switch (lineStyle)
            {
                case 1:
                case 2:
                    int thickness = Math.max(GraphicsUtil.toDevice(graphics, lineWidth), 1);
                    // With left set, the line lies to the left of x and ends on it. The right edge
                    // passes true so its line ends on its outer coordinate.
                    if (left)
                        rawX -= thickness;
                    graphics.fillRect(rawX, rawY1, thickness, rawY2 - rawY1);
                    break;

                case 4:
                    if (left)
                        rawX--;
                    while (logicY1 < logicY2)
                    {
                        int dashHeight = Math.min(logicY1 + 30, logicY2) - logicY1;
                        graphics.fillRect(rawX, rawY1, 1, Math.max(GraphicsUtil.toDevice(graphics, dashHeight), 1));
                        logicY1 += 60;
                        rawY1 = GraphicsUtil.toDevice(graphics, logicY1);
                    }

                    break;

                case 3:
                    if (left)
                        rawX--;
                    while (logicY1 < logicY2)
                    {
                        int dashHeight = Math.min(logicY1 + 180, logicY2) - logicY1;
                        graphics.fillRect(rawX, rawY1, 1, Math.max(GraphicsUtil.toDevice(graphics, dashHeight), 1));
                        logicY1 += 240;
                        rawY1 = GraphicsUtil.toDevice(graphics, logicY1);
                    }

                    break;
            }
        }
        
        /**
         * Draws one quarter of an ellipse anchored at corner (x, y). Its bounding box is twice the
         * half-arc size in each direction.
         */
        static void drawCorner(Graphics graphics, int x, int y, int cornerStyle, int cornerW, int cornerH, boolean right, boolean bottom)
        {
            int rawLeft = GraphicsUtil.toDevice(graphics, cornerW * 2);
            int rawTop = GraphicsUtil.toDevice(graphics, cornerH * 2);
            int rawX = GraphicsUtil.toDevice(graphics, x);
            // For right and bottom corners the box is shifted back, so the arc's outer edge still
            // lands on x or y.
            if (right)
                rawX -= rawLeft;
            int rawY = GraphicsUtil.toDevice(graphics, y);
            if (bottom)
                rawY -= rawTop;
            // Start angle of the quarter arc for this corner
            int quadrant = right ? bottom ? 270 : 0 : bottom ? 180 : 90;
            switch (cornerStyle)
            {
                case 1:
                case 2:
                    // Both sizes are one less because drawArc covers width+1 by height+1 pixels.
                    graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant, 90);
                    break;

                case 3:
                    // A dashed corner draws only the middle 38 of its 90 degrees, e.g. 26 to 64
                    // degrees for the top-right corner.
                    graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant + 26, 38);
                    break;

                case 4:
                    // A dotted corner draws four 8-degree dots starting 11, 31, 51 and 71 degrees
                    // into the quarter; the last one ends at 79.
                    for (int index = 0; index < 4; index++)
                        graphics.drawArc(rawX, rawY, rawLeft - 1, rawTop - 1, quadrant + 11 + index * 20, 8);

                    break;
            }
        }
        
        /**
         * Moves an edge by delta only when that side has a line and isRelative is set. Used to
         * move the fill edges.
         */
        private int offsetForSide(int position, int side, int delta)
        {
            if (side != 0 && isRelative)
                position += delta;
            return position;
        }
        
        /**
         * Places a line just outside the box. Any non-zero side moves by the thickness (deltaB),
         * plus deltaA when isRelative is set. Example: left edge 1000, thickness 15, shadowSize
         * 20, relative: 1000 - 20 - 15 = 965.
         */
        private int offsetForEdge(int position, int side, int deltaA, int deltaB)
        {
            if (side != 0)
            {
                if (isRelative)
                    position += deltaA;
                position += deltaB;
            }
            return position;
        }
        
        /**
         * Only a double line (side 2) gets a second position one more step out. Continuing the
         * example: 965 - 20 - 15 = 930.
         */
        private int offsetForShadow(int position, int side, int deltaA, int deltaB)
        {
            if (side == 2)
                position += deltaA + deltaB;
            return position;
        }
        
        /**
         * The shadow is two 40-unit strips offset 40 units down and right. Example: box
         * 0,0,1000,500 gives a bottom strip at x 40–1040, y 500–540 and a right strip at x
         * 1000–1040, y 40–540; the two meet at the corner. Nothing is drawn without a foreground
         * colour.
         */
        private void drawShadow(Graphics graphics, int x, int y, int width, int height)
        {
            if (foreground != null)
            {
                graphics.setColor(foreground);
                graphics.fillRect(GraphicsUtil.toDevice(graphics, x + 40), GraphicsUtil.toDevice(graphics, y + height), GraphicsUtil.toDevice(graphics, width), GraphicsUtil.toDevice(graphics, 40));
                graphics.fillRect(GraphicsUtil.toDevice(graphics, x + width), GraphicsUtil.toDevice(graphics, y + 40), GraphicsUtil.toDevice(graphics, 40), GraphicsUtil.toDevice(graphics, height));
            }
        }
        
        /**
         * These bounds must match what drawBorderSides paints; otherwise a box whose lines or
         * shadow cross the clip edge would be treated as outside it. x, y and clip are compared
         * without any unit conversion, so they must be in the same units.
         */
        public boolean intersectsClip(Graphics graphics, int x, int y, int width, int height, Rectangle clip)
        {
            int logicWidth = getLineWidth(graphics);
            // Lines and shadow are only painted when there is a foreground colour, so without one
            // only the bare box is tested.
            if (foreground != null)
            {
                int lx = offsetForEdge(x, leftLine, -shadowSize, -logicWidth);
                lx = offsetForShadow(lx, leftLine, -shadowSize, -logicWidth);
                int ly = offsetForEdge(y, topLine, -shadowSize, -logicWidth);
                ly = offsetForShadow(ly, topLine, -shadowSize, -logicWidth);
                int rx = offsetForEdge(x + width, rightLine, shadowSize, logicWidth);
                rx = offsetForShadow(rx, rightLine, shadowSize, logicWidth);
                int ry = offsetForEdge(y + height, bottomLine, shadowSize, logicWidth);
                ry = offsetForShadow(ry, bottomLine, shadowSize, logicWidth);
                x = lx;
                y = ly;
                width = rx - lx;
                height = ry - ly;
                if (hasShadow)
                {
                    width += 40;
                    height += 40;
                }
            }
            // The comparisons are strict, so a box that only touches the clip edge does not
            // intersect it.
            return y < clip.y + clip.height && y + height > clip.y && x < clip.x + clip.width && x + width > clip.x;
        }
        
        private int leftLine;
        private int rightLine;
        private int topLine;
        private int bottomLine;
        private boolean isTransparent;
        private boolean isSolid;
        private boolean hasShadow;
        private boolean isRelative;
        private Color foreground;
        private Color background;
        private int lineWidth;
        private int fillStyle;
        private int shapeType;
        private int shadowSize;
        private int cornerWidth;
        private int cornerHeight;
        public static final int STYLE_NONE = 0;
        public static final int STYLE_SINGLE = 1;
        public static final int STYLE_DOUBLE = 2;
        public static final int STYLE_DASHED = 3;
        public static final int STYLE_DOTTED = 4;
        public static final int SHAPE_NONE = 0;
        public static final int SHAPE_SQUARE = 1;
        public static final int SHAPE_ROUNDED = 2;
        public static final int SHAPE_BEVELED = 3;
        public static final int SHAPE_INSET = 4;
        public static final int SHAPE_RAISED = 5;
        public static final int SHAPE_ENGRAVED = 6;
        public static final int SHAPE_EMBOSSED = 7;
        public static final int POSITION_INSIDE = 0;
        public static final int POSITION_CENTER = 1;
        public static final int POSITION_OUTSIDE = 2;
        private static final int SHADOW_OFFSET = 40;
        private static final int DASH_PERIOD_LONG = 240;
        private static final int DASH_LENGTH_LONG = 180;
        private static final int DASH_PERIOD_SHORT = 60;
        private static final int DASH_LENGTH_SHORT = 30;
        
        private BorderFormat()
        {
            super();
        }
    }
}
