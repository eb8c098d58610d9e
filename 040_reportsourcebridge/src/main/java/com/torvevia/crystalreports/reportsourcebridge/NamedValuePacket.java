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

    /**
     * Layout is opcode, header body, encoded name, flags byte, level byte, encoded value. An
     * IOException leaves the packet partly written without reporting it.
     */
    void write()
    {
        try {
            StringEncoder nameEncode = new StringEncoder(this.name);
            StringEncoder valueEncode = new StringEncoder(this.value);

            // one byte each for flags and level
            int valueLength = 1;
            valueLength += 1;
            int bodyLength = valueLength + nameEncode.getEncodedLength() + valueEncode.getEncodedLength();

            HeaderInfo info = new HeaderInfo();
            // The header decides the total length and opcode from the body length. A false result
            // writes nothing.
            boolean result = readHeader(bodyLength, 519, info);
            if (!result) {
                return;
            }

            if (!reserve(info.length)) {
                return;
            }

            this.length = info.length;

            ByteUtil.putWord(encode(info.opcode), this.data, this.offset);
            this.offset += 2;

            // writeBody returns the count of header bytes written, which is then reused as the
            // offset step.
            bodyLength = writeBody(bodyLength, this.data, this.offset);
            this.offset += bodyLength;

            // Empty encodings write nothing, so the flags byte follows the header directly.
            if (nameEncode.getEncodedLength() > 0) {
                nameEncode.writeTo(this.data, this.offset,
                nameEncode.getEncodedLength());

                this.offset += nameEncode.getEncodedLength();
            }

            ByteUtil.putByte(this.flags, this.data, this.offset);
            this.offset += 1;

            ByteUtil.putByte(this.level, this.data, this.offset);
            this.offset += 1;

            if (valueEncode.getEncodedLength() > 0) {
                valueEncode.writeTo(this.data, this.offset,
                valueEncode.getEncodedLength());

                this.offset += valueEncode.getEncodedLength();
            }
        } catch (IOException e) {
        }
    }
}
