/*
 * Serializes a single integer code into a fixed five-byte packet: a byte-swapped header word, a
 * length byte of 2, then the code as a byte-swapped 16-bit value.
 */
package com.torvevia.crystalreports.reportsourcebridge;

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

    void finish()
    {
        this.length = (3 + 2);
        // If allocation fails, the packet is left unwritten and finish returns silently.
        if (!allocate(this.length)) {
            return;
        }

        PacketWriter.writeShort(swap16(16887), this.buf, this.index);
        this.index += 2;
        PacketWriter.writeByte(2, this.buf, this.index);
        this.index += 1;
        PacketWriter.writeShort(swap16(this.code), this.buf, this.index);
        this.index += 2;
    }
}
