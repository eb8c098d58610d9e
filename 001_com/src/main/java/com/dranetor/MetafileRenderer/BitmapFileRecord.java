package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

class BitmapFileRecord extends MetafileRecordReader {
    public static final int BITMAP_FILE_TYPE = 19778;
    public static final int RESERVED_ZERO = 0;

    /**
     * Checks only the file header in the given slice, leaving the array unchanged.
     */
    public static boolean isBitmapData(byte[] data, int offset, int length) {
        ByteArrayInputStream bai = new ByteArrayInputStream(data, offset, length);
        DataInput input
                = new DataInputStream(bai);

        return isBitmapStream(input);
    }

    public static boolean isBitmapStream(DataInput datainput) {
        // No metafile is given, so no records are added.
        return readFileHeader(datainput, null, true) != null;
    }

    public static boolean isDIBData(byte[] data, int offset, int length) {
        ByteArrayInputStream bai = new ByteArrayInputStream(data, offset, length);
        DataInput input
                = new DataInputStream(bai);
        return isDIBStream(input);
    }

    public static boolean isDIBStream(DataInput datainput) {
        return DeviceIndependentBitmap.isDIB(datainput);
    }

    /**
     * The header record is added before the info header is read. If the info header fails, the
     * header record stays in the metafile.
     */
    public static boolean readBitmap(DataInput datainput, Metafile metafile) {
        BitmapFileHeaderRecord bitmapfileheaderrecord = readFileHeader(datainput, metafile, false);
        if (bitmapfileheaderrecord == null) {
            return false;
        }
        metafile.addRecord(bitmapfileheaderrecord);
        // The data offset from the file header sets how many bytes the info record reads.
        BitmapRecord bitmaprecord = readInfoHeader(datainput, metafile, bitmapfileheaderrecord.getDataOffset());
        if (bitmaprecord == null) {
            return false;
        }
        metafile.addRecord(bitmaprecord);
        return true;
    }

    /**
     * Reads a headerless DIB. Type, length and offset are zeroed because readBitmap2 reads
     * straight from the stream.
     */
    public static boolean readDIBRecord(DataInput datainput, Metafile metafile) {
        BitmapRecord bitmaprecord = new BitmapRecord();
        bitmaprecord.recordType = 0;
        bitmaprecord.dataLength = 0;
        bitmaprecord.baseOffset = 0;
        if (!bitmaprecord.readBitmap2(datainput, metafile)) {
            return false;
        }
        metafile.addRecord(bitmaprecord);
        return true;
    }

    /**
     * Returns null on short input or a bad header and never throws.
     */
    public static BitmapFileHeaderRecord readFileHeader(DataInput datainput, Metafile metafile, boolean flag) {
        BitmapFileHeaderRecord bitmapfileheaderrecord;
        parse:
        {
            try {
                bitmapfileheaderrecord = new BitmapFileHeaderRecord();
                bitmapfileheaderrecord.recordType = 19778;
                // The 14 bytes read here are what parseRecord subtracts from the stored data
                // offset.
                bitmapfileheaderrecord.dataLength = 14;
                bitmapfileheaderrecord.baseOffset = 0;
                bitmapfileheaderrecord.readData(datainput);
                if (!bitmapfileheaderrecord.parseRecord(metafile)) {
                    break parse;
                }
            } catch (IOException ioexception) {
                return null;
            }
            // Raw bytes are dropped once parsed.
            bitmapfileheaderrecord.setData((byte[]) null);
            return bitmapfileheaderrecord;
        }
        return null;
    }

    /**
     * i is the byte count readData takes for the info record. From readBitmap, it is the stored
     * offset minus 14.
     */
    public static BitmapRecord readInfoHeader(DataInput datainput, Metafile metafile, int i) {
        BitmapRecord bitmaprecord;
        parse:
        {
            try {
                bitmaprecord = new BitmapRecord();
                bitmaprecord.recordType = 0;
                bitmaprecord.dataLength = i;
                bitmaprecord.baseOffset = 0;
                bitmaprecord.readData(datainput);
                if (!bitmaprecord.parseRecord(metafile)) {
                    break parse;
                }
            } catch (IOException ioexception) {
                return null;
            }
            bitmaprecord.setData((byte[]) null);
            return bitmaprecord;
        }
        return null;
    }

    /**
     * Type 0 is the recordType that readInfoHeader and readDIBRecord assign.
     */
    String typeName() {
        switch (this.recordType) {
            case BITMAP_FILE_TYPE:
                return "BitmapFileHeader";

            case RESERVED_ZERO:
                return "BitmapDefinition";
        }
        return null;
    }

    /**
     * Must stay in step with typeName.
     */
    MetafileRecordReader newInstance() {
        switch (this.recordType) {
            case BITMAP_FILE_TYPE:
                return new BitmapFileHeaderRecord();

            case RESERVED_ZERO:
                return new BitmapRecord();
        }
        return null;
    }
}
