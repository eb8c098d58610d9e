/*
 * Builds a name/value record: setName and setValue store the two strings, and finish() encodes
 * both, then writes the flags word, the body size and the two encoded strings into the buffer in
 * that order, moving index past each, so both setters must run before finish.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/**
 * Name/value record (511): the name, then the value, each a null-terminated string.
 */
class FieldHeader extends Packet {
    String name;

    String value;

    public FieldHeader() {
        super(0);
    }

    void setName(String name) {
        this.name = name;
    }

    void setValue(String value) {
        this.value = value;
    }

    void finish() {
        try {
            StringEncoder nameEnc = new StringEncoder(this.name);
            StringEncoder valueEnc = new StringEncoder(this.value);
            int size = nameEnc.getEncodedLength() + valueEnc.getEncodedLength();
            HeaderInfo info = new HeaderInfo();
            // When either setHeader or allocate fails, finish returns before writing anything.
            if (!setHeader(size, 511, info) || !allocate(info.length)) {
                return;
            }
            this.length = info.length;
            PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
            this.index += 2;
            // writeSized returns how many bytes the size took, so index advances by exactly that.
            this.index += writeSized(size, this.buf, this.index);
            nameEnc.writeTo(this.buf, this.index, nameEnc.getEncodedLength());
            this.index += nameEnc.getEncodedLength();
            valueEnc.writeTo(this.buf, this.index, valueEnc.getEncodedLength());
            this.index += valueEnc.getEncodedLength();
        } catch (IOException e) {
        }
    }
}
