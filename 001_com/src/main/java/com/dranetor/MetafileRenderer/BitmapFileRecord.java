/*
 * Brings a standalone bitmap into a Metafile as records. readBitmap parses the file header, then
 * reads exactly the header's dataOffset bytes as the info record. readDIBRecord reads a bare
 * device-independent bitmap straight from the stream instead. The probe methods parse from a fresh
 * stream over the given bytes, so the caller's array is not consumed. typeName and newInstance map
 * the two record types, BITMAP_FILE_TYPE and RESERVED_ZERO.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

class BitmapFileRecord extends MetafileRecordReader {
    public static final int BITMAP_FILE_TYPE = 19778;
    public static final int RESERVED_ZERO = 0;

    public static boolean isBitmapData(byte[] data, int offset, int length) {
        ByteArrayInputStream bai = new ByteArrayInputStream(data, offset, length);
        DataInput input
                = new DataInputStream(bai);

        // A header that fails to parse, or a stream that ends early, gives false here.
        return isBitmapStream(input);
    }

    public static boolean isBitmapStream(DataInput input) {
        // A null metafile is enough here because the header's parseRecord never touches it.
        return readFileHeader(input, null, true) != null;
    }

    public static boolean isDIBData(byte[] data, int offset, int length) {
        ByteArrayInputStream bai = new ByteArrayInputStream(data, offset, length);
        DataInput input
                = new DataInputStream(bai);
        return isDIBStream(input);
    }

    public static boolean isDIBStream(DataInput input) {
        return DeviceIndependentBitmap.isDIB(input);
    }

    public static boolean readBitmap(DataInput input, Metafile metafile) {
        // The header's dataOffset sets how many bytes readInfoHeader takes next, so the header
        // must be read first.
        BitmapFileHeaderRecord header = readFileHeader(input, metafile, false);
        if (header == null) {
            return false;
        }
        // The header is added before the info record is read, so a failing info record leaves the
        // header in the metafile while false is returned.
        metafile.addRecord(header);
        BitmapRecord info = readInfoHeader(input, metafile, header.getDataOffset());
        if (info == null) {
            return false;
        }
        metafile.addRecord(info);
        return true;
    }

    public static boolean readDIBRecord(DataInput input, Metafile metafile) {
        BitmapRecord info = new BitmapRecord();
        info.recordType = 0;
        info.dataLength = 0;
        info.baseOffset = 0;
        // readBitmap2 builds the bitmap from the stream itself rather than from a byte count read
        // ahead, which is why dataLength stays 0.
        if (!info.readBitmap2(input, metafile)) {
            return false;
        }
        metafile.addRecord(info);
        return true;
    }

    public static BitmapFileHeaderRecord readFileHeader(DataInput input, Metafile metafile, boolean flag) {
        BitmapFileHeaderRecord header;
        parse:
        {
            try {
                header = new BitmapFileHeaderRecord();
                header.recordType = BITMAP_FILE_TYPE;
                // Sets readData to take exactly the 14 header bytes that parseRecord consumes.
                header.dataLength = 14;
                header.baseOffset = 0;
                header.readData(input);
                if (!header.parseRecord(metafile)) {
                    // A failed parse leaves the labeled block and returns null, the same result as
                    // an IOException.
                    break parse;
                }
            } catch (IOException e) {
                return null;
            }
            // The raw bytes are cleared once parsed; only the parsed fields are kept.
            header.setData((byte[]) null);
            return header;
        }
        return null;
    }

    /**
     * byteCount is the byte count readData takes for the info record. From readBitmap, it is the
     * stored offset minus 14.
     */
    public static BitmapRecord readInfoHeader(DataInput input, Metafile metafile, int byteCount) {
        BitmapRecord info;
        parse:
        {
            try {
                info = new BitmapRecord();
                info.recordType = 0;
                info.dataLength = byteCount;
                info.baseOffset = 0;
                info.readData(input);
                if (!info.parseRecord(metafile)) {
                    break parse;
                }
            } catch (IOException e) {
                return null;
            }
            info.setData((byte[]) null);
            return info;
        }
        return null;
    }

    String typeName() {
        switch (this.recordType) {
            case BITMAP_FILE_TYPE:
                return "BitmapFileHeader";

            case RESERVED_ZERO:
                return "BitmapDefinition";
        }
        // Types other than the two constants have no name and no subclass.
        return null;
    }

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
