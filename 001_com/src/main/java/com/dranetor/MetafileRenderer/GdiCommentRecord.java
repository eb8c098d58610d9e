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

    /**
     * Adds records until readRecord returns null. That happens at end of input or when a record
     * fails to parse, so one bad record quietly ends the loop. Always returns true; read errors
     * surface as IOException.
     */
    public static boolean readAll(DataInput datainput, Metafile metafile) throws IOException {
        while (true) {
            GdiCommentRecord gdicommentrecord = GdiCommentRecord.readRecord(datainput, metafile);
            if (gdicommentrecord == null) {
                break;
            }
            metafile.addRecord(gdicommentrecord);
        }
        return true;
    }

    /**
     * Returns null at end of input or when the typed copy fails to parse.
     */
    public static GdiCommentRecord readRecord(DataInput datainput, Metafile metafile) throws IOException {
        GdiCommentRecord gdicommentrecord;
        parse:
        {
            try {
                GdiCommentRecord gdicommentrecord1 = new GdiCommentRecord();
                if (!gdicommentrecord1.readOptional(datainput)) break parse;
                gdicommentrecord1.readData(datainput);
                gdicommentrecord = (GdiCommentRecord) gdicommentrecord1.createCopy();
                if (!gdicommentrecord.parseRecord(metafile)) break parse;
            } catch (IOException ioexception) {
                throw ioexception;
            }
            // Raw bytes are dropped once parsed, so the record keeps only its decoded fields.
            gdicommentrecord.setData((byte[]) null);
            return gdicommentrecord;
        }
        return null;
    }

    // Reads the record header; returns false at the end of the input.
    boolean readOptional(DataInput datainput) throws IOException {
        try {
            // Only a missing size word counts as end of input. EOF in the next two words
            // propagates as IOException.
            this.dataLength = MetafileRecordReader.readSignedInt32(datainput) - 8;
        } catch (EOFException e) {
            return false;
        }
        // This word is read and discarded.
        MetafileRecordReader.readSignedInt32(datainput);
        this.recordType = MetafileRecordReader.readSignedInt32(datainput);
        // 12 matches the three 32-bit words read above.
        this.baseOffset = 12;
        return true;
    }

    /**
     * Must list the same types as newInstance; unknown types give null in both.
     */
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
