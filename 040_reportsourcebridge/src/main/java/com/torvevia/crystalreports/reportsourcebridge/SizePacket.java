/*
 * Serializes a size value into a five-byte packet: a byte-swapped header word, a length byte of 2
 * and the size as a byte-swapped 16-bit value.
 */
package com.torvevia.crystalreports.reportsourcebridge;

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

    void finish()
    {
        this.length = (3 + 2);
        // A failed allocation leaves the packet unwritten and returns silently.
        if (!allocate(this.length)) {
            return;
        }

        PacketWriter.writeShort(swap16(16891), this.buf, this.index);
        this.index += 2;
        PacketWriter.writeByte(2, this.buf, this.index);
        this.index += 1;
        PacketWriter.writeShort(swap16(this.size), this.buf, this.index);
        this.index += 2;
    }
}
