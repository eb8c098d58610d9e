package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Five-byte packet: opcode word, a byte of 2 giving the payload size, then the number as a word.
 */
public final class NumberPacket extends Packet
{
    int number;

    public NumberPacket()
    {
        super(511);
    }

    /**
     * Uses a different type id (510) than the no-argument constructor (511).
     */
    public NumberPacket(int value) {
        super(510);
        setNumber(value);
    }

    int getNumber() {
        return this.number;
    }

    void setNumber(int value) {
        this.number = value;
    }

    void write()
    {
        this.length = (3 + 2);
        if (!reserve(this.length)) {
            return;
        }

        ByteUtil.putWord(encode(16894), this.data, this.offset);
        this.offset += 2;
        ByteUtil.putByte(2, this.data, this.offset);
        this.offset += 1;
        // Written as a two-byte word, so only values that fit in a word survive.
        ByteUtil.putWord(encode(this.number), this.data, this.offset);
        this.offset += 2;
    }
}
