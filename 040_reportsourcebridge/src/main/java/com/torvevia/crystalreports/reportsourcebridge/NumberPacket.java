/*
 * Serializes one integer into a five-byte packet: a byte-swapped header word, a length byte of 2
 * and the number as a byte-swapped 16-bit value.
 */
package com.torvevia.crystalreports.reportsourcebridge;

public final class NumberPacket extends Packet
{
    int number;

    public NumberPacket()
    {
        super(511);
    }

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

    void finish()
    {
        this.length = (3 + 2);
        // A failed allocation leaves the packet unwritten.
        if (!allocate(this.length)) {
            return;
        }

        PacketWriter.writeShort(swap16(16894), this.buf, this.index);
        this.index += 2;
        PacketWriter.writeByte(2, this.buf, this.index);
        this.index += 1;
        PacketWriter.writeShort(swap16(this.number), this.buf, this.index);
        this.index += 2;
    }
}
