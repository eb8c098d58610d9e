/*
 * Builds a one-word record from the opcode given to the constructor: finish() writes the flags
 * word, the body size 2, then the opcode, each word passed through swap16.
 */
package com.torvevia.crystalreports.reportsourcebridge;

/**
 * Server version record (512): one word, the version of the stream that follows.
 */
class OpcodeCommand extends Packet {
    int opcode;

    public OpcodeCommand(int opcode) {
        super(5);
        this.opcode = opcode;
    }

    void finish() {
        HeaderInfo info = new HeaderInfo();
        if (!setHeader(2, 512, info) || !allocate(info.length)) {
            return;
        }
        this.length = info.length;
        PacketWriter.writeShort(swap16(info.flags), this.buf, this.index);
        this.index += 2;
        // The body is only the two-byte opcode word.
        this.index += writeSized(2, this.buf, this.index);
        PacketWriter.writeShort(swap16(this.opcode), this.buf, this.index);
        this.index += 2;
    }
}
