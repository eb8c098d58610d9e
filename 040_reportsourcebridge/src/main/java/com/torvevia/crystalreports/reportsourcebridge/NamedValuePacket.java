/*
 * Serializes a name, a flags byte, a level byte and a value into one variable-length packet.
 * finish encodes both strings and lets setHeader choose the header word and total length from the
 * body length. It then allocates and writes the header, the sized body length, the name, flags,
 * level and value in that order.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.IOException;

public class NamedValuePacket extends Packet
{
    String name;
    int flags = 0;
    int level = 0;
    String value;

    public NamedValuePacket()
    {
        super(519);
    }

    void setName(String name) {
        this.name = name;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void finish()
    {
        try {
            StringEncoder nameEncode = new StringEncoder(this.name);
            StringEncoder valueEncode = new StringEncoder(this.value);

            // one byte each for flags and level
            int valueLength = 1;
            valueLength += 1;
            // For example, a 3-byte encoded name and a 5-byte encoded value give a body length of
            // 2 + 3 + 5 = 10.
            int bodyLength = valueLength + nameEncode.getEncodedLength() + valueEncode.getEncodedLength();

            HeaderInfo info = new HeaderInfo();
            // A false setHeader result or a failed allocation leaves the packet unwritten without
            // any error.
            boolean result = setHeader(bodyLength, 519, info);
            if (!result) {
                return;
            }

            if (!allocate(info.length)) {
                return;
            }

            this.length = info.length;

            PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
            this.index += 2;

            // The result of writeSized is used as the number of bytes it wrote for the length
            // field, so from here bodyLength no longer holds the body size.
            bodyLength = writeSized(bodyLength, this.buf, this.index);
            this.index += bodyLength;

            // Empty encodings are skipped, so an empty name puts the flags byte right after the
            // length field.
            if (nameEncode.getEncodedLength() > 0) {
                nameEncode.writeTo(this.buf, this.index,
                nameEncode.getEncodedLength());

                this.index += nameEncode.getEncodedLength();
            }

            PacketWriter.writeByte(this.flags, this.buf, this.index);
            this.index += 1;

            PacketWriter.writeByte(this.level, this.buf, this.index);
            this.index += 1;

            if (valueEncode.getEncodedLength() > 0) {
                valueEncode.writeTo(this.buf, this.index,
                valueEncode.getEncodedLength());

                this.index += valueEncode.getEncodedLength();
            }
        } catch (IOException e) {
        }
    }
}
