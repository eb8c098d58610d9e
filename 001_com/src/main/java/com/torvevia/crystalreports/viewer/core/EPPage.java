package com.torvevia.crystalreports.viewer.core;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.StringUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Report page built from the EP records read by {@link EPReader}; the nested classes are the record types.
 */
public class EPPage extends com.torvevia.crystalreports.viewer.core.PageBase {

    public static final int MODE_NONE = 0;
    public static final int MODE_FULL = 1;
    public static final int MODE_TABLE = 3;
    public static final int KIND_LINE = 5;
    public static final int FLAG_B = 6;
    private com.torvevia.crystalreports.viewer.core.ReportContext context;
    private PageSetupRecord pageOptions;
    private Vector childObjects = new Vector();
    private Vector handlers = new Vector();
    private Vector boxVector = new Vector();
    private Vector extraItems = new Vector();
    private Vector blockVector = new Vector();
    private Vector fieldVector = new Vector();
    private Vector children = new Vector();
    private ActionHandler navigationHandler;
    private PageHeaderRecord pageHeader;
    private LineLayout currentCursor;
    private ContainerBase current;
    private boolean finished;
    private Vector extraVector = new Vector();
    static final boolean DEBUG = false;
    private int counter = 0;

    private static class ClosePageRecord extends EPRecord {

