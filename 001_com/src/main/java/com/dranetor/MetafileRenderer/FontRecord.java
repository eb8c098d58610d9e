/*
 * Parses a fixed-layout font description and passes it to the renderer as one font entry. The
 * layout is six 32-bit integers, eight single bytes, three fixed-size strings, and then trailing
 * integers and bytes. Every field must be read in order to keep the stream aligned, even those
 * that execute never uses. execute and describe list the same thirteen values in the same order.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class FontRecord extends EmfRecord {
    private int height;
    private int width;
    private int escapement;
    private int orientation;
    private int weight;
    private int clipPrecision;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charSet;
    private int outPrecision;
    private int quality;
    private int pitchAndFamily;
    private int pitch;
    private int family;
    private String faceName;
    private String styleName;
    private String fullName;
    private int reserved1;
    private int reserved2;
    private int reserved3;
    private int reserved4;
    private int reserved5;
    private int reserved6;
    private int reserved7;
    private int reserved8;
    private int reserved9;
    private int reserved10;
    private int reserved11;
    private int reserved12;
    private int reserved13;
    private int reserved14;

    boolean parseRecord(Metafile metafile) {
        try {
            this.height = readInt32s();
            this.width = readInt32s();
            this.escapement = readInt32s();
            this.orientation = readInt32s();
            this.weight = readInt32s();
            this.clipPrecision = readInt32s();
            // Each of the three flags is a whole byte, and any nonzero byte counts as true.
            this.italic = readInt8u() != 0;
            this.underline = readInt8u() != 0;
            this.strikeOut = readInt8u() != 0;
            this.charSet = readInt8u();
            this.outPrecision = readInt8u();
            this.quality = readInt8u();
            // Stored, but neither execute nor describe uses it.
            this.pitchAndFamily = readInt8u();
            // The byte after pitchAndFamily is split: the low four bits give pitch and the high
            // four give family, so 0x32 gives pitch 2 and family 3.
            int i = readInt8u();
            this.pitch = i & 0xf;
            this.family = (i & 0xf0) >> 4;
            // The sizes 32, 64 and 32 are fixed, so each string takes the same space whatever its
            // text length.
            this.faceName = readCharString(32);
            this.styleName = readCharString(64);
            this.fullName = readCharString(32);
            // Read and discarded to move past a field between the kept ones; the same applies
            // further down.
            readInt32s();
            this.reserved1 = readInt32s();
            this.reserved2 = readInt32s();
            readInt32s();
            this.reserved3 = readInt32s();
            this.reserved4 = readInt32s();
            // The reserved fields are read only to consume the record's tail and are never passed
            // to the renderer.
            this.reserved5 = readInt8u();
            this.reserved6 = readInt8u();
            this.reserved7 = readInt8u();
            this.reserved8 = readInt8u();
            this.reserved9 = readInt8u();
            this.reserved10 = readInt8u();
            this.reserved11 = readInt8u();
            this.reserved12 = readInt8u();
            this.reserved13 = readInt8u();
            this.reserved14 = readInt8u();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer renderer, int index) {
        // setFontEntry's result is ignored, so this record always reports success.
        renderer.setFontEntry(this.height, this.faceName, this.escapement, this.width, this.clipPrecision, this.italic, this.underline, this.strikeOut, this.orientation, this.weight, this.pitch, this.family, this.charSet);
        return true;
    }

    public String describe() {
        StringBuffer text = new StringBuffer();
        text.append(this.height).append(", ");
        // The face name is quoted so empty or space-padded names stay visible.
        text.append("\"").append(this.faceName).append("\", ");
        text.append(this.escapement).append(", ");
        text.append(this.width).append(", ");
        text.append(this.clipPrecision).append(", ");
        text.append(this.italic).append(", ");
        text.append(this.underline).append(", ");
        text.append(this.strikeOut).append(", ");
        text.append(this.orientation).append(", ");
        text.append(this.weight).append(", ");
        text.append(this.pitch).append(", ");
        text.append(this.family).append(", ");
        text.append(this.charSet);
        return text.toString();
    }
}
