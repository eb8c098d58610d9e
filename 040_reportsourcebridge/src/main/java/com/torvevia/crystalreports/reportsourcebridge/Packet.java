/*
 * Base for length-prefixed binary packets built into a byte array. A subclass overrides finish to
 * size its content, pick a header with setHeader, allocate buf and write from index onward.
 * toStream and getLength run finish lazily, only while length is zero. The static swapBytes switch
 * applies to every packet at once.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.io.ByteArrayInputStream;

class Packet {
    public static final int HDR_NONE = 0;

    public static final int HDR_SHORT = 16384;

    public static final int HDR_MED = 32768;

    public static final int HDR_LONG = 49152;

    public static final int ONE_BYTE = 1;

    public static final int TWO_BYTE = 2;

    public static final int FOUR_BYTE = 4;

    public static final int TWO_BYTES = 2;

    int maxSize = 0;

    byte[] buf;

    int length = 0;

    int index = 0;

    static boolean swapBytes = true;

    public Packet(int bufLen) {
        this.length = 0;
        this.maxSize = bufLen;
    }

    static void setSwapBytes(boolean swap) {
        swapBytes = swap;
    }

    ByteArrayInputStream toStream() {
        if (this.length == 0) {
            finish();
        }
        return new ByteArrayInputStream(this.buf, 0, this.length);
    }

    int getLength() {
        if (this.length == 0) {
            finish();
        }
        return this.length;
    }

    void finish() {
    }

    boolean allocate(int len) {
        this.buf = new byte[len];
        return true;
    }

    // picks the header kind by content size; the total length includes the header bytes
    static boolean setHeader(int sz, int tag, HeaderInfo info) {
        // The flags hold the size class in the top two bits and the tag below it. For 200 content
        // bytes and tag 508 the flags are 0x4000|508 and the length is 203, since two flag bytes
        // and one size byte come before the content.
        if (sz <= 255) {
            info.flags = 0x4000 | tag;
            info.length = 3 + sz;
        } else if (sz <= 65535) {
            info.flags = 0x8000 | tag;
            info.length = 4 + sz;
        } else {
            info.flags = 0xC000 | tag;
            info.length = 6 + sz;
        }
        return true;
    }

    /**
     * The thresholds match setHeader, so the size field fills exactly the bytes the header
     * reserved; 300, for example, takes two bytes.
     */
    static int writeSized(int val, byte[] buf, int offset) {
        if (val <= 255) {
            PacketWriter.writeByte(val, buf, offset);
            return 1;
        }
        if (val <= 65535) {
            PacketWriter.writeShort(swap16(val), buf, offset);
            return 2;
        }
        PacketWriter.writeInt(swap32(val), buf, offset);
        return 4;
    }

    /**
     * With swapping on, the low two bytes trade places and the higher bytes are dropped, so 0x1234
     * becomes 0x3412.
     */
    static int swap16(int i) {
        if (swapBytes) {
            byte[] tmp = new byte[2];
            tmp[0] = (byte) (i & 0xFF);
            tmp[1] = (byte) ((i & 0xFF00) >> 8);
            i = (tmp[1] & 0xFF) | ((tmp[0] & 0xFF) << 8);
        }
        return i;
    }

    /**
     * With swapping on, the byte order is reversed, so 0x12345678 becomes 0x78563412.
     */
    static int swap32(int i) {
        if (swapBytes) {
            byte[] tmp = new byte[4];
            tmp[0] = (byte) (i & 0xFF);
            tmp[1] = (byte) ((i & 0xFF00) >> 8);
            tmp[2] = (byte) ((i & 0xFF0000) >> 16);
            tmp[3] = (byte) ((i & 0xFF000000) >> 24);
            i = (tmp[3] & 0xFF) | ((tmp[2] & 0xFF) << 8) | ((tmp[1] & 0xFF) << 16) | ((tmp[0] & 0xFF) << 24);
        }
        return i;
    }

    class HeaderInfo {
        int flags = 0;

        int length = 0;
    }
}
