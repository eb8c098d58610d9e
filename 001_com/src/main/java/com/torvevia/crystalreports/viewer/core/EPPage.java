/*
 * Holds one report page and defines the record types that fill it as EP data is read. Each
 * record's load method takes the reader and the page, reads its fields in a fixed order and
 * returns true, or returns false as soon as a read throws IOException. Most records set a state
 * value on the page before reading; marker records do nothing else. Records that carry data add
 * themselves either to the page or to the page header. The page keeps its children, handlers,
 * boxes, blocks, fields and extra items in separate vectors.
 */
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

    /**
     * Marker record with no payload: loading it only sets the page state to 0x920 and always
     * succeeds, consuming nothing from the reader.
     */
    private static class ClosePageRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x920);
            return true;
        }

        private ClosePageRecord() {
            super();
        }
    }

    /**
     * Reads a block of diagnostic values from the stream and prints them to standard output
     * instead of storing them on the page.
     */
    private static class DebugInfoRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x860);
            try {
                // The four reads must stay in this order (value, number, string, int) because each
                // one advances the reader; if any of them fails, false is returned before anything
                // is printed.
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

    /**
     * Reads nine fields only to move the reader past them and discards every value, so only the
     * sequence of read calls matters; changing it would misalign every record that follows.
     */
    private static class ReadSkipRecord extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x900);
            try {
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

    /**
     * Sets state 0x900 and reads nothing, exactly like SectionEndRecord, so the two differ only by
     * type.
     */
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

    /**
     * PageStartRecord, EndMarker and BreakMarker behave identically: each sets state 0x850, reads
     * nothing and always succeeds.
     */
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

    /**
     * Pairs a font index with a colour read from the stream and is kept on the page for later
     * lookup through its getters.
     */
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
            page.setStateValue(0x800);
            try {
                fontIndex = reader.readValue();
                colour = reader.readColor();
            } catch (IOException e) {
                return false;
            }

            // Reached only after both reads succeed, so a record truncated partway through is
            // never added to the page.
            page.addRecord(this);
            return true;
        }

        private FontColourRecord() {
            super();
        }
    }

    /**
     * Sets state 0x800, the same value FontColourRecord uses, but carries no data and is not added
     * to the page.
     */
    private static class FlagMarker extends EPRecord {

        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            page.setStateValue(0x800);
            return true;
        }

        private FlagMarker() {
            super();
        }
    }

    /**
     * EmptyRecord and ChartRecord add no behaviour of their own and take everything from EPRecord.
     */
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

    /**
     * BitmapRecord extends TextRecordBase and EmptyLineRecord extends ObjectCache; neither adds
     * any members.
     */
    private static class BitmapRecord extends TextRecordBase {
        private BitmapRecord() {
            super();
        }
    }

    private static class EmptyLineRecord extends ObjectCache {

    }

    /**
     * Reads three numbers into width, height and depth, which getLeft, getBottom and getDepth
     * return in that order.
     */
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

        /**
         * Unlike the other records, this load sets no state before reading; the state changes only
         * when the optional trailing value is present.
         */
        public boolean load(com.torvevia.crystalreports.viewer.core.EPReader reader, EPPage page) {
            try {
                width = reader.readNumber();
                height = reader.readNumber();
                depth = reader.readNumber();

                // The trailing value is optional
                try {
                    // When the trailing int is present it replaces width and sets state 0x850.
                    // When its read throws, the exception is swallowed, width keeps the first
                    // number and the state is unchanged. Example: numbers 10, 20, 30 followed by
                    // int 5 give width 5; without the int, width stays 10.
                    width = reader.readInt();
                    page.setStateValue(0x850);
                } catch (IOException ioexception) {
                }
            } catch (IOException e) {
                // A failure in any of the three required numbers returns false before the record
                // is attached anywhere.
                return false;
            }
            // FontColourRecord is added to the page itself, but the clip record goes to the page
            // header's record list.
            page.getPageHeader().addRecord(this);
            return true;
        }

        private ClipRecord() {
            super();
        }
    }


}
