/*
 * Reads one variable-length record header and its payload from a data stream into a ValueReader.
 * The header word is decoded into a tag, flags, an optional version and a size field whose width
 * the top two bits choose. The payload bytes are then handed to the reader with the sensitive and
 * nullable-strings bits. Fields are read strictly in stream order: header word, extended tag,
 * version, size, data.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class RecordReader extends DataInputStream {
    public RecordReader(InputStream in) {
        super(in);
    }

    /**
     * Returns false only when the stream ends before the header word. An EOF later in the record
     * propagates as an exception. Example: header 0x4405 has size width 1 and the extended-tag bit
     * set, so the tag comes from the next short, flags become 0x005, the version is -1 and the
     * size is one unsigned byte.
     */
    public final boolean readRecordHeader(ValueReader reader) throws IOException {
        try {
            reader.kind = readUnsignedShort();
        }
        catch (EOFException e) {
            return false;
        }
        
        // bits 14-15 of the header word select the width of the size field
        int sizeWidth = (reader.kind & 0xc000) >> 14;
        
        boolean hasVersion = (reader.kind & 0x2000) != 0;
        boolean sensitive = (reader.kind & 0x800) != 0;
        boolean nullableStrings = (reader.kind & 0x1000) != 0;
        
        boolean hasExtendedTag = (reader.kind & 0x400) != 0;
        // Without the extended bit, the low ten bits are the tag itself and the flags are zero.
        if (hasExtendedTag) {
            reader.tag = readUnsignedShort();
            reader.flags = reader.kind & 0x3ff;
        }
        else {
            reader.tag = reader.kind & 0x3ff;
            reader.flags = 0;
        }
        
        // A version of -1 marks a record that carries no version field.
        reader.version = hasVersion ? readUnsignedShort() : -1;
        
        int size = 0;
        switch (sizeWidth) {
        case 0:
            size = 0;
            break;
        case 1:
            size = readUnsignedByte();
            break;
        case 2:
            size = readUnsignedShort();
            break;
        case 3:
            size = readInt();
            break;
        }
        
        // Only the four-byte form can go negative, when its high bit is set, and that case rejects
        // the record. A zero size gives the reader no data and clears both flags.
        if (size < 0)
            return false;
        else if (size == 0)
            reader.setData(null, false, false);
        else {
            byte[] data = readData(size);

            reader.setData(data, sensitive, nullableStrings);
        }
        
        return true;
    }

    /**
     * Sizes up to 8192 are read in one readFully. Larger sizes copy 8192-byte chunks into a
     * buffer, tolerating short reads by subtracting n. Example: 20000 bytes take at least three
     * reads. A stream that ends early throws EOFException.
     */
    private byte[] readData(int size) throws IOException {
        byte[] chunk = new byte[Math.min(size, 8192)];
        if (size == chunk.length) {
            readFully(chunk, 0, size);
            return chunk;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0) {
            int n = read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
