/*
 * Reads a run of comment records from a DataInput and adds each one to the metafile. Each record
 * starts with three 32-bit values: a total size, a skipped value and a type. readOptional stores
 * the size minus 8 as dataLength and sets baseOffset to 12. readData then reads the body, and
 * createCopy gives the object whose parseRecord runs. typeName labels the four known types.
 */
package com.dranetor.MetafileRenderer;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

class GdiCommentRecord extends MetafileRecordReader {
    public static final int GDI_IDENTIFIER = 1128875079;
    public static final int WINDOWS_METAFILE = -2147483647;
    public static final int BEGIN_GROUP = 2;
    public static final int END_GROUP = 3;
    public static final int MULTI_FORMATS = 1073741828;

    public static boolean readAll(DataInput input, Metafile metafile) throws IOException {
        // The loop ends on the first null, which comes both at end of input and when a record
        // fails to parse, so any records after a bad one are never read.
        while (true) {
            GdiCommentRecord record = GdiCommentRecord.readRecord(input, metafile);
            if (record == null) {
                break;
            }
            metafile.addRecord(record);
        }
        // Every normal exit returns true; any IOException other than end of input at a record's
        // start propagates instead.
        return true;
    }

    public static GdiCommentRecord readRecord(DataInput input, Metafile metafile) throws IOException {
        GdiCommentRecord record;
        parse:
        {
            try {
                GdiCommentRecord raw = new GdiCommentRecord();
                if (!raw.readOptional(input)) break parse;
                raw.readData(input);
                record = (GdiCommentRecord) raw.createCopy();
                if (!record.parseRecord(metafile)) break parse;
            } catch (IOException e) {
                throw e;
            }
            // The raw bytes are dropped once the record has parsed.
            record.setData((byte[]) null);
            return record;
        }
        return null;
    }

    // Reads the record header; returns false at the end of the input.
    boolean readOptional(DataInput input) throws IOException {
        try {
            // Only this first read is guarded, so input that ends after it, inside the header,
            // throws rather than returning false. A size of 20 gives dataLength 12.
            this.dataLength = MetafileRecordReader.readSignedInt32(input) - 8;
        } catch (EOFException e) {
            return false;
        }
        // Read and discarded.
        MetafileRecordReader.readSignedInt32(input);
        this.recordType = MetafileRecordReader.readSignedInt32(input);
        this.baseOffset = 12;
        return true;
    }

    String typeName() {
        switch (this.recordType) {
            case -2147483647:
                return "GDICommentWindowsMetafile";
            case 2:
                return "GDICommentBeginGroup";
            case 3:
                return "GDICommentEndGroup";
            case 1073741828:
                return "GDICommentMultiFormats";
            default:
                return null;
        }
    }

    /**
     * Only the WINDOWS_METAFILE type maps to a subclass here.
     */
    MetafileRecordReader newInstance() {
        switch (this.recordType) {
            case -2147483647:
                return new MetaRectRecord();
            case 2:
                return null; // no class GdiCommentBeginGroupRecord in any part: read by the base reader
            case 3:
                return null; // no class GdiCommentEndGroupRecord in any part: read by the base reader
            case 1073741828:
                return null; // no class GdiCommentMultiFormatsRecord in any part: read by the base reader
            default:
                return null;
        }
    }
}
