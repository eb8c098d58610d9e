package com.torvevia.crystalreports.viewer.core;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

/**
 * Context that records write into while they are read. Each record's read receives this block,
 * sets its payload position and may add fields to it.
 */
public class Block extends RecordContext {

    private static final boolean debugEnabled = false;
    /**
     * Record kind constant for text.
     */
    public static final int KIND_TEXT = 2;
    private boolean active;
    private Vector children2 = new Vector();
    /**
     * Flag constants; FLAG_FIVE and FLAG_SIX hold the values 5 and 6.
     */
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;
    private Vector boxList = new Vector();
    private Vector boxes = new Vector();
    private Vector blocks2 = new Vector();
    private Vector children = new Vector();
    private PixelScale currentCursor;
    private ContainerBase currentPage;
    private int counter = 0;

    /**
     * Reads no bytes from the stream. Its only effect is to move the block's payload position, and
     * it always succeeds.
     */
    private static class EndMarkerRecord extends BaseRecord {
        private EndMarkerRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x920);
            return true;
        }
    }

    private static class DebugInfoRecord extends BaseRecord {
        private DebugInfoRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x860);
            int printJobID;
            int processID;
            String dataDateTimeStamp;
            int debugRecordID;

            try {
                // The four reads must keep this order and these widths: compact short, compact
                // int, string, int. If any one throws, the record is rejected and nothing is
                // printed.
                printJobID = reader.readCompactShort();
                processID = reader.readCompactInt();
                dataDateTimeStamp = reader.readString();
                debugRecordID = reader.readInt();
            } catch (IOException e) {
                return false;
            }

            // Every successful read prints to standard output. The debugEnabled flag is not
            // consulted here.
            System.out.println("EPDebugInformation:");
            System.out.println("    printJobID = " + printJobID);
            System.out.println("    processID = " + processID);
            System.out.println("    dataDateTimeStamp = " + dataDateTimeStamp);
            System.out.println("    debugRecordID = " + debugRecordID);

            return true;
        }
    }

    private static class JobHeaderRecord extends BaseRecord {
        private JobHeaderRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x900);
            try {
                // The values are read only to skip them.
                reader.readString();
                // The nine reads must stay in this order and number, since each one advances the
                // reader. Dropping or reordering one leaves the next record read from the wrong
                // offset.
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

    /**
     * Like the marker records that follow, this reads nothing and only sets the payload position.
     * It cannot fail.
     */
    private static class BeginMarkerRecord extends BaseRecord {
        private BeginMarkerRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x900);
            return true;
        }
    }

    private static class BlankRecordB extends BaseRecord {
        private BlankRecordB() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x900);
            return true;
        }
    }

    private static class MarkerRecordA extends BaseRecord {
        private MarkerRecordA() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x850);
            return true;
        }
    }

    private static class FlagRecord extends BaseRecord {
        private FlagRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x850);
            return true;
        }
    }

    private static class ClearFlagsRecord extends BaseRecord {
        private ClearFlagsRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x850);
            return true;
        }
    }

    private static class BorderStyle extends BaseRecord {
        public static final int MODE_NONE = 0;
        public static final int MODE_SOLID = 1;
        public static final int MODE_DASHED = 2;
        public static final int MODE_DOTTED = 3;
        public static final int MODE_DOUBLE = 4;
        private int style;
        private Color color;

        private BorderStyle() {
        }

        /**
         * Returns the raw value read in read. It is 0 until a read succeeds.
         */
        public int getMode() {
            return style;
        }

        /**
         * Null until a read succeeds.
         */
        public Color getColor() {
            return color;
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x800);
            try {
                // The value is stored as read. Nothing limits it to MODE_NONE through MODE_DOUBLE,
                // so getMode can return other numbers.
                style = reader.readCompactShort();
                color = reader.readColor();
            } catch (IOException e) {
                return false;
            }
            // The record is added to the block only after both style and color were read. A partly
            // read border never reaches the block.
            block.addField(this);
            return true;
        }
    }

    /**
     * Consumes no bytes, and only sets the payload position to 0x800.
     */
    private static class NoOpRecord extends BaseRecord {
        private NoOpRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            block.setPayloadPosition(0x800);
            return true;
        }
    }

    private static class LinkRecord extends ConditionalBaseRecord {
        private LinkRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            // The inherited fields are read first. If they fail, this returns false before the
            // payload position moves or name and text2 are touched.
            if (!super.read(reader, block)) return false;
            block.setPayloadPosition(0x800);
            try {
                name = reader.readString();
                text2 = reader.readString();
                // The extension is read only after both strings succeed. A false from it is passed
                // up unchanged.
                if (!readHeaderExtension(reader, block)) return false;
            } catch (IOException e) {
                return false;
            }
            return true;
        }
    }

    private static class ImageLoadRecord extends StyledRecord {
        private ImageLoadRecord() {
        }

        public boolean read(
                ValueReader reader,
                Block block) {
            if (!super.read(reader, block)) return false;
            // The position is set to 0x800 before the captions and moves to 0x850 only once both
            // strings are read. On an IOException it stays at 0x800.
            block.setPayloadPosition(0x800);
            try {
                caption = reader.readString();
                description = reader.readString();
                block.setPayloadPosition(0x850);
            } catch (IOException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Adds nothing to BaseRecord. Reading it consumes no bytes and succeeds, and it is built for
     * id 75.
     */
    private static class EmptyRecordB extends BaseRecord {
        private EmptyRecordB() {
        }
    }

    /**
     * Adds nothing to BaseRecord, and is built for id 74.
     */
    private static class EmptyRecordA extends BaseRecord {
        private EmptyRecordA() {
        }
    }

    private static class ColumnBreakRecord extends ObjectRecord {
    }

    /**
     * Base of every record built by create. Position and size default to 0 and painting does
     * nothing, so a subclass that skips these overrides is never seen as intersecting a clip at
     * its own origin edge.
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

        public static String getClassName(int type) {
            // The bounds test makes unknown ids return null rather than throw. Since MIN_TYPE is
            // 0, the index equals the id: getClassName(105) gives "EPDebugInformation", and
            // getClassName(-1) or getClassName(118) give null. Slot 0 holds null, so id 0 also
            // maps to no name.
            return MIN_TYPE <= type && type - MIN_TYPE < RECORD_NAMES.length ? RECORD_NAMES[type - MIN_TYPE] : null;
        }

        // Creates an empty record for the given type id; unknown ids give null.
        public static BaseRecord create(int type) {
            // Each id here indexes the same slot of RECORD_NAMES, so getClassName(type) names the
            // id that was passed in. Ids 0 and anything past 117 yield null, and callers must
            // handle that before calling read.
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
                // Ids 109 through 117 all build a FlashRecord, so the record's class alone does
                // not tell which of these nine ids it came from.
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

        public boolean read(
                ValueReader reader,
                Block block) {
            // The default consumes nothing and reports success. Subclasses return false only when
            // a read throws IOException, which tells the caller the record was not fully read.
            return true;
        }

        public void paintContent(
                Graphics2D graphics,
                int x,
                int y,
                Rectangle clip) {
        }

        public boolean intersects(
                Graphics2D graphics,
                int x,
                int y,
                Rectangle clip) {
            // Overlap tests use strict comparisons, so a record that only touches the clip edge
            // counts as outside. For a clip at (0,0) of 100x50, a record whose top lands at y = 50
            // fails 50 < 50 and is skipped. With the zero-size defaults below, a record only
            // counts as intersecting when its point lies strictly inside the clip.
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
