package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Five-byte packet: opcode word, payload size byte 2, then the size as a word.
 */
public final class SizePacket extends Packet
{
    int size;

    public SizePacket()
    {
        super(507);
        this.size = 0;
    }

    public SizePacket(int value) {
        super(507);
        setSize(value);
    }

    int getSize() {
        return this.size;
    }

    void setSize(int value) {
        this.size = value;
    }

    void write()
    {
        this.length = (3 + 2);
        if (!reserve(this.length)) {
            return;
        }

        ByteUtil.putWord(encode(16891), this.data, this.offset);
        this.offset += 2;
        ByteUtil.putByte(2, this.data, this.offset);
        this.offset += 1;
        // Sizes above a word's range lose their high bits.
        ByteUtil.putWord(encode(this.size), this.data, this.offset);
        this.offset += 2;
    }
}
