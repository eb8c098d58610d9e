package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Fixed three-byte packet: a two-byte opcode word and then a zero byte, with no payload.
 */
class MarkerPacket extends Packet
{
    public MarkerPacket()
    {
        super(517);
    }

    void write()
    {
        this.length = 3;
        // If reserve fails, nothing is written and offset stays unchanged.
        if (!reserve(this.length)) {
            return;
        }

        ByteUtil.putWord(encode(16901), this.data, 0);
        this.offset += 2;
        ByteUtil.putByte(0, this.data, this.offset);
        this.offset += 1;
    }
}
