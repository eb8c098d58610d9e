package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Five-byte packet: opcode word, payload size byte 2, then the code as a word.
 */
public final class CodePacket extends Packet
{
    int code;

    public CodePacket()
    {
        super(503);
        this.code = 0;
    }

    public CodePacket(int value) {
        super(503);
        setCode(value);
    }

    int getCode() {
        return this.code;
    }

    void setCode(int value) {
        this.code = value;
    }

    void write()
    {
        this.length = (3 + 2);
        if (!reserve(this.length)) {
            return;
        }

        ByteUtil.putWord(encode(16887), this.data, this.offset);
        this.offset += 2;
        ByteUtil.putByte(2, this.data, this.offset);
        this.offset += 1;
        // Only the low word of the code fits in the packet.
        ByteUtil.putWord(encode(this.code), this.data, this.offset);
        this.offset += 2;
    }
}