        /**
         * This record has no payload; loading only sets the page state.
         */
        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x920);
            return true;
        }

        private ClosePageRecord() {
            super();
        }
    }

    private static class DebugInfoRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            // The state is set before reading, so it changes even when a read fails and false is
            // returned.
            page.setStateValue(0x860);
            try {
                // The four fields are read in stream order and printed to standard output whenever
                // this record appears.
                int printJobID = reader.readValue();
                int processID = reader.readNumber();
                String dataDateTimeStamp = reader.readString();
                int debugRecordID = reader.readInt();
                System.out.println("EPDebugInformation:");
                System.out.println("    printJobID = " + printJobID);
                System.out.println("    processID = " + processID);
                System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
                System.out.println("    debugRecordID = " + debugRecordID);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private DebugInfoRecord() {
            super();
        }
    }

    private static class ReadSkipRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x900);
            try {
                // Nine fields are read and discarded. The order of string, value and number reads
                // must match the stream layout, or every following record is misaligned.
                reader.readString();
                reader.readString();
                reader.readValue();
                reader.readString();
                reader.readNumber();
                reader.readString();
                reader.readString();
                reader.readNumber();
                reader.readNumber();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private ReadSkipRecord() {
            super();
        }
    }

    private static class BeginBlockOp extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x900);
            return true;
        }

        private BeginBlockOp() {
            super();
        }
    }

    private static class SectionEndRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x900);
            return true;
        }

        private SectionEndRecord() {
            super();
        }
    }

    private static class PageStartRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x850);
            return true;
        }

        private PageStartRecord() {
            super();
        }
    }

    private static class EndMarker extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x850);
            return true;
        }

        private EndMarker() {
            super();
        }
    }

    private static class BreakMarker extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x850);
            return true;
        }

        private BreakMarker() {
            super();
        }
    }

    private static class FontColourRecord extends EPRecord {
        private int fontIndex;
        private Color colour;
        public static final int STYLE_NONE = 0;
        public static final int STYLE_SOLID = 1;
        public static final int STYLE_DASH = 2;
        public static final int STYLE_DOT = 3;
        public static final int STYLE_DASHDOT = 4;

        public int getFontIndex() {
            return fontIndex;
        }

        public Color getColour() {
            return colour;
        }

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            // The record is added to the page only after both the font index and the colour have
            // been read. On an IOException nothing is added, but the state has already changed.
            page.setStateValue(0x800);
            try {
                fontIndex = reader.readValue();
                colour = reader.readColor();
            } catch (IOException e) {
                return false;
            }

            page.addRecord(this);
            return true;
        }

        private FontColourRecord() {
            super();
        }
    }

    private static class FlagMarker extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x800);
            return true;
        }

        private FlagMarker() {
            super();
        }
    }

    private static class EmptyRecord extends EPRecord {
        private EmptyRecord() {
            super();
        }
    }

    private static class ChartRecord extends EPRecord {
        private ChartRecord() {
            super();
        }
    }

    private static class BitmapRecord extends TextRecordBase {
        private BitmapRecord() {
            super();
        }
    }

    private static class EmptyLineRecord extends ObjectCache {

    }

    private static class ClipRecord extends EPRecord {
        private int width;
        private int height;
        private int depth;

        public int getLeft() {
            return width;
        }

        public int getBottom() {
            return height;
        }

        public int getDepth() {
            return depth;
        }

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            try {
                width = reader.readNumber();
                height = reader.readNumber();
                depth = reader.readNumber();

                // The trailing value is optional
                try {
                    // When the optional value is present it replaces width from the first read,
                    // and the page state moves to 0x850; when it is absent the IOException is
                    // swallowed, width keeps the first value and the state is left unchanged.
                    width = reader.readInt();
                    page.setStateValue(0x850);
                } catch (IOException ioexception) {
                }
            } catch (IOException e) {
                return false;
            }
            // The record is attached to the page header, not to the page, and this happens whether
            // or not the optional trailing value was read.
            page.getPageHeader().addRecord(this);
            return true;
        }

        private ClipRecord() {
            super();
        }
    }

    private static class LineLayout {
        private Vector lines = new Vector();

        public void addLine(LineRecord line) {
            lines.addElement(line);
        }

        public LineRecord lastLine() {
            // Vector.lastElement throws NoSuchElementException when no line has been added.
            return (LineRecord) lines.lastElement();
        }

        public Enumeration elements() {
            return lines.elements();
        }

        /**
         * Draws the lines from firstLine to lastLine at (x, y) within the given box, rotated by rotation degrees.
         */
        public void drawTextObject(Graphics graphics, int firstLine, int lastLine, int originY, int x, int y, int width,
                int height, int rotation) {
            com.torvevia.crystalreports.viewer.core.GraphicsRotation systemrotation = null;
            int xSign = 1;
            int ySign = 1;
            // A rotation of 0 skips all of this. With Graphics2D, a GraphicsRotation built from
            // device coordinates turns the whole drawing, so rotation is reset to 0 and text
            // widths below are measured unrotated. It is undone at the end of the method.
            if (rotation != 0) {
                if (Environment.isGraphics2D(graphics)) {
                    int deviceX = DeviceScale.toDevice(graphics, x);
                    int deviceY = DeviceScale.toDevice(graphics, y);
                    int deviceWidth = DeviceScale.toDevice(graphics, x + width) - deviceX;
                    int deviceHeight = DeviceScale.toDevice(graphics, y + height) - deviceY;
                    systemrotation = new com.torvevia.crystalreports.viewer.core.GraphicsRotation(
                            (Graphics2D) graphics, rotation, deviceX, deviceY, deviceWidth, deviceHeight);
                    rotation = 0;
                }
                else {
                    // Without Graphics2D the axes are swapped and mirrored by hand
                    int swap = x;
                    x = y;
                    y = swap;
                    if (rotation == 90) {
                        xSign = -1;
                        x += height;
                    }
                    else if (rotation == 270) {
                        ySign = -1;
                        y += width;
                    }
                }
                // Both rotation paths swap width and height, so the alignment maths below always
                // works along the text direction.
                int swap = width;
                width = height;
                height = swap;
            }
            int lineY = y;
            int lineNumber = 1;
            int lineCount = 0;

            Enumeration lineEnum = elements();
            while (lineEnum.hasMoreElements()) {
                lineCount++;
                LineRecord line = (LineRecord) lineEnum.nextElement();
                int alignment = line.getDirection();
                int startX = line.getStartX();
                int startY = line.getStartY();
                int endX = line.getEndX();
                // Only the first section of a line is indented by startY+startX. From the second
                // section on, the indent is startY alone (see the reset after the section).
                int indent = startY + startX;
                int sectionCount = 0;
                Enumeration sectionEnum = line.sections();
                while (sectionEnum.hasMoreElements()) {
                    sectionCount++;
                    TableRecord tableRecord = (TableRecord) sectionEnum.nextElement();
                    // lineNumber counts sections, not LineRecords, and starts at 1. firstLine and
                    // lastLine are 1-based and inclusive. Skipped sections still advance
                    // lineNumber but not lineY.
                    if (lineNumber >= firstLine) {
                        int paragraphCount = tableRecord.size();
                        int lineHeight = tableRecord.getCountA() + tableRecord.getCountB();
                        // A positive stored height (countA+countB) means the record carries its
                        // own metrics, so nothing is measured here. A zero or negative height
                        // falls through to measuring real font metrics in the else branch.
                        if (lineHeight > 0) {
                            // The baseline is placed from the record's offset countC, relative to
                            // originY. ySign flips the direction for the hand-rotated 270 case.
                            int baseline = y - (originY - tableRecord.getCountC()) * ySign;
                            int ascent = DeviceScale.toDevice(graphics, tableRecord.getCountA());
                            int left = x;
                            int textWidth = indent + tableRecord.startThread() + endX;
                            int direction = 1;
                            if (!line.isLeftToRight())
                                direction = -1;
                            // 2 centres and 3 right-aligns; any other value leaves the text at x.
                            // The integer division truncates. Example: width 1000, textWidth 600
                            // and alignment 2 give left += 200, or -200 for right-to-left text,
                            // where direction is -1.
                            switch (alignment) {
                            case 2:
                                left += ((width - textWidth) / 2) * xSign * direction;
                                break;

                            case 3:
                                left += (width - textWidth) * xSign * direction;
                                break;
                            }
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getParagraph(p);
                                int elementCount = paragraph.getElementCount();
                                int position = paragraph.getX();
                                // For right-to-left lines the paragraph position is mirrored from
                                // the far edge of the box.
                                if (!line.isLeftToRight())
                                    position = width - position;
                                // Alignment 1 keeps the paragraph at its stored x. Alignments 2, 3
                                // and 5 pull it back by all or half of its measured width.
                                if (paragraph.getAlignment(line.isLeftToRight()) != 1) {
                                    int tabIndex = paragraph.getTabIndex();
                                    int textSize = 0;
                                    // Widths are summed in device units and converted back once,
                                    // after the loop, so rounding is not repeated for every
                                    // element.
                                    for (int index = 0; index < elementCount; index++) {
                                        TextObject charObj = paragraph.getElement(index);
                                        // For alignment 5, measuring stops at the element at
                                        // tabIndex. Only the part of that element up to the tab
                                        // offset is counted, or the part after it when the element
                                        // is not forward, and then the loop breaks.
                                        if (paragraph.getAlignment(line.isLeftToRight()) != 5 || index != tabIndex) {
                                            textSize += DeviceScale.toDevice(graphics, charObj.getWidth(graphics, rotation));
                                            continue;
                                        }

                                        int partWidth = charObj.getOffsetWidth(graphics, paragraph.getTabOffset(), rotation);
                                        if (!charObj.isForward())
                                            partWidth = charObj.getWidth(graphics, rotation) - partWidth;
                                        textSize += DeviceScale.toDevice(graphics, partWidth);
                                        break;
                                    }

                                    int shift = DeviceScale.fromDevice(graphics, textSize);
                                    switch (paragraph.getAlignment(line.isLeftToRight())) {
                                    case 2:
                                        position -= shift / 2;
                                        break;

                                    case 3:
                                        position -= shift;
                                        break;

                                    case 5:
                                        position -= shift;
                                        break;
                                    }
                                }
                                // Each drawLine returns the advance of the element, which moves
                                // position along for the next one. The single flag is true only
                                // when the whole text is one line, one section, one paragraph and
                                // one element.
                                for (int index = 0; index < elementCount; index++)
                                    position += drawLine(graphics, paragraph.getElement(index), left + position * xSign,
                                            baseline, lineCount == 1 && !lineEnum.hasMoreElements() && sectionCount == 1
                                            && !sectionEnum.hasMoreElements() && paragraphCount == 1
                                            && elementCount == 1, x, width, rotation, ascent);

                            }

                        }
                        else {
                            // Fallback when the record has no stored height: ascent and descent
                            // are the maxima over every element's font, and leading is counted in
                            // descent. The last element's font stays set on the Graphics.
                            int widths[] = new int[paragraphCount];
                            int ascent = 0;
                            int descent = 0;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getParagraph(p);
                                int paragraphWidth = 0;
                                int elementCount = paragraph.getElementCount();
                                for (int index = 0; index < elementCount; index++) {
                                    TextObject charObj = paragraph.getElement(index);
                                    graphics.setFont(charObj.getFont().toFont(graphics));
                                    FontMetrics fontmetrics = graphics.getFontMetrics();
                                    if (ascent < fontmetrics.getAscent())
                                        ascent = fontmetrics.getAscent();
                                    if (descent < fontmetrics.getDescent() + fontmetrics.getLeading())
                                        descent = fontmetrics.getDescent() + fontmetrics.getLeading();
                                    paragraphWidth += DeviceScale.toDevice(graphics, charObj.getWidth(graphics, rotation));
                                }

                                widths[p] = DeviceScale.fromDevice(graphics, paragraphWidth);
                            }
                            int lineTop = tableRecord.getCountC();
                            int baseline;
                            // A zero countC means the record has no stored top. The baseline then
                            // follows the running lineY plus the measured ascent, instead of being
                            // placed from originY.
                            if (lineTop == 0)
                                baseline = lineY + DeviceScale.fromDevice(graphics, ascent) * ySign;
                            else
                                baseline = y - (originY - lineTop) * ySign;
                            // This reassigns the height declared above, so the lineY advance after
                            // this branch uses the measured height.
                            lineHeight = DeviceScale.fromDevice(graphics, ascent + descent);
                            // gaps[p-1] holds the gap placed before paragraph p, and the last
                            // entry stays 0. Each gap is computed from the width accumulated so
                            // far, so the paragraphs must be processed in order.
                            int gaps[] = new int[paragraphCount];
                            int left = x;
                            int textWidth = indent;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getParagraph(p);
                                if (p > 0) {
                                    int gap = line.getGapWidth(graphics, textWidth, paragraph, widths[p], rotation);
                                    gaps[p - 1] = gap;
                                    textWidth += gap;
                                }
                                textWidth += widths[p];
                            }
                            // Unlike the stored-metrics branch, endX is added to the text width
                            // here and no right-to-left direction factor is applied.
                            switch (alignment) {
                            case 2:
                                left += ((width - (textWidth + endX)) / 2) * xSign;
                                break;

                            case 3:
                                left += (width - (textWidth + endX)) * xSign;
                                break;
                            }
                            int position = indent;
                            for (int p = 0; p < paragraphCount; p++) {
                                ParagraphRecord paragraph = tableRecord.getParagraph(p);
                                int elementCount = paragraph.getElementCount();
                                for (int index = 0; index < elementCount; index++)
                                    position += drawLine(graphics, paragraph.getElement(index), left + position * xSign,
                                            baseline, lineCount == 1 && !lineEnum.hasMoreElements() && sectionCount == 1
                                            && !sectionEnum.hasMoreElements() && paragraphCount == 1
                                            && elementCount == 1, x, width, rotation, ascent);
                                position += gaps[p];
                            }

                        }
                        // Visible lines advance by the height times the line scale, truncated to
                        // int. Example: height 200 and scale 1.5 give 300. Invisible lines advance
                        // by getStyle() instead.
                        if (line.isVisible())
                            lineY += (int) (lineHeight * line.getScale()) * ySign;
                        else
                            lineY += line.getStyle() * ySign;
                    }
                    indent = startY;
                    // The pre-increment means a break here happens right after section number
                    // lastLine is drawn. The check after the inner loop then ends the outer loop
                    // too.
                    if (++lineNumber > lastLine)
                        break;
                }

                if (lineNumber > lastLine)
                    break;
            }

            // This must run after all drawing so that the Graphics2D transform set up at the start
            // is restored for later callers.
            if (systemrotation != null)
                systemrotation.restore(graphics);
        }

        public int drawLine(Graphics graphics, TextObject charObject, int x, int y, boolean single, int left, int width,
                int rotation, int ascent) {
            return charObject.drawText(graphics, x, y, rotation, ascent);
        }

        public Rectangle findText(String s, int[] skip, int x, int y, int width, int height) {
            // The match is case-insensitive, with non-breaking spaces normalised first. A hit
            // returns the whole box, not the position of the match.
            if (StringUtil.indexOfIgnoreCase(StringUtil.replaceNonBreakingSpaces(getText()), s) >= 0) {
                // skip[0] is a shared counter for finding the nth occurrence across objects. Each
                // hit that is skipped decrements it, and the hit that finds it at 0 is returned.
                if (skip[0] == 0)
                    return new Rectangle(x, y, width, height);
                skip[0]--;
            }
            return null;
        }

        /**
         * Only the first element of the first paragraph in the first section of the first line is
         * checked. If any of these is empty the result is null, even when later lines hold text.
         */
        public TextRecord getFirstFont() {
            Enumeration enumeration = elements();
            if (enumeration.hasMoreElements()) {
                Enumeration enumeration2 = ((LineRecord) enumeration.nextElement()).sections();
                if (enumeration2.hasMoreElements()) {
                    Enumeration enumeration3 = ((TableRecord) enumeration2.nextElement()).elements();
                    if (enumeration3.hasMoreElements()) {
                        ParagraphRecord textElement = (ParagraphRecord) enumeration3.nextElement();
                        if (textElement.getElementCount() > 0)
                            return textElement.elementAt(0).getFont();
                    }
                }
            }

            return null;
        }

        public String getText() {
            StringBuffer stringbuffer = new StringBuffer();
            String s = "";
            for (Enumeration lineEnum = elements(); lineEnum.hasMoreElements();) {
                LineRecord epline = (LineRecord) lineEnum.nextElement();
                for (Enumeration sectionEnum = epline.sections(); sectionEnum.hasMoreElements();) {
                    // The separator is a space before every section except the very first, across
                    // line boundaries as well. Paragraphs within a section are also
                    // space-separated, but that separator restarts for each section. Example:
                    // sections ["A","B"] and ["C"] give "A B C".
                    stringbuffer.append(s);
                    s = " ";
                    TableRecord tabstop = (TableRecord) sectionEnum.nextElement();
                    String s1 = "";
                    for (Enumeration cellEnum = tabstop.elements(); cellEnum.hasMoreElements();) {
                        stringbuffer.append(s1);
                        s1 = " ";
                        ParagraphRecord cell = (ParagraphRecord) cellEnum.nextElement();
                        int cld = cell.getElementCount();
                        for (int i = 0; i < cld; i++) {
                            TextObject char_ = cell.elementAt(i);
                            String s2 = char_.getText();
                            stringbuffer.append(s2);
                        }

                    }
                }
            }

            return stringbuffer.toString();
        }
    }

    /**
     * Base type for every EP record. The defaults consume nothing from the stream, draw nothing
     * and report a zero-sized extent.
     */
    private static class EPRecord extends E_Object {
        private static final int ID_BASE = 0;
        private static final int ID_MAX = 399;
        private static final String s_ccClassNames[] = {
                null,
                "EPGlobalInformationStart",
                "EPGlobalInformationEnd",
                "EPMainReportStart",
                "EPMainReportEnd",
                "EPSubreportStart",
                "EPSubreportEnd",
                "EPReportObjectsStart",
                "EPReportObjectsEnd",
                "EPPageStart",
                "EPPageEnd",
                "EPSubreportPageStart",
                "EPSubreportPageEnd",
                "EPFontColour",
                "EPObjectFormat",
                "EPAdornment",
                "EPFieldFormatStart",
                "EPFieldFormatEnd",
                "EPCommonFieldFormat",
                "EPNumericFormat",
                "EPCurrencyFormat",
                "EPStringFormat",
                "EPDateFormat",
                "EPTimeFormat",
                "EPDateTimeFormat",
                "EPBooleanFormat",
                "EPField",
                "EPText",
                "EPStaticTextStart",
                "EPStaticTextEnd",
                "EPParagraphStart",
                "EPParagraphEnd",
                "EPLineStart",
                "EPLineEnd",
                "EPTabStop",
                "EPTextElement",
                "EPTabElement",
                "EPLineEndElement",
                "EPCrossTab",
                "EPGraphic",
                "EPChart",
                "EPBlobField",
                "EPSubreport",
                "EPLine",
                "EPBox",
                "EPOLE",
                "EPSectionStart",
                "EPSectionEnd",
                "EPFieldInstance",
                "EPFormattedTextInstanceStart",
                "EPFormattedTextInstanceEnd",
                "EPStaticTextInstance",
                "EPCrossTabInstanceStart",
                "EPCrossTabInstanceEnd",
                "EPCrossTabRow",
                "EPCrossTabColumn",
                "EPCrossTabRCLabelStart",
                "EPCrossTabRCLabelEnd",
                "EPFieldInCTInstance",
                "EPFormattedTextInCTInstanceStart",
                "EPFormattedTextInCTInstanceEnd",
                "EPStaticTextInCTInstance",
                "EPGraphicInstance",
                "EPChartInstance",
                "EPBlobFieldBitmapInstance",
                "EPBlobFieldOLEInstance",
                "EPSubreportInstance",
                "EPLineInstance",
                "EPBoxInstance",
                "EPOLEInstance",
                "EPImageBlockStart",
                "EPImageBlockEnd",
                "EPDIB",
                "EPJPEG",
                "EPTotallerNodeIDsStart",
                "EPTotallerNodeIDsEnd",
                "EPTotallerNodeID",
                "EPPNG",
                "EPMap",
                "EPMapInstance",
                "EPOnDemandSubreportInstanceEnd",
                "EPPrinterInformation",
                "EPReportOptions",
                "EPPlaceholder",
                "EPOLAPSectHead",
                "EPOLAPSectHeadInstanceStart",
                "EPOLAPSectHeadInstanceEnd",
                "EPGridLine",
                "EPGridLineInstance",
                "EPSectionObjectsStart",
                "EPSectionObjectsEnd",
                "EPSectionObject",
                "EPSectionOptionsInstance",
                "EPStyleSheetName",
                "EPViewContext",
                "EPTabUnit",
                "EPOnDemandSubreportInstanceStart",
                "EPODParagraphStart",
                "EPODParagraphEnd",
                "EPODLineStart",
                "EPODLineEnd",
                "EPODTabUnit",
                "EPODTabStop",
                "EPODTextElement",
                "EPODTabElement",
                "EPDebugInformation",
                "EPEnhancedMetafile",
                "EPReportPartBookmark",
                "EPODLineEndElement"
        };

        /**
         * Ids outside the table, including negative ones, give null, and id 0 maps to a null
         * entry. The bound is the table length, not ID_MAX.
         */
        public static String getClassName(int i) {
            return (0 <= i && i - 0 < s_ccClassNames.length) ? s_ccClassNames[i - 0] : null;
        }

        /** Creates an empty record for the given record type id, or null for an unknown id. */
        public static EPRecord create2(int i) {
            // Each call returns a new, unloaded instance. Both id 0 and any id without a case give
            // null, so callers must handle null before calling load.
            switch (i) {
            case 0:
                return null;

            case 1:
                return new NullRecord();

            case 2:
                return new MarkerRecord();

            case 3:
                return new CrossTabContainer();

            case 4:
                return new LineRecord2();

            case 5:
                return new TopLevelContainer();

            case 6:
                return new MapRecord();

            case 7:
                return new GroupFooterRecord();

            case 8:
                return new GroupHeaderRecord();

            case 9:
                return new SectionObject();

            case 10:
                return new SpacerRecord();

            case 11:
                return new PositionRecord();

            case 12:
                return new DefaultRecord();

            case 13:
                return new TextRecord();

            case 14:
                return new CellFormat();

            case 15:
                return new BorderFormat();

            case 16:
                return new HandlerTable();

            case 17:
                return new ViewRecord();

            case 18:
                return new CommitRecord();

            case 19:
                return new MarkerVisitor();

            case 20:
                return new GroupRecord();

            case 21:
                return new ClipRecord();

            case 22:
                return new ArcRecord();

            case 23:
                return new PolygonRecord();

            case 24:
                return new CircleRecord();

            case 25:
                return new BoxRecord();

            case 26:
                return new FormulaRecord();

            case 27:
                return new NameRecord();

            case 28:
                return new FieldRecord();

            case 29:
                return new SpacerRecord2();

            case 30:
                return new LineRecord();

            case 31:
                return new EmptyOp();

            case 32:
                return new TableRecord();

            case 33:
                return new BorderRecord();

            case 34:
                return new TabStopRecord();

            case 35:
                return new TextObject();

            case 36:
                return new BaseOp();

            case 37:
                return new EmptyLineRecord();

            case 38:
                return new LineObject();

            case 39:
                return new GraphObject();

            case 40:
                return new SpecialFieldObject();

            case 41:
                return new DatabaseFieldObject();

            case 42:
                return new ParameterFieldObject();

            case 43:
                return new TextFieldObject();

            case 44:
                return new ByteStringRecord();

            case 45:
                return new FormulaFieldObject();

            case 46:
                return new ActionHandler();

            case 47:
                return new ClearFontRecord();

            case 48:
                return new ChildFieldReader();

            case 49:
                return new ExtendedFieldReader();

            case 50:
                return new PlaceholderHandler();

            case 51:
                return new BlockRecord();

            case 52:
                return new NavigationHandler();

            case 53:
                return new DelegatingRenderer();

            case 54:
                return new FlaggedBorderReader();

            case 55:
                return new FlaggedLineReader();

            case 56:
                return new ReadRectangleRecord();

            case 57:
                return new ReadEmptyBaseRecord();

            case 58:
                return new ReadGridRecord();

            case 59:
                return new ExtendedBlockRecord();

            case 60:
                return new BlankObject();

            case 61:
                return new ReadChartRecord();

            case 62:
                return new ReadBitmapRecord();

            case 63:
                return new LayoutRecord();

            case 64:
                return new BoxObjectRecord();

            case 65:
                return new ReadEmptyObjectRecord();

            case 66:
                return new ReadPictureRecord();

            case 67:
                return new ReadFillRecord();

            case 68:
                return new ReadBorderRecord();

            case 69:
                return new PaddingRecord();

            case 70:
                return new PageNumberReader();

            case 71:
                return new ClosePageHandler();

            case 72:
                return new BitmapImageObject();

            case 73:
                return new PictureRecord();

            case 74:
                return new ChartRecord();

            case 75:
                return new EmptyRecord();

            case 76:
                return new ColumnRecord();

            case 77:
                return new BitmapRecord();

            case 78:
                return new SectionRecord();

            case 79:
                return new ReadLineRecord();

            case 80:
                return new ReadTextBoxRecord();

            case 81:
                return new PageSetupRecord();

            case 82:
                return new DrawingStyleOp();

            case 83:
                return new FieldLabelRecord();

            case 84:
                return new DualStringRecord();

            case 85:
                return new ObjectHeaderReader();

            case 86:
                return new FlagMarker();

            case 87:
                return new FontColourRecord();

            case 88:
                return new RectRecord();

            case 89:
                return new BreakMarker();

            case 90:
                return new EndMarker();

            case 91:
                return new PageStartRecord();

            case 92:
                return new SectionEndRecord();

            case 93:
                return new BeginBlockOp();

            case 94:
                return new ReadSkipRecord();

            case 95:
                return new ParagraphRecord();

            case 96:
                return new PageHeaderRecord();

            case 97:
                return new HeaderRecord();

            case 98:
                return new PrefixRecord();

            case 99:
                return new ColumnRecord2();

            case 100:
                return new FrameRecord();

            case 101:
                return new ObjectRecord2();

            case 102:
                return new StyledRecord();

            case 103:
                return new SpecialStartOp();

            case 104:
                return new FrameEndRecord();

            case 105:
                return new DebugInfoRecord();

            case 106:
                return new LinkRecord();

            case 107:
                return new ClosePageRecord();

            case 108:
                return new ExtendedEndOp();
            }
            return null;
        }

        /**
         * Returning true without reading means the record has no payload. Subclasses that read
         * must consume exactly their fields, or the following records are misread.
         */
        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            return true;
        }

        public void draw(Graphics graphics, int x, int y, Rectangle rectRecord) {
        }

        /**
         * The comparisons are strict, so an extent that only touches an edge of rect counts as not
         * visible. With the zero defaults this reduces to the point (i, j) lying strictly inside
         * rect.
         */
        public boolean isVisibleIn(Graphics graphics, int i, int j, Rectangle rect) {
            return (j + getHasParentOffset()) < rect.y + rect.height
                    && j + getHasParentOffset() + getNode() > rect.y
                    && i + getLevelCount() < rect.x + rect.width
                    && i + getLevelCount() + startThread() > rect.x;
        }

        public int getLevelCount() {
            return 0;
        }

        public int getHasParentOffset() {
            return 0;
        }

        public int startThread() {
            return 0;
        }

        public int getNode() {
            return 0;
        }
    }
}
