/*
 * Builds a three-byte packet that holds only a byte-swapped header word and a zero length byte,
 * with no payload.
 */
package com.torvevia.crystalreports.reportsourcebridge;

class MarkerPacket extends Packet
{
    public MarkerPacket()
    {
        super(517);
    }

    void finish()
    {
        this.length = 3;
        if (!allocate(this.length)) {
            return;
        }

        PacketWriter.writeShort(swap16(16901), this.buf, 0);
        this.index += 2;
        PacketWriter.writeByte(0, this.buf, this.index);
        this.index += 1;
    }
}
