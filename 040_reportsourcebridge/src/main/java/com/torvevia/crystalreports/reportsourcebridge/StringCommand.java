/*
 * Builds a message record from the type and text given to the constructor; finish() encodes the
 * text, sizes the body as the type field plus the encoded text, then writes the flags word, size,
 * type and text in that order, advancing index past each. If setHeader or allocate fails, nothing
 * is written.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

/**
 * Server message record (500): the message type as a compact int, then the text.
 */
class StringCommand extends Packet {
    int type;

    String text;

    public StringCommand(int type, String text) {
        super(0);
        this.type = type;
        this.text = text;
    }

    void finish() {
        try {
            StringEncoder textEnc = new StringEncoder(this.text);
            // a type above 0x7FFF takes two words, its first with the high bit set
            int typeSize = (this.type > 0x7FFF) ? 4 : 2;
            int size = typeSize + textEnc.getEncodedLength();
            HeaderInfo info = new HeaderInfo();
            if (!setHeader(size, 500, info) || !allocate(info.length)) {
                return;
            }
            this.length = info.length;
            PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
            this.index += 2;
            this.index += writeSized(size, this.buf, this.index);
            if (typeSize == 4) {
                // Example: type 0x12345 is written as swap32(0x80012345), four bytes, the set high
                // bit marking the long form.
                PacketWriter.writeInt(swap32(this.type | 0x80000000), this.buf, this.index);
            } else {
                PacketWriter.writeShort(swap16(this.type), this.buf, this.index);
            }
            this.index += typeSize;
            textEnc.writeTo(this.buf, this.index, textEnc.getEncodedLength());
            this.index += textEnc.getEncodedLength();
        } catch (IOException e) {
        }
    }
}
